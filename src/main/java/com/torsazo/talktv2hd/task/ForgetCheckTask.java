/*
 * Resends the recovery email for the login name already stored in UserNow.name, reusing
 * ForgetInitTask's request and parse. Because doInBackground is overridden, the base step that
 * writes params[1] into UserNow.name never runs, so only the Context is passed.
 */
package com.torsazo.talktv2hd.task;

import android.content.Context;

import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.user.UserModify;
import com.torsazo.talktv2hd.user.UserNow;

/**
 * 找回密码：重新发送验证码邮件(账号取自 UserNow.name)；请求与应答同 ForgetInitTask
 * Params: Context.
 */
public class ForgetCheckTask extends ForgetInitTask {

	public ForgetCheckTask(NetConnectionListenerNew listener, boolean isLoadMore) {
		super(listener, isLoadMore);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return run((Context) params[0], generateRequest(UserNow.current().name), UserModify.current());
	}
}
