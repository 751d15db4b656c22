/*
 * Shows the offline-cache centre as a two-page pager, with in-progress downloads on page 0 and
 * finished ones on page 1, under a header that shows external storage space. onCreate builds the
 * views and fragments, registers a broadcast receiver for download events and starts the download
 * service if it is not running. The receiver forwards each event to one or both fragments. A
 * Handler delays work by 100 ms: it jumps to page 1 when launched with from == 1, and it refreshes
 * the caching list on every resume. The shared edit and pause buttons act on the fragment that
 * nowPage points at, and onPageSelected keeps their look in step.
 */
package com.torsazo.talktv2hd.activitives;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.offlinecache.fragment.CachedFragment;
import com.torsazo.offlinecache.fragment.CachingFragment;
import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinelibrary.core.DownloadService;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.utils.AppUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * HandlerLeak is suppressed because handler is an anonymous inner Handler that holds a reference
 * to this activity.
 */
@SuppressLint("HandlerLeak")
public class CacheCenterActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final String TAG = "CacheCenterActivity";
	private TextView back;
	private TextView storage;
	private TextView allPause;
	private TextView edit;
	private TextView cachingTxt;
	private TextView cachedTxt;
	private LinearLayout tags;
	ViewPager viewPager;
	CacheFragmentPagerAdapter pagerAdapter;
	CachingFragment cachingFragment;
	CachedFragment cachedFragment;
	TextView txtSpace;
	/**
	 * True means the all-pause button currently offers pausing; onCreate sets it true, so the
	 * first tap pauses everything.
	 */
	boolean isPause;
	/**
	 * Read from the "from" extra; the value 1 makes the activity open on the cached page.
	 */
	private int from = 0;
	/**
	 * Index of the page last reported by onPageSelected; it decides which fragment the edit button
	 * acts on.
	 */
	private int nowPage = 0;

	/**
	 * Routes the download events registered in registReceiver to the fragments by action; each
	 * DownloadInfo arrives as a Serializable "loadinfo" extra.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("com.torsazo.offlinecache.progressrefresh")) {
				DownloadInfo info = new DownloadInfo();
				int processInt = intent.getIntExtra("progress", 0);
				info.progress = processInt;
				// The "progress" int extra is copied onto the deserialized info before the
				// refresh; a missing "loadinfo" extra skips the refresh entirely.
				DownloadInfo loadInfo = (DownloadInfo) intent
						.getSerializableExtra("loadinfo");
				if (loadInfo != null) {
					loadInfo.progress = processInt;
					cachingFragment.onRefresh(loadInfo);
				}

			} else if (intent.getAction().equals(
					"com.torsazo.offlinecache.complete")) {
				Log.e("CacheCenterActivity", "onComplete");
				DownloadInfo loadInfo = (DownloadInfo) intent
						.getSerializableExtra("loadinfo");
				// A finished download goes to both fragments, so it can leave the caching list and
				// appear in the cached list.
				cachingFragment.onComplete(loadInfo);
				cachedFragment.onComplete(loadInfo);
			} else if (intent.getAction().equals(
					"com.torsazo.offlinecache.error")) {
				DownloadInfo loadInfo = (DownloadInfo) intent
						.getSerializableExtra("loadinfo");
				cachingFragment.onError(loadInfo);

			} else if (intent.getAction().equals(
					"com.torsazo.offlinecache.pause")) {

			} else if (intent.getAction().equals(
					"com.torsazo.offlinecache.parseError")) {
				// The parseError and errorRetury events carry no DownloadInfo, so the fragment
				// receives null.
				cachingFragment.onError(null);
			} else if (intent.getAction().equals(
					"com.torsazo.offlinecache.errorRetury")) {
				cachingFragment.onRefresh(null);
			}
		}
	};

	/**
	 * Message codes for handler: REFRESH_ME switches to the cached page and REFRESH_CACHING
	 * reloads the caching list.
	 */
	private final int REFRESH_ME = 1;
	private final int REFRESH_CACHING = 2;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_ME:
				viewPager.setCurrentItem(1);
				break;
			case REFRESH_CACHING:
				// A NullPointerException from refreshData is printed and dropped, so the activity
				// keeps running.
				try {
					cachingFragment.refreshData();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cachecenter);
		initViews();
		// The receiver registered here is unregistered in onDestroy, and the two calls must stay
		// paired because unregisterReceiver throws for a receiver that is not registered.
		registReceiver();
		isPause = true;
		if (getIntent().hasExtra("from")) {
			from = getIntent().getExtras().getInt("from");
			if (from == 1) {
				// Posted with a 100 ms delay instead of set directly, so the page switch happens
				// after onCreate returns.
				handler.sendEmptyMessageDelayed(REFRESH_ME, 100);
			}
		}
		// The service is started only when the running-service check by class name reports it
		// absent, so this string must match DownloadService's full class name.
		boolean open = AppUtil.isNotifyServiceRunning(this,
				"com.torsazo.offlinelibrary.core.DownloadService");
		if (!open) {
			startCacheService();
			Log.e("CacheCenterActivity", "service start");
		}
	}

	private void startCacheService() {
		Intent service = new Intent(this, DownloadService.class);
		startService(service);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(downloadReceiver);
		Log.e("onDestroy", "@" + from);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queued on every resume, including the first one, so the caching list reloads when the
		// user returns from another screen.
		handler.sendEmptyMessageDelayed(REFRESH_CACHING, 100);
	}

	/**
	 * Writes free and total external storage to txtspace in gigabytes. Nothing is written when the
	 * storage is not mounted, and an IllegalArgumentException from StatFs hides the view.
	 */
	private void checkSpace(TextView txtspace) {
		try {
			boolean sdCardExist = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				// 返回该路径的文件系统
				StatFs sf = new StatFs(sdcardDir.getPath());
				// 文件系统中存在的块数目
				long blcokCount = sf.getBlockCount();
				// 文件系统中可用的块数目
				long countAvailable = sf.getAvailableBlocks();
				// 文件系统中每一块的大小
				long blocklongSize = sf.getBlockSize();
				// Byte sizes are the block count times the block size, kept as long so that large
				// volumes do not overflow int.
				long IntSDTotalSize = blcokCount * blocklongSize;
				long IntSDFreeSize = countAvailable * blocklongSize;

				DecimalFormat df = new DecimalFormat("#.00");
				// Dividing bytes by 1024 three times gives GB, so 8589934592 bytes prints as
				// "8.00". Because "#.00" makes the integer part optional, 0.5 prints as ".50".
				String SDTotalSize = df
						.format(IntSDTotalSize / 1024.0 / 1024.0 / 1024.0);
				String SDFreeSize = df
						.format(IntSDFreeSize / 1024.0 / 1024.0 / 1024.0);

				String spaceStrng = String.format("可用空间：%1$sG  全部空间：%2$sG",
						SDFreeSize, SDTotalSize);
				txtspace.setText(spaceStrng);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			txtspace.setVisibility(View.GONE);
		}

	}

	public void initViews() {

		back = (TextView) findViewById(R.id.ps_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		storage = (TextView) findViewById(R.id.storage);
		checkSpace(storage);
		allPause = (TextView) findViewById(R.id.allpause);
		allPause.setOnClickListener(this);
		edit = (TextView) findViewById(R.id.edit);
		edit.setOnClickListener(this);
		cachingTxt = (TextView) findViewById(R.id.caching);
		cachedTxt = (TextView) findViewById(R.id.cached);
		cachingTxt.setOnClickListener(this);
		cachedTxt.setOnClickListener(this);
		tags = (LinearLayout) findViewById(R.id.tags);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". After
		// recreation, the fragment manager already holds these fragments, so they are reused and
		// the fields point at the fragments on screen instead of at new copies that are never
		// attached.
		Fragment restored = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.viewpager + ":0");
		cachingFragment = restored instanceof CachingFragment ? (CachingFragment) restored : CachingFragment.newInstance();
		fragments.add(cachingFragment);
		// 名字是自定义的包名+类名。自己改
		restored = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.viewpager + ":1");
		// Both full class names are passed to the fragment as plain strings, so they must change
		// together with those activities if the activities are renamed or moved.
		cachedFragment = restored instanceof CachedFragment ? (CachedFragment) restored : CachedFragment
				.newInstance("com.torsazo.talktv.videoplayer.ui.PlayerActivity", "com.torsazo.talktv2hd.activitives.CacheCenterInnerActivity");
		fragments.add(cachedFragment);
		pagerAdapter = new CacheFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		nowPage = position;
		Resources res = getResources();
		int selectedColor = res.getColor(R.color.cache_selected);
		int disableColor = res.getColor(R.color.cache_disable);
		// Page 0 shows the all-pause button and any other page hides it. The edit icon follows the
		// shown fragment's own editState, so each page keeps its own edit mode.
		switch (position) {
		case 0:
			tags.setBackgroundResource(R.drawable.program_cache_center_caching);
			cachingTxt.setTextColor(selectedColor);
			cachedTxt.setTextColor(disableColor);
			allPause.setVisibility(View.VISIBLE);
			if (!cachingFragment.editState) {
				edit.setBackgroundResource(R.drawable.cache_edit);
			} else {
				edit.setBackgroundResource(R.drawable.cache_finish);
			}
			break;
		default:
			tags.setBackgroundResource(R.drawable.program_cache_center_cached);
			cachingTxt.setTextColor(disableColor);
			cachedTxt.setTextColor(selectedColor);
			allPause.setVisibility(View.GONE);
			if (!cachedFragment.editState) {
				edit.setBackgroundResource(R.drawable.cache_edit);
			} else {
				edit.setBackgroundResource(R.drawable.cache_finish);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			switch (nowPage) {
			case 0:
				// The icon is chosen from editState as read before setState is called: false shows
				// the finish icon and true shows the edit icon.
				if (!cachingFragment.editState) {
					edit.setBackgroundResource(R.drawable.cache_finish);
				} else {
					edit.setBackgroundResource(R.drawable.cache_edit);
				}
				cachingFragment.setState();
				break;
			case 1:
				if (!cachedFragment.editState) {
					edit.setBackgroundResource(R.drawable.cache_finish);
				} else {
					edit.setBackgroundResource(R.drawable.cache_edit);
				}
				cachedFragment.setState();
				break;
			}
			break;
		case R.id.allpause:
			// Each tap alternates. When isPause is true, it pauses all downloads, shows the
			// all-start icon and sets isPause to false, so the next tap starts everything again.
			if (isPause) {
				allPause.setBackgroundResource(R.drawable.cache_allstart);
				cachingFragment.pauseAll();
				isPause = isPause ? false : true;
			} else {
				allPause.setBackgroundResource(R.drawable.cache_allpause);
				cachingFragment.startAll();
				isPause = isPause ? false : true;
			}
			break;
		case R.id.caching:
			viewPager.setCurrentItem(0);
			break;
		case R.id.cached:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Registers downloadReceiver for the six offline-cache actions; these strings must match the
	 * ones compared in onReceive.
	 */
	private void registReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.torsazo.offlinecache.error");
		mFilter.addAction("com.torsazo.offlinecache.complete");
		mFilter.addAction("com.torsazo.offlinecache.progressrefresh");
		mFilter.addAction("com.torsazo.offlinecache.pause");
		mFilter.addAction("com.torsazo.offlinecache.errorRetury");
		mFilter.addAction("com.torsazo.offlinecache.parseError");

		registerReceiver(downloadReceiver, mFilter);
	}

	/**
	 * Serves a fixed list of fragments by position, and getCount returns 0 when the list is null.
	 */
	class CacheFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragments;

		public CacheFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;

		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

	}

}
