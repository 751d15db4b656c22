/*
 * Searches programmes by keyword and appends each hit to the caller's list as ColumnProgramData.
 * doInBackground takes the keyword from params[1] and the list from params[2]. parse adds to the
 * list without clearing it, so a reused list keeps its old results. The code helper here is shared
 * with TrendListTask.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ColumnProgramData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * programSearch: the programmes whose name, introduction or actors hold the keyword.
 * execute(Context, String keyword, ArrayList&lt;ColumnProgramData&gt; filled on success); status codes as BaseTask.
 */
public class ProgramSearchTask extends BaseTask<ArrayList<ColumnProgramData>> {
	private static final String RESOURCE = "http://media.example/resource";
	private static final int COUNT = 50;

	public ProgramSearchTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "programSearch", isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject req = new JSONObject();
		try {
			header(req, JSONMessageType.APP_VERSION);
			req.put("keyword", params[0]);
			// Always asks for COUNT items starting at offset 0; there is no paging.
			req.put("first", 0);
			req.put("count", COUNT);
		} catch (JSONException e) {
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(ArrayList<ColumnProgramData> list, String response) {
		try {
			JSONObject reply = new JSONObject(response);
			if (code(reply) != 0) {
				return reply.getString("msg");
			}
			JSONArray programs = reply.getJSONObject("content").optJSONArray("program");
			// A missing program array counts as success, with nothing added.
			for (int i = 0; programs != null && i < programs.length(); i++) {
				JSONObject p = programs.getJSONObject(i);
				ColumnProgramData d = new ColumnProgramData();
				d.id = p.optInt("id");
				d.name = p.optString("name");
				d.intro = p.optString("shortIntro");
				// The prefix is added even when pic is empty.
				d.pic = RESOURCE + p.optString("pic");
				d.doubanPoint = p.optString("doubanPoint");
				d.updateName = p.optString("updateName");
				list.add(d);
			}
			return null;
		} catch (JSONException e) {
			return "parseErr";
		}
	}

	/** 应答的 code (没有时取 errcode，都没有为 1)；带 jsession 时记入 UserNow (动态列表也用) */
	static int code(JSONObject reply) throws JSONException {
		// code wins over errcode. For example {"code":3,"errcode":0} gives 3, {"errcode":0} gives
		// 0, and {} gives 1.
		int code = reply.has("code") ? reply.getInt("code") : reply.optInt("errcode", 1);
		// Stored whatever the code, so even an error reply refreshes the session id.
		if (reply.has("jsession")) {
			UserNow.current().jsession = reply.getString("jsession");
		}
		return code;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(params[1]), params[2]);
	}
}
