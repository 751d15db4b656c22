/*
 * Wraps one WebView for a single page. The title and the back button come from the layout; the
 * view is configured before it loads the address and is torn down in onDestroy.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;

/**
 * Shows the web page "url" under its "title"; links open in the same view, and back goes back
 * through them before leaving.
 */
public class WebBrowserActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webbrowser);
		((TextView) findViewById(R.id.webbrowser_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.webbrowser_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webbrowser_web);
		// JavaScript is enabled for every page the view shows, not only the first one.
		webView.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient is what keeps link loads inside this view; without one, WebView hands
		// the address to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy, so the view frees its resources while the activity
		// still exists.
		webView.destroy();
		super.onDestroy();
	}
}
