/*
 * Posts a comment through a request and parser supplied by the caller, passed to execute as
 * Context, JSONRequest and JSONParser. The listener receives the parser's string, or a fixed
 * network-error text when there is no reply. The value travels through the result field:
 * doInBackground assigns and returns it, and onPostExecute reads the field rather than its
 * argument. Cancellation reports through onCancel instead.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.JSONParser;
import com.torsazo.talktv2hd.net.JSONRequest;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.NetUtils;

/**
 * 发送评论
 */
public class SendCommentTask extends AsyncTask<Object, Void, String> {
	
	private final String TAG = "SendCommentTask";

	private final NetConnectionListenerNew listener;
	private final String method = "talkAdd"; // 方法名
	
	public SendCommentTask(NetConnectionListenerNew listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		// The load-more flag is always false for this call.
		this.listener.onNetBegin(method, false);
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(Object... params) {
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
			// Stored in the field as well as returned, because onPostExecute reads the field.
			result = parser.parse(res);
			return result;
		} else {
			// NetUtils returned null, so the listener receives this fixed error text instead of
			// parser output.
			result = "联网出错!";
			return result;
		}
	}
	
	@Override
	protected void onCancelled() {
		this.listener.onCancel(method);
		if (OtherCacheData.current().isDebugMode) {
			Log.e(TAG, "canceled");
		}
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(String res) {
		try {
			// Passes the field, which holds the same value doInBackground returned as res.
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

	/**
	 * Set when the object is constructed even though it is declared last, so the error text is the
	 * value until doInBackground assigns the field.
	 */
	private String result = "联网出错!";
}
