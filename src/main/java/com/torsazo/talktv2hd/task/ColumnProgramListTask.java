/*
 * Fetches one page of a column's programs and fills a caller-owned list with the results. The
 * background step builds a "columnProgramList" request from the column id, first index, count and
 * topType, sends it, and parses the reply. The outcome becomes an integer status passed to
 * onNetEnd with the server message and the load-more flag. Parsing also writes shared state:
 * ColumnData.current.totalCount and, whenever the reply carries one, UserNow's jsession.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.ColumnData;
import com.torsazo.talktv2hd.data.ColumnProgramData;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnProgramListTask extends AsyncTask<Object, Integer, Integer> {

	private final String method = "columnProgramList";
	private final String TAG = "ColumnVideoListTask";
	private NetConnectionListenerNew listener;
	private boolean isLoadMore;
	/**
	 * Caller-owned list, cleared and refilled on the background thread during parsing.
	 */
	private ArrayList<ColumnProgramData> list;
	/**
	 * Set only when the server reports an error code; stays null otherwise.
	 */
	private String errMsg;

	public ColumnProgramListTask(NetConnectionListenerNew listener,
			boolean isLoadMore, ArrayList<ColumnProgramData> list) {
		super();
		this.listener = listener;
		this.isLoadMore = isLoadMore;
		this.list = list;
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
		Integer integer;
		Context context = (Context) params[0];
		// Params must be a Context followed by four Integers: column id, first, count, topType.
		int id = (Integer) params[1];
		int first = (Integer) params[2];
		int count = (Integer) params[3];
		int topType = (Integer) params[4];
		String json = make(id, first, count, topType);
		if (json != null) {
			String data = NetUtils.execute(context, json, null);
			if (data == null) {
				// Status 3 means no response came back.
				integer = 3;
			} else {
				String err = parse(data);
				if (err == null) {
					integer = 2;
				} else if ("parseErr".equals(err)) {
					// Status 4 means parse returned a message, which is kept in errMsg for the
					// listener.
					integer = 1;
				} else {
					errMsg = err;
					integer = 4;
				}

			}
		} else {
			integer = 2;
		}
		return integer;
	}

	@Override
	protected void onCancelled() {
		listener.onCancel(method);
		if (OtherCacheData.current().isDebugMode) {
			Log.e(TAG, "canceled");
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Integer res) {
		if (listener != null) {
			listener.onNetEnd(res, errMsg, method, isLoadMore);
		}
		super.onPostExecute(res);
	}

	private String make(int id, int first, int count, int topType) {
		JSONObject item = new JSONObject();
		try {
			item.put("method", "columnProgramList");
			item.put("version", JSONMessageType.APP_VERSION);
			item.put("client", 10);
			item.put("columnId", id);
			item.put("first", first);
			item.put("count", count);
			item.put("topType", topType);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return item.toString();

	}

	/**
	 * Returns null on success and the server's "msg" on a nonzero code. If the JSON is malformed
	 * or a required field is missing, it returns a fixed busy-network message.
	 */
	protected String parse(String result) {
		String err = null;
		// Reads "code" and falls back to "errcode". With neither present the code stays -1, so the
		// reply is treated as an error.
		int code = -1;
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("code")) {
				code = jsonObject.getInt("code");
			} else {
				if (jsonObject.has("errcode")) {
					code = jsonObject.getInt("errcode");
				}
			}

			// The session token is refreshed from any reply that carries one, error replies
			// included.
			if (jsonObject.has("jsession")) {
				UserNow.current().jsession = jsonObject.getString("jsession");
			}

			if (code == 0) {
				JSONObject aboutUsObj = jsonObject.getJSONObject("content");
				ColumnData.current.totalCount = aboutUsObj.getInt("totalCount");
				// The list is cleared only when totalCount is above zero. A reply with totalCount
				// 0 leaves the previous items in place. The list is cleared regardless of
				// isLoadMore.
				if (ColumnData.current.totalCount > 0) {
					JSONArray liveProgram = aboutUsObj.getJSONArray("program");
					list.clear();
					for (int i = 0; i < liveProgram.length(); i++) {
						ColumnProgramData r = new ColumnProgramData();
						JSONObject item = liveProgram.getJSONObject(i);
						// opt getters give 0 or "" for absent fields, so a missing pic yields just
						// the base URL.
						r.id = item.optInt("id");
						r.name = item.optString("name");
						r.intro = item.optString("shortIntro");
						r.pic = "http://server.example/resource" + item.optString("pic");
						r.doubanPoint = item.optString("doubanPoint");
						r.updateName = item.optString("updateName");
						list.add(r);
					}
				}
			} else {
				err = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
			err = "网络繁忙，请稍后重试";
			e.printStackTrace();

		}
		return err;
	}

}
