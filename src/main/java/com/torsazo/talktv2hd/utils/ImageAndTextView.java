/*
 * Keeps all three standard View constructors, so layouts can inflate it with or without attributes
 * and a default style.
 */
package com.torsazo.talktv2hd.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A picture with a caption. The fragments that declare it never show one, so it draws nothing.
 */
public class ImageAndTextView extends View {

	public ImageAndTextView(Context context) {
		super(context);
	}

	public ImageAndTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageAndTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
