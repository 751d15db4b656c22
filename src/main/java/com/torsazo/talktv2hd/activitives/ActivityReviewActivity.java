/*
 * Shows the review page of one program activity. onCreate resolves the id from the intent and
 * starts a single NewActivityDetailTask, which reports back through the NetConnectionListenerNew
 * callbacks; only the indexed onNetEnd variant reacts. When the detail method finishes with index
 * 2, update copies the name, intro, claim count, remaining time, badge, poster and join status
 * from the shared data object onto the views. Image URLs and placeholders depend on
 * Constants.pingmu.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.ActivityNewData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.NewActivityDetailTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

public class ActivityReviewActivity extends Activity implements
		NetConnectionListenerNew {

	ImageView joinstatus;
	ImageView actposter;
	ImageLoaderHelper imageLoaderHelper;
	ImageView activity_new_back;
	Long programId;
	private NewActivityDetailTask activityDetailTask;

	/**
	 * The same instance is passed to the detail task and later read by update, so replacing it in
	 * between would show stale or empty values.
	 */
	private ActivityNewData data = new ActivityNewData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.isPad) {
			setContentView(R.layout.activityreview);
		} else {
			setContentView(R.layout.activityreview_phone);
		}
		Intent intent = getIntent();
		joinstatus = (ImageView) findViewById(R.id.activity_status);
		activity_new_back = (ImageView) findViewById(R.id.activity_new_back);
		activity_new_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// the id may arrive either as an int or as a long extra
		programId = ((Integer) intent.getIntExtra("activtiyId", 0)).longValue();
		// getIntExtra returns its default 0 both when the key is absent and when it holds a long,
		// so 0 triggers the long lookup; ActivityResultFaliActivity sends a long.
		if (programId == 0) {
			programId = intent.getLongExtra("activtiyId", 0);
		}
		imageLoaderHelper = new ImageLoaderHelper();
		actposter = (ImageView) findViewById(R.id.actposter);
		getDetail(data, programId);

	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {

	}

	@Override
	public void onNetEnd(String msg, String method) {

	}

	@Override
	public void onCancel(String method) {

	}

	@Override
	public void onNetEnd(int index, String msg, String method,
			boolean isLoadMore) {
		// Callbacks for other methods, and other indexes for this one, leave the views as they
		// were inflated.
		if ("programActivityDetail".equals(method)) {
			switch (index) {
			case 2:
				update();
				break;
			}
		}
	}

	@Override
	public void onNetEnd(String msg, String method, int commentSize) {

	}

	private void update() {
		TextView name = (TextView) findViewById(R.id.activity_new_name);
		name.setText(data.activityName);
		TextView intro = (TextView) findViewById(R.id.activity_new_intro);
		intro.setText(data.taskIntro);
		TextView num = (TextView) findViewById(R.id.activity_new_num1);
		num.setText("总" + data.userCount + "人领取");
		TextView time = (TextView) findViewById(R.id.activity_new_time);
		// A null or empty timediff falls back to a zero-day label instead of printing "null" after
		// the prefix.
		if (!(data.timediff == null || data.timediff.equals(""))) {
			time.setText("剩余" + data.timediff);
		} else {
			time.setText("剩余" + 0 + "天");
		}
		ImageView img = (ImageView) findViewById(R.id.activity_new_badge);
		// The suffix picks the image variant: pingmu 1 appends "s", 2 appends "b", and any other
		// value appends "300" or "450" and uses a smaller poster placeholder; for example, pingmu
		// 2 with activityPic "a/b" loads "a/bb.png".
		if (Constants.pingmu == 1) {
			imageLoaderHelper.loadImage(img, data.activityPic + "s.png",
					R.drawable.badage_default264);
			imageLoaderHelper.loadImage(actposter, data.reviewPic + "s.jpg",
					R.drawable.default720x614);
		} else if (Constants.pingmu == 2) {
			imageLoaderHelper.loadImage(img, data.activityPic + "b.png",
					R.drawable.badage_default264);
			imageLoaderHelper.loadImage(actposter, data.reviewPic + "b.jpg",
					R.drawable.default720x614);
		} else {
			imageLoaderHelper.loadImage(img, data.activityPic + "300.png",
					R.drawable.badage_default264);
			imageLoaderHelper.loadImage(actposter, data.reviewPic + "450.jpg",
					R.drawable.default450x382);
		}
		// Status 3 shows the joined badge; every other value, including an unset one, shows
		// finished.
		if (data.joinStatus == 3) {
			joinstatus.setBackgroundResource(R.drawable.activity_joined);
		} else {
			joinstatus.setBackgroundResource(R.drawable.activity_finished);
		}
	}

	/**
	 * Shows a cached drawable at once when the loader returns one; otherwise the callback sets the
	 * image when loading ends.
	 */
	private void loadImage(final ImageView imageView, String url) {
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		final ImageView local = imageView;
		Drawable cachedImage = imageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						local.setImageDrawable(imageDrawable);
					}
				});
		if (cachedImage != null) {
			local.setImageDrawable(cachedImage);
		}
	}

	public void getDetail(ActivityNewData temp, long id) {
		// The null check means repeated calls start at most one task per screen; the id is passed
		// as a long.
		if (activityDetailTask == null) {
			activityDetailTask = new NewActivityDetailTask(this,
					"programActivityDetail", false);
			activityDetailTask.execute(this, temp, id);
		}
	}

}
