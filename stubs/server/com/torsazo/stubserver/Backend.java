/*
 * Stands in for the app's backend (the clientProcess.do service): a registry of the methods the
 * app sends, each computing its reply from the request and the in-memory state (Db).
 */
package com.torsazo.stubserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
	/** One server method: the (decrypted) request body in, the whole reply out. */
	public interface Method {
		JSONObject handle(JSONObject req) throws Exception;
	}

	/** A method for logged-in callers only: me is the user the request's jsession names. */
	public interface UserMethod {
		JSONObject handle(JSONObject req, JSONObject me) throws Exception;
	}

	static final String NOT_LOGGED_IN = "请先登录";

	public final Db db;
	private final Map<String, Method> methods = new HashMap<String, Method>();

	public Backend(Db db) {
		this.db = db;
	}

	public void on(String method, Method handler) {
		methods.put(method, handler);
	}

	/** Registers a method for logged-in callers; without a valid jsession it answers NOT_LOGGED_IN. */
	public void onUser(String method, final UserMethod handler) {
		on(method, new Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject me = db.user(req);
				if (me == null) {
					return error(1, NOT_LOGGED_IN);
				}
				return handler.handle(req, me);
			}
		});
	}

	/** Runs the method the body names; one call at a time, so handlers need no locking. */
	public synchronized String call(String body) {
		JSONObject req;
		try {
			req = new JSONObject(body);
		} catch (JSONException e) {
			return error(1, "bad request: not a JSON object").toString();
		}
		String name = req.optString("method");
		Method m = methods.get(name);
		if (m == null) {
			return error(1, "unknown method: " + name).toString();
		}
		try {
			return m.handle(req).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return error(1, "server error: " + e).toString();
		}
	}

	/** {"code":0,"content":content}; add "jsession" to the result where a method hands one out. */
	public static JSONObject ok(JSONObject content) {
		try {
			return new JSONObject().put("code", 0).put("content", content == null ? new JSONObject() : content);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** {"code":code,"msg":msg} */
	public static JSONObject error(int code, String msg) {
		try {
			return new JSONObject().put("code", code).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
