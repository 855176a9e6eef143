// Stand-in for the B4X HttpUtils2Service library module: holds the HTTP client the httpjob stand-in sends with.
package com.syverel.rsplay;

import java.net.http.HttpClient;

public class httputils2service {
	public static final HttpClient _client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

	public static String _process_globals() throws Exception {
		return "";
	}
}
