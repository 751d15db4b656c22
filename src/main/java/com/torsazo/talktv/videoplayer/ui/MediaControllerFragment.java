/*
 * Drives the bar with two Handler runnables on the main thread. updater redraws the play button,
 * time and seek bar and calls updateUI every UPDATE_INTERVAL; hider hides the bars after
 * HIDE_DELAY without interaction. Both are posted in onResume and removed in onPause, so nothing
 * runs while the fragment is paused. Each tap restarts the hide timer, and dragging the seek bar
 * holds it until release. Subclasses add the share view in addShareView and adjust buttons with
 * the protected methods, which need the views found in onCreateView.
 */
package com.torsazo.talktv.videoplayer.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;

/**
 * The player's control bar over PlayerActivity's video: title, play/pause, position and seek bar,
 * quality label, share button and the share view a subclass adds, and the previous/next, scale
 * and "throw to TV" buttons of controllers that offer them (this player has no episode list,
 * scaling or DLNA, so they have no action; MyControllerFragment hides them). A tap on the video
 * shows or hides the bars, which hide by themselves after a few seconds. updateUI() is called
 * every second while the player is shown.
 */
public class MediaControllerFragment extends Fragment implements View.OnClickListener {
	private static final int UPDATE_INTERVAL = 1000;
	private static final int HIDE_DELAY = 5000;

	protected View rootView;
	protected PlayerActivity playerActivity;
	protected LinearLayout shareLayout;

	private View topBar, bottomBar, qualityBtn, shareBtn, preBtn, nextBtn, scaleBtn, shuaiBtn;
	private Button playBtn;
	private TextView timeView;
	private SeekBar seekBar;
	/**
	 * Starts true because the layout shows both bars; a tap on the root toggles from this value.
	 */
	private boolean showing = true;
	private final Handler handler = new Handler();
	private final Runnable updater = new Runnable() {
		@Override
		public void run() {
			showProgress();
			updateUI();
			// Reposts itself, so it repeats until onPause removes it.
			handler.postDelayed(this, UPDATE_INTERVAL);
		}
	};
	private final Runnable hider = new Runnable() {
		@Override
		public void run() {
			hideController();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment works only inside PlayerActivity, from which it reads videoView, playType
		// and the intent.
		playerActivity = (PlayerActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.media_controller, container, false);
		topBar = rootView.findViewById(R.id.controller_top);
		bottomBar = rootView.findViewById(R.id.controller_bottom);
		qualityBtn = rootView.findViewById(R.id.controller_quality);
		shareBtn = rootView.findViewById(R.id.controller_share);
		preBtn = rootView.findViewById(R.id.controller_pre);
		nextBtn = rootView.findViewById(R.id.controller_next);
		scaleBtn = rootView.findViewById(R.id.controller_scale);
		shuaiBtn = rootView.findViewById(R.id.controller_shuai);
		playBtn = (Button) rootView.findViewById(R.id.controller_play);
		timeView = (TextView) rootView.findViewById(R.id.controller_time);
		seekBar = (SeekBar) rootView.findViewById(R.id.controller_seek);
		((TextView) rootView.findViewById(R.id.controller_title)).setText(
				playerActivity.getIntent().getStringExtra("nameHolder"));
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.controller_back).setOnClickListener(this);
		playBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		// A live stream has no position to show or seek to.
		if (getPlayType() == 1) {
			seekBar.setVisibility(View.GONE);
			timeView.setVisibility(View.GONE);
		}
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// Keeps the bars up while the thumb is held.
				handler.removeCallbacks(hider);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// Progress is in milliseconds, because showProgress sets the maximum to the
				// duration in ms.
				playerActivity.videoView.seekTo(bar.getProgress());
				handler.postDelayed(hider, HIDE_DELAY);
			}
		});
		// Called after the views are found, so a subclass can add to rootView. The share view then
		// starts hidden.
		addShareView(inflater);
		if (shareLayout != null) {
			shareLayout.setVisibility(View.GONE);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		handler.post(updater);
		// Restarts the hide timer on return, since onPause removed it.
		handler.postDelayed(hider, HIDE_DELAY);
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(updater);
		handler.removeCallbacks(hider);
	}

	@Override
	public void onClick(View v) {
		// Returns early because openController restarts the timer itself. After hideController, a
		// pending hider only hides again.
		if (v == rootView) {
			if (showing) {
				hideController();
			} else {
				openController();
			}
			return;
		}
		if (v.getId() == R.id.controller_back) {
			playerActivity.finish();
		} else if (v == playBtn) {
			if (isPlaying()) {
				playerActivity.videoView.pause();
			} else {
				playerActivity.videoView.start();
			}
			// Redraws at once rather than at the next tick.
			showProgress();
		} else if (v == shareBtn && shareLayout != null) {
			// The hide timer also closes the share view, since hideController hides it.
			shareLayout.setVisibility(shareLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
		// Any handled tap keeps the bars up for another HIDE_DELAY.
		handler.removeCallbacks(hider);
		handler.postDelayed(hider, HIDE_DELAY);
	}

	/** Adds the share buttons into rootView and sets shareLayout; this controller has none. */
	protected void addShareView(LayoutInflater inflater) {
	}

	protected void showQualityBtn() {
		qualityBtn.setVisibility(View.VISIBLE);
	}

	protected void hideShareBtn() {
		shareBtn.setVisibility(View.GONE);
	}

	protected void hidePreNextBtn() {
		preBtn.setVisibility(View.GONE);
		nextBtn.setVisibility(View.GONE);
	}

	protected void hideScaleBtn() {
		scaleBtn.setVisibility(View.GONE);
	}

	protected void hideShuaiBtn() {
		shuaiBtn.setVisibility(View.GONE);
	}

	/** 1 live, 2 on demand, 3 from the offline cache. */
	public int getPlayType() {
		return playerActivity.playType;
	}

	protected void hideController() {
		// Leaves hider posted; when it runs it just hides again.
		showing = false;
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		if (shareLayout != null) {
			shareLayout.setVisibility(View.GONE);
		}
	}

	protected void openController() {
		showing = true;
		topBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hider);
		handler.postDelayed(hider, HIDE_DELAY);
	}

	/** Called every second while the player is shown, after the position is redrawn. */
	public void updateUI() {
	}

	public boolean isPlaying() {
		return playerActivity.videoView.isPlaying();
	}

	/** The playing position in seconds. */
	public int getCurrentPosition() {
		// VideoView reports milliseconds: 65432 gives 65.
		return playerActivity.videoView.getCurrentPosition() / 1000;
	}

	private void showProgress() {
		playBtn.setText(isPlaying() ? "暂停" : "播放");
		int position = playerActivity.videoView.getCurrentPosition();
		int duration = playerActivity.videoView.getDuration();
		// A duration of 0 or less (not yet known, or live) leaves the seek bar as it was, and the
		// total shows 00:00.
		if (duration > 0) {
			seekBar.setMax(duration);
			seekBar.setProgress(position);
		}
		timeView.setText(time(position) + "/" + time(Math.max(duration, 0)));
	}

	private static String time(int ms) {
		int s = ms / 1000;
		// Minutes do not wrap into hours: 3725000 ms shows 62:05.
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
