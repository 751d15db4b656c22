/*
 * Backend stand-in: the trend feed and the programme search.
 * State (data-trendsearch.json): trends {userId, eventTypeName, msgTemplate, objectType (1 = programme),
 * objectId, objectName?, objectPicUrl?, createTime}; the follows of AccountMethods; the programmes of
 * ProgramMethods (programs and morePrograms).
 */
package com.torsazo.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendSearchMethods {
	public static void register(final Backend b) {
		final Db db = b.db;

		// eventList {first, count}: the events of the users the logged-in caller follows, newest first.
		b.onUser("eventList", (req, me) -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject t : ProgramMethods.all(db, "trends")) {
				if (AccountMethods.follows(db, me.getLong("id"), t.optLong("userId"))) {
					mine.add(t);
				}
			}
			Collections.sort(mine, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject x, JSONObject y) {
					return y.optString("createTime").compareTo(x.optString("createTime"));
				}
			});
			JSONArray all = new JSONArray();
			for (JSONObject t : mine) {
				all.put(event(db, t));
			}
			return Backend.ok(new JSONObject().put("totalCount", all.length()).put("event", AccountMethods.page(all, req)));
		});

		// programSearch {keyword, first, count}: the programmes whose name, introduction or actors hold the keyword.
		b.on("programSearch", req -> {
			String keyword = req.optString("keyword").trim();
			if (keyword.length() == 0) {
				return Backend.error(1, "请输入关键字");
			}
			JSONArray all = new JSONArray();
			for (JSONObject p : ProgramMethods.programsAll(db)) {
				if (p.optString("name").contains(keyword) || p.optString("shortIntro").contains(keyword)
						|| p.optString("actors").contains(keyword)) {
					all.put(ProgramMethods.brief(p));
				}
			}
			return Backend.ok(new JSONObject().put("totalCount", all.length()).put("program", AccountMethods.page(all, req)));
		});
	}

	/** A stored trend as the feed rows read it: with its user's name and picture, and its programme's. */
	static JSONObject event(Db db, JSONObject t) throws JSONException {
		JSONObject o = new JSONObject(t.toString());
		JSONObject u = db.byId("users", t.optLong("userId"));
		o.put("userName", u == null ? "" : u.optString("name")).put("userPicUrl", u == null ? "" : u.optString("pic"));
		JSONObject p = t.optInt("objectType") == 1 ? ProgramMethods.program(db, t.optLong("objectId")) : null;
		if (p != null) {
			o.put("objectName", p.optString("name")).put("objectPicUrl", p.optString("pic"));
		}
		return o;
	}
}
