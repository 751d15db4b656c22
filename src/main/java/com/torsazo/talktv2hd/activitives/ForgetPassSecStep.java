/*
 * Drives the second step of password recovery: it shows the user's masked e-mail, takes a
 * verification code and checks it with the server, and lets the user ask for a new code once a
 * 60-second countdown ends. A Timer thread decrements recLen each second and posts message 5 to
 * mHandler, which updates the countdown text on the UI thread and, at zero, sends TIME_FINISH to
 * stop the timer and re-enable the resend row. Both network tasks report back through onNetEnd,
 * which clears the matching task field so the same request can be sent again. A valid code is
 * forwarded to ForgetThirdStepActivity.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ForgetCheckEmailTask;
import com.torsazo.talktv2hd.task.ForgetCheckTask;
import com.torsazo.talktv2hd.user.UserModify;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPassSecStep extends Activity implements View.OnClickListener, NetConnectionListenerNew {
	private RelativeLayout checkAgain;
	private TextView emailTxt;
	private TextView checkTime;
	private EditText etText;
	private ForgetCheckTask getEmailTask;
	private ForgetCheckEmailTask getCheckEmailTask;
	/**
	 * Handler message code that ends the countdown; each timer tick uses code 5 instead.
	 */
	private final int TIME_FINISH = 4;
	/**
	 * Seconds left before a resend is allowed; decremented on the timer thread and read by the
	 * handler.
	 */
	private int recLen = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.isPad) {
			setContentView(R.layout.forgetsecstep);
		} else {
			setContentView(R.layout.forgetsecstep_phone);
		}
		findViewById(R.id.quicklogin).setOnClickListener(this);
		checkAgain = (RelativeLayout) findViewById(R.id.check_again);
		checkAgain.setOnClickListener(this);
		emailTxt = (TextView) findViewById(R.id.forget_check_txt);
		emailTxt.setText(getResources().getText(R.string.forget_check_email)
				+ oldEmail());
		checkTime = (TextView) findViewById(R.id.check_time_finish);
		checkTime.setText("");
		findViewById(R.id.next).setOnClickListener(this);
		etText = (EditText) findViewById(R.id.check_edt);

		findViewById(R.id.registerclose).setOnClickListener(this);
		findViewById(R.id.quicklogout).setOnClickListener(this);

		// The countdown starts as soon as the screen opens, so resend stays blocked for 60 seconds
		// from arrival.
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {
				public void run() {
					recLen--;
					Message message = new Message();
					message.what = 5;
					mHandler.sendMessage(message);
				}
			};
		}

		timer.schedule(timerTask, 1000, 1000);

		// Setting the click listener above makes the view clickable, so disabling it has to come
		// after that call.
		checkAgain.setClickable(false);
	}

	Timer timer;
	TimerTask timerTask;

	// Shows the resend countdown and re-enables the resend button when it runs out
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_FINISH:

				checkAgain.setClickable(true);
				timer.cancel();
				timerTask.cancel();

				break;
			case 5:
				// Runs on the main thread, so views may be touched here but not in TimerTask.run;
				// the 60th tick brings recLen to 0, which clears the text and sends TIME_FINISH.
				checkTime.setText("(" + recLen + ")");
				if (recLen < 1) {
					checkTime.setText("");
					mHandler.sendEmptyMessage(TIME_FINISH);
				}
				break;
			}
		};
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quicklogout:
			finish();
			break;
		case R.id.registerclose:
			finish();
			break;
		case R.id.next: {
			String ettxt = etText.getText().toString().trim();
			// Only a code that passes isNumeric is sent to the server; anything else gets a toast
			// and no request.
			if (isNumeric(ettxt)) {
				getCheckEmailTask();
			} else {
				DialogUtil.alertToast(getApplicationContext(), "验证码有误!");
			}
		}
			break;
		case R.id.check_again:
			// A cancelled Timer cannot be scheduled again, so resend builds a fresh Timer and
			// TimerTask rather than reusing the old ones.
			recLen = 60;
			timer = new Timer();
			timerTask = new TimerTask() {
				public void run() {
					recLen--;
					Message message = new Message();
					message.what = 5;
					mHandler.sendMessage(message);
				}
			};
			if (timer != null && timerTask != null) {
				timer.schedule(timerTask, 1000, 1000);
			}
			checkAgain.setClickable(false);
			getCheckTask();
			break;
		default:
			break;
		}
	}

	/**
	 * True only for exactly six characters that are all digits: "123456" passes, "12345" and
	 * "12a456" fail, and null or empty gives false.
	 */
	public static boolean isNumeric(String str) {
		boolean flag = false;
		if (null != str && !str.equals("") && str.length() == 6) {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher ismatcher = pattern.matcher(str);
			flag = ismatcher.matches();
		}
		return flag;
	}

	@Override
	public void onNetEnd(int result, String errMsg, String method,
			boolean isFromCache) {
		// Result of the resend request; only results 0, 1, 3 and 4 show the server message, and
		// clearing getEmailTask lets a later resend run.
		if ("pwdRecovery".equals(method)) {
			switch (result) {
			case 0:
			case 1:
			case 3:
			case 4:
				if (errMsg != null && !"".equals(errMsg)) {
					DialogUtil.alertToast(getApplicationContext(), errMsg);
				}
				break;
			default:
				break;
			}
			getEmailTask = null;
		}
		if ("checkCheckCode".equals(method)) {
			switch (result) {
			case 2:
				// Result 2 alone is not enough: the code counts as accepted only when the current
				// user's isCode flag is also set, and the trimmed code travels on as the
				// "checkcode" extra.
				if (UserModify.current().isCode) {
					Intent intent = new Intent();
					intent.putExtra("checkcode", etText.getText().toString()
							.trim());
					intent.setClass(ForgetPassSecStep.this,
							ForgetThirdStepActivity.class);
					startActivity(intent);
					finish();
				} else {
					DialogUtil.alertToast(getApplicationContext(), "验证码有误!");
				}
				break;
			case 0:
			case 1:
			case 3:
			case 4:
				if (errMsg != null && !"".equals(errMsg)) {
					DialogUtil.alertToast(getApplicationContext(), errMsg);
				}
				break;
			}

			// Cleared for every result so the user can submit a code again.
			getCheckEmailTask = null;
		}
	}

	// Masks the local part of the user's e-mail address for display
	private String oldEmail() {
		String sEmail = "";
		String eMail = UserModify.current().eMail;

		if (eMail != null && !eMail.equals("")) {
			if (eMail.contains("@")) {
				int index = eMail.indexOf("@");
				String first = eMail.substring(index);
				String newEmail = eMail.substring(0, index);
				if (newEmail.length() > 0 && newEmail.length() < 5) {
					sEmail = "***" + first;
				} else {
					String before = newEmail.substring(0, 2);
					sEmail = before + "***" + first;
				}
			}
		}
		return sEmail;
	}

	@Override
	public void onNetBegin(String method, boolean fromCache) {

	}

	private void getCheckTask() {
		// A non-null field means a request is still pending, so repeated taps do not start a
		// second one.
		if (getEmailTask == null) {
			getEmailTask = new ForgetCheckTask(this, false);
			getEmailTask.execute(this);
		}
	}

	private void getCheckEmailTask() {
		if (getCheckEmailTask == null) {
			getCheckEmailTask = new ForgetCheckEmailTask(this, false);
			getCheckEmailTask.execute(this, etText.getText().toString().trim());

		}
	}

	/**
	 * Listener callbacks this screen has no use for.
	 */
	@Override
	public void onNetEnd(String state, String method) {

	}

	@Override
	public void onCancel(String method) {

	}

	@Override
	public void onNetEnd(String content, String method, int result) {

	}

}
