/*
 * First step of password recovery: the user enters an account name, which ForgetInitTask sends to
 * the server. The result arrives in onNetEnd under the path pwdRecovery. Code 2 moves on to
 * ForgetPassSecStep only when UserModify holds a bound email, while codes 0, 1, 3 and 4 hide the
 * progress bar and show the server's message if it has one. fiTask doubles as an in-flight flag:
 * it is set when a request starts and cleared when its result arrives.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ForgetInitTask;
import com.torsazo.talktv2hd.user.UserModify;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;

public class ForgetPassFirstStep extends Activity implements View.OnClickListener , NetConnectionListenerNew
{

	private EditText email;
	private ProgressBar progressbar;
	private ForgetInitTask fiTask;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        if(Constants.isPad)
        	setContentView(R.layout.forgetfirstep);
        else
        	setContentView(R.layout.forgetfirstep_phone);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.quicklogout).setOnClickListener(this);
        findViewById(R.id.quicklogin).setOnClickListener(this);
        email = (EditText)findViewById(R.id.loginname);
        progressbar = (ProgressBar)findViewById(R.id.progressbar);
        findViewById(R.id.registerclose).setOnClickListener(this);
    }

    private void getTaskResponse()
    {
		// A tap while a request is pending does nothing, since the field is only cleared in the
		// pwdRecovery callback.
		if (fiTask == null) 
		{
			fiTask = new  ForgetInitTask(this , false );
			fiTask.execute(this, email.getText().toString().trim());
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.quicklogout:
				finish();
				break;
				case R.id.registerclose:
					finish();
					break;
			case R.id.next:
				// The name is trimmed before the check, so a name of only spaces is rejected;
				// otherwise the progress bar is shown before the request starts.
				if ( email.getText().toString().trim().equals("") || email.getText().toString().trim() == null )
				{
					Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
				}
				else
				{
					progressbar.setVisibility( View.VISIBLE );
					getTaskResponse();
				}
				break;
			default:
				break;
		}
	}

	/************************************************** 网络回调 ***********************************************************/
	@Override
	public void onNetBegin(String path , boolean countable)
	{
	
	}

	@Override
	public void onNetEnd(String serverVer, String path)
	{
	}

	@Override
	public void onNetEnd(String serverVer, String path, int count) 
	{}

	@Override
	public void onCancel(String path) {
		
	}

	@Override
	public void onNetEnd(int errorCode, String message, String path, boolean countable) 
	{
		if ("pwdRecovery".equals(path)) 
		{
			switch (errorCode) {
				case 0:
					progressbar.setVisibility( View.GONE );
					if ( message != null && !"".equals(message))
						DialogUtil.alertToast(getApplicationContext(), message);
					break;
				case 1:
					progressbar.setVisibility( View.GONE );
					if ( message != null && !"".equals(message))
						DialogUtil.alertToast(getApplicationContext(), message );
					break;
				case 2:
					progressbar.setVisibility( View.GONE );
					// Code 2 relies on the email UserModify holds after the request; without one
					// recovery cannot go on, so a message is shown instead of the next step.
					if ( UserModify.current().eMail == null || UserModify.current().eMail.equals(""))
  					{
						DialogUtil.alertToast(getApplicationContext(), "对不起，该账户没有绑定电子邮箱，无法找回密码！" );
  					}
					else
					{
						 Intent intent = new Intent(); 
						 intent.setClass(this,ForgetPassSecStep.class ); 
	                     startActivity(intent); 
	                     finish(); 
					}
					break;
				case 3:
					progressbar.setVisibility( View.GONE );
					if ( message != null && !"".equals(message))
						DialogUtil.alertToast(getApplicationContext(), message );
					break;
				case 4:
					progressbar.setVisibility( View.GONE );
					if ( message != null && !"".equals(message))
						DialogUtil.alertToast(getApplicationContext(), message );
					break;
				// Unknown codes leave the progress bar showing, though fiTask is still cleared
				// below.
				default:
					break;
			}
		
			fiTask = null;
		}
	}
}
