/*
 * Loads the user's earned badges. The BadgeRequest builds the body, and ResultTask.parse sends it
 * and runs the BadgeParser on the reply. The resulting string is reported to the listener under
 * "badgeList".
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.BadgeParser;
import com.torsazo.talktv2hd.net.BadgeRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;

/**
 * 已获得的徽章
 * Params: Context, BadgeRequest, BadgeParser.
 * The listener gets the parser's result ("" = success), or null when there is no response.
 */
public class GetMyBadgeTask extends ResultTask {

	public GetMyBadgeTask(NetConnectionListener listener) {
		super(listener, "badgeList");
	}

	@Override
	protected String doInBackground(Object... params) {
		Context context = (Context) params[0];
		BadgeRequest request = (BadgeRequest) params[1];
		BadgeParser parser = (BadgeParser) params[2];
		return parse(context, request.make(), parser);
	}
}
