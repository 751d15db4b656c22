/*
 * Loads the point-earning tasks as groups, each with a title and its own task list, and appends
 * one PointList per group to the caller's list. The request is only the envelope for
 * APP_VERSION_NEW, with no extra fields. doInBackground hands params[1] to run as the list to
 * fill.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.data.PointBase;
import com.torsazo.talktv2hd.data.PointList;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赚取积分的任务列表：execute(Context, List&lt;PointList&gt;)，content.pointList[] 追加到列表
 */
public class GetPointListTask extends BaseTask<List<PointList>> {

	public GetPointListTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, "pointList", isLoadMore);
	}

	@Override
	public String generateRequest(Object... params) {
		return envelope(JSONMessageType.APP_VERSION_NEW);
	}

	@Override
	public String parse(List<PointList> lists, String response) {
		try {
			JSONObject jo = new JSONObject(response);
			if (ResultParser.code(jo) != 0) {
				return jo.getString("msg");
			}
			// Both levels use the key pointList: here it names the outer array of groups, and
			// inside each group it names that group's tasks.
			JSONArray groups = jo.getJSONObject("content").getJSONArray("pointList");
			for (int i = 0; i < groups.length(); i++) {
				JSONObject item = groups.getJSONObject(i);
				PointList group = new PointList();
				group.pointTitle = item.optString("pointTitle");
				group.pointList = new ArrayList<PointBase>();
				// getJSONArray throws if a group lacks its task array, so the whole parse returns
				// "parseErr". Groups added before it stay in the list.
				JSONArray tasks = item.getJSONArray("pointList");
				for (int k = 0; k < tasks.length(); k++) {
					JSONObject task = tasks.getJSONObject(k);
					PointBase point = new PointBase();
					point.baseName = task.optString("baseName");
					// A missing baseScore becomes -1 rather than 0, so a real score of 0 can be
					// told apart from none.
					point.baseScore = task.optInt("baseScore", -1);
					// Only the exact value 1 counts as finished; 0, a missing value or any other
					// number is false.
					point.baseFinish = task.optInt("baseFinish") == 1;
					group.pointList.add(point);
				}
				lists.add(group);
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return "parseErr";
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(), params[1]);
	}
}
