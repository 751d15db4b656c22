/*
 * Loads the user's fans. The FansRequest builds the body, and ResultTask.parse sends it and runs
 * the FansParser on the reply. The resulting string is reported to the listener under "fensiList".
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.FansParser;
import com.torsazo.talktv2hd.net.FansRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;

/**
 * 粉丝列表
 * Params: Context, FansRequest, FansParser.
 * The listener gets the parser's result ("" = success), or null when there is no response.
 */
public class GetMyFansTask extends ResultTask {

	public GetMyFansTask(NetConnectionListener listener) {
		super(listener, "fensiList");
	}

	@Override
	protected String doInBackground(Object... params) {
		Context context = (Context) params[0];
		FansRequest request = (FansRequest) params[1];
		FansParser parser = (FansParser) params[2];
		return parse(context, request.make(), parser);
	}
}
