/*
 * Adds nothing to GridView. Only the two-argument constructor exists, so it can be inflated from
 * XML but has no one-argument constructor for building it in code.
 */
package com.torsazo.talktv2hd.activitives;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The episode and related-programme grids of the movie cache page; a plain GridView, which scrolls
 * itself so that the page's bottom-of-list loading works.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
