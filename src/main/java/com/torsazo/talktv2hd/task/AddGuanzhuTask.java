/*
 * Sends the JSON built by a GuanzhuAddRequest on a background thread, hands the raw response to a
 * ResultParser, and reports the parsed string to a NetConnectionListener tagged "guanZhuAdd". The
 * listener gets onNetBegin first, then either onNetEnd or, if cancelled, onCancel instead.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.GuanzhuAddRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.net.ResultParser;

public class AddGuanzhuTask extends AsyncTask<Object, Void, String>{

	private final String method = "guanZhuAdd";
	private final NetConnectionListener listener;

	public AddGuanzhuTask(NetConnectionListener listener) {
		super();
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
		// Params must be, in order, a Context, a GuanzhuAddRequest and a ResultParser; any other
		// order fails the casts.
		Context context = (Context) params[0];
		GuanzhuAddRequest request = (GuanzhuAddRequest) params[1];
		ResultParser parser = (ResultParser) params[2];
		String json = request.make();
		String data = NetUtils.execute(context, json, null);
		// With no response the parser is skipped and the listener receives null.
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
		// Exceptions thrown by the listener are printed and swallowed, so they never escape the
		// main-thread callback.
		try {
			listener.onNetEnd(result, method);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		super.onPostExecute(result);
	}

}
