/*
 * Loads the user's chased programs. The ChaseRequest builds the body, and ResultTask.parse sends
 * it and runs the ChaseParser on the reply. The resulting string is reported to the listener under
 * "chaseList".
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.ChaseParser;
import com.torsazo.talktv2hd.net.ChaseRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;

/**
 * 收藏(追剧)列表
 * Params: Context, ChaseRequest, ChaseParser.
 * The listener gets the parser's result ("" = success), or null when there is no response.
 */
public class GetMyChaseProgramTask extends ResultTask {

	public GetMyChaseProgramTask(NetConnectionListener listener) {
		super(listener, "chaseList");
	}

	@Override
	protected String doInBackground(Object... params) {
		Context context = (Context) params[0];
		ChaseRequest request = (ChaseRequest) params[1];
		ChaseParser parser = (ChaseParser) params[2];
		return parse(context, request.make(), parser);
	}
}
