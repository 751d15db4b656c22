/*
 * Runs a prize wheel screen for one activity. onCreate copies the launching Intent's extras into
 * activityNewData, fills the header views, then initview sets up the WheelView, sends the
 * completion request and calls panView.start(). The wheel is started either by a touch near its
 * centre or by a fling whose angle change picks clockwise or counter-clockwise; both paths also
 * send the shake-result request once, guarded by fi. When that request ends with code 2, onNetEnd
 * tells the wheel to stop with the activity data and times. Text from the wheel arrives through
 * showEndRotate and is shown as a toast via handler.
 */
package com.torsazo.talktv2hd.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.AsyncImageLoader;
import com.torsazo.talktv2hd.data.ActivityNewData;
import com.torsazo.talktv2hd.data.Good;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.GetActivityShakeList;
import com.torsazo.talktv2hd.task.NewActivityCompleteTask;
import com.torsazo.talktv2hd.task.NewActivityShakeTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WheelMain extends Activity implements rotatelistener,
		NetConnectionListenerNew {


	/**
	 * onFling ignores a gesture that moves less than 80px on both axes, or whose summed absolute
	 * velocity is 100 or less.
	 */
	private static final int FLING_MIN_DISTANCE = 80;
	private static final int FLING_MIN_VELOCITY = 100;
	public static final int ROTATEITEMSELECT_FINISH = 0;
	private GestureDetector gestureDetector;
	public WheelView panView;
	public ArrayList<String> arrayList;

	private ImageView begin;

	
	/**
	 * Set once in initview and used by computeAngleFromCentre as the point that fling angles are
	 * measured from.
	 */
	private float surfaceViewWidth = 0;
	private float surfaceViewHeight = 0;

	boolean hasStarted = false;
	private GetActivityShakeList activityShakeList;
	private String method = "activityShakeList";
	public ArrayList<Good> goods = new ArrayList<Good>();
	NewActivityShakeTask newActivityCheckTask;
	NewActivityCompleteTask newActivityCompleteTask;
	ActivityNewData activityNewData;
	int times;
	/**
	 * Set to true once the wheel has been started by a touch or a fling; it blocks a second start
	 * and stops events from reaching the gesture detector.
	 */
	boolean fi = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (Constants.isPad) {
			setContentView(R.layout.wheel);
		} else {
			setContentView(R.layout.wheel_phone);
		}
		// Must run before the text views are filled, because activityNewData is created here.
		getExtra();
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.activity_new_newactivity_left);
		TextView tv = (TextView) rl.findViewById(R.id.activity_new_name);
		tv.setText(activityNewData.activityName);
		TextView tv1 = (TextView) rl.findViewById(R.id.activity_new_intro);
		tv1.setText(activityNewData.taskIntro);
		TextView tv2 = (TextView) rl.findViewById(R.id.activity_new_num1);
		tv2.setText("\u603b" + activityNewData.userCount + "\u4eba\u9886\u53d6");
		TextView tv3 = (TextView) findViewById(R.id.activity_new_time);
		tv3.setText("\u5269\u4f59" + activityNewData.timediff);
		ImageView iv = (ImageView) findViewById(R.id.activity_new_badge);
		// The badge URL is activityPic with "s.png" appended.
		loadImage(iv, activityNewData.activityPic + "s.png");
		ImageView iv1 = (ImageView) rl.findViewById(R.id.activity_new_back);
		iv1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		initview();
	}
	
	@Override
	protected void onDestroy() {
		
	
		super.onDestroy();
		panView.rotateEnabled = false;
		panView.myThread = null;
		panView.done = true;
		
	}
/**
 * Sets the drawable at once when loadDrawable returns one; otherwise the callback sets it when
 * imageLoaded fires.
 */
