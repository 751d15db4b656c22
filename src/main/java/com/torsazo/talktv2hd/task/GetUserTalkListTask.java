/*
 * Loads a user's comments. The UserTalkListRequest builds the body, and ResultTask.parse sends it
 * and runs the UserTalkListParser on the reply. The resulting string is reported to the listener
 * under "userTalkList".
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.UserTalkListParser;
import com.torsazo.talktv2hd.net.UserTalkListRequest;

/**
 * 用户的评论列表
 * Params: Context, UserTalkListRequest, UserTalkListParser.
 * The listener gets the parser's result ("" = success), or null when there is no response.
 */
public class GetUserTalkListTask extends ResultTask {

	public GetUserTalkListTask(NetConnectionListener listener) {
		super(listener, "userTalkList");
	}

	@Override
	protected String doInBackground(Object... params) {
		Context context = (Context) params[0];
		UserTalkListRequest request = (UserTalkListRequest) params[1];
		UserTalkListParser parser = (UserTalkListParser) params[2];
		return parse(context, request.make(), parser);
	}
}
