/*
 * Sends the JSON built by a ChaseAddRequest in the background, parses the response with the
 * supplied ResultParser, and reports the parsed string to a NetConnectionListenerNew tagged
 * "chaseAdd". In debug mode, per OtherCacheData, it logs the raw response, cancellation and
 * completion. Begin is always signalled as not load-more.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.ChaseAddRequest;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.net.ResultParser;

public class ChaseProgramTask extends AsyncTask<Object, Void, String>{

	private final String method = "chaseAdd";
	private final NetConnectionListenerNew listener;
	private final String TAG = "ChaseProgramTask";

	public ChaseProgramTask(NetConnectionListenerNew listener) {
		super();
		this.listener = listener;
	}
	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method,false);
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(Object... params) {
		String result = null;
		// Params must be a Context, a ChaseAddRequest and a ResultParser, in that order.
		Context context = (Context) params[0];
		ChaseAddRequest request = (ChaseAddRequest) params[1];
		ResultParser parser = (ResultParser) params[2];
		String json = request.make();
		String data = NetUtils.execute(context, json, null);
		// A null response leaves the result null, and that null is what reaches the listener.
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
		// Only a NullPointerException from the listener is caught here; any other exception
		// propagates.
		try {
			listener.onNetEnd(result, method);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (OtherCacheData.current().isDebugMode) { 
			Log.e(TAG, "finished"); 
		}
		super.onPostExecute(result);
	}

}
