// Stand-in for the project's CircularProgressBar custom view: a ring that fills from the top, clockwise, with the
// value 0-100, drawn in two colours (the unfilled ring and the filled arc).
package com.syverel.rsplay;

import anywheresoftware.b4a.BA;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.ArcType;

public class circularprogressbar {
	private final Canvas _canvas = new Canvas();
	private Pane _base;
	private float _value;
	private Color _emptycolor = Color.LIGHTGRAY, _progresscolor = Color.DARKGRAY;

	public void _designercreateview(BA _ba, Object _callback, String _eventname, Pane _base) {
		this._base = _base;
		_canvas.setMouseTransparent(true);
		_base.getChildren().add(_canvas);
		_base.widthProperty().addListener((o, a, b) -> draw());
		_base.heightProperty().addListener((o, a, b) -> draw());
		draw();
	}

	// Values outside 0-100 are clamped.
	public void _setvalue(float _v) {
		_value = Math.max(0, Math.min(100, _v));
		draw();
	}

	public void _setemptycolor(int _color) {
		_emptycolor = color(_color);
		draw();
	}

	public void _setprogresscolor(int _color) {
		_progresscolor = color(_color);
		draw();
	}

	private static Color color(int c) {
		return Color.rgb((c >> 16) & 255, (c >> 8) & 255, c & 255, ((c >>> 24) & 255) / 255.0);
	}

	private void draw() {
		if (_base == null) return;
		double w = _base.getWidth() > 0 ? _base.getWidth() : _base.getPrefWidth(), h = _base.getHeight() > 0 ? _base.getHeight() : _base.getPrefHeight();
		if (w <= 0 || h <= 0) return;
		_canvas.setWidth(w);
		_canvas.setHeight(h);
		GraphicsContext g = _canvas.getGraphicsContext2D();
		g.clearRect(0, 0, w, h);
		double stroke = Math.max(2, Math.min(w, h) / 12), d = Math.min(w, h) - stroke;
		g.setLineWidth(stroke);
		g.setStroke(_emptycolor);
		g.strokeOval((w - d) / 2, (h - d) / 2, d, d);
		g.setStroke(_progresscolor);
		g.strokeArc((w - d) / 2, (h - d) / 2, d, d, 90, -3.6 * _value, ArcType.OPEN);
	}
}
