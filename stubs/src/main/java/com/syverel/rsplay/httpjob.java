// Stand-in for the B4X HttpJob library class: one HTTP request, sent with java.net.http off the FX thread.
// The request goes out once the calling sub has returned (so headers and timeout set after _download apply);
// the body is kept in a temp file until _release; "JobDone" is raised on the caller's BA with the job.
package com.syverel.rsplay;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

import javafx.application.Platform;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CompletionException;

public class httpjob {
	public boolean _success;
	public String _errormessage = "";
	// The callers keep the start time of the request here.
	public Object _tag;
	public _httpresponse _response = new _httpresponse();
	private BA ba;
	private _httprequest _request;
	private Path _body;
	private final ArrayList<InputStream> _streams = new ArrayList<InputStream>();

	public static class _httprequest {
		private final String _url, _post;
		private final ArrayList<String[]> _headers = new ArrayList<String[]>();
		private int _timeout = 30000;

		_httprequest(String url, String post) {
			_url = url;
			_post = post;
		}

		public void SetHeader(String _name, String _value) {
			_headers.add(new String[] {_name, _value});
		}

		public void setTimeout(int _ms) {
			_timeout = _ms;
		}
	}

	// Status -1 and length -1 until a reply arrives, and after a transport failure.
	public static class _httpresponse {
		private int _status = -1;
		private long _length = -1;
		private java.util.Map<String, java.util.List<String>> _headers = new java.util.HashMap<String, java.util.List<String>>();

		public int getStatusCode() {
			return _status;
		}

		public long getContentLength() {
			return _length;
		}

		public java.util.Map<String, java.util.List<String>> getHeaders() {
			return _headers;
		}
	}

	public String _initialize(BA _ba, String _name, Object _target) {
		// The name and target are ignored, and JobDone is raised through this BA with the job as
		// sender. HttpJob instead keeps them as JobName and the target module.
		ba = _ba;
		return "";
	}

	public String _download(String _link) {
		_request = new _httprequest(_link, null);
		Platform.runLater(this::send);
		return "";
	}

	// A form post, like the callers' "a=1&b=2" bodies.
	public String _poststring(String _link, String _text) {
		_request = new _httprequest(_link, _text);
		Platform.runLater(this::send);
		return "";
	}

	public _httprequest _getrequest() {
		return _request;
	}

	private void send() {
		try {
			HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(_request._url)).timeout(Duration.ofMillis(_request._timeout));
			if (_request._post == null) b.GET();
			else b.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(_request._post, StandardCharsets.UTF_8));
			for (String[] h : _request._headers) b.setHeader(h[0], h[1]);
			_body = Files.createTempFile("httpjob", null);
			httputils2service._client.sendAsync(b.build(), HttpResponse.BodyHandlers.ofFile(_body)).whenComplete((r, e) -> {
				try {
					if (e != null) throw e instanceof CompletionException && e.getCause() != null ? e.getCause() : e;
					_response._status = r.statusCode();
					_response._length = r.headers().firstValueAsLong("Content-Length").orElse(-1);
					_response._headers = r.headers().map();
					_success = r.statusCode() >= 200 && r.statusCode() < 300;
					// A failed reply's body (e.g. the INI of a 427) is the error message.
					if (!_success) _errormessage = _getstring();
				} catch (Throwable t) {
					fail(t);
				}
				Platform.runLater(() -> ba.raiseEvent(this, "jobdone", this));
			});
		} catch (Exception e) {
			fail(e);
			Platform.runLater(() -> ba.raiseEvent(this, "jobdone", this));
		}
	}

	private void fail(Throwable e) {
		_success = false;
		_errormessage = e.toString();
	}

	// The body of the reply as UTF-8 text ("" when there was none).
	public String _getstring() throws Exception {
		return _body == null || !Files.exists(_body) ? "" : new String(Files.readAllBytes(_body), StandardCharsets.UTF_8);
	}

	public File.InputStreamWrapper _getinputstream() throws Exception {
		InputStream in = new FileInputStream(_body.toFile());
		_streams.add(in);
		File.InputStreamWrapper w = new File.InputStreamWrapper();
		w.setObject(in);
		return w;
	}

	// Closes the streams handed out and deletes the body file.
	public String _release() throws Exception {
		for (InputStream in : _streams) in.close();
		_streams.clear();
		if (_body != null) Files.deleteIfExists(_body);
		_body = null;
		return "";
	}
}
