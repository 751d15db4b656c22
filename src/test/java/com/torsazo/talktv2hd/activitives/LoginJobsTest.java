/*
 * Logs in and registers from the login prompt and resets a forgotten password, checking both the
 * screens and the fake backend's data. Every step ends in finishedStarting, which waits for a
 * screen to finish and then takes the intent it started, and the next screen is built from that
 * intent. The current user, as UserNow answers it, shows the effect of each login. In the first
 * test the main screen asks for the prompt with a result, so that result is handed back by hand
 * before MyActivity opens.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.user.UserNow;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log in and register from a login prompt; forgot password. */
public class LoginJobsTest extends JobTestSupport {
	/** Waits until the screen has finished and answers the activity it started. */
	private static Intent finishedStarting(final Activity a) throws Exception {
		// The screen's class name labels the wait, so a timeout names the screen that never moved
		// on.
		waitUntil(a.getClass().getSimpleName() + " to move on", a::isFinishing);
		// Taking the intent consumes it, so a later call sees the next started activity, not this
		// one.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void loggingInFromTheAccountButtonReturnsOkAndOpensMyPage() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.account).performClick();
		// The account button starts the prompt for a result; the OK result is delivered to main at
		// the end of the test.
		Intent prompt = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(quicklogin.class.getName(), prompt.getComponent().getClassName());

		Activity login = Robolectric.buildActivity(quicklogin.class, prompt).setup().get();
		fillIn(login, "tester", "123456", R.id.login_btn_ok);
		finishedStarting(login);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The account tester/123456 is user 1 in the backend.
		assertEquals(1, UserNow.current().userID);
		assertEquals("测试用户", UserNow.current().name);

		// Robolectric does not route the prompt's result back by itself; delivering RESULT_OK is
		// what makes main open MyActivity.
		shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, null);
		assertEquals(MyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registeringLogsTheNewAccountInAndAWrongPasswordIsRefused() throws Exception {
		final Activity login = Robolectric.buildActivity(quicklogin.class).setup().get();
		fillIn(login, "tester", "wrong1", R.id.login_btn_ok);
		toast("用户名或密码错误");
		assertFalse(login.isFinishing());
		// A refused login leaves the prompt open and the user ID at 0, so no one is logged in.
		assertEquals(0, UserNow.current().userID);

		((EditText) login.findViewById(R.id.email)).setText("new@mail.example");
		// The email is filled in first because registration sends it with the name and password.
		fillIn(login, "newcomer", "abcdef", R.id.register);
		finishedStarting(login);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Registering creates a users row for the new login name and logs it in.
		assertNotNull(server.backend.db.find("users", "loginName", "newcomer"));
		assertEquals("newcomer", UserNow.current().name);
	}

	@Test
	public void forgottenPasswordIsResetByMailCodeInFourSteps() throws Exception {
		Activity login = Robolectric.buildActivity(quicklogin.class).setup().get();
		login.findViewById(R.id.forget).performClick();
		Intent step = shadowOf(login).getNextStartedActivity();

		Activity first = Robolectric.buildActivity(ForgetPassFirstStep.class, step).setup().get();
		((EditText) first.findViewById(R.id.loginname)).setText("tester");
		first.findViewById(R.id.next).performClick();
		step = finishedStarting(first);

		Activity second = Robolectric.buildActivity(ForgetPassSecStep.class, step).setup().get();
		// The code is mailed to the masked address, which keeps only the first two letters of the
		// name.
		assertTrue(text(second, R.id.forget_check_txt).endsWith("te***@mail.example"));
		// The code is read from the first entry of the backend's pwdCodes list, standing in for
		// the mail.
		String code = server.backend.db.list("pwdCodes").getJSONObject(0).getString("code");
		((EditText) second.findViewById(R.id.check_edt)).setText(code);
		second.findViewById(R.id.next).performClick();
		step = finishedStarting(second);

		Activity third = Robolectric.buildActivity(ForgetThirdStepActivity.class, step).setup().get();
		((EditText) third.findViewById(R.id.newpsd_edt)).setText("newpass");
		third.findViewById(R.id.login_btn_ok).performClick();
		step = finishedStarting(third);
		assertEquals("newpass", server.backend.db.byId("users", 1).getString("password"));
		// Setting the new password also logs user 1 in.
		assertEquals(1, UserNow.current().userID);

		Activity fourth = Robolectric.buildActivity(ForgetForthStep.class, step).setup().get();
		assertEquals("账号:测试用户", text(fourth, R.id.text2));
		// The fourth step moves on to MyActivity by itself, without a click.
		step = finishedStarting(fourth);
		assertEquals(MyActivity.class.getName(), step.getComponent().getClassName());
	}
}
