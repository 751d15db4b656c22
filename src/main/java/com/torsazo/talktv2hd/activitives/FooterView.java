/*
 * Builds, in code, a horizontal row holding a small spinner and a grey label. One integer status
 * controls which of them is visible and is read back by the grids.
 */
package com.torsazo.talktv2hd.activitives;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "load more" cell at the end of an episode grid. Status 1: loading (the grids send no second
 * request then); 2: waiting for a tap or a scroll to the end.
 */
public class FooterView extends LinearLayout {
	private final ProgressBar progress;
	private final TextView text;
	private int status;

	public FooterView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		text = new TextView(context);
		text.setTextColor(Color.GRAY);
		text.setGravity(Gravity.CENTER);
		text.setPadding(10, 10, 10, 10);
		addView(progress);
		addView(text);
		// Starts in status 2, so a new footer shows the label and hides the spinner.
		setStatus(2);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
		// Any value other than 1 is shown the same way as 2: spinner hidden, "加载更多" shown.
		progress.setVisibility(status == 1 ? VISIBLE : GONE);
		text.setText(status == 1 ? "正在加载…" : "加载更多");
	}
}
