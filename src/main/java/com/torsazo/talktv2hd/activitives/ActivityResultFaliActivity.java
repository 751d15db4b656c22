/*
 * Shows the failed-result screen for an activity task and decides what comes next. onCreate reads
 * the launching intent's extras into fields and wires the buttons. It then creates the image
 * loader and fills in the badge, name, intro and claim count; initOthers must run before initleft,
 * which uses the loader. Cancel opens ActivityReviewActivity for the same id and closes this
 * screen. Try again reveals a share panel whose Sina icon starts ActivityShare for a result, and a
 * successful share leads on to WheelMain.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.newactivity.WheelMain;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

public class ActivityResultFaliActivity extends Activity implements
		OnClickListener {

	TextView cancel, tryagain;
	ImageView sinashare;
	LinearLayout shareLayout;

	String activityPic;
	long activityId;
	String activityName;
	String taskIntro;
	int userCount;
	/**
	 * Becomes true only after ActivityShare returns RESULT_OK; until then try-again shows the
	 * share panel rather than opening the wheel.
	 */
	boolean mm = false;

	ImageLoaderHelper imageLoaderHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.isPad) {
			setContentView(R.layout.activity_fail);
		} else {
			setContentView(R.layout.activity_fail_phone);
		}
		getExtra();
		init();
		initOthers();
		initleft();
	}

	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void init() {
		cancel = (TextView) findViewById(R.id.cancel);
		tryagain = (TextView) findViewById(R.id.tryagain);
		tryagain.setOnClickListener(this);
		cancel.setOnClickListener(this);
		shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
		sinashare = (ImageView) findViewById(R.id.sinashare);
		sinashare.setOnClickListener(retryLayoutOnClickListener);
	}

	public void initleft() {
		TextView name = (TextView) findViewById(R.id.activity_new_name);
		name.setText(activityName);
		TextView intro = (TextView) findViewById(R.id.activity_new_intro);
		intro.setText(taskIntro);
		TextView num = (TextView) findViewById(R.id.activity_new_num1);
		num.setText("总" + userCount + "人领取");
		ImageView img = (ImageView) findViewById(R.id.activity_new_badge);
		imageLoaderHelper.loadImage(img, activityPic,
				R.drawable.badge_default);

		ImageView back = (ImageView) findViewById(R.id.activity_new_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initOthers() {
		imageLoaderHelper = new ImageLoaderHelper();
	}

	public void getExtra() {
		Intent intent = getIntent();
		// The path extra gets "s.png" appended here, so activityPic holds a full image name; the
		// raw extra is still in the intent that openChoujiang reuses.
		activityPic = intent.getStringExtra("activityPic") + "s.png";
		activityId = intent.getLongExtra("activityId", 0);
		activityName = intent.getStringExtra("activityName");
		taskIntro = intent.getStringExtra("taskIntro");
		userCount = intent.getIntExtra("userCount", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			MobclickAgent.onEvent(getApplicationContext(), "activity no");
			Intent i = new Intent();
			i.setClass(ActivityResultFaliActivity.this,
					ActivityReviewActivity.class);
			// The key "activtiyId" is spelled the same way ActivityReviewActivity reads it; the id
			// goes as a long, which that screen picks up through its long fallback.
			i.putExtra("activtiyId", activityId);
			startActivity(i);
			finish();
			break;
		case R.id.tryagain:
			MobclickAgent.onEvent(getApplicationContext(),
					"activity try again");
			if (!mm) {
				shareLayout.setVisibility(View.VISIBLE);
			}else{
				openChoujiang();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles only the Sina icon: it launches the share screen and hides the panel, so a later
	 * try-again shows the panel afresh.
	 */
	OnClickListener retryLayoutOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sinashare:
				openShareActivity(1);
				shareLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private void openShareActivity(int type) {
		Intent intent = new Intent(this, ActivityShare.class);
		intent.putExtra("type", type);
		intent.putExtra("from", 1);
		// Type 1 selects the Sina path in ActivityShare, and from 1 is the only value that keeps
		// that screen open; request code 22 must match the check in onActivityResult.
		startActivityForResult(intent, 22);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a posted Sina share sends RESULT_OK back; closing the share screen returns
		// RESULT_CANCELED and leaves this screen unchanged.
		if (requestCode == 22 && resultCode == RESULT_OK) {
			mm = true;
			openChoujiang();
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void openChoujiang() {
		// Reuses the launching intent, so its original extras travel to WheelMain along with the
		// bundle below, whose keys overwrite any of the same name; times is always 1 here.
		Intent intent = getIntent();
		intent.setClass(ActivityResultFaliActivity.this, WheelMain.class);
		Bundle bundle = new Bundle();
		bundle.putLong("activityId", activityId);
		bundle.putString("activityName", activityName);
		bundle.putString("taskIntro", taskIntro);
		bundle.putInt("userCount", userCount);
		bundle.putInt("times", 1);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
