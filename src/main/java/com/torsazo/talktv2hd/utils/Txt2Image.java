/*
 * Wraps text unchanged in a SpannableString, giving callers a spannable they can style further.
 */
package com.torsazo.talktv2hd.utils;

import android.content.Context;
import android.text.SpannableString;

public class Txt2Image {

	/**
	 * The comment text ready for a TextView. The app ships no emoticon pictures, so the text
	 * comes back without image spans.
	 */
	public static SpannableString text2Emotion(Context context, String text) {
		return new SpannableString(text);
	}
}
