/*
 * The backend stand-in's state: named collections of JSON objects seeded from
 * stubs/server/data.json and the data-*.json files beside it, kept in memory, plus the login sessions.
 */
package com.torsazo.stubserver;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Db {
	public static final String DATA_FILE = "stubs/server/data.json";

	private final JSONObject data;
	private final Map<String, Long> sessions = new HashMap<String, Long>();
	private int sessionSeq;

	public Db(JSONObject data) {
		this.data = data;
	}

	/** Reads the data file and merges in the collections of each data-*.json file beside it. */
	public static Db load(File file) throws Exception {
		JSONObject data = read(file);
		File[] parts = file.getParentFile().listFiles();
		for (File part : parts) {
			if (part.getName().startsWith("data-") && part.getName().endsWith(".json")) {
				JSONObject more = read(part);
				for (java.util.Iterator<String> keys = more.keys(); keys.hasNext();) {
					String key = keys.next();
					data.put(key, more.get(key));
				}
			}
		}
		return new Db(data);
	}

	private static JSONObject read(File file) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	/** The collection, created empty when the data file has none. */
	public JSONArray list(String name) {
		JSONArray a = data.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			put(name, a);
		}
		return a;
	}

	public JSONObject byId(String name, long id) {
		return find(name, "id", String.valueOf(id));
	}

	/** The first item whose key has the value (compared as text). */
	public JSONObject find(String name, String key, String value) {
		JSONArray a = list(name);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && o.has(key) && o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** Appends the item, giving it the next id (highest + 1) when it has none. */
	public JSONObject add(String name, JSONObject item) {
		try {
			if (!item.has("id")) {
				item.put("id", nextId(name));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		list(name).put(item);
		return item;
	}

	public long nextId(String name) {
		JSONArray a = list(name);
		long max = 0;
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null) {
				max = Math.max(max, o.optLong("id"));
			}
		}
		return max + 1;
	}

	public boolean remove(String name, long id) {
		JSONArray a = list(name);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && o.optLong("id") == id) {
				a.remove(i);
				return true;
			}
		}
		return false;
	}

	/** Items first .. first+count-1 of the array (fewer at the end). */
	public static JSONArray page(JSONArray all, int first, int count) {
		JSONArray p = new JSONArray();
		for (int i = Math.max(first, 0); i < all.length() && p.length() < count; i++) {
			p.put(all.opt(i));
		}
		return p;
	}

	/** A fresh jsession for the user. */
	public String newSession(long userId) {
		String s = "S" + (++sessionSeq) + "U" + userId;
		sessions.put(s, userId);
		return s;
	}

	public void endSession(String jsession) {
		sessions.remove(jsession);
	}

	/** The user the request's jsession belongs to, or null. */
	public JSONObject user(JSONObject req) {
		Long id = sessions.get(req.optString("jsession"));
		return id == null ? null : byId("users", id);
	}

	private void put(String name, Object value) {
		try {
			data.put(name, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
