/*
 * Puts a HisCenterFragment into the left pane and passes it the user id as a fragment argument, so
 * the fragment can read the id again after it is recreated.
 */
package com.torsazo.talktv2hd.activitives;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.fragment.HisCenterFragment;

/**
 * 他人主页：extra "id" (long) 为用户id；HisCenterFragment 在左侧，并自己切换右侧 R.id.hisright
 */
public class HisCenterActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiscenter);
		HisCenterFragment hcf = new HisCenterFragment();
		Bundle bundle = new Bundle();
		// A missing extra passes 0 as the id.
		bundle.putLong("id", getIntent().getLongExtra("id", 0));
		hcf.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.hisleft, hcf).commitAllowingStateLoss();
	}
}
