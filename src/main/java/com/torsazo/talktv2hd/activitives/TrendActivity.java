/*
 * Loads the event list through TrendListTask for the logged-in user. shownUserId records whose
 * list was loaded, so onResume reloads only when the login has changed since the last load. A user
 * id of 0 means logged out: the list is cleared and the empty label becomes a login link. Results
 * arrive through onNetEnd for the "eventList" method and replace the shown list only on success;
 * the refresh button reloads on demand.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.adapter.TrendAdapter;
import com.torsazo.talktv2hd.data.EventData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.TrendListTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The 动态 tab: what the users I follow did lately (eventList), newest first. Logged out, it offers
 * the login instead; the list follows the login state each time the tab comes back. Tapping a
 * programme event opens that programme's detail.
 */
public class TrendActivity extends Activity implements NetConnectionListenerNew {
	private ListView listView;
	private TextView empty;
	private ProgressBar progressBar;
	/**
	 * The adapter keeps this list, so it is refilled in place and never replaced.
	 */
	private final ArrayList<EventData> events = new ArrayList<EventData>();
	/**
	 * Filled by the running task and copied into events only when the task ends with code 2.
	 */
	private ArrayList<EventData> loading;
	private TrendAdapter adapter;
	/**
	 * Non-null only while a request is running; load starts no second request during that time.
	 */
	private TrendListTask trendListTask;
	// The user whose follows the list shows; -1 before the first load.
	private int shownUserId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trend);
		listView = (ListView) findViewById(R.id.trendlist);
		empty = (TextView) findViewById(R.id.trendempty);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		adapter = new TrendAdapter(events);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EventData e = events.get(position);
				// Only events with objectType 1 open anything; taps on other events do nothing.
				if (e.objectType == 1) {
					Intent intent = new Intent(TrendActivity.this, PopWindow.class);
					intent.putExtra("programId", String.valueOf(e.objectId));
					startActivity(intent);
				}
			}
		});
		empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty label also shows server messages and the no-events text; it opens
				// login only while userID is 0.
				if (UserNow.current().userID == 0) {
					startActivity(new Intent(TrendActivity.this, quicklogin.class));
				}
			}
		});
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity's own intent is reused with only its class changed, so its extras
				// go along; getIntent keeps the changed class afterwards, because setClass changes
				// that same object.
				Intent intent = getIntent();
				intent.setClass(TrendActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.cacheicon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.setClass(TrendActivity.this, CacheCenterActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Example: logging in on another screen changes userID from 0 to 7, so returning here
		// reloads; an unchanged id keeps the current list.
		if (shownUserId != UserNow.current().userID) {
			load();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void load() {
		// Recorded before the request is sent, so the next resume does not reload again even if
		// this load fails.
		shownUserId = UserNow.current().userID;
		if (shownUserId == 0) {
			events.clear();
			adapter.notifyDataSetChanged();
			progressBar.setVisibility(View.GONE);
			showEmpty("登录后可查看你关注的人的动态，点击登录");
		} else if (trendListTask == null) {
			progressBar.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			loading = new ArrayList<EventData>();
			trendListTask = new TrendListTask(this, false);
			trendListTask.execute(this, loading);
		}
	}

	private void showEmpty(String text) {
		empty.setText(text);
		empty.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {
	}

	@Override
	public void onNetEnd(String msg, String method) {
	}

	@Override
	public void onNetEnd(String msg, String method, int type) {
	}

	@Override
	public void onCancel(String method) {
	}

	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		if (!"eventList".equals(method)) {
			return;
		}
		// Cleared first, so refresh can start a new request after any outcome.
		trendListTask = null;
		progressBar.setVisibility(View.GONE);
		if (code == 2) {
			events.clear();
			events.addAll(loading);
			adapter.notifyDataSetChanged();
			if (events.isEmpty()) {
				showEmpty("你关注的人还没有动态");
			}
		} else if (code == 4) {
			// Code 4 shows msg as given; every other failure code falls through to the generic
			// network text.
			showEmpty(msg);
		} else {
			showEmpty("亲,网络异常");
		}
	}
}
