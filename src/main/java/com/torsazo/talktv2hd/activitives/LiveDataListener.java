/*
 * Click handler that carries one program's identifiers and artwork to LiveChannelWindow. The
 * constructor captures the values, and each click packs them into a Bundle under fixed keys and
 * starts that activity from the stored context.
 */
package com.torsazo.talktv2hd.activitives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class LiveDataListener implements View.OnClickListener {
	long id;
	long cpId;
	String channelName;
	String programPic;
	int channelId;
	Context context;
	public LiveDataListener(long id, long cpId, String channelName,int channelId,String programPic, Context context){
		this.id = id;
		this.cpId = cpId;
		this.channelName = channelName;
		this.context = context;
		this.channelId = channelId;
		this.programPic = programPic;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(context, LiveChannelWindow.class);
		// These keys must match what LiveChannelWindow reads, and the field id travels as
		// "programId".
		bundle.putLong("programId", id);
		bundle.putLong("cpId", cpId);
		bundle.putString("channelName", channelName);
		bundle.putInt("channelId", channelId);
		bundle.putString("programPic", programPic);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
