/*
 * Shows a paged grid of activity badges. It requests the activity list over the network, parses
 * the reply into temp, works out how many pages are needed and fills a ViewPager with one fragment
 * per page, plus a row of page dots. Data goes from getActivityListData through the task callback
 * onNetEnd into setSize. setSize then calls initViewPager on the first load or freshData after
 * refresh, and the type field decides which. Each page fragment gets only a "start" offset in its
 * arguments.
 */
package com.torsazo.talktv2hd.activitives;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.adapter.viewPagerAdapter;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.data.PlayNewData;
import com.torsazo.talktv2hd.fragment.ActivityBadgeFragment;
import com.torsazo.talktv2hd.fragment.ActivityOtherBadgeFragment;
import com.torsazo.talktv2hd.net.ActivityListParser;
import com.torsazo.talktv2hd.net.ActivityListRequest;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.GetActivityListTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 领取勋章页面
 * 
 */
@SuppressLint("NewApi")
public class ActivitivesActivity extends FragmentActivity implements NetConnectionListenerNew{
		
    private ImageView cacheIcon;
	private ArrayList<Fragment> fragments;
	private ViewPager mViewPager;
	private int fragmentsize;
	/**
	 * One dot per page; setSize allocates it with fragmentsize entries and initDots fills it, so
	 * it stays null until the first list is parsed.
	 */
	private ImageView[] dotImageViews = null;
	/**
	 * Holds the index of the page last selected, set in onPageSelected.
	 */
	private AtomicInteger what = new AtomicInteger(0);

	viewPagerAdapter vpa;
	LinearLayout points;
	ProgressBar progressBar;

	private GetActivityListTask getActivityListTask;
	private ImageView refresh;
	private ImageView search;
	/**
	 * 0 before the first refresh, 1 after.
	 */
	public int type = 0;
	/**
	 * Index of the current page; it is kept across a refresh so initDots highlights it and
	 * freshData returns to it.
	 */
	public int mpos = 0;
	/**
	 * Parsed list items filled by ActivityListParser in onNetEnd; their count and the first item
	 * decide the page layout.
	 */
	ArrayList<PlayNewData> temp = new ArrayList<PlayNewData>();

