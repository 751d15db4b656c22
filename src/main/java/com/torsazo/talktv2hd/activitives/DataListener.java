/*
 * Click listener that records a "tj list" analytics event and then opens PopWindow with the stored
 * id.
 */
package com.torsazo.talktv2hd.activitives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

public class DataListener implements View.OnClickListener {

	String id;
	Context context;
	public DataListener(String id, Context context) {
		this.id = id;
		this.context = context;
	}

	public void onClick(View v) {
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		MobclickAgent.onEvent(context, "tj list");
		mIntent.setClass(context, PopWindow.class);
		// Stored as a String extra, unlike the int "programId" that CacheCenterInnerActivity
		// reads.
		mBundle.putString("programId", id);
		mIntent.putExtras(mBundle);
		context.startActivity(mIntent);
	}

}
