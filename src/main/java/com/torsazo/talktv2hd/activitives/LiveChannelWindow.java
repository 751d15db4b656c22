/*
 * Extends LivePopWindow, whose onCreate runs first, so the views looked up here must come from the
 * layout it sets. This class then fills in the channel name, shows or hides the my-channel mark,
 * and wires the play button. The button builds the WebAvoidActivity intent from this window's own
 * extras.
 */
package com.torsazo.talktv2hd.activitives;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsazo.talktv.videoplayer.activity.WebAvoidActivity;
import com.torsazo.talktv2hd.R;

/**
 * A live channel: LivePopWindow's header of the channel's current programme ("programId",
 * "cpId"), the channel's name, a mark when it is one of my channels ("flagMyChannel" 1), and
 * "直播", which plays the channel live: its live page ("channelId") goes through WebAvoidActivity
 * to the Sohu live parser and the player.
 */
public class LiveChannelWindow extends LivePopWindow {
	private static final String LIVE_PAGE = "http://tv.sohu.example/live/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		((TextView) findViewById(R.id.livechannelname)).setText(intent.getStringExtra("channelName"));
		findViewById(R.id.mychannel).setVisibility(intent.getIntExtra("flagMyChannel", 0) == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.liveplay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent play = new Intent(LiveChannelWindow.this, WebAvoidActivity.class);
				// Example: channelId 5 gives LIVE_PAGE followed by "5.shtml"; a missing channelId
				// gives 0 in both the address and the extra.
				play.putExtra("url", LIVE_PAGE + intent.getIntExtra("channelId", 0) + ".shtml");
				play.putExtra("playType", 1);
				// A missing channelName passes null here, and the label above stays empty.
				play.putExtra("nameHolder", intent.getStringExtra("channelName"));
				play.putExtra("channelId", intent.getIntExtra("channelId", 0));
				startActivity(play);
			}
		});
	}
}
