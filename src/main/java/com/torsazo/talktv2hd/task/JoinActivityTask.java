/*
 * Sends a join-activity request off the UI thread. The request object builds the body,
 * NetUtils.execute posts it, and the raw reply string goes unparsed through ResultTask to the
 * listener; that string is null when there is no reply.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.ActivityJoinRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetUtils;

/**
 * 参加活动：execute(Context, ActivityJoinRequest)，原始应答交给 onNetEnd(result, "activityJoin")
 */
public class JoinActivityTask extends ResultTask {

	public JoinActivityTask(NetConnectionListener listener) {
		super(listener, "activityJoin");
	}

	@Override
	protected String doInBackground(Object... params) {
		Context c = (Context) params[0];
		ActivityJoinRequest r = (ActivityJoinRequest) params[1];
		return NetUtils.execute(c, r.make(), null);
	}
}
