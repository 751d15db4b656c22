/*
 * Fetches the "userTalkList" data for an OtherUserCommentRequest and hands the raw response text
 * to the listener without parsing it. The listener from the constructor gets onNetBegin before the
 * worker starts. After that it gets either onNetEnd with the response, which is null if none came
 * back, or onCancel when the task is cancelled.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.net.OtherUserCommentRequest;

public class GetOtherUserCommentTask extends AsyncTask<Object, Void, String> {
	private final String TAG = "GetOtherUserCommentTask";
	private final NetConnectionListener listener;
	private final String method = "userTalkList";

	public GetOtherUserCommentTask(NetConnectionListener l){
		listener = l;
	}
	
	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method);
		super.onPreExecute();
	}
	
	/**
	 * Expects params as Context then OtherUserCommentRequest; no parser is taken, so the result is
	 * either the unmodified response or null.
	 */
	@Override
	protected String doInBackground(Object... params) {
		Context c = (Context) params[0];
		OtherUserCommentRequest req = (OtherUserCommentRequest) params[1];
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
	 * Runs on the UI thread instead of onPostExecute after cancellation, telling the listener
	 * under the same method name.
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
		// Any exception from the listener is printed and swallowed so that the finished log and
		// super call are reached.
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
