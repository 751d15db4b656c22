/*
 * Fetches the "userSpace" data for an OtherSpaceRequest and passes the unparsed response string to
 * the listener. The listener supplied to the constructor receives onNetBegin before the worker
 * thread runs. It then receives onNetEnd with the response, or null when NetUtils returned
 * nothing, or onCancel if the task was cancelled, always tagged with the same method name.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.net.OtherSpaceRequest;

public class GetOtherUserSpaceTask extends AsyncTask<Object, Void, String> {
	private final String TAG = "GetOtherUserSpaceTask";
	private final NetConnectionListener listener;
	private final String method = "userSpace";

	public GetOtherUserSpaceTask(NetConnectionListener l){
		listener = l;
	}
	
	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method);
		super.onPreExecute();
	}
	
	/**
	 * Expects params as Context then OtherSpaceRequest; the response is returned as-is, or null
	 * when there is none.
	 */
	@Override
	protected String doInBackground(Object... params) {
		Context c = (Context) params[0];
		OtherSpaceRequest req = (OtherSpaceRequest) params[1];
		String ret = null;
		String reqStr = req.make();
		if (OtherCacheData.current().isDebugMode) {
			Log.e(TAG, reqStr);
		}
		
		String resStr = NetUtils.execute(c, reqStr,null);
		if(resStr != null) {
			if (OtherCacheData.current().isDebugMode){
				Log.e(TAG, resStr);
			}
			ret = resStr;
		}
		return ret;
	}

	/**
	 * Called instead of onPostExecute when the task is cancelled, so onNetEnd is not delivered for
	 * this run.
	 */
	@Override
	protected void onCancelled() {
		listener.onCancel(method);
		if (OtherCacheData.current().isDebugMode){
			Log.e(TAG, "canceled");
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		// Listener exceptions are printed rather than rethrown, keeping the finished log and super
		// call on their path.
		try {
			listener.onNetEnd(result, method);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		if (OtherCacheData.current().isDebugMode){
			Log.e(TAG, "finished");
		}
		super.onPostExecute(result);
	}
}
