// Stand-in for the B4X KeyValueStore library class: a persistent key/value store, written from the page's calls.
// Each key is one file in the folder <dir>/<name>; values are kept with Java serialization, so they come back
// with their exact types (Integer, Long, Double, Boolean, String, java.util.List, maps, the page's record types).
package com.syverel.rsplay;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class keyvaluestore {
	private Path _folder;

	public String _initialize(BA _ba, String _dir, String _name) throws Exception {
		// The name becomes a folder of per-key files here, where KeyValueStore keeps a single
		// SQLite database file with that name.
		_folder = Paths.get(_dir, _name);
		Files.createDirectories(_folder);
		return "";
	}

	// Every put reaches the disk at once; the value is copied, later changes to it are not stored.
	public String _put(String _key, Object _value) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// Any Serializable value is accepted here, whereas KeyValueStore's B4XSerializator
			// takes only its supported types.
			out.writeObject(_value);
		}
		Files.write(file(_key), bytes.toByteArray());
		return "";
	}

	public Object _get(String _key) throws Exception {
		return GetOrDefault(_key, null);
	}

	public Object GetOrDefault(String _key, Object _defaultvalue) throws Exception {
		Path f = file(_key);
		if (!Files.exists(f)) return _defaultvalue;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Files.readAllBytes(f)))) {
			return in.readObject();
		}
	}

	public boolean ContainsKey(String _key) {
		return Files.exists(file(_key));
	}

	public String Remove(String _key) throws Exception {
		Files.deleteIfExists(file(_key));
		return "";
	}

	// Nothing is buffered: every put and remove is already on disk.
	public String Save() {
		return "";
	}

	// The file name is the URL-encoded key, so any key maps to a plain file name.
	private Path file(String _key) {
		return _folder.resolve(URLEncoder.encode(_key, StandardCharsets.UTF_8));
	}
}
