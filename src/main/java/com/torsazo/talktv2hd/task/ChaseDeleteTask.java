package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.ChaseDeleteRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.net.ResultParser;

/**
 * 取消收藏
 * Params: Context, ChaseDeleteRequest, ResultParser, String programIds (comma-separated).
 * The listener gets the parser's result ("" = success), or null when there is no response.
 */
public class ChaseDeleteTask extends AsyncTask<Object, Void, String> {

	private final String method = "chaseDelete";
	private final NetConnectionListener listener;

	public ChaseDeleteTask(NetConnectionListener listener) {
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
		ChaseDeleteRequest request = (ChaseDeleteRequest) params[1];
		ResultParser parser = (ResultParser) params[2];
		request.programIds = (String) params[3];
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
