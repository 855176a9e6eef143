// Stand-in for the B4X B4XOrderedMap library class: a map that keeps its keys in insertion order.
package com.syverel.rsplay;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class b4xorderedmap {
	private final LinkedHashMap<Object, Object> _map = new LinkedHashMap<Object, Object>();

	public String _initialize(BA _ba) {
		_map.clear();
		return "";
	}

	public String _put(Object _key, Object _value) {
		_map.put(_key, _value);
		return "";
	}

	// Null when the key is missing.
	public Object _get(Object _key) {
		return _map.get(_key);
	}

	public int _getsize() {
		return _map.size();
	}

	// The values in insertion order, as a new B4X List.
	public List _getvalues() {
		List l = new List();
		l.setObject(new ArrayList<Object>(_map.values()));
		return l;
	}

	public String _clear() {
		_map.clear();
		return "";
	}

	// The underlying insertion-ordered java.util.Map.
	public Object getMap() {
		return _map;
	}

	// Puts every entry of the given java.util.Map, in its order.
	public String AddAll(Object _other) {
		for (Map.Entry<?, ?> e : new ArrayList<Map.Entry<?, ?>>(((Map<?, ?>) _other).entrySet())) _map.put(e.getKey(), e.getValue());
		return "";
	}
}
