/*
 * Prize-claim screen that shows the prize picture, the activity badge and text taken from intent
 * extras, with two ways to claim. Claiming quietly runs FetchActivityGoodsTask directly if a user
 * is logged in, otherwise it goes through quick login (request 21). Share-and-claim first opens
 * ActivityShare (request 22); a successful share sets mm and then requires login. onActivityResult
 * continues either flow, and a successful fetch reported to onNetEnd opens GoodsReceiveActivity.
 * Popups collect a contact, confirm it and submit it through NewActivityInputContactTask, which
 * leads to ActivityReviewActivity on success. Back and the back image both ask before leaving.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.ActivityNewData;
import com.torsazo.talktv2hd.data.ExchangeGood;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.FetchActivityGoodsTask;
import com.torsazo.talktv2hd.task.NewActivityInputContactTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

public class ActivityResultActivity extends Activity implements
		OnClickListener, NetConnectionListenerNew {
	NewActivityInputContactTask activityInputContactTask;
	ImageLoaderHelper imageLoaderHelper;
	/**
	 * Both come from intent extras in getExtra and are passed to the fetch task; an absent long
	 * extra reads as 0.
	 */
	long activityId, goodIds;
	String activityName;
	int userCount;
	String taskIntro;
	ImageView iv;
	ActivityNewData activityNewData;
	String activityPic;
	TextView qiao, fenxiang;
	View popunwindwow, popunwindwow1;
	PopupWindow mPopupWindow, mPopWindow;
	/**
	 * Becomes true only after ActivityShare returns RESULT_OK; after that, tapping share goes
	 * straight to login instead of reopening the share screen.
	 */
	Boolean mm = false;
	String goodPic;
	EditText dEditText;
	FetchActivityGoodsTask mFetchActivityGoodsTask;
	/**
	 * Contact shown in the confirm popup; its commit button submits this value.
	 */
	String info;
	/**
	 * A fresh instance is handed to each fetch task, and on success its type, userGoodsId and
	 * status are read back as extras.
	 */
	ExchangeGood mExchangeGood;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.isPad) {
			setContentView(R.layout.activity_reward);
		} else {
			setContentView(R.layout.activity_reward_phone);

		}
		iv = (ImageView) findViewById(R.id.activity_new_play);
		// getExtra fills the fields that initleft and the prize image below read, so it has to run
		// first.
		getExtra();
		qiao = (TextView) findViewById(R.id.qiaoqiaolingqu);
		fenxiang = (TextView) findViewById(R.id.fenxiangbinglingqu);
		qiao.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		// initOthers creates imageLoaderHelper, which initleft and the prize image load both use,
		// so it must come before them.
		initOthers();
		initleft();
		// Suffix by Constants.pingmu: 1 gives "s.jpg", 2 gives "b.jpg", any other value gives
		// "450.jpg" with a different placeholder.
		if (Constants.pingmu == 1)
			imageLoaderHelper.loadImage(iv, goodPic + "s.jpg",R.drawable.default_prize);
		else if (Constants.pingmu == 2)
			imageLoaderHelper.loadImage(iv, goodPic + "b.jpg",R.drawable.default_prize);
		else
			imageLoaderHelper.loadImage(iv, goodPic + "450.jpg",R.drawable.default450x300);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initleft() {
		TextView tv = (TextView) findViewById(R.id.activity_new_name);
		tv.setText(activityName);
		TextView tv1 = (TextView) findViewById(R.id.activity_new_intro);
		tv1.setText(taskIntro);

		TextView tv2 = (TextView) findViewById(R.id.activity_new_num1);
		tv2.setText("总" + userCount + "人领取");
		ImageView iv = (ImageView) findViewById(R.id.activity_new_badge);
		// activityPic already ends in "s.png", which getExtra appends.
		imageLoaderHelper.loadImage(iv, activityPic, R.drawable.badge_default);
		ImageView iv1 = (ImageView) findViewById(R.id.activity_new_back);
		iv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createDialog();
			}
		});

	}

	/**
	 * Cancel only closes the dialog; the screen finishes only when the user confirms.
	 */
	public void createDialog() {
		new AlertDialog.Builder(ActivityResultActivity.this)
				.setTitle("提示").setMessage("你确定要放弃奖品吗？")
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})// 设置取消按钮
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				}).show();

	}

	private void initOthers() {
		imageLoaderHelper = new ImageLoaderHelper();
	}

	public void getExtra() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The suffix is appended once here, so every later use and every forwarded extra carries
		// the "s.png" name.
		activityPic = intent.getStringExtra("activityPic") + "s.png";
		// getLong and getInt return 0 when their key is absent; getString returns null.
		activityId = bundle.getLong("activityId");
		activityName = bundle.getString("activityName");
		taskIntro = bundle.getString("taskIntro");
		userCount = bundle.getInt("userCount", 0);
		goodPic = bundle.getString("goodpic");
		goodIds = bundle.getLong("goodIds");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.qiaoqiaolingqu:

			MobclickAgent.onEvent(getApplicationContext(),
					"activity get quietly");
			// 先判断是否登陆
			if (UserNow.current().userID == 0) {
				openLogin();
			} else {
				// 去领取接口
				performFetchActivityGoodsTask();
			}

			break;
		case R.id.fenxiangbinglingqu:
			MobclickAgent.onEvent(getApplicationContext(),
					"activity share and get");
			// The first tap opens the share screen; once a share has succeeded, the user is sent
			// to login instead.
			if (!mm) {

				Intent intent = new Intent(this, ActivityShare.class);
				intent.putExtra("type", 1);
				intent.putExtra("from", 1);
				// Request codes 22 (share) and 21 (login) are matched in onActivityResult.
				startActivityForResult(intent, 22);

			} else {
				openLogin();
			}
			break;

		default:
			break;
		}

	}

	public void openLogin() {
		Intent i = new Intent();
		i.setClass(this, quicklogin.class);
		startActivityForResult(i, 21);
	}

	private void performFetchActivityGoodsTask() {
		// A non-null task means a claim is in flight, so a second tap only shows a wait message;
		// each new attempt gets a new ExchangeGood.
		if (mFetchActivityGoodsTask == null) {
			mExchangeGood = new ExchangeGood();
			mFetchActivityGoodsTask = new FetchActivityGoodsTask(this,
					ActivityResultActivity.this, mExchangeGood);
			mFetchActivityGoodsTask.execute(activityId, goodIds);
		} else {
			Toast.makeText(this, "正在领取请稍等...", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		// Both claim paths meet at login: a successful share leads to login, and a successful
		// login (21) starts the fetch.
		if (requestCode == 22 && resultCode == RESULT_OK) {
			mm = true;
			openLogin();
		}
		if (requestCode == 21 && resultCode == RESULT_OK) {
			// 去领取
			performFetchActivityGoodsTask();

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popunwindwow = inflater.inflate(R.layout.fenxiang, null);
		// The focusable flag (true) lets the EditText in the popup take keyboard input.
		mPopupWindow = new PopupWindow(popunwindwow,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		TextView tv = (TextView) popunwindwow.findViewById(R.id.commitnum);
		dEditText = (EditText) popunwindwow.findViewById(R.id.mobilenum);
		TextView registerclose = (TextView) popunwindwow
				.findViewById(R.id.registerclose);
		registerclose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes the typed contact to a second popup for confirmation; this first popup
				// stays open underneath.
				showModify(dEditText.getText().toString());

			}
		});
		mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.showAtLocation(
				(View) findViewById(R.id.activity_new_nextmain),
				Gravity.CENTER, 0, 0);

	}

	/**
	 * Shows the contact for confirmation and stores it in info. Commit submits it, while "modify"
	 * dismisses only this popup, which uncovers the entry popup beneath when that is still open.
	 */
	public void showModify(String contact) {
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popunwindwow1 = inflater1.inflate(R.layout.fenxiangmodify, null);
		mPopWindow = new PopupWindow(popunwindwow1,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		TextView tv = (TextView) popunwindwow1.findViewById(R.id.commitnum);
		TextView tv1 = (TextView) popunwindwow1.findViewById(R.id.modify);
		TextView registerclose = (TextView) popunwindwow1
				.findViewById(R.id.registerclose);
		registerclose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();

			}
		});
		TextView mobilenum = (TextView) popunwindwow1
				.findViewById(R.id.mobilenum);
		mobilenum.setText(contact);
		info = contact;
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setInputContact(info);

			}
		});
		tv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});
		mPopWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopWindow.showAtLocation((View) findViewById(R.id.activity_new_nextmain),
				Gravity.CENTER, 0, 0);

	}

	public void setInputContact(String info) {
		// Guards against duplicate submissions; onNetEnd clears the task after any result for this
		// method.
		if (activityInputContactTask == null) {
			activityNewData = new ActivityNewData();
			activityInputContactTask = new NewActivityInputContactTask(this,
					"activityInputContact", false);

			activityInputContactTask.execute(this, activityNewData,
					activityId, info);
		}
	}

	@Override
	public void onNetEnd(String msg, String method) {

	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {

	}

	@Override
	public void onNetEnd(String msg, String method, int type) {

	}

	@Override
	public void onNetEnd(int resultType, String str, String method,
			boolean isLoadMore) {

		if ("activityInputContact".equals(method)) {
			// resultType 3 reports a network error, 0, 1 and 4 report failure, and 2 is success,
			// which opens the review screen and finishes. Other values show nothing, but the task
			// is still cleared.
			switch (resultType) {
			case 3:
				DialogUtil.alertToast(getApplicationContext(), "亲,网络异常");
				break;
			case 0:
			case 1:
			case 4:
				DialogUtil.alertToast(getApplicationContext(), "提交失败");
				break;
			case 2:
				DialogUtil.alertToast(getApplicationContext(), "提交成功");
				Intent intent = new Intent(this, ActivityReviewActivity.class);
				intent.putExtra("activtiyId", activityId);
				intent.putExtra("playPic", goodPic);
				intent.putExtra("activityPic", activityPic);
				intent.putExtra("activityName", activityName);
				startActivity(intent);
				finish();
				break;
			}
			activityInputContactTask = null;
		}
		// Success here is resultType 0, unlike the contact submission above, where success is 2.
		if ("fetchActivityGoods".equals(method)) {
			// 返回0时才是领取成功
			if (resultType == 0) {

				Intent intent = new Intent(this, GoodsReceiveActivity.class);
				intent.putExtra("goodsType", mExchangeGood.type);
				intent.putExtra("userGoodsId", mExchangeGood.userGoodsId);
				intent.putExtra("status", mExchangeGood.status);
				intent.putExtra("fromZhongjiang", true);
				intent.putExtra("activityId", activityId);
				intent.putExtra("playPic", goodPic);
				intent.putExtra("activityPic", activityPic);
				intent.putExtra("activityName", activityName);
				// Forwards this screen's own "fromReview" flag, which is false when absent.
				intent.putExtra("fromReview", getIntent().getBooleanExtra("fromReview", false));
				startActivity(intent);
				finish();

			} else {
				Toast.makeText(this, "领取失败", Toast.LENGTH_SHORT).show();
			}

			// Cleared after both success and failure, so a failed claim can be retried.
			mFetchActivityGoodsTask = null;
		}

	}

	@Override
	public void onCancel(String method) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back asks for confirmation; the dialog finishes the screen only when it is confirmed.
			createDialog();
			return true;
		}

		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
