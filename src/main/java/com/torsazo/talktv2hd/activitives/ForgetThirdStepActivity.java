/*
 * Finishes password recovery: it takes a new password, checks it locally, sends it with the
 * verification code passed from ForgetPassSecStep, and on success logs in with it. The reset
 * result calls login() from onNetEnd, and a successful login opens ForgetForthStep and closes this
 * screen, so the two requests run in that order. Each task field is cleared when its result
 * arrives, which lets the user retry.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ForgetNewpsdTask;
import com.torsazo.talktv2hd.task.LogInTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetThirdStepActivity extends Activity implements
		NetConnectionListenerNew, View.OnClickListener {
	private EditText newpsd;
	private LogInTask loginTask;
	private ForgetNewpsdTask newpsdTask;
	private String checkcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.isPad) {
			setContentView(R.layout.forgetthirdstep);
		} else {
			setContentView(R.layout.forgetthirdstep_phone);
		}
		findViewById(R.id.quicklogin).setOnClickListener(this);
		newpsd = (EditText) findViewById(R.id.newpsd_edt);
		findViewById(R.id.registerclose).setOnClickListener(this);
		findViewById(R.id.login_btn_ok).setOnClickListener(this);
		if (getIntent().hasExtra("checkcode")) {
			// Stays null when the activity is started without the extra; the value goes unchanged
			// into the reset request.
			checkcode = getIntent().getStringExtra("checkcode");
		}
	}

	@Override
	public void onNetEnd(int result, String errMsg, String method,
			boolean isFromCache) {
		// Result 2 means the password was changed; results 0, 1, 3 and 4 show the server message
		// when it is non-empty.
		if ("pwdReset".equals(method)) {
			switch (result) {
			case 2:
				login();
				break;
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
			newpsdTask = null;
		}

		if ("login".equals(method)) {
			switch (result) {
			case 2:
				
				Intent intent = new Intent();
				intent.setClass(ForgetThirdStepActivity.this,
						ForgetForthStep.class);
				startActivity(intent);
				finish();
				break;
			case 0:
			case 1:
			case 3:
			case 4:
				if (errMsg != null) {
					DialogUtil.alertToast(getApplicationContext(), errMsg);
				}
				break;
			}
			loginTask = null;
		}

	}

	private void getNewpsdTask() {
		// A non-null field means a reset is pending, so a second tap does not send another one.
		if (newpsdTask == null) {
			newpsdTask = new ForgetNewpsdTask(this, false);
			newpsdTask.execute(this, newpsd.getText().toString().trim(),
					checkcode);
		}
	}

	// Logs in with the new password once the reset succeeded
	private void login() {
		if (loginTask == null) {
			// The login task takes the password from the current user object, so it must be stored
			// there before the task is created.
			UserNow.current().passwd = newpsd.getText().toString().trim();
			loginTask = new LogInTask(this, false);
			loginTask.execute(this);
		}
	}

	// Rejects passwords containing Chinese characters
	private boolean ispsd(String edInput) {
		String regEx = "[0-9]*";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(edInput);
		String reg = "[\u4e00-\u9fa5]";
		Pattern pat = Pattern.compile(reg);
		Matcher mat = pat.matcher(edInput);
		// find() succeeds on any single matching character anywhere, so one such character rejects
		// the whole input.
		return !mat.find();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerclose:
			finish();
			break;
		case R.id.login_btn_ok:
			// Checks run in order: empty after trimming, then forbidden characters, then a length
			// of 6 to 16 measured on the untrimmed text; only input that passes all three starts
			// the reset.
			if (newpsd.getText().toString().trim().equals("")
					|| newpsd.getText().toString().trim() == null) {
				DialogUtil.alertToast(getApplicationContext(), "请输入密码!");
			} else {
				if (!ispsd(newpsd.getText().toString())) {
					DialogUtil.alertToast(getApplicationContext(), "密码不能为汉字");
				} else {
					if (newpsd.getText().toString().length() < 6
							|| newpsd.getText().toString().length() > 16) {
						DialogUtil.alertToast(getApplicationContext(),
								"请输入正确的密码，密码位数6-16位！");
					} else {
						getNewpsdTask();
					}
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Remaining listener callbacks have no work to do on this screen.
	 */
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
	public void onNetEnd(String msg, String method, int type) {

	}
}
