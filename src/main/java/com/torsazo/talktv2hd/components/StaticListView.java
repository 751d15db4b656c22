/*
 * A ListView that always reports the full height of all its rows, so a scrolling parent holds the
 * whole list and the list itself never needs to scroll.
 */
package com.torsazo.talktv2hd.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的列表：按全部行的高度测量，放在 ScrollView 中时整列显示
 */
public class StaticListView extends ListView {

	public StaticListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is replaced by AT_MOST with a very large size, and ListView then sums
		// the heights of every row. Shifting by 2 keeps the value within the size bits of a
		// MeasureSpec, which keeps its top two bits for the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
