/*
 * Runs the register call with a request builder and parser supplied by the caller, passed to
 * execute as Context, JSONRequest and JSONParser in that order. The string from request.make() is
 * sent through NetUtils, and the reply goes to parser.parse. Its result becomes the string given
 * to listener.onNetEnd. In debug mode the request, reply, cancellation and completion are logged.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.JSONParser;
import com.torsazo.talktv2hd.net.JSONRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;

/**
 * 注册账号
 */
public class RegisterTask extends AsyncTask<Object, Void, String> {
	
	private final String TAG = "RegisterTask";

	private final NetConnectionListener listener;
	private final String method = "register"; // 方法名
	
	public RegisterTask(NetConnectionListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		// The listener is called without a null check, so it must be non-null.
		this.listener.onNetBegin(method);
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(Object... params) {
		// Stays null when NetUtils returns no reply, and the listener then receives null.
		String result = null;
		
		Context context = (Context) params[0];
		JSONRequest request = (JSONRequest) params[1];
		JSONParser parser = (JSONParser) params[2];
		
		String req = request.make();
		
		if (OtherCacheData.current().isDebugMode) {
			Log.e(TAG, req);
		}
		
		String res = NetUtils.execute(context, req, null);
		if (res != null) {
			if (OtherCacheData.current().isDebugMode) {
				Log.e(TAG, res);
			}
			result = parser.parse(res);
		}
		return result;
	}
	
	@Override
	protected void onCancelled() {
		// When the task is cancelled, the framework calls this instead of onPostExecute, so the
		// listener gets onCancel rather than onNetEnd.
		this.listener.onCancel(method);
		if (OtherCacheData.current().isDebugMode) {
			Log.e(TAG, "canceled");
		}
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Exceptions thrown by the listener are caught and printed so the completion log and the
		// super call still run.
		try {
			this.listener.onNetEnd(result, method);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (OtherCacheData.current().isDebugMode) {
			Log.e(TAG, "finished");
		}
		super.onPostExecute(result);
	}

}
