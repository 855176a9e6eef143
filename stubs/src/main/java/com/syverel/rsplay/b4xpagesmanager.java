// Stand-in for the B4X B4XPagesManager library class: creates the one page (b4xmainpage) in the main form, shows
// the form, and forwards the window's close request and resize to the page.
package com.syverel.rsplay;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.Form;

import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class b4xpagesmanager {
	/**
	 * Never read in this stub, unlike B4XPagesManager, which times page transition animations with
	 * it.
	 */
	public int AnimationDuration;
	Form _form;
	private BA ba;

	public String _initialize(BA _ba, Form _mainform) throws Exception {
		ba = _ba;
		_form = _mainform;
		b4xpages._manager = this;
		b4xmainpage page = new b4xmainpage();
		b4xpages._mainpage = page;
		page._initialize(_ba);
		Stage stage = _form.stage;
		// The window closes only when the page's close request completes with True.
		stage.addEventHandler(WindowEvent.WINDOW_CLOSE_REQUEST, e -> {
			e.consume();
			try {
				new ResumableSub_CloseRequest(page._b4xpage_closerequest()).resume(ba, null);
			} catch (Exception ex) {
				BA.printException(ex, true);
			}
		});
		// Only Created, Resize and CloseRequest reach the page here, whereas B4XPagesManager also
		// raises B4XPage_Appear after creation.
		page._b4xpage_created(_form.getRootPane());
		_form.Show();
		stage.getScene().widthProperty().addListener((o, a, b) -> resize(page));
		stage.getScene().heightProperty().addListener((o, a, b) -> resize(page));
		return "";
	}

	private void resize(b4xmainpage page) {
		try {
			page._b4xpage_resize((float) _form.stage.getScene().getWidth(), (float) _form.stage.getScene().getHeight());
		} catch (Exception ex) {
			BA.printException(ex, true);
		}
	}

	public String _reporterror(String _stacktrace) {
		Common.LogImpl("0", _stacktrace, 0);
		return "";
	}

	// Waits for the page's close decision (Wait For (page.B4XPage_CloseRequest) Complete (Result As Boolean)).
	private class ResumableSub_CloseRequest extends BA.ResumableSub {
		private final Common.ResumableSubWrapper _rs;

		ResumableSub_CloseRequest(Common.ResumableSubWrapper rs) {
			_rs = rs;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			if (state == 0) {
				Common.WaitFor("complete", ba, this, _rs);
				state = 1;
			} else if (BA.ObjectToBoolean(result[0])) {
				_form.stage.hide();
			}
		}
	}
}
