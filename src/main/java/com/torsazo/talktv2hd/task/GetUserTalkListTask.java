package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.net.UserTalkListParser;
import com.torsazo.talktv2hd.net.UserTalkListRequest;

/**
 * 用户的评论列表
 * Params: Context, UserTalkListRequest, UserTalkListParser.
 * The listener gets the parser's result ("" = success), or null when there is no response.
 */
public class GetUserTalkListTask extends AsyncTask<Object, Void, String> {

	private final String method = "userTalkList";
	private final NetConnectionListener listener;

	public GetUserTalkListTask(NetConnectionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		String result = null;
		Context context = (Context) params[0];
		UserTalkListRequest request = (UserTalkListRequest) params[1];
		UserTalkListParser parser = (UserTalkListParser) params[2];
		String data = NetUtils.execute(context, request.make(), null);
		if (data != null) {
			result = parser.parse(data);
		}
		return result;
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
