// Stand-in for the project's LoadingIndicator custom view: a spinning indicator placed by the designer layout.
package com.syverel.rsplay;

import anywheresoftware.b4a.BA;

import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.Pane;

public class loadingindicator {
	private final ProgressIndicator _indicator = new ProgressIndicator(0);

	public void _designercreateview(BA _ba, Object _callback, String _eventname, Pane _base) {
		_indicator.prefWidthProperty().bind(_base.widthProperty());
		_indicator.prefHeightProperty().bind(_base.heightProperty());
		_indicator.setMouseTransparent(true);
		_indicator.setVisible(false);
		_base.getChildren().add(_indicator);
	}

	// Shows the indicator and starts spinning.
	public void startAnimation() {
		_indicator.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
		_indicator.setVisible(true);
	}

	// Stops spinning and hides the indicator.
	public void stopAnimation() {
		_indicator.setProgress(0);
		_indicator.setVisible(false);
	}

	public void setColor(int _color) {
		_indicator.setStyle(String.format("-fx-progress-color: rgba(%d,%d,%d,%.3f);", (_color >> 16) & 255, (_color >> 8) & 255, _color & 255, ((_color >>> 24) & 255) / 255.0));
	}
}
