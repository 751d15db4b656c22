/*
 * Runs the bindUser call: doInBackground casts the three execute arguments in order and hands the
 * request's JSON body and the parser to ResultTask's parse helper.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.BindAddParser;
import com.torsazo.talktv2hd.net.BindAddRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;

/**
 * 绑定新浪微博账号
 * Params: Context, BindAddRequest, BindAddParser.
 * The listener gets the parser's result ("" = success), or null when there is no response.
 */
public class BindAccountTask extends ResultTask {

	public BindAccountTask(NetConnectionListener listener) {
		super(listener, "bindUser");
	}

	@Override
	protected String doInBackground(Object... params) {
		// The argument order is fixed; any other order throws ClassCastException on the background
		// thread.
		Context context = (Context) params[0];
		BindAddRequest request = (BindAddRequest) params[1];
		BindAddParser parser = (BindAddParser) params[2];
		return parse(context, request.make(), parser);
	}
}
