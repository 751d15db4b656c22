/*
 * Final screen of password recovery: shows the account name, counts down, then opens MyActivity
 * and closes. A Timer thread decrements recLen every second and posts message 5; the Handler
 * updates the countdown text on the main thread and, once recLen drops below 1, stops the timer
 * and posts message 4 to navigate. The close button stops the timer and drops pending messages so
 * no navigation follows after finishing.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetForthStep extends Activity implements View.OnClickListener
{
	
	private TextView text2;
	private TextView text4;
	Timer timer = new Timer();

	private final int TIME_FINISH = 4 ;
	private int recLen = 4;
	
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			recLen--;
			Message message = new Message();
			message.what = 5 ;
			mHandler.sendMessage(message);	
		}

	};
	
	private Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	switch (msg.what)
	    	{
	    	case TIME_FINISH:
		    	Intent intent = new Intent();
				 intent.setClass(ForgetForthStep.this, MyActivity.class);
				 startActivity(intent); 
				 if( timerTask!=null )
					 timerTask.cancel();
				 ForgetForthStep.this.finish();
	    		break;
	    	case 5:	    		
	    		text4.setText( new StringBuilder().append(recLen).toString() );
	    		if( recLen < 1 )
	    		{
	    			timer.cancel();
	    			sendEmptyMessage(4);
	    		}
	    		break;
			default:
				break;
	    	}
	    }
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetforthstep);
        text2 = (TextView)findViewById(R.id.text2);
        text4 = (TextView)findViewById(R.id.text4);
        text2.setText("账号:"+UserNow.current().name); 
        // The first tick comes one second after onCreate, so the text shows 3, 2, 1, 0 and the
        // screen leaves about four seconds after opening.
        timer.schedule(timerTask, 1000, 1000);
        findViewById(R.id.registerclose).setOnClickListener(this);
        findViewById(R.id.quicklogin).setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.registerclose:
				timer.cancel();
				mHandler.removeCallbacksAndMessages(null);
				this.finish();
				break;
			default:
				break;
		}
	}
	
}
