/*
 * Sends the JSON built by a GuanzhuCancelRequest in the background, parses the reply with the
 * supplied ResultParser, and reports the string to a NetConnectionListener tagged "guanZhuCancel".
 * The listener gets onNetBegin, then either onNetEnd or onCancel. In debug mode, per
 * OtherCacheData, it logs the outgoing request, the raw reply, cancellation and completion.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.GuanzhuCancelRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.net.ResultParser;

public class DeleteGuanzhuTask extends AsyncTask<Object, Void, String>{

	private final String method = "guanZhuCancel";
	private final NetConnectionListener listener;
	private final String TAG = "DeleteGuanzhuTask";

	public DeleteGuanzhuTask(NetConnectionListener listener) {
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
		// Params must be a Context, a GuanzhuCancelRequest and a ResultParser, in that order.
		Context context = (Context) params[0];
		GuanzhuCancelRequest request = (GuanzhuCancelRequest) params[1];
		ResultParser parser = (ResultParser) params[2];
		String json = request.make();
		if (OtherCacheData.current().isDebugMode) { 
			Log.e(TAG, json); 
		}
		String data = NetUtils.execute(context, json, null);
		// A null reply skips parsing, so the listener receives null.
		if (data != null) {
			if (OtherCacheData.current().isDebugMode) { 
				Log.e(TAG, data); 
			}
			result = parser.parse(data);
		}
		return result;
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
	protected void onPostExecute(String result) {
		// Any exception from the listener is printed and swallowed, so the finish log still runs.
		try {
			listener.onNetEnd(result, method);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (OtherCacheData.current().isDebugMode) { 
			Log.e(TAG, "finished"); 
		}
		super.onPostExecute(result);
	}

}
