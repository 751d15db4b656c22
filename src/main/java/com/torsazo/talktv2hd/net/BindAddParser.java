/*
 * Sets isBind to 1 only when the common ResultParser check returns "", and passes its message
 * through unchanged.
 */
package com.torsazo.talktv2hd.net;

import com.torsazo.talktv2hd.user.UserNow;

/**
 * 绑定结果：成功返回 "" 并记下已绑定，否则返回服务器的 msg
 */
public class BindAddParser extends ResultParser {

	@Override
	public String parse(String jsonResult) {
		String msg = super.parse(jsonResult);
		if ("".equals(msg)) {
			UserNow.current().isBind = 1;
		}
		return msg;
	}
}
