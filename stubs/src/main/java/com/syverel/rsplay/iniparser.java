// Stand-in for the project's INI parser class: reads "[SECTION]" headers and "Key=Value" lines (CRLF or LF).
package com.syverel.rsplay;

import anywheresoftware.b4a.BA;

import java.util.HashMap;

public class iniparser {
	private final HashMap<String, HashMap<String, String>> _sections = new HashMap<String, HashMap<String, String>>();
	private boolean _initialized;

	// Replaces any earlier content. A line is split at its first '='; keys and values are trimmed.
	public String _initialize(BA _ba, String _text) {
		_sections.clear();
		HashMap<String, String> section = null;
		for (String line : _text.split("\r?\n|\r")) {
			line = line.trim();
			if (line.startsWith("[") && line.endsWith("]")) {
				section = _sections.computeIfAbsent(line.substring(1, line.length() - 1).trim(), k -> new HashMap<String, String>());
			} else if (section != null && line.indexOf('=') > 0) {
				int i = line.indexOf('=');
				section.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
		}
		_initialized = true;
		return "";
	}

	// The value of the key in the section (both matched exactly), or the default when either is missing.
	public String getValue(String _section, String _key, String _defaultvalue) {
		HashMap<String, String> section = _sections.get(_section);
		String v = section == null ? null : section.get(_key);
		return v == null ? _defaultvalue : v;
	}

	public boolean IsInitialized() {
		return _initialized;
	}
}
