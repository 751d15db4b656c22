/*
 * Plays one address in a VideoView and ties the play history to the activity lifecycle. onCreate
 * reads the saved position before starting, and onPause saves the current one. onCompletion saves
 * 0 and drops the record, so the onPause that follows does not write the end position back. The
 * controller reads playType and videoView from here.
 */
package com.torsazo.talktv.videoplayer.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.VideoView;

import com.torsazo.lighthttpserver.service.LocalServerService;
import com.torsazo.talktv.videoplayer.dao.AccessProgram;
import com.torsazo.talktv2.bean.NetPlayData;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.fragment.MyControllerFragment;

/**
 * Plays the "path" extra full screen under the app's controller, MyControllerFragment.
 * "playType": 1 live, 2 on demand, 3 a playlist of the offline cache, which LocalServerService
 * serves on this device. An on-demand episode with an "id" (programme, int or String) and "subid"
 * keeps its position in the play history (AccessProgram): playing starts where it was left, and
 * leaving stores where it is ("title", "url" and the path go with it, for resuming from the
 * history list).
 */
public class PlayerActivity extends FragmentActivity {
	/** The event whose task video this is (set by the controller from "playVideoActivityId"), else 0. */
	public long activityId;
	/**
	 * Package-visible for the controller; 2 when the extra is missing.
	 */
	int playType;
	VideoView videoView;
	private View loading;
	private NetPlayData history;
	private AccessProgram accessProgram;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.player);
		playType = getIntent().getIntExtra("playType", 2);
		String path = getIntent().getStringExtra("path");
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(this, "没有可播放的视频地址", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (playType == 3) {
			// A path under the cache folder becomes the local server's URL; any other path is used
			// as it is.
			path = LocalServerService.getUrl(path);
		}
		loading = findViewById(R.id.player_loading);
		videoView = (VideoView) findViewById(R.id.player_video);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Shown until prepared. On error the screen finishes instead.
				loading.setVisibility(View.GONE);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Watched to the end: the next play starts from the beginning.
				if (history != null) {
					history.dbposition = 0;
					accessProgram.save(history);
					history = null;
				}
				finish();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(PlayerActivity.this, "视频无法播放", Toast.LENGTH_SHORT).show();
				finish();
				// Returning true marks the error handled, so VideoView does not also call the
				// completion listener and save position 0.
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse(path));
		int id = programId();
		// Only on-demand play with a nonzero id keeps history; live and cached play never seek or
		// save.
		if (playType == 2 && id != 0) {
			history = new NetPlayData();
			history.id = id;
			history.subid = getIntent().getIntExtra("subid", 0);
			history.name = getIntent().getStringExtra("title");
			history.videoPath = path;
			// Without a url extra, the playable address is stored as the history url.
			history.url = getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : path;
			accessProgram = new AccessProgram(this);
			// The value goes to seekTo, so it is in milliseconds, the unit onPause stores.
			int position = accessProgram.find(history);
			if (position > 0) {
				// VideoView holds the seek until the video is prepared, so seeking before start
				// works.
				videoView.seekTo(position);
			}
		}
		videoView.start();
		// After recreation the fragment manager restores the existing controller; adding another
		// would stack two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.player_controller, new MyControllerFragment()).commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (history != null) {
			// Saved on every pause, so the position survives leaving the screen.
			history.dbposition = videoView.getCurrentPosition();
			accessProgram.save(history);
		}
	}

	/** The "id" extra, sent as an int or as a String; 0 when absent or not a number. */
	private int programId() {
		// An int extra of 0 counts as absent, so the String form is tried. A missing String makes
		// parseInt throw NumberFormatException, which gives 0.
		int id = getIntent().getIntExtra("id", 0);
		if (id == 0) {
			try {
				id = Integer.parseInt(getIntent().getStringExtra("id"));
			} catch (NumberFormatException e) {
				id = 0;
			}
		}
		return id;
	}
}
