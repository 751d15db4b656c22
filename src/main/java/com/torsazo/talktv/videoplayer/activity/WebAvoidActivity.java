/*
 * Turns a page URL into a playable address and opens the player. Pages of the parser host are
 * handed on with this intent's extras copied. All other pages are fetched on an AsyncTask by find,
 * which BaiduPathParserActivtiy and DownloadService also call. play finishes whichever activity
 * called it, whether or not a video was found.
 */
package com.torsazo.talktv.videoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.torsazo.talktv.videoplayer.ui.PlayerActivity;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.SohuVodParserActivity;
import com.torsazo.talktv2hd.activitives.SohuliveParserActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays an episode or channel given as a web page ("url"), with the extras this screen was given.
 * Sohu pages go to the Sohu parsers as "path" (live pages, ".../live/...", to
 * SohuliveParserActivity, the others to SohuVodParserActivity); any other page is read for its
 * video (findVideoPath), which PlayerActivity plays as "path". Then it finishes.
 */
public class WebAvoidActivity extends Activity {
	/**
	 * The lazy +? stops at the first .m3u8 or .mp4, then the query part runs up to a quote,
	 * whitespace or angle bracket; a quoted address ending in .mp4?t=1 matches with its ?t=1.
	 */
	private static final Pattern VIDEO = Pattern.compile("https?://[^\"'\\s<>]+?\\.(m3u8|mp4)[^\"'\\s<>]*");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pathparserloading_layout);
		String url = getIntent().getStringExtra("url");
		if (url != null && url.contains(".sohu.")) {
			// Copies this intent, so the parser gets every extra this screen received, plus path.
			Intent intent = new Intent(getIntent());
			intent.setClass(this, url.contains("/live/") ? SohuliveParserActivity.class : SohuVodParserActivity.class);
			intent.putExtra("path", url);
			startActivity(intent);
			finish();
			return;
		}
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				return findVideoPath(params[0]);
			}

			@Override
			protected void onPostExecute(String path) {
				play(WebAvoidActivity.this, path);
			}
		}.execute(url);
	}

	/** The first video (an m3u8 or mp4 address) of the page at pageUrl, or null. Blocks. */
	public static String findVideoPath(String pageUrl) {
		return find(pageUrl, VIDEO);
	}

	/**
	 * The first video element's source on the page at pageUrl, else the first match of pattern in
	 * its text (with script-escaped slashes undone); null when there is none or the page cannot
	 * be read. Blocks.
	 */
	static String find(String pageUrl, Pattern pattern) {
		try {
			// Runs on the calling thread, so it is called only off the main thread: from
			// AsyncTasks and from the download worker.
			Document page = Jsoup.connect(pageUrl).get();
			// A video tag wins over the text search. absUrl resolves a relative src against the
			// page address.
			Element video = page.select("video[src], video source[src]").first();
			if (video != null) {
				return video.absUrl("src");
			}
			// Scripts often write slashes as \/, which the pattern cannot cross, so they are
			// undone first.
			Matcher m = pattern.matcher(page.html().replace("\\/", "/"));
			return m.find() ? m.group() : null;
		} catch (Exception e) {
			// Any failure, of network or parsing, or a null pageUrl, gives null, the same as
			// finding no video.
			return null;
		}
	}

	/** Opens PlayerActivity with path and the extras from was started with, then finishes from. */
	static void play(Activity from, String path) {
		if (path == null) {
			Toast.makeText(from, "视频解析失败", Toast.LENGTH_SHORT).show();
		} else {
			// Copying the caller's intent passes its extras, such as playType, id and title, on to
			// the player.
			Intent intent = new Intent(from.getIntent());
			intent.setClass(from, PlayerActivity.class);
			intent.putExtra("path", path);
			from.startActivity(intent);
		}
		// Finishes in both cases, so this screen never stays on the back stack.
		from.finish();
	}
}
