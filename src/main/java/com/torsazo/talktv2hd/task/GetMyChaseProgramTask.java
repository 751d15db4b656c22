package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.ChaseParser;
import com.torsazo.talktv2hd.net.ChaseRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;

/**
 * 收藏(追剧)列表
 * Params: Context, ChaseRequest, ChaseParser.
 * The listener gets the parser's result ("" = success), or null when there is no response.
 */
public class GetMyChaseProgramTask extends AsyncTask<Object, Void, String> {

	private final String method = "chaseList";
	private final NetConnectionListener listener;

	public GetMyChaseProgramTask(NetConnectionListener listener) {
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
		ChaseRequest request = (ChaseRequest) params[1];
		ChaseParser parser = (ChaseParser) params[2];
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
