/*
 * Deletes reminders without BaseTask: it extends AsyncTask directly, builds the remindDelete body
 * from the user id and cp ids passed to execute, and sends it with the static ResultTask.parse
 * helper. The listener must not be null, because every callback calls it without a check, and it
 * receives the two-argument onNetEnd rather than the status-code form.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除预约提醒
 * Params: Context, int userId, String cpIds (comma-separated). The listener gets
 * onNetEnd(result, "remindDelete"): "" on success, the server's msg on failure, or null when there
 * is no response.
 */
public class DeleteRemindTask extends AsyncTask<Object, Void, String> {

	private final String method = "remindDelete";
	private final NetConnectionListenerNew listener;
	private final boolean isLoadMore;

	public DeleteRemindTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		this.listener = listener;
		this.isLoadMore = isLoadMore;
	}

	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method, isLoadMore);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		Context context = (Context) params[0];
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", method);
			jo.put("version", JSONMessageType.APP_VERSION);
			jo.put("client", 10);
			jo.put("jsession", UserNow.current().jsession);
			// The casts fix the argument types: params[1] must be an Integer and params[2] a
			// String, or a ClassCastException is thrown on the background thread.
			jo.put("userId", (Integer) params[1]);
			jo.put("cpIds", (String) params[2]);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return ResultTask.parse(context, jo.toString(), new ResultParser());
	}

	@Override
	protected void onCancelled() {
		// Cancellation reports onCancel instead of onNetEnd.
		listener.onCancel(method);
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		// Any exception from the listener is caught and printed, so a failing callback does not
		// crash the UI thread.
		try {
			listener.onNetEnd(result, method);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
