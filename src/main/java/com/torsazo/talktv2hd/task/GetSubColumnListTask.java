/*
 * Fetches one page of sub-columns for a column on a background thread and appends them to a list
 * the caller supplies. onPreExecute and onPostExecute wrap the work with the listener's onNetBegin
 * and onNetEnd, and both pass the isLoadMore flag through unchanged. doInBackground builds the
 * JSON request and sends it through NetUtils.execute. It then hands the reply to parse and turns
 * the outcome into a status code, which onPostExecute forwards together with errMsg.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.data.ColumnData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 获取子栏目列表
public class GetSubColumnListTask extends AsyncTask<Object, Integer, Integer> {

	private NetConnectionListenerNew listener;
	private boolean isLoadMore;
	/**
	 * Set only when the server reports an error with a message (status 4); it stays null for every
	 * other status.
	 */
	private String errMsg = null;
	private String method = "subColumnList";

	public GetSubColumnListTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		this.listener = listener;
		this.isLoadMore = isLoadMore;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onNetBegin(method, isLoadMore);
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// Arguments are positional: context, start, count, the target ArrayList<ColumnData>, then
		// columnId. The list at index 3 is read only after a reply arrives. The numeric slots must
		// hold boxed Integers, or the casts throw.
		Context context = (Context) params[0];
		int start = (Integer) params[1];
		int count = (Integer) params[2];
		int columnId = (Integer) params[4];

		String data = generateRequest(start, count, columnId);

		// Status codes: 0 means the request could not be built, 1 means the reply was not the
		// expected JSON, 2 means success, 3 means NetUtils.execute gave no reply, and 4 means a
		// server error whose message is in errMsg.
		int status = 0;
		if (null != data) {
			String result = NetUtils.execute(context, data, null);
			if (null == result) {
				status = 3;
			} else {
				@SuppressWarnings("unchecked")
				ArrayList<ColumnData> list = (ArrayList<ColumnData>) params[3];
				// parse returns null on success, the marker "parseErr" on any JSONException, or
				// the server's message; these map to 2, 1 and 4 below.
				String msg = parse(list, result);
				if (null == msg) {
					status = 2; // success
				} else if ("parseErr".equals(msg)) {
					status = 1; // parseError
				} else {
					errMsg = msg;
					status = 4;
				}
			}
		} else {
			status = 0; // request error
		}

		return status;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onNetEnd(result, errMsg, method, isLoadMore);
		}
	}

	private String generateRequest(int start, int count, int columnId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", method);
			jsonObject.put("version", JSONMessageType.APP_VERSION);
			jsonObject.put("client", 10);
			// Sends the session token held by the shared UserNow; parse may replace it from the
			// reply.
			jsonObject.put("jsession", UserNow.current().jsession);
			jsonObject.put("start", start);
			jsonObject.put("count", count);
			jsonObject.put("columnId", columnId);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return jsonObject.toString();
	}

	private String parse(ArrayList<ColumnData> list, String response) {
		// Starts as the failure marker, so any JSONException thrown below leaves it in place.
		String msg = "parseErr";
		try {

			// Defaults to 1, so a reply with none of the three code keys is treated as an error.
			// The first key found wins: {"code":0,"errcode":5} counts as success.
			int errCode = 1;
			JSONObject jsonObject = new JSONObject(response);

			if (jsonObject.has("code")) {
				errCode = jsonObject.getInt("code");
			} else if (jsonObject.has("errcode")) {
				errCode = jsonObject.getInt("errcode");
			} else if (jsonObject.has("errorCode")) {
				errCode = jsonObject.getInt("errorCode");
			}

			// The token is stored before errCode is checked, so an error reply can also update it.
			if (jsonObject.has("jsession")) {
				UserNow.current().jsession = jsonObject.getString("jsession");
			}

			if (errCode == 0) {
				JSONObject content = jsonObject.getJSONObject("content");
				// A success reply without subColumn adds nothing and still returns success.
				if (content.has("subColumn")) {
					JSONArray column = content.getJSONArray("subColumn");
					for (int i = 0; i < column.length(); i++) {
						JSONObject columnData = column.getJSONObject(i);
						ColumnData cd = new ColumnData();
						cd.id = columnData.optInt("id");
						cd.name = columnData.optString("name");
						// Picture paths are joined to a fixed resource prefix. A missing pic gives
						// the bare prefix, because optString returns an empty string.
						cd.pic = "http://media.example/resource" + columnData.optString("pic");
						cd.picIcon = "http://media.example/resource" + columnData.optString("picIcon");
						cd.intro = columnData.optString("shortIntro");
						cd.playTimes = columnData.optInt("playTimes");

						// Items go straight into the caller's list, so a load-more call appends to
						// what is already there. Items added before a later JSONException remain
						// in the list.
						list.add(cd);
					}
				}
				msg = null;
			} else {
				// If an error reply has no msg, getString throws and the result stays "parseErr",
				// so the caller reports status 1 rather than 4.
				msg = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return msg;
	}
}
