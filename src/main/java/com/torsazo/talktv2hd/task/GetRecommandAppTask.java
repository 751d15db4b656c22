/*
 * Fetches the "recommendAppList" data. The constructor's listener is told onNetBegin on the UI
 * thread before the work starts. doInBackground makes the RecommendAppRequest string, sends it
 * with NetUtils and runs any response through RecommendAppParser. The parsed string, or null when
 * no response came, is delivered through onNetEnd; a cancelled task reports onCancel instead.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.net.RecommendAppParser;
import com.torsazo.talktv2hd.net.RecommendAppRequest;

public class GetRecommandAppTask extends AsyncTask<Object, Void, String> {
	private final String TAG = "GetRecommandAppTask";
	private final NetConnectionListener listener;
	private final String method = "recommendAppList";

	public GetRecommandAppTask(NetConnectionListener l){
		listener = l;
	}
	
	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method);
		super.onPreExecute();
	}
	
	/**
	 * Expects params as Context, RecommendAppRequest, RecommendAppParser in that order; a null
	 * response skips the parser and yields null.
	 */
	@Override
	protected String doInBackground(Object... params) {
		String ret = null;
		Context c = (Context) params[0];
		RecommendAppRequest req = (RecommendAppRequest) params[1];
		RecommendAppParser parser = (RecommendAppParser) params[2];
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
	 * Replaces onPostExecute after cancellation, so the listener sees onCancel with the method
	 * name instead of a result.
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
		// Exceptions from the listener are caught and printed so the remaining debug log and super
		// call still execute.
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
