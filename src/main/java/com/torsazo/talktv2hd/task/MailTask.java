/*
 * Fetches mail detail on a background thread and hands the raw reply string, unparsed, to the
 * listener. The request body comes from the JSONRequest the caller passes.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.JSONRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;

public class MailTask extends AsyncTask<Object, Void, String> {

	/**
	 * Must be non-null, because every callback uses it without a check.
	 */
	private final NetConnectionListener listener;
	private final String method = "mailDetail";

	public MailTask(NetConnectionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		// Arguments: context, then a JSONRequest whose make() produces the body.
		Context context = (Context) params[0];
		JSONRequest request = (JSONRequest) params[1];

		String data = request.make();
		String result = NetUtils.execute(context, data, null);
		if(null == result) {
			result = null;
		}
		// Null when no reply arrived; otherwise the listener receives the raw JSON and must parse
		// it itself.
		return result;
	}

	@Override
	protected void onCancelled() {
		// Runs instead of onPostExecute after cancellation.
		listener.onCancel(method);
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result){
		// Listener exceptions are printed rather than thrown on the main thread.
		try {
			listener.onNetEnd(result, method);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
