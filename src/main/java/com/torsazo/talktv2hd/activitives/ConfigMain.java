/*
 * Hosts the settings screen in the shared left/right layout and fills both panes in one
 * transaction. commitAllowingStateLoss lets the commit go ahead even if the activity state has
 * already been saved.
 */
package com.torsazo.talktv2hd.activitives;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.fragment.ConfigLeftFragment;
import com.torsazo.talktv2hd.fragment.SoftrcmdFragment;

/**
 * 设置：左侧 ConfigLeftFragment 的菜单自己替换右侧 R.id.myright，初始为软件推荐
 */
public class ConfigMain extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leftright);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.myleft, new ConfigLeftFragment())
				.replace(R.id.myright, new SoftrcmdFragment())
				.commitAllowingStateLoss();
	}
}
