/*
 * Advances the gallery automatically with a Runnable that reposts itself on the view's own message
 * queue. startGallery and stopGallery decide whether that loop runs.
 */
package com.torsazo.talktv2hd.activitives;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The focus banner of the recommend page: a Gallery that moves on to the next picture every few
 * seconds while started. The adapter is endless, so it never runs out of pictures.
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {
	private static final int INTERVAL = 4000;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// An empty adapter skips the move but keeps the loop going, so advancing resumes once
			// items appear.
			if (getCount() > 0) {
				setSelection(getSelectedItemPosition() + 1, true);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startGallery() {
		// Removing any pending callback first keeps repeated starts from running two loops at
		// once.
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	public void stopGallery() {
		removeCallbacks(next);
	}
}
