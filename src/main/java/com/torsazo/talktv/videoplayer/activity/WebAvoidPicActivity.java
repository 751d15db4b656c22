/*
 * Forwards a known video address straight to the player through WebAvoidActivity.play. A missing
 * path shows the failure toast and finishes instead.
 */
package com.torsazo.talktv.videoplayer.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plays an episode whose video address is known ("path"): opens PlayerActivity with the extras
 * it was given and finishes.
 */
public class WebAvoidPicActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebAvoidActivity.play(this, getIntent().getStringExtra("path"));
	}
}
