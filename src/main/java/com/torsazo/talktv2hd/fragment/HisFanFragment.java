/*
 * Lists another user's fans with the same request and parser used for the user's own fans. load()
 * saves fansCount because the parser overwrites it, and loaded() puts it back.
 */
package com.torsazo.talktv2hd.fragment;

import com.torsazo.talktv2hd.net.FansParser;
import com.torsazo.talktv2hd.net.FansRequest;
import com.torsazo.talktv2hd.task.GetMyFansTask;
import com.torsazo.talktv2hd.user.User;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.List;

/**
 * 他的粉丝 (参数 "id")：与 MyFanFragment 相同的请求和解析，列表同 HisAttentionFragment
 */
public class HisFanFragment extends HisAttentionFragment {

	@Override
	protected void load() {
		myCount = UserNow.current().fansCount;
		// id is narrowed to int because FansRequest takes an int.
		new GetMyFansTask(this).execute(getActivity(), new FansRequest((int) id), new FansParser(getActivity()));
	}

	@Override
	protected List<User> loaded() {
		UserNow.current().fansCount = myCount;
		return UserNow.current().getFansList();
	}
}
