/*
 * Fetches the "starDetail" data. The listener passed to the constructor hears onNetBegin before
 * the worker starts. doInBackground then builds a StarDetailRequest, sends it through NetUtils and
 * converts any response into a string with StarDetailParser. That string, or null when nothing
 * came back, is delivered via onNetEnd; if the task is cancelled, onCancel is sent instead, both
 * tagged with the same method name.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.net.StarDetailParser;
import com.torsazo.talktv2hd.net.StarDetailRequest;

public class GetStarDetailTask extends AsyncTask<Object, Void, String> {
	private final String TAG = "GetRecommendUserTask";
	private final NetConnectionListener listener;
	private final String method = "starDetail";

	public GetStarDetailTask(NetConnectionListener l){
		listener = l;
	}
	
	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method);
		super.onPreExecute();
	}
	
	/**
	 * Expects params as Context, StarDetailRequest, StarDetailParser in that order; a null
	 * response leaves the result null and the parser unused.
	 */
	@Override
	protected String doInBackground(Object... params) {
		String ret = null;
		Context c = (Context) params[0];
		StarDetailRequest req = (StarDetailRequest) params[1];
		StarDetailParser parser = (StarDetailParser) params[2];
		String reqStr = req.make();
		if (OtherCacheData.current().isDebugMode) {
			Log.e(TAG, reqStr);
		}
		String resStr = NetUtils.execute(c, reqStr,null);
		if(resStr != null) {
			if (OtherCacheData.current().isDebugMode){
				Log.e(TAG, resStr);
			}
			ret = parser.parse(resStr);
		}
		return ret;
	}

	/**
	 * AsyncTask runs this instead of onPostExecute once cancelled, so the listener gets onCancel
	 * and no result.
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
		// Listener exceptions are printed and swallowed so that the finished log and super call
		// still happen.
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
