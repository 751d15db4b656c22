package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.BindAddParser;
import com.torsazo.talktv2hd.net.BindAddRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;

/**
 * 绑定新浪微博账号
 * Params: Context, BindAddRequest, BindAddParser.
 * The listener gets the parser's result ("" = success), or null when there is no response.
 */
public class BindAccountTask extends AsyncTask<Object, Void, String> {

	private final String method = "bindUser";
	private final NetConnectionListener listener;

	public BindAccountTask(NetConnectionListener listener) {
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
		BindAddRequest request = (BindAddRequest) params[1];
		BindAddParser parser = (BindAddParser) params[2];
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
