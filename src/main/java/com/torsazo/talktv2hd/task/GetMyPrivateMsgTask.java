/*
 * Loads the "mailUserList" data. The listener given to the constructor hears onNetBegin on the UI
 * thread before the request starts. doInBackground then builds a MailBoxRequest, sends it through
 * NetUtils and turns any response into a string with MailBoxParser. The parsed string, or null,
 * goes to onNetEnd, while a cancelled run reports onCancel instead. Every callback carries the
 * same method name so that one listener can tell the tasks apart.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.MailBoxParser;
import com.torsazo.talktv2hd.net.MailBoxRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;

public class GetMyPrivateMsgTask extends AsyncTask<Object, Void, String> {
	private final String TAG = "GetMyPrivateMsgTask";
	private final NetConnectionListener listener;
	private final String method = "mailUserList";

	public GetMyPrivateMsgTask(NetConnectionListener l){
		listener = l;
	}
	
	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method);
		super.onPreExecute();
	}
	
	/**
	 * Expects params as Context, MailBoxRequest, MailBoxParser in that order; when NetUtils
	 * returns null, parsing is skipped and null is returned.
	 */
	@Override
	protected String doInBackground(Object... params) {
		String ret = null;
		Context c = (Context) params[0];
		MailBoxRequest req = (MailBoxRequest) params[1];
		MailBoxParser parser = (MailBoxParser) params[2];
		String reqStr = req.make();
		if (OtherCacheData.current().isDebugMode){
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
	 * AsyncTask calls this on the UI thread in place of onPostExecute once the task is cancelled,
	 * so the listener gets onCancel rather than onNetEnd.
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
		// Exceptions thrown by the listener are caught and printed so the debug log and super call
		// still run.
		try {
			listener.onNetEnd(result, method);
		} catch (NullPointerException e){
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