private void loadImage(final ImageView local, String url) {
		
		final AsyncImageLoader imageLoader = new AsyncImageLoader();
		Drawable cacheImage = imageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						local.setImageDrawable(imageDrawable);
					}
				});
      
		if (cacheImage != null) {
			local.setImageDrawable(cacheImage);
		} 
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop means that leaving the screen closes it instead of keeping it on the
		// back stack.
		finish();
	}
	public void getExtra() {
		Intent intent = this.getIntent();
		activityNewData = new ActivityNewData();
		// Missing numeric extras become 0 and missing strings become null; times is later passed
		// to panView.stop.
		activityNewData.activityId = intent.getLongExtra("activityId", 0);
		activityNewData.activityName = intent.getStringExtra("activityName");
		activityNewData.taskIntro = intent.getStringExtra("taskIntro");
		activityNewData.userCount = intent.getIntExtra("userCount", 0);
		activityNewData.activityPic = intent.getStringExtra("activityPic");
		activityNewData.timediff = intent.getStringExtra("timediff");
		times = intent.getIntExtra("times", 0);
	}

	private void sendActivityPlayAction2(long taskId, int userId) {
		if(OtherCacheData.current().isDebugMode){
			Log.e("sendActivityPlayAction2", "@here");
		}
		// Only one completion task exists at a time; onNetEnd sets the field back to null for
		// "activityComplete", which allows another request.
		if (newActivityCompleteTask == null) {
			newActivityCompleteTask = new NewActivityCompleteTask(
					WheelMain.this,"activityComplete", false);
			Long id = 0L + taskId;
			newActivityCompleteTask.execute(this, null, id);

		}

	}

	/**
	 * Runs at most once, because nothing in this class sets activityShakeList back to null.
	 */
	public void getShakeList() {
		if (activityShakeList == null) {
			activityShakeList = new GetActivityShakeList(this, method);
			activityShakeList.execute(this, activityNewData.activityId, goods);

		}
	}

	/**
	 * The handler belongs to the thread that created the activity, the main thread. showEndRotate
	 * posts through it, so the toast appears on that thread whichever thread calls showEndRotate.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Toast.makeText(WheelMain.this, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();

		}

	};

	private void getData() {
		// newActivityCheckTask is never reset, so the shake-result request is sent at most once
		// per activity instance.
		if (newActivityCheckTask == null) {
			newActivityCheckTask = new NewActivityShakeTask(WheelMain.this,
					"activityShakeResult", false);
			newActivityCheckTask.execute(this, activityNewData,
					activityNewData.activityId);
		}
	}

	public void initview() {
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		panView = (WheelView) findViewById(R.id.myView);
		panView.setRotateListener(this);
		panView.setOnTouchListener(new MyOnTouchListener());
		panView.setLongClickable(true);
	
		// Eight segments that alternate between two labels; the same values serve as both pictures
		// and text.
		String[] itempic = { "中奖", "未中奖", "中奖", "未中奖", "中奖", "未中奖",
				"中奖", "未中奖" };
		String[] itemText = { "中奖", "未中奖", "中奖", "未中奖", "中奖", "未中奖",
				"中奖", "未中奖" };
		panView.initAll(itempic, itemText);

		surfaceViewHeight = panView.getHeight();
		surfaceViewWidth = panView.getWidth();
		Log.d("Wheel", "width = " + surfaceViewWidth + ":height = "
				+ surfaceViewHeight);
		
		// The completion request is sent as soon as the screen is set up, before any spin.
		sendActivityPlayAction2(activityNewData.activityId,
				UserNow.current().userID);
		panView.start();

	}


	public void begin(boolean isClockWise, float velocity) {
		MobclickAgent.onEvent(getApplicationContext(), "activity click start");
		panView.setDirection(isClockWise, velocity);
		panView.rotateEnable();
	}




	 public boolean isShouldStart(View v, MotionEvent e) {
		// only touches within 41px of the wheel's centre start it
		if (v != null && v instanceof WheelView) {
			float cx = e.getX();
			float cy = e.getY();
			float dx = v.getWidth() / 2;
			float dy = v.getHeight() / 2;
			// Example: on a 400x400 view the centre is (200,200), so a touch at (230,170)
			// qualifies and one at (250,200) does not.
			if (cx > dx - 41 && cx < dx + 41 && cy > dy - 41 && cy < dy + 41) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	public double computeAngleFromCentre(float xTouch, float yTouch) {
		double angle = 0.0f;
		// The angle is measured from the point (width, height). With a 400x400 view, a touch at
		// (400,0) gives atan2(0,400) = 0 degrees and a touch at (0,400) gives 90 degrees.
		angle = Math.atan2(surfaceViewWidth - xTouch, surfaceViewHeight - yTouch);
		return angle * 180.0 / Math.PI;
	}
	@Override
	public void showEndRotate(String s) {

		Message msg = new Message();
		msg.obj = s;
		handler.sendMessage(msg);

	}

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float xDistance = Math.abs(e1.getX() - e2.getX());
			float yDistance = Math.abs(e1.getY() - e2.getY());

			// Example: a move of 50px by 60px is rejected at any speed, and a 100px move with
			// velocities 40 and 50 sums to 90 and is also rejected.
			if (!(xDistance >= FLING_MIN_DISTANCE || yDistance >= FLING_MIN_DISTANCE)
					|| Math.abs(velocityX) + Math.abs(velocityY) <= FLING_MIN_VELOCITY) {
				return false;
			}
			float sAngle = (float) computeAngleFromCentre(e1.getX(), e1.getY());
			float dAngle= (float) computeAngleFromCentre(e2.getX(), e2.getY());
			// A negative change in angle spins the wheel clockwise and any other change
			// counter-clockwise, at velocity 24 either way.
			float result = dAngle-sAngle;
			if (result< 0) {
				System.out.println("顺时针转动，xAngle is " + sAngle + " ,yAngle is"
						+ dAngle + ",result is " + result);
				begin(true, 24);
			} else {
				System.out.println("逆时针转动，xAngle is " + sAngle + " ,yAngle is"
						+ dAngle + ",result is " + result);

				begin(false, 24);
			}
			// The result is requested while the wheel spins; setting fi stops later events from
			// reaching the detector.
			getData();
			fi = true;

			return false;
		}
	}
	private class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press near the centre starts the wheel only once. A press outside that area
				// falls through to default because there is no break, so it feeds the gesture
				// detector.
				if (isShouldStart(panView, event)) {
					if (!fi) {
						begin(false, 24);
						getData();
						fi = true;
					}
					break;
				}
			default:
				// Until the wheel starts, every event reaches the gesture detector, whose fling
				// starts it.
				if (!fi) {
					gestureDetector.onTouchEvent(event);
				}
				break;
			}

			// Returning true consumes every event, so the view keeps receiving the rest of the
			// gesture after ACTION_DOWN.
			return true;

		}
	}

	
	@Override
	public void onNetBegin(String method, boolean isLoadMore) {

	}

	@Override
	public void onNetEnd(String msg, String method) {

	}

	@Override
	public void onNetEnd(String msg, String method, int code) {

	}

	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		if ("activityShakeList".equals(method)) {
		} else

			if ("activityComplete".equals(method)) {

				newActivityCompleteTask = null;

			} else if ("activityShakeResult".equals(method)) {

				switch (code) {
				

				// Only code 2 is handled; for any other code the wheel is not told to stop here.
				case 2:
					if (panView != null) {
						
						panView.stop(activityNewData, this,times);
						
					}
					break;

				}

			}

	}

	@Override
	public void onCancel(String method) {

	}
	
	/**
	 * Starts the wheel under its own hasStarted guard; it does not set fi, so it does not block
	 * the touch and fling paths.
	 */
	class onclick implements View.OnClickListener {
		WheelMain vm;

		public onclick(WheelMain vm) {
			this.vm = vm;

		}

		@Override
		public void onClick(View v) {

			if (!hasStarted) {
				hasStarted = true;
				begin(false, 24);
				getData();

			}

		}

	}

}
