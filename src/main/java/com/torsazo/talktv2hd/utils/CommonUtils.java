/*
 * Small display helpers: dip-to-pixel conversion, a single-span text builder, and a short
 * play-count label.
 */
package com.torsazo.talktv2hd.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

public class CommonUtils {

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds instead of truncating. For example 10 dip at density 1.5 is 15.0 +
		// 0.5, giving 15, while 11 dip is 16.5 + 0.5, giving 17.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * The whole text with span applied to the characters start..end-1.
	 */
	public static SpannableString getSpannableString(String text, int start, int end, Object span) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * A count as shown on a button: below 10000 as it is, from 10000 on in 万 with one decimal,
	 * e.g. 12345 gives "1.2万".
	 */
	public static String processPlayCount(int count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		// Integer division truncates rather than rounds: 19999 gives 19 thousands, so the label is
		// "1.9万", not "2.0万".
		return (count / 1000) / 10 + "." + (count / 1000) % 10 + "万";
	}
}