	private void hideLoadingLayout() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.isPad) {
			setContentView(R.layout.activity);
		} else {
			setContentView(R.layout.activity_phone);
		}
		// The list is requested here and the result is handled in onNetEnd.
		getActivityListData(0, Integer.MAX_VALUE);
		search = (ImageView) findViewById(R.id.search);
		cacheIcon = (ImageView)findViewById(R.id.cacheicon);
		progressBar = (ProgressBar) ((RelativeLayout) findViewById(R.id.hotclassLoading))
				.findViewById(R.id.progressbar);
		mViewPager = (ViewPager) findViewById(R.id.activityviewpager);
		mViewPager.setCurrentItem(0);
		fragments = new ArrayList<Fragment>();

		tv1 = (TextView) findViewById(R.id.activity_badge_textview);

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses the Intent that started this screen and changes its target in place, so
				// the next screen receives the same extras.
				Intent intent=ActivitivesActivity.this.getIntent();
				intent.setClass(ActivitivesActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		cacheIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same approach as the search icon, here opening the cache screen.
				Intent intent=ActivitivesActivity.this.getIntent();
				intent.setClass(ActivitivesActivity.this, CacheCenterActivity.class);
				startActivity(intent);
			}
		});
		refresh = (ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refresh();
			}
		});
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		progressBar.setVisibility(View.VISIBLE);
		// Clears the old items and pages and installs an empty adapter, so the pager shows nothing
		// while the new list loads; this vpa is built over the same fragments list that freshData
		// later refills.
		temp.clear();
		fragments.clear();
		vpa = new viewPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(vpa);
		vpa.notifyDataSetChanged();
		getActivityListData(0, Integer.MAX_VALUE);
		// Marks later loads as refreshes, so setSize calls freshData instead of initViewPager.
		type = 1;
	}

	/**
	 * 初始化下面的小点
	 */
	private void initDots() {

		ViewGroup group = (ViewGroup) findViewById(R.id.pagepoint);
		// Removes dots left from an earlier load so the row matches the new page count.
		group.removeAllViews();
		for (int i = 0; i < dotImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			p.setMargins(15, 18, 15, 16);
			imageView.setLayoutParams(p);

			dotImageViews[i] = imageView;
			// The dot at mpos, the current page, is highlighted; on the first load mpos is 0, so
			// the first dot is lit.
			if (i == mpos) {
				dotImageViews[i]
						.setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				dotImageViews[i]
						.setBackgroundResource(R.drawable.banner_dian_blur);
			}
			group.addView(dotImageViews[i]);
		}
	}

	/**
	 * 初始化ViewPager
	 * 获得fragmentSize创建子Fragment
	 */
	public void initViewPager() {
		// If the first item's pich doesn't end with "resource", the first page holds 7 items (the
		// banner and 6 badges) and later pages hold 8, so page i starts at (i-1)*8+7: 7, 15, 23.
		// Otherwise every page holds 8 and page i starts at i*8.
		if (!temp.get(0).pich.endsWith("resource")) {
			// Page 0 is an ActivityBadgeFragment and gets no start argument.
			fragments.add(new ActivityBadgeFragment());
			for (int i = 1; i < fragmentsize; i++) {
				ActivityOtherBadgeFragment aobf = new ActivityOtherBadgeFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("start", (i - 1) * 8 + 7);
				aobf.setArguments(bundle);
				fragments.add(aobf);
			}
		} else {
			for (int i = 0; i < fragmentsize; i++) {
				ActivityOtherBadgeFragment aobf = new ActivityOtherBadgeFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("start", i * 8);
				aobf.setArguments(bundle);
				fragments.add(aobf);
			}
		}
		vpa = new viewPagerAdapter(getSupportFragmentManager(), fragments);
		vpa.notifyDataSetChanged();
		mViewPager.setAdapter(vpa);
		mViewPager.setCurrentItem(0);
		// On each page change the tab text is restyled, the new index is stored in what and mpos,
		// and only the selected dot is lit.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				mViewPager.setCurrentItem(arg0);

				tv1.setBackgroundResource(R.drawable.topdown);

				tv1.setTextColor(getResources().getColor(
						R.color.rcmd_title_select));

				what.getAndSet(arg0);
				// Each pass lights dotImageViews[arg0] and dims any other index, so after the loop
				// exactly one dot is highlighted.
				for (int i = 0; i < dotImageViews.length; i++) {
					dotImageViews[arg0]
							.setBackgroundResource(R.drawable.banner_dian_focus);
					if (arg0 != i) {
						dotImageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_blur);
					}
				}
				mpos = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Clicking the tab text jumps back to the first page.
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	/**
	 * 计算需要的子fragment页数并初始化页面
	 */
	private void setSize() {
		// Needs at least one parsed item, because temp.get(0) throws on an empty list. Page count
		// for the 7-then-8 layout: 20 items leave 13 after the first page, 13 % 8 = 5, so 13/8 + 2
		// = 3 pages. For the plain 8-per-page layout, 16 items give 2 pages and 17 give 3.
		if (temp.isEmpty()) {
			return;
		}
		if (!temp.get(0).pich.endsWith("resource")) {
			if (temp.size() - 7 > 0) {
				if ((temp.size() - 7) % 8 != 0) {
					fragmentsize = ((temp.size() - 7) / 8 + 2);
					dotImageViews = new ImageView[fragmentsize];

				} else {
					// An exact multiple needs no extra partial page: 15 items leave 8, 8 % 8 = 0,
					// so 8/8 + 1 = 2 pages.
					fragmentsize = ((temp.size() - 7) / 8 + 1);
					dotImageViews = new ImageView[fragmentsize];
				}
			} else {
				// Seven items or fewer fit on the first page alone, giving one page.
				fragmentsize = 1;
				dotImageViews = new ImageView[fragmentsize];
			}
		} else {
			if (temp.size() % 8 != 0) {
				fragmentsize = ((temp.size() / 8) + 1);
				dotImageViews = new ImageView[fragmentsize];
			} else {
				fragmentsize = (temp.size() / 8);
				dotImageViews = new ImageView[fragmentsize];
			}
		}
		// The dots are built before the pages, so the page listener finds every entry of the array
		// filled.
		initDots();
		if (type == 0) {
			initViewPager();
		} else {
			freshData();
		}
	}

	/**
	 * 获取活动列表数据
	 */
	private void getActivityListData(int start, int count) {
		// Only one request runs at a time. The task field is cleared when onNetEnd receives the
		// list result, and until then further calls do nothing.
		if (null == getActivityListTask) {
			// The offset and page size are stored in OtherCacheData before the task runs; both
			// callers pass 0 and Integer.MAX_VALUE.
			OtherCacheData.current().offset = start;
			OtherCacheData.current().pageCount = count;
			getActivityListTask = new GetActivityListTask(this);
			getActivityListTask.execute(this,
					new ActivityListRequest((start != 0) ? start : 0));
		}
	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {

	}

	@Override
	public void onNetEnd(String msg, String method) {
		if ("activityList".equals(method)) {
			hideLoadingLayout();
			// Clearing the task lets the next getActivityListData call start a new request, and
			// this happens whether or not msg is null.
			getActivityListTask = null;
			if (null != msg) {
				ActivityListParser activityListParser = new ActivityListParser();
				// Only an empty-string result from the parser counts as success; any other result,
				// null included, is logged and the pages are left as they were.
				String result = activityListParser.parse(msg, temp);
				if (result != null && result.equals("")) {
					// Both branches call setSize, which itself picks the first-load or refresh
					// path from type.
					if (type == 0) {
						setSize();
					} else {
						setSize();
					}
				} else {
					Log.e("acitivitylist", "error");
				}
			}
		}
	}

	@Override
	public void onNetEnd(String msg, String method, int type) {

	}

	@Override
	public void onCancel(String method) {

	}

	TextView tv1;

	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {

	}

	public void freshData() {
		// Rebuilds the same page layout as initViewPager, with an ActivityBadgeFragment as page 0 of
		// the 7-item layout.
		fragments.clear();
		if (!temp.get(0).pich.endsWith("resource")) {
			ActivityBadgeFragment activityBadgeFragment = new ActivityBadgeFragment();
			fragments.add(activityBadgeFragment);
			// The offsets match initViewPager, so page 2 starts at (2-1)*8+7 = 15.
			for (int i = 1; i < fragmentsize; i++) {
				ActivityOtherBadgeFragment aobf = new ActivityOtherBadgeFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("start", (i - 1) * 8 + 7);
				aobf.setArguments(bundle);
				fragments.add(aobf);

			}
		} else {
			for (int i = 0; i < fragmentsize; i++) {
				ActivityOtherBadgeFragment aobf = new ActivityOtherBadgeFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("start", i * 8);
				aobf.setArguments(bundle);
				fragments.add(aobf);
			}
		}
		// Tells the adapter that the fragments changed, then restores the page that was shown
		// before the refresh.
		vpa.notifyDataSetChanged();
		mViewPager.setCurrentItem(mpos);
	}
}
