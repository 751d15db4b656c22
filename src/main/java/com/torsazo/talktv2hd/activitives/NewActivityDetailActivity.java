/*
 * Shows one activity's details and leads the user from a first panel to a play panel, then to a
 * badge request or a prize draw. onCreate starts a detail fetch, and the async result comes back
 * through onNetEnd, where update() fills the first panel or swaps in a review panel. Playing the
 * video starts PlayerActivity with request code 22, and onActivityResult then unlocks the badge
 * and draw buttons. The static flag played is shared across instances and decides which panel
 * update() shows and how a non-OK player result is handled. Badge requests go through getData and
 * are answered in onNetEnd.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.talktv.videoplayer.ui.PlayerActivity;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.ActivityNewData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.newactivity.WheelMain;
import com.torsazo.talktv2hd.task.NewActivityDetailTask;
import com.torsazo.talktv2hd.task.NewActivityGetBadgeTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

public class NewActivityDetailActivity extends Activity implements NetConnectionListenerNew {
	ImageLoaderHelper imageLoaderHelper;
	NewActivityGetBadgeTask newActivityCheckTask;
	ActivityNewData activityNewData;
	ImageView activity_new_play;
	ImageView activity_new_back;
	ImageView activity_new_playbtn;
	TextView badge;
	TextView choujiang;
	/**
	 * Comes from the launching intent and is sent back with RESULT_OK, so the caller gets the same
	 * position it passed in.
	 */
	int index;
	boolean aa = false;
	LinearLayout layout;
	LinearLayout llmain;
	boolean first = false;

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		next = false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isPad()) {
			setContentView(R.layout.activity_newdetail);
		} else {
			setContentView(R.layout.activity_newdetail_phone);
		}
		Intent intent = getIntent();
		// The id arrives as an int extra under "activtiyId", defaulting to 0. It is widened into
		// the Long programId, which every later request and extra uses.
		programId = (long) intent.getIntExtra("activtiyId", 0);
		index = intent.getIntExtra("index", 0);
		// Only starts the fetch; the screen is filled later, when onNetEnd gets tag
		// "programActivityDetail" with result 2 and calls update().
		getDetail(data, programId);
		activity_new_back = (ImageView) findViewById(R.id.activity_new_back);
		activity_new_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ImageView next = (ImageView) findViewById(R.id.activity_new_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(getApplicationContext(), "activity next");

				LayoutInflater inflater = getLayoutInflater();
				// The first panel is replaced by the play panel before the lookups below run,
				// because findViewById only sees views already in the activity's tree.
				layout = (LinearLayout) inflater.inflate(R.layout.activity_newdetail_next, null);
				llmain = (LinearLayout) findViewById(R.id.activity_new_main);
				llmain.removeView(findViewById(R.id.activity_new_first));
				llmain.addView(layout);

				activity_new_play = (ImageView) findViewById(R.id.activity_new_play);
				badge = (TextView) findViewById(R.id.activity_new_award);
				choujiang = (TextView) findViewById(R.id.activity_new_prize);
				// The picture path is playPic plus a suffix chosen by Constants.pingmu: 1 gives
				// "s.jpg", 2 gives "b.jpg", and any other value gives "476.jpg" with the smaller
				// placeholder.
				if (Constants.pingmu == 1) {
					imageLoaderHelper.loadImage(activity_new_play, data.playPic + "s.jpg", R.drawable.default764x430);

				} else if (Constants.pingmu == 2) {
					imageLoaderHelper.loadImage(activity_new_play, data.playPic + "b.jpg", R.drawable.default764x430);

				} else {
					imageLoaderHelper.loadImage(activity_new_play, data.playPic + "476.jpg", R.drawable.default476);
				}
				activity_new_playbtn = (ImageView) findViewById(R.id.activity_new_playbtn);
				activity_new_playbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (data == null) {
						} else {
							MobclickAgent.onEvent(getApplicationContext(), "activity play");
							Intent intent = new Intent();
							intent.setClass(NewActivityDetailActivity.this, PlayerActivity.class);
							intent.putExtra("path", data.videoPath);
							intent.putExtra("playType", 2);
							intent.putExtra("programId", programId);
							intent.putExtra("playVideoActivityId", programId);
							intent.putExtra("nameHolder", data.activityName);
							intent.putExtra("imei", UserNow.current().imei);
							// Request code 22 routes the player's outcome to onActivityResult,
							// which is where the badge and draw buttons get their listeners.
							startActivityForResult(intent, 22);
						}
					}
				});

			}
		});
		imageLoaderHelper = new ImageLoaderHelper();

	}

	protected void onDestroy() {
		super.onDestroy();
		// played is static and outlives this instance, so clearing it here stops the next detail
		// screen's update() from opening straight on the play panel.
		played = false;
	}

	private boolean isPad() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		double screenInches = Math.sqrt(x + y);
		// Divides the pixel diagonal by density*160 to get inches. For example, 1280x800 at
		// density 1.0 gives sqrt(1638400+640000) ≈ 1509 px, and 1509/160 ≈ 9.4, so the tablet
		// layout is used; anything under 6.0 gets the phone layout.
		double screenSize = screenInches / (dm.density * 160);
		Log.e("umengpushactivity1", "width:" + x + "_height:" + y + "_screenSize:" + screenSize);
		return screenSize >= 6.0;
	}

	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Results with code 22 are handled until one succeeds. Later ones, including returns from
		// quicklogin (same code), change nothing.
		if (arg0 == 22 && first == false) {

			// If the play panel is not in the tree yet, it is inflated here so that the lookups
			// below find their views.
			if (findViewById(R.id.activity_new_play) == null) {
				LayoutInflater inflater = getLayoutInflater();
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_newdetail_next, null);
				LinearLayout llmain = (LinearLayout) findViewById(R.id.activity_new_main);
				llmain.removeView(findViewById(R.id.activity_new_first));
				llmain.addView(layout);
			}
			activity_new_play = (ImageView) findViewById(R.id.activity_new_play);
			if (Constants.pingmu == 1) {
				imageLoaderHelper.loadImage(activity_new_play, data.playPic + "s.jpg", R.drawable.default764x430);

			} else if (Constants.pingmu == 2) {
				imageLoaderHelper.loadImage(activity_new_play, data.playPic + "b.jpg", R.drawable.default764x430);

			} else {
				imageLoaderHelper.loadImage(activity_new_play, data.playPic + "476.jpg", R.drawable.default476);
			}

			activity_new_playbtn = (ImageView) findViewById(R.id.activity_new_playbtn);
			// The play listener is attached again because the panel may have just been inflated
			// above.
			activity_new_playbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					MobclickAgent.onEvent(getApplicationContext(), "activity play");
					Intent intent = new Intent();
					intent.setClass(NewActivityDetailActivity.this, PlayerActivity.class);
					intent.putExtra("path", data.videoPath);
					intent.putExtra("playType", 2);
					intent.putExtra("programId", programId);
					intent.putExtra("playVideoActivityId", programId);
					intent.putExtra("nameHolder", data.activityName);
					intent.putExtra("imei", UserNow.current().imei);
					startActivityForResult(intent, 22);

				}
			});

			badge = (TextView) findViewById(R.id.activity_new_award);
			choujiang = (TextView) findViewById(R.id.activity_new_prize);

			if (Constants.pingmu == 1) {
				loadImage(activity_new_play, data.playPic + "s.jpg");
			} else if (Constants.pingmu == 2) {
				loadImage(activity_new_play, data.playPic + "b.jpg");
			} else {
				loadImage(activity_new_play, data.playPic + "476.jpg");
			}

			// -1 is Activity.RESULT_OK. Both buttons are turned red, and the result for this
			// screen's own caller is set to RESULT_OK with index.
			if (arg1 == -1) {
				first = true;
				choujiang.setBackgroundColor(Color.RED);
				badge.setBackgroundColor(Color.RED);
				Intent i = new Intent();
				i.putExtra("index", index);
				setResult(-1, i);

				choujiang.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						MobclickAgent.onEvent(getApplicationContext(), "activity to draw");
						Intent intent = getIntent();
						intent.setClass(NewActivityDetailActivity.this, WheelMain.class);
						Bundle bundle = new Bundle();
						bundle.putLong("activityId", programId);
						bundle.putString("activityName", data.activityName);
						bundle.putString("taskIntro", data.taskIntro);
						bundle.putInt("userCount", data.userCount);
						bundle.putString("activityPic", data.activityPic);
						bundle.putString("timediff", data.timediff);
						bundle.putInt("times", 0);
						intent.putExtras(bundle);
						// The button is disabled before the draw screen starts, so a second tap
						// cannot launch another WheelMain before finish() takes effect.
						choujiang.setEnabled(false);
						NewActivityDetailActivity.this.startActivity(intent);
						finish();
					}
				});

				badge.setOnClickListener(new View.OnClickListener() { // badge按钮

							@Override
							public void onClick(View arg0) {
								// A userID of 0 is treated as not logged in. The login screen uses
								// the same request code 22.
								if (UserNow.current().userID != 0) {
									MobclickAgent.onEvent(getApplicationContext(), "activity get badge");
									getData();
								} else {
									openLoginActivity();
								}

							}
						});
			} else {
				// If played is set, the buttons get their normal drawable and the flag is cleared,
				// so the next non-OK result shows the under-30-seconds toast instead.
				if (played) {
					badge.setBackgroundResource(R.drawable.activity_btn);
					choujiang.setBackgroundResource(R.drawable.activity_btn);
					played = false;
				} else {
					DialogUtil.alertToast(getApplicationContext(),
							"亲，您观看的时间不够30秒，还无法参加抽奖喔！~");
				}

			}
		}
		super.onActivityResult(arg0, arg1, arg2);

	}

	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		next = false;

	}

	private void openLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, quicklogin.class);
		startActivityForResult(intent, 22);

	}

	static boolean next = false;

	protected void onStop() {
		super.onStop();

		next = false;
	}

	private NewActivityDetailTask activityDetailTask;
	private ActivityNewData data = new ActivityNewData();
	Long programId;
	public static String d;
	public static boolean played;

	@Override
	public void onNetBegin(String tag, boolean isFullScreen) {

	}

	@Override
	public void onNetEnd(int result, String msg, String tag, boolean isFullScreen) {
		// Only result 2 fills the screen. Any other result leaves the layout from onCreate
		// untouched.
		if ("programActivityDetail".equals(tag)) {
			switch (result) {
			case 2:
				update();

				break;

			default:
				break;
			}
		}
		// Results 0, 1, 3 and 4 all show the same failure toast, and result 2 is the only one that
		// changes the button.
		if ("activityGetBadge".equals(tag)) {
			switch (result) {
			case 0:
				DialogUtil.alertToast(getApplicationContext(), "获取失败");
				break;
			case 1:
				DialogUtil.alertToast(getApplicationContext(), "获取失败");
				break;
			case 2:
				// Each pending badge name is toasted once, skipping null names, and then the list
				// is cleared so the same badges are not announced again.
				if (UserNow.current().getNewBadge() == null) {
				}else{
					for(int i=0;i<UserNow.current().getNewBadge().size();i++){
						String name=UserNow.current().getNewBadge().get(i).name;
						if(name!=null){
							DialogUtil.showBadgeAddToast(this, name);
						}
					}
					UserNow.current().setNewBadge(null);
				}
				// After result 2 the badge button is always disabled, even when no new badges were
				// pending.
				badge.setEnabled(false);
				badge.setBackgroundColor(getResources().getColor(R.color.background));
				break;
			case 3:
				DialogUtil.alertToast(getApplicationContext(), "获取失败");
				break;
			case 4:
				DialogUtil.alertToast(getApplicationContext(), "获取失败");
				break;
			default:
				break;
			}
			// Clearing the task after any badge result lets the next getData() call start a fresh
			// request.
			newActivityCheckTask = null;
		}

	}

	@Override
	public void onNetEnd(String userBody, String tag) {

	}

	@Override
	public void onNetEnd(String userBody, String tag, int loadState) {

	}

	@Override
	public void onCancel(String tag) {

	}

	/**
	 * Fills the first panel's texts and badge image from data. It then keeps the play flow or
	 * replaces the first panel with a review panel, depending on joinStatus and activityStatus.
	 */
	private void update() {
		TextView tv = (TextView) findViewById(R.id.activity_new_name);
		tv.setText(data.activityName);
		TextView tv1 = (TextView) findViewById(R.id.activity_new_intro);
		tv1.setText(data.taskIntro);
		TextView tv2 = (TextView) findViewById(R.id.activity_new_num1);
		// For example, a userCount of 120 shows as "总120人领取".
		tv2.setText("总" + data.userCount + "人领取");
		TextView tv3 = (TextView) findViewById(R.id.activity_new_time);
		tv3.setText("剩余" + data.timediff);

		ImageView iv = (ImageView) findViewById(R.id.activity_new_badge);
		if (Constants.pingmu == 1) {
			// The same suffix scheme as the play picture applies, but with ".png" and a 300 size
			// for the default case.
			imageLoaderHelper.loadImage(iv, data.activityPic + "s.png", R.drawable.badage_default264);
		} else if (Constants.pingmu == 2) {
			imageLoaderHelper.loadImage(iv, data.activityPic + "b.png", R.drawable.badage_default264);
		} else {
			imageLoaderHelper.loadImage(iv, data.activityPic + "300.png", R.drawable.badage_default264);
		}

		// The play flow is kept only when joinStatus is 1 and activityStatus is not 3. Every other
		// combination goes to the review panel below.
		if (data.joinStatus == 1 && data.activityStatus != 3) {
			if (played == false) {
				ImageView iv11 = (ImageView) findViewById(R.id.activity_new_bigpic);
				if (Constants.pingmu == 1) {
					// data.pics must hold at least one entry on this path, because get(0) is read
					// directly.
					imageLoaderHelper.loadImage(iv11, data.pics.get(0) + "s.jpg", R.drawable.default720x614);
				} else if (Constants.pingmu == 2) {
					imageLoaderHelper.loadImage(iv11, data.pics.get(0) + "b.jpg", R.drawable.default720x614);
				} else {
					imageLoaderHelper.loadImage(iv11, data.pics.get(0) + "450.jpg", R.drawable.default720x614);
				}
			} else {

				// When played is already set, the play panel is shown at once and the draw button
				// is enabled, skipping the first panel.
				LayoutInflater inflater = getLayoutInflater();
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_newdetail_next, null);
				LinearLayout llmain = (LinearLayout) findViewById(R.id.activity_new_main);
				llmain.removeView(findViewById(R.id.activity_new_first));
				llmain.addView(layout);

				activity_new_play = (ImageView) findViewById(R.id.activity_new_play);
				badge = (TextView) findViewById(R.id.activity_new_award);
				choujiang = (TextView) findViewById(R.id.activity_new_prize);
				if (Constants.pingmu == 1) {
					imageLoaderHelper.loadImage(activity_new_play, data.playPic + "s.jpg", R.drawable.default764x430);

				} else if (Constants.pingmu == 2) {
					imageLoaderHelper.loadImage(activity_new_play, data.playPic + "b.jpg", R.drawable.default764x430);

				} else {
					imageLoaderHelper.loadImage(activity_new_play, data.playPic + "476.jpg", R.drawable.default476);
				}
				choujiang.setEnabled(true);
			}

			ImageView iv1 = (ImageView) findViewById(R.id.activity_new_back);
			iv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		else {

			LayoutInflater inflater = getLayoutInflater();
			LinearLayout layout;
			if (Constants.isPad) {
				layout = (LinearLayout) inflater.inflate(R.layout.activityreviewin, null);
			} else {
				layout = (LinearLayout) inflater.inflate(R.layout.activityreviewin_phone, null);
			}
			LinearLayout llmain = (LinearLayout) findViewById(R.id.activity_new_main);
			llmain.removeView(findViewById(R.id.activity_new_first));
			llmain.addView(layout);

			actposter = (ImageView) findViewById(R.id.actposter);
			joinstatus = (ImageView) findViewById(R.id.activity_status);
			if (Constants.pingmu == 1) {
				imageLoaderHelper.loadImage(actposter, data.reviewPic + "s.jpg", R.drawable.default720x614);
			} else if (Constants.pingmu == 2) {
				imageLoaderHelper.loadImage(actposter, data.reviewPic + "b.jpg", R.drawable.default720x614);
			} else {
				imageLoaderHelper.loadImage(actposter, data.reviewPic + "450.jpg", R.drawable.default450x382);
			}
			// joinStatus 3 shows the joined mark, and every other status on this branch shows the
			// finished mark.
			if (data.joinStatus == 3) {
				joinstatus.setBackgroundResource(R.drawable.activity_joined);
			} else {
				joinstatus.setBackgroundResource(R.drawable.activity_finished);
			}
		}

	}

	ImageView actposter;
	ImageView joinstatus;

	public void getDetail(ActivityNewData temp, long id) {
		// activityDetailTask is never reset in this class, so each instance requests its detail at
		// most once.
		if (activityDetailTask == null) {
			activityDetailTask = new NewActivityDetailTask(this, "programActivityDetail", false);
			activityDetailTask.execute(this, temp, id);
		}
	}

	private void loadImage(ImageView imageView, String picPath) {
		final ImageView local = imageView;
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		Drawable drawable = imageLoader.loadDrawable(picPath, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				local.setImageDrawable(imageDrawable);
			}
		});
		// A non-null return is shown at once. Otherwise the callback sets the drawable once
		// imageLoaded is called.
		if (drawable != null) {
			local.setImageDrawable(drawable);
		}
	}

	public void getData() {
		// While a badge request is in flight, further taps do nothing; onNetEnd clears the field
		// when the request ends.
		if (newActivityCheckTask == null) {
			newActivityCheckTask = new NewActivityGetBadgeTask(this, "activityGetBadge", false);
			newActivityCheckTask.execute(this, activityNewData, programId);
		}
	}
}
