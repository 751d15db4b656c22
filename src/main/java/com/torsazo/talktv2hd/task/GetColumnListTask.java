/*
 * Loads one page of columns and appends them to the caller's list. doInBackground passes first and
 * count to generateRequest, and hands the list itself (params[3]) to run as the object that parse
 * fills. Since parse only adds, the caller decides whether to clear the list before a fresh load.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.ColumnData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目列表：execute(Context, Integer first, Integer count, ArrayList&lt;ColumnData&gt;)，结果追加到列表
 */
public class GetColumnListTask extends BaseTask<ArrayList<ColumnData>> {

	public GetColumnListTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "columnList", isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		JSONObject req = new JSONObject();
		try {
			header(req, JSONMessageType.APP_VERSION);
			// first and count are put as the objects given, with no cast, so their JSON type
			// follows the caller's types.
			req.put("first", params[0]);
			req.put("count", params[1]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return req.toString();
	}

	@Override
	public String parse(ArrayList<ColumnData> data, String response) {
		try {
			JSONObject json = new JSONObject(response);
			// On a non-zero code the server's msg is returned and the list is left unchanged.
			if (ResultParser.code(json) != 0) {
				return json.getString("msg");
			}
			JSONArray column = json.getJSONObject("content").getJSONArray("column");
			// Items are added one at a time, so a failure midway keeps the earlier ones. For
			// example, if the third entry is not an object, getJSONObject throws at i = 2: entries
			// 0 and 1 stay in the list and "parseErr" is returned.
			for (int i = 0; i < column.length(); i++) {
				JSONObject item = column.getJSONObject(i);
				ColumnData cd = new ColumnData();
				cd.id = item.optInt("id");
				cd.name = item.optString("name");
				// 图标路径接在资源地址后，界面再加 "s.png" 等尺寸后缀
				cd.pic = "http://media.example/resource" + item.optString("pic");
				cd.picIcon = "http://media.example/resource" + item.optString("picIcon");
				cd.intro = item.optString("shortIntro");
				// isParent is kept as the raw int, 0 when missing.
				cd.isParent = item.optInt("isParent");
				data.add(cd);
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return "parseErr";
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(params[1], params[2]), params[3]);
	}
}
