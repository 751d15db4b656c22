/*
 * Runs the bindDelete call the same way as BindAccountTask, but with a plain ResultParser in place
 * of BindAddParser.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.BindDeleteRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.ResultParser;

/**
 * 解除新浪微博绑定
 * Params: Context, BindDeleteRequest, ResultParser.
 * The listener gets the parser's result ("" = success), or null when there is no response.
 */
public class BindDeleteTask extends ResultTask {

	public BindDeleteTask(NetConnectionListener listener) {
		super(listener, "bindDelete");
	}

	@Override
	protected String doInBackground(Object... params) {
		Context context = (Context) params[0];
		BindDeleteRequest request = (BindDeleteRequest) params[1];
		ResultParser parser = (ResultParser) params[2];
		// make() runs on the background thread, so any values it reads are taken at that moment
		// rather than when execute was called.
		return parse(context, request.make(), parser);
	}
}
