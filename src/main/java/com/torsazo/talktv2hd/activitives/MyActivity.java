/*
 * Uses the same two-pane setup as the settings screen, but for the personal centre. It also routes
 * results: the result of a request this activity started itself is passed on to whatever fragment
 * is in the right pane.
 */
package com.torsazo.talktv2hd.activitives;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.fragment.CenterLeftFragment;
import com.torsazo.talktv2hd.fragment.MyChannelFragment;

/**
 * 个人中心：左侧 CenterLeftFragment 的菜单自己替换右侧 R.id.myright，初始为我的频道
 */
public class MyActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leftright);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.myleft, new CenterLeftFragment())
				.replace(R.id.myright, new MyChannelFragment())
				.commitAllowingStateLoss();
	}

	/**
	 * 新浪微博授权 (BindFragment 以本 Activity 发起) 的结果交给右侧的绑定页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment right = getSupportFragmentManager().findFragmentById(R.id.myright);
		// 右侧页自己发起的请求 (requestCode 高位非 0) 已由 super 转交
		if (right != null && (requestCode >> 16) == 0) {
			right.onActivityResult(requestCode, resultCode, data);
		}
	}
}
