/*
 * Posts a play-video request and passes the parsed reply to a NetConnectionListener. params[0] is
 * the Context, params[1] a PlayVideoRequest whose make() gives the body, and params[2] a
 * ResultParser that turns the reply into a string. Begin, cancel and end events are all reported
 * under the value of the method field.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.PlayVideoRequest;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.user.UserModify;
import com.torsazo.talktv2hd.user.UserNow;

public class PlayCountTask extends AsyncTask<Object, Void, String> {
	private final String TAG = "SendMailTask";
	private final NetConnectionListener listener;
	private final String method = "mailAdd";

	public PlayCountTask(NetConnectionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onNetBegin(method);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		Context context = (Context) params[0];
		PlayVideoRequest miis = (PlayVideoRequest) params[1];
		String s = miis.make();

		if (OtherCacheData.current().isDebugMode)
			Log.e(TAG, s);

		ResultParser parser = (ResultParser) params[2];

		String result = NetUtils.execute(context, s, null);

		// When no reply arrives, null goes to onNetEnd without running the parser.
		if (result == null)
			return null;

		if (OtherCacheData.current().isDebugMode)
			Log.e(TAG, result);

		return parser.parse(result);
	}

	@Override
	protected void onCancelled() {
		listener.onCancel(method);
		super.onCancelled();
	};

	@Override
	protected void onPostExecute(String result) {
		try {
			// The point total is copied from UserModify into UserNow before the listener runs.
			// Listener exceptions are caught separately, and a NullPointerException from the copy
			// is caught too, so super.onPostExecute always runs.
			UserNow.current().setTotalPoint(UserModify.current().totalPoint);
			try{
				listener.onNetEnd(result, method);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
