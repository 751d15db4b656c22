/*
 * Handles both sign-in and sign-up on one form. Login passes the credentials through UserNow
 * fields instead of arguments, and its result arrives in the four-argument onNetEnd. Registration
 * reports through the two-string onNetEnd of NetConnectionListener, where an empty result means
 * success and starts a login with the same fields. Each task field is non-null only while its
 * request runs, which makes a second tap do nothing, and the progress bar is shown and hidden with
 * them.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.RegisterRequest;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.task.LogInTask;
import com.torsazo.talktv2hd.task.RegisterTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.DialogUtil;

/**
 * 快速登录：用户名和密码登录 (LogInTask, "login")；注册 (RegisterTask, "register") 成功后随即登录；
 * "忘记密码" 转入找回密码流程。登录成功时返回 RESULT_OK。
 */
public class quicklogin extends Activity implements View.OnClickListener, NetConnectionListenerNew,
		NetConnectionListener {

	private EditText loginName, password, email;
	private ProgressBar progressbar;
	private LogInTask logInTask;
	private RegisterTask registerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quicklogin);
		loginName = (EditText) findViewById(R.id.loginname);
		password = (EditText) findViewById(R.id.password);
		email = (EditText) findViewById(R.id.email);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		findViewById(R.id.login_btn_ok).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.forget).setOnClickListener(this);
		findViewById(R.id.registerclose).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read and trimmed on every click, though closing and the
		// forgotten-password link do not use them.
		String name = loginName.getText().toString().trim();
		String pwd = password.getText().toString().trim();
		switch (v.getId()) {
		case R.id.registerclose:
			finish();
			break;
		case R.id.forget:
			// 找回密码的最后一步自己登录并打开个人中心
			startActivity(new Intent(this, ForgetPassFirstStep.class));
			finish();
			break;
		case R.id.login_btn_ok:
			// Either field empty after trimming stops here with a toast; the email field is never
			// checked.
			if (name.equals("") || pwd.equals("")) {
				DialogUtil.alertToast(this, "请输入用户名和密码");
			} else {
				login(name, pwd);
			}
			break;
		case R.id.register:
			if (name.equals("") || pwd.equals("")) {
				DialogUtil.alertToast(this, "请输入用户名和密码");
			} else if (registerTask == null) {
				// Registration sends the trimmed email, which may be empty, together with the name
				// and password.
				progressbar.setVisibility(View.VISIBLE);
				registerTask = new RegisterTask(this);
				registerTask.execute(this, new RegisterRequest(name, pwd, email.getText().toString().trim()),
						new ResultParser());
			}
			break;
		default:
			break;
		}
	}

	/** LogInTask 从 UserNow 的 name、passwd 取账号 */
	private void login(String name, String pwd) {
		// Doing nothing while a login runs also keeps the login that follows registration from
		// starting a second request.
		if (logInTask == null) {
			progressbar.setVisibility(View.VISIBLE);
			UserNow.current().name = name;
			UserNow.current().passwd = pwd;
			logInTask = new LogInTask(this, false);
			logInTask.execute(this);
		}
	}

	@Override
	public void onNetEnd(int code, String errMsg, String method, boolean isLoadMore) {
		if ("login".equals(method)) {
			logInTask = null;
			progressbar.setVisibility(View.GONE);
			// Only code 2 counts as success; any other code clears the stored credentials and
			// shows errMsg, or a fallback text when errMsg is null.
			if (code == 2) {
				DialogUtil.alertToast(this, "登录成功");
				setResult(RESULT_OK);
				finish();
			} else {
				// 名字非空即视为已登录 (MallActivity)，失败时清掉
				UserNow.current().name = "";
				UserNow.current().passwd = "";
				DialogUtil.alertToast(this, errMsg != null ? errMsg : "登录失败，请稍后重试");
			}
		}
	}

	@Override
	public void onNetEnd(String result, String method) {
		if ("register".equals(method)) {
			registerTask = null;
			progressbar.setVisibility(View.GONE);
			// Example: a result of "" means the account was created, so login runs next; null
			// shows "网络不给力", and any other text is shown as it is.
			if ("".equals(result)) {
				// The fields are read again here, so any edit made while registration ran is what
				// gets logged in.
				login(loginName.getText().toString().trim(), password.getText().toString().trim());
			} else {
				DialogUtil.alertToast(this, result != null ? result : "网络不给力");
			}
		}
	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {
	}

	@Override
	public void onNetBegin(String method) {
	}

	@Override
	public void onNetEnd(String tag, String result, int errorCode) {
	}

	@Override
	public void onCancel(String method) {
	}
}
