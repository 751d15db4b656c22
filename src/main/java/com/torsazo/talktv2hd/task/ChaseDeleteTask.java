/*
 * Runs the chaseDelete call: the comma-separated program ids from the fourth execute argument are
 * stored on the request before its body is built, and ResultTask's parse helper produces the
 * result.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.ChaseDeleteRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.ResultParser;

/**
 * 取消收藏
 * Params: Context, ChaseDeleteRequest, ResultParser, String programIds (comma-separated).
 * The listener gets the parser's result ("" = success), or null when there is no response.
 */
public class ChaseDeleteTask extends ResultTask {

	public ChaseDeleteTask(NetConnectionListener listener) {
		super(listener, "chaseDelete");
	}

	@Override
	protected String doInBackground(Object... params) {
		Context context = (Context) params[0];
		ChaseDeleteRequest request = (ChaseDeleteRequest) params[1];
		ResultParser parser = (ResultParser) params[2];
		// This changes the request object that was passed in, so reusing it later keeps these ids.
		request.programIds = (String) params[3];
		return parse(context, request.make(), parser);
	}
}
