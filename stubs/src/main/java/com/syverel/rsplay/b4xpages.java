// Stand-in for the B4X B4XPages library module: static access to the pages manager, the main page and its window.
package com.syverel.rsplay;

import anywheresoftware.b4j.objects.Form;

public class b4xpages {
	public static b4xmainpage _mainpage;
	static b4xpagesmanager _manager;

	public static String _process_globals() throws Exception {
		return "";
	}

	public static b4xpagesmanager _getmanager() {
		return _manager;
	}

	// The app has one window: every page's native parent is the main form.
	public static Form _getnativeparent(Object _page) {
		return _manager._form;
	}

	public static String _settitle(Object _page, String _title) {
		// The page is ignored, unlike B4XPages, which keeps a title for each page.
		_manager._form.stage.setTitle(_title);
		return "";
	}
}
