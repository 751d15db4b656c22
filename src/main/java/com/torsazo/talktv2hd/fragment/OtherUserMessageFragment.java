/*
 * Reuses the private-message conversation on another user's page and hides its back button, which
 * would otherwise swap R.id.myright.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.talktv2hd.R;

/**
 * 他人主页 (R.id.hisright) 里的私信会话：与 UserMessageFragment 相同，只是没有返回到 R.id.myright 的按钮
 */
@SuppressLint("ValidFragment")
public class OtherUserMessageFragment extends UserMessageFragment {

	public OtherUserMessageFragment(Fragment caller) {
		super(caller);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The parent inflates the layout first, so the button exists by the time it is hidden
		// here.
		view.findViewById(R.id.messageback).setVisibility(View.GONE);
		return view;
	}
}
