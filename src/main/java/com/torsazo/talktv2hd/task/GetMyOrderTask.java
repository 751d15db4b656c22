/*
 * Loads the user's reminders through the static ResultTask.parse, using the RemindRequest body and
 * the RemindParser, but as a plain AsyncTask whose listener arrives in params[1]. Since the
 * listener is unknown until doInBackground runs, no begin callback is sent and onCancelled checks
 * it for null.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.RemindParser;
import com.torsazo.talktv2hd.net.RemindRequest;

/**
 * 我的预约提醒
 * Params: Context, NetConnectionListenerNew, RemindRequest, RemindParser. The listener arrives with
 * the params, so only the end is reported: onNetEnd(result, "remindList") with the parser's result
 * ("" = success), or null when there is no response.
 */
public class GetMyOrderTask extends AsyncTask<Object, Void, String> {

	private final String method = "remindList";
	private NetConnectionListenerNew listener;

	@Override
	protected String doInBackground(Object... params) {
		Context context = (Context) params[0];
		listener = (NetConnectionListenerNew) params[1];
		RemindRequest request = (RemindRequest) params[2];
		RemindParser parser = (RemindParser) params[3];
		return ResultTask.parse(context, request.make(), parser);
	}

	@Override
	protected void onCancelled() {
		if (listener != null) {
			listener.onCancel(method);
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// Listener exceptions are caught and printed, so they do not escape onPostExecute.
			listener.onNetEnd(result, method);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
