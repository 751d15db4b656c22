/*
 * Fetches the "guanzhuList" data on a worker thread. doInBackground unpacks the context, listener,
 * request and parser from its arguments, sends the built request through NetUtils and parses any
 * response into a string. The listener is kept in a field so that the UI-thread callbacks can
 * report the outcome under the same method name: onNetEnd on completion, or onCancel on
 * cancellation.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.FriendParser;
import com.torsazo.talktv2hd.net.FriendRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;

public class GetMyFellowingTask extends AsyncTask<Object, Void, String> {
	private final String TAG = "GetMyFellowingTask";
	private NetConnectionListener listener;
	private final String method = "guanzhuList";

	/**
	 * Expects params in the order Context, NetConnectionListener, FriendRequest, FriendParser;
	 * fewer items or another order fails the indexing or the casts. Returns null when NetUtils
	 * gives no response.
	 */
	@Override
	protected String doInBackground(Object... params) {
		String ret = null;
		Context c = (Context) params[0];
		listener = (NetConnectionListener) params[1];
		FriendRequest req = (FriendRequest) params[2];
		FriendParser parser = (FriendParser) params[3];
		String reqStr = req.make();
		if (OtherCacheData.current().isDebugMode){
			Log.e(TAG, reqStr);
		}
		// The begin notice is sent from the worker thread here, because the listener is only known
		// once params have been read.
		listener.onNetBegin(method);
		
		String resStr = NetUtils.execute(c, reqStr,null);
		if(resStr != null) {
			if (OtherCacheData.current().isDebugMode){
				Log.e(TAG, resStr);
			}
			ret = parser.parse(resStr);
		}
		return ret;
	}

	@Override
	protected void onCancelled() {
		// If cancellation lands before doInBackground has stored the listener, the field is still
		// null; catching the NullPointerException lets the log and super call still run.
		try {
			listener.onCancel(method);
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		if (OtherCacheData.current().isDebugMode){
			Log.e(TAG, "canceled");
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		// Listener failures are caught and printed so the finished log and super call are not
		// skipped.
		try {
			listener.onNetEnd(result, method);
		} catch(NullPointerException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		if (OtherCacheData.current().isDebugMode){
			Log.e(TAG, "finished");
		}
		super.onPostExecute(result);
	}
	

}
