/*
 * Shows one badge activity's details in a dialog-sized window and lets the user join it. onCreate
 * writes the incoming badge id into the shared PlayNewData.current and starts
 * GetActivityDetailTask. onNetEnd parses the reply into that same shared object and, when the
 * parser returns an empty string, updateUI fills the views from it. The join button's label and
 * action depend on state and joinStatus. Joining swaps in a second layout, sends JoinActivityTask,
 * and a later tap calls jumpToEvent, which opens another screen chosen by eventTypeCode.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.PlayNewData;
import com.torsazo.talktv2hd.net.ActivityDetailParser;
import com.torsazo.talktv2hd.net.ActivityDetailRequest;
import com.torsazo.talktv2hd.net.ActivityJoinParser;
import com.torsazo.talktv2hd.net.ActivityJoinRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.task.GetActivityDetailTask;
import com.torsazo.talktv2hd.task.JoinActivityTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

public class ActivityDetailActivity extends Activity implements
		NetConnectionListener {
	/** 获取活动详情 */
	private GetActivityDetailTask getActivityDetailTask;
	private JoinActivityTask joinActivityTask;
	/**
	 * Read from the "badgeId" extra, which is 0 when absent, and copied into
	 * PlayNewData.current.id before the detail request starts.
	 */
	int BadageId;
	ImageLoaderHelper imageLoaderHelper;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_olddetail);
		imageLoaderHelper = new ImageLoaderHelper();
		BadageId = getIntent().getIntExtra("badgeId", 0);
		GetActivityDetailData();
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

	@Override
	public void onNetEnd(String msg, String method) {
		// The method string names the task that finished; each branch parses msg against the
		// shared PlayNewData.current.
		if ("baseActivityDetail".equals(method)) {
			String result = new ActivityDetailParser().parse(msg,
					PlayNewData.current);
			if (result != null && "".equals(result))// 返回空情况下才去更新UI
			{
				updateUI();
			}

			// Cleared whether or not parsing succeeded, so GetActivityDetailData can start a new
			// request later.
			getActivityDetailTask = null;
		} else if ("activityJoin".equals(method)) {
			String result = new ActivityJoinParser().parse(msg);
			if (result != null && "".equals(result))
			{
				// Records the join locally, so a later updateUI shows the "continue" branch
				// (joinStatus 2) instead of the join button.
				PlayNewData.current.joinStatus = 2;
			}

		}
	}

	@Override
	public void onNetEnd(String msg, String method, int type) {

	}

	@Override
	public void onNetBegin(String method) {

	}

	@Override
	public void onCancel(String method) {

	}

	private void updateUI() {
		this.getWindowManager();
		// -2 is the WRAP_CONTENT value, so the window is sized to its content, not to the full
		// screen.
		this.getWindow().setLayout(-2, -2);

		ImageView iv = (ImageView) findViewById(R.id.popwindowclose);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		ImageView iv1 = (ImageView) findViewById(R.id.activitydetailimg);
		// Image suffix by Constants.pingmu: 1 gives "132.png", 2 gives "264.png", any other value
		// gives "165.png"; all three use the same placeholder.
		if (Constants.pingmu == 1)
			imageLoaderHelper.loadImage(iv1, PlayNewData.current.pic + "132.png", R.drawable.badage_default264);
		else if (Constants.pingmu == 2)
			imageLoaderHelper.loadImage(iv1, PlayNewData.current.pic + "264.png",
					R.drawable.badage_default264);
		else
			imageLoaderHelper.loadImage(iv1, PlayNewData.current.pic + "165.png",
					R.drawable.badage_default264);
		TextView tv = (TextView) findViewById(R.id.activitydetailname);
		tv.setText(PlayNewData.current.name);
		TextView tv1 = (TextView) findViewById(R.id.activitydetailintro);
		tv1.setText(PlayNewData.current.intro);
		TextView tv2 = (TextView) findViewById(R.id.activitydetailnum);
		String mq = "总" + PlayNewData.current.userCount + "人领取";
		// Example: userCount 35 gives "总35人领取", end is 3, and the red span [1,3) covers exactly
		// "35".
		int end = mq.indexOf("人");
		SpannableStringBuilder builder = new SpannableStringBuilder(mq);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		builder.setSpan(redSpan, 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv2.setText(builder);
		TextView tv3 = (TextView) findViewById(R.id.activitydetailtime);
		String mqq = "剩余" + PlayNewData.current.timeDiff;

		// Example: timeDiff "3天5小时20分" gives "剩余3天5小时20分" with e1=3, e2=5, e3=9. The red spans are
		// [2,3) "3", [4,5) "5" and [7,9) "20"; e2+2 skips the two characters "小时". If the text has
		// no "天", tv3 keeps its layout text.
		int e1 = mqq.indexOf("天");
		int e2 = mqq.indexOf("小");
		int e3 = mqq.indexOf("分");
		if (e1 >= 0) {
			SpannableStringBuilder builder1 = new SpannableStringBuilder(mqq);
			ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.RED);
			builder1.setSpan(redSpan1, 2, e1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (e2 >= 0) {
				ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.RED);
				builder1.setSpan(redSpan2, e1 + 1, e2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (e3 >= 0) {
				ForegroundColorSpan redSpan3 = new ForegroundColorSpan(Color.RED);
				builder1.setSpan(redSpan3, e2 >= 0 ? e2 + 2 : e1 + 1, e3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv3.setText(builder1);

		}
		TextView tv4 = (TextView) findViewById(R.id.activitydetailjoin);

		// Only state 2 with joinStatus 1, 2 or 3, and state 3, set a label and listener; other
		// combinations leave tv4 as the layout defines it.
		if (PlayNewData.current.state == 2) {

			if (PlayNewData.current.joinStatus == 1) {
				tv4.setText("去参加");// 可以参加的状态
				tv4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Replaces the whole content view, so later lookups find views in the new
						// layout. The join request is sent before joinStatus is set locally. The
						// image here uses "132.png" only for pingmu 1 and "264.png" for every
						// other value.
						setContentView(R.layout.activity_olddetail_next);
						joinActivity();
						PlayNewData.current.joinStatus = 2;
						ImageView img = (ImageView) findViewById(R.id.activitydetailnextimg);
						if (Constants.pingmu == 1)
							imageLoaderHelper.loadImage(img, PlayNewData.current.pic + "132.png", R.drawable.badage_default264);
						else 
							imageLoaderHelper.loadImage(img, PlayNewData.current.pic + "264.png",
									R.drawable.badage_default264);

						TextView tv = (TextView) findViewById(R.id.activitydetailnextintro);
						tv.setText(PlayNewData.current.intro);
						TextView tv5 = (TextView) findViewById(R.id.activitydetailnext);
						tv5.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								jumpToEvent();
								finish();
							}
						});

					}
				});

			} else if (PlayNewData.current.joinStatus == 2) {
				tv4.setText("继续完成");// 已经参加了
				tv4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						jumpToEvent();
						finish();

					}
				});

			} else if (PlayNewData.current.joinStatus == 3) {
				tv4.setText("已完成");
				tv4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

			}
		} else if (PlayNewData.current.state == 3) {
			tv4.setText("已结束");
			tv4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

		}
	}

	private void jumpToEvent() {

		// The five listed program codes open PopWindow with the programId, while 1003, 1004, 1006
		// and 1007 open MyActivity. Any other code opens nothing, and the callers still finish
		// this screen.
		int eventType = PlayNewData.current.eventTypeCode;

		switch (eventType) {
		case 2003:
		case 2005:
		case 2010:
		case 2011:
		case 2020:
		{
			String programId = String.valueOf(PlayNewData.current.programId);
			String topicId = String.valueOf(PlayNewData.current.topicId);
			openProgramDetailActivity(programId, topicId);
		}
			break;
		case 1003:
			openCenter();
			break;
		case 1004:
			openCenter();
			break;
		case 1006:
		case 1007:
		{
			openCenter();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Only programId is put into the intent; topicId is accepted but not sent.
	 */
	private void openProgramDetailActivity(String programId, String topicId) {
		Intent intent = new Intent();
		intent.setClass(ActivityDetailActivity.this, PopWindow.class);
		intent.putExtra("programId", programId);
		startActivity(intent);
	}

	private void openCenter() {

		Intent intent = new Intent();
		intent.setClass(ActivityDetailActivity.this, MyActivity.class);
		startActivity(intent);

	}
	
	private void GetActivityDetailData() {
		// A non-null task means a request is in flight, so a repeated call does nothing.
		if (getActivityDetailTask == null) {
			// ActivityDetailRequest is built without arguments; the badge id is set on the shared
			// PlayNewData.current first.
			PlayNewData.current.id = BadageId;
			getActivityDetailTask = new GetActivityDetailTask(this);
			getActivityDetailTask.execute(this, new ActivityDetailRequest());
		}
	}

	private void loadImage(final ImageView imageView, String url) {
		final ImageView local = imageView;
		// 异步加载过的直接加载
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		Drawable drawable = imageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						local.setImageDrawable(imageDrawable);// 设置下载的images
					}
				});
		// A non-null return is used at once; otherwise the callback sets the image when loading
		// ends.
		if (drawable != null) {
			local.setImageDrawable(drawable);
		}
	}
	
	private void joinActivity() {
		// Only one join request is sent while joinActivityTask is set; it uses
		// PlayNewData.current.id, which was set from the badgeId extra.
		if (joinActivityTask == null) {
			joinActivityTask = new JoinActivityTask(this);
			joinActivityTask.execute(this, new ActivityJoinRequest(
					PlayNewData.current.id));
		}
	}
}
