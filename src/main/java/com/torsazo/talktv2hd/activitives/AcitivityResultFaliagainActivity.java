/*
 * Shows one activity's name, intro, claim count and badge image, all taken from the extras of the
 * Intent that started it, and moves on to ActivityReviewActivity when the good button is pressed.
 * onCreate reads the extras first, then creates the image loader, then fills the views, because
 * initleft needs both activityPic and imageLoaderHelper to be set. Usage is reported to
 * MobclickAgent on resume and pause.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

public class AcitivityResultFaliagainActivity extends Activity implements
		View.OnClickListener {
	ImageLoaderHelper imageLoaderHelper;
	long activityId;
	String activityName;
	String taskIntro;
	int userCount;
	String activityPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.failagain);
		findViewById(R.id.good).setOnClickListener(this);
		getExtra();
		initOthers();
		initleft();
	}

	/**
	 * 获取页面之间传递的数据
	 */
	public void getExtra() {
		Intent intent = this.getIntent();
		// The suffix added to the activityPic extra depends on Constants.pingmu: 1 gives "s.png",
		// 2 gives "b.png" and any other value "300.png", so a base of "x" with pingmu 2 becomes
		// "xb.png". A missing extra gives the text "null" plus the suffix, since Java string
		// concatenation turns null into that text.
		if (Constants.pingmu == 1) {
			activityPic = intent.getStringExtra("activityPic") + "s.png";
		} else if (Constants.pingmu == 2) {
			activityPic = intent.getStringExtra("activityPic") + "b.png";
		} else {
			activityPic = intent.getStringExtra("activityPic") + "300.png";
		}

		// Missing numeric extras default to 0.
		activityId = intent.getLongExtra("activityId", 0);
		activityName = intent.getStringExtra("activityName");
		taskIntro = intent.getStringExtra("taskIntro");
		userCount = intent.getIntExtra("userCount", 0);
	}

	/**
	 * 初始化imageLoader
	 */
	private void initOthers() {
		imageLoaderHelper = new ImageLoaderHelper();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.good:
			Intent i = new Intent();
			i.setClass(this, ActivityReviewActivity.class);

			// The id is sent under the key "activtiyId", so the receiving screen must read that
			// exact key; finish() then takes this screen off the back stack.
			i.putExtra("activtiyId", activityId);
			startActivity(i);
			finish();
			break;
		}
	}

	/**
	 * 填充数据
	 */
	public void initleft() {
		TextView tv = (TextView) findViewById(R.id.activity_new_name);
		tv.setText(activityName);
		TextView tv1 = (TextView) findViewById(R.id.activity_new_intro);
		tv1.setText(taskIntro);
		TextView tv2 = (TextView) findViewById(R.id.activity_new_num1);
		// The count is placed inside fixed text, so 12 shows as "总12人领取".
		tv2.setText("总" + userCount + "人领取");
		ImageView iv = (ImageView) findViewById(R.id.activity_new_badge);
		// Every branch passes the same placeholder drawable; the image size differs only through
		// the suffix added in getExtra.
		if (Constants.pingmu == 1) {
			imageLoaderHelper.loadImage(iv, activityPic,
					R.drawable.badage_default264);
		} else if (Constants.pingmu == 2) {
			imageLoaderHelper.loadImage(iv, activityPic,
					R.drawable.badage_default264);
		} else {
			imageLoaderHelper.loadImage(iv, activityPic,
					R.drawable.badage_default264);
		}
		iv = (ImageView) findViewById(R.id.activity_new_back);
		// The back arrow just closes this screen.
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
