// Stand-in for the B4X CustomListView library class: a vertical scrolling list of panels, each with a value.
// Created by the designer layout (a Pane whose userData names this class); raises <EventName>_ScrollChanged.
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

import java.util.ArrayList;

public class customlistview {
	public B4XViewWrapper _sv;
	private Pane _base;
	private final Pane _inner = new Pane();
	private final ArrayList<Region> _panels = new ArrayList<Region>();
	private final ArrayList<Object> _values = new ArrayList<Object>();
	private double _height;

	public void _designercreateview(BA _ba, Object _callback, String _eventname, Pane _base) {
		this._base = _base;
		ScrollPane sv = new ScrollPane(_inner);
		sv.setFitToWidth(true);
		sv.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		sv.prefWidthProperty().bind(_base.widthProperty());
		sv.prefHeightProperty().bind(_base.heightProperty());
		_base.getChildren().add(sv);
		_sv = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), sv);
		sv.vvalueProperty().addListener((o, a, b) -> _ba.raiseEvent(this, _eventname + "_ScrollChanged", Integer.valueOf(offset())));
	}

	public boolean IsInitialized() {
		return _sv != null;
	}

	public B4XViewWrapper _asview() {
		return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
	}

	// Adds the panel below the last one; it keeps its height and takes the list's width.
	public void _add(B4XViewWrapper _pnl, Object _value) {
		Region r = (Region) _pnl.getObject();
		double h = r.getPrefHeight() > 0 ? r.getPrefHeight() : r.getHeight();
		r.setPrefHeight(h);
		// Each panel starts right at the bottom of the one before, with no gap, unlike the B4X
		// CustomListView, which puts DividerSize between items.
		r.setLayoutY(_height);
		r.prefWidthProperty().bind(_inner.widthProperty());
		_height += h;
		_inner.setPrefHeight(_height);
		_inner.resize(_inner.getWidth(), _height);
		_inner.getChildren().add(r);
		_panels.add(r);
		_values.add(_value);
	}

	public void _clear() {
		_inner.getChildren().clear();
		_panels.clear();
		_values.clear();
		_height = 0;
		_inner.setPrefHeight(0);
		((ScrollPane) _sv.getObject()).setVvalue(0);
	}

	public int _getsize() {
		return _panels.size();
	}

	public B4XViewWrapper _getpanel(int _index) {
		return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _panels.get(_index));
	}

	public Object _getvalue(int _index) {
		return _values.get(_index);
	}

	// The index of the item whose panel holds the view, or -1.
	public int _getitemfromview(B4XViewWrapper _view) {
		Node n = (Node) _view.getObject();
		while (n != null && n.getParent() != _inner) n = n.getParent();
		return _panels.indexOf(n);
	}

	public int _getfirstvisibleindex() {
		int top = offset();
		for (int i = 0; i < _panels.size(); i++) if (bottom(i) > top) return i;
		return _panels.size() - 1;
	}

	public int _getlastvisibleindex() {
		double end = offset() + viewportHeight();
		for (int i = _panels.size() - 1; i >= 0; i--) if (_panels.get(i).getLayoutY() < end) return i;
		return -1;
	}

	private double bottom(int i) {
		return _panels.get(i).getLayoutY() + _panels.get(i).getPrefHeight();
	}

	// The scroll offset in pixels, as the page reads it from _sv.
	private int offset() {
		return (int) _sv.getScrollViewOffsetY();
	}

	private double viewportHeight() {
		double h = ((ScrollPane) _sv.getObject()).getViewportBounds().getHeight();
		return h > 0 ? h : _base.getHeight() > 0 ? _base.getHeight() : _base.getPrefHeight();
	}
}
