/*
 * Resolves a share-page link to a direct file link and hands it to WebAvoidActivity.play, which
 * opens the player or shows a failure toast, then finishes. A link already on FILE_HOST plays at
 * once. Otherwise the page is fetched off the main thread and searched with FILE.
 */
package com.torsazo.talktv.videoplayer.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.torsazo.talktv2hd.R;

import java.util.regex.Pattern;

/**
 * Plays a Baidu pan link ("path"): a d.pcs.baidu.com link is the file itself; a pan.baidu.com
 * share page is read for its d.pcs.baidu.com download link. PlayerActivity then opens with it as
 * "path", and this screen finishes.
 */
public class BaiduPathParserActivtiy extends Activity {
	private static final String FILE_HOST = "d.pcs.baidu.com";
	/**
	 * The match stops at a quote, whitespace or angle bracket, where an HTML attribute or text
	 * ends.
	 */
	private static final Pattern FILE = Pattern.compile("https?://d\\.pcs\\.baidu\\.com[^\"'\\s<>]*");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pathparserloading_layout);
		String path = getIntent().getStringExtra("path");
		if (path != null && path.contains(FILE_HOST)) {
			WebAvoidActivity.play(this, path);
			return;
		}
		// A missing path also lands here and ends in the failure toast, because find gives null on
		// any error.
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String file = WebAvoidActivity.find(params[0], FILE);
				// Links taken from HTML carry &amp; in place of &, which would break the query
				// string.
				return file == null ? null : file.replace("&amp;", "&");
			}

			@Override
			protected void onPostExecute(String file) {
				WebAvoidActivity.play(BaiduPathParserActivtiy.this, file);
			}
		}.execute(path);
	}
}
