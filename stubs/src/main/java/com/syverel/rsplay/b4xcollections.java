// Stand-in for the B4X B4XCollections library module: the code only runs its process globals.
package com.syverel.rsplay;

public class b4xcollections {
	public static String _process_globals() throws Exception {
		return "";
	}
}
