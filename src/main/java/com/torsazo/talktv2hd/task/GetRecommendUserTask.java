/*
 * Fetches the "recommendUserList" data and reports to a NetConnectionListenerNew, whose onNetBegin
 * takes an extra flag that this task passes as false. doInBackground builds the
 * RecommendUserListRequest, sends it through NetUtils and parses any response with
 * RecommendUserListParser. The listener then gets onNetEnd with the parsed string or null, or
 * onCancel if the task was cancelled.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.net.RecommendUserListParser;
import com.torsazo.talktv2hd.net.RecommendUserListRequest;

public class GetRecommendUserTask extends AsyncTask<Object, Void, String> {
	private final String TAG = "GetRecommendUserTask";
	private final NetConnectionListenerNew listener;
	private final String method = "recommendUserList";

	public GetRecommendUserTask(NetConnectionListenerNew l){
		listener = l;
	}
	
	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method, false);
		super.onPreExecute();
	}
	
	/**
	 * Expects params as Context, RecommendUserListRequest, RecommendUserListParser; only the
	 * response is logged in debug mode, not the request string.
	 */
	@Override
	protected String doInBackground(Object... params) {
		String ret = null;
		Context c = (Context) params[0];
		RecommendUserListRequest req = (RecommendUserListRequest) params[1];
		RecommendUserListParser parser = (RecommendUserListParser) params[2];
		String reqStr = req.make();
		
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
	 * Called in place of onPostExecute after cancellation, reporting onCancel with the method
	 * name.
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
		// Only a NullPointerException from the listener is caught here; any other exception thrown
		// by onNetEnd propagates on the UI thread.
		try {
			listener.onNetEnd(result, method);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
	

}
