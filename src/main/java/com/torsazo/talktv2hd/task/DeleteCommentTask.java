package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.JSONMessageType;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除自己的一条评论。Params: Context.
 * The listener gets "" on success, the server's msg on failure, or null when there is no response.
 */
public class DeleteCommentTask extends AsyncTask<Object, Void, String> {

	private final String method = "talkDetailDelete";
	private final NetConnectionListener listener;
	private final int userId;
	private final String talkId;

	public DeleteCommentTask(NetConnectionListener listener, int userId, String talkId) {
		this.listener = listener;
		this.userId = userId;
		this.talkId = talkId;
	}

	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method);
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
			jo.put("userId", userId);
			jo.put("talkId", talkId);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		String data = NetUtils.execute(context, jo.toString(), null);
		return data == null ? null : new ResultParser().parse(data);
	}

	@Override
	protected void onCancelled() {
		listener.onCancel(method);
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			listener.onNetEnd(result, method);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
