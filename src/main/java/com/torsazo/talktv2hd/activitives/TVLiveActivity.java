/*
 * Shows live TV channels grouped by channel type, with one tab per type and pages of eight
 * channels each. onCreate starts a ChannelTypeListTask that fills templist. A successful
 * "channelTypeList" result runs update, which builds the type tabs and starts a ChannelListTask
 * that fills temp. A successful "channelTypeDetail" result runs updatecontent, which builds the
 * ViewPager pages and sets up the seekbar, whose page-name preview comes from getData. The two
 * task fields act as one-at-a-time guards: a non-null field blocks a new request until onNetEnd
 * clears it. Tabs, pager and seekbar all share temp, list, tagpos and prog.
 */
package com.torsazo.talktv2hd.activitives;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.adapter.viewPagerAdapter;
import com.torsazo.talktv2hd.data.ShortChannelData;
import com.torsazo.talktv2hd.data.TypeChannelData;
import com.torsazo.talktv2hd.fragment.TvLiveFragment;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ChannelListTask;
import com.torsazo.talktv2hd.task.ChannelTypeListTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVLiveActivity extends FragmentActivity implements
		NetConnectionListenerNew {

	ViewPager viewPager;
	Activity mActivity;
	ChannelTypeListTask channelTypeListTask;
	ChannelListTask channelListTask;
	LinearLayout channelLayout;
	LinearLayout morechannel;
	ListView listView;
	ProgressBar progressBar;
	SimpleAdapter adapter;

	LinearLayout loadingback;

	TextView pagenum;
	SeekBar seekbar;
	ImageView refresh;
	PagerAdapter mPagerAdapter;
	public boolean timeFlag = true;
	TvLiveFragment TvLiveFragment;
	/**
	 * Set to the activity in init, so it points at the most recently created one.
	 */
	public static TVLiveActivity instance;
	ArrayList<String> listIntro;
	ArrayList<String> listName;
	ArrayList<Fragment> fragments;
	LinearLayout viewpager;
	ViewGroup vg;
	TextView tvmore;
	/**
	 * True while the "more categories" panel is open; the more tab and tab clicks toggle or reset
	 * it.
	 */
	boolean morech = false;
	/**
	 * Lets the first page-0 progress callback after a tab click keep the preview hidden;
	 * clickListener resets it to 0.
	 */
	int first = 0;
	boolean foranzhuo = false;
	ViewPager vv;
	View view1;
	View view2;
	View view3;
	View view4;
	int provincesize;
	int hotlivesize;
	int cctvsize;
	int overseasize;

	/**
	 * Filled by ChannelTypeListTask; update copies it into list and then clears it.
	 */
	ArrayList<TypeChannelData> templist = new ArrayList<TypeChannelData>();
	/**
	 * Channel types in tab order; tagpos indexes into it.
	 */
	public ArrayList<TypeChannelData> list = new ArrayList<TypeChannelData>();
	private boolean isLoadMore = false;

	/**
	 * Index into list of the selected type, recovered in clickListener as start / 8.
	 */
	public int tagpos = 0;
	/**
	 * Channels of the selected type, filled by ChannelListTask and handed whole to every page
	 * fragment.
	 */
	public ArrayList<ShortChannelData> temp = new ArrayList<ShortChannelData>();
	/**
	 * Current seekbar page; getData and viewPager.setCurrentItem both read it.
	 */
	int prog;
	int index;
	ArrayList<TextView> tvs;

	ArrayList<View> views;
	public List<String> urls;
	List<Map<String, Object>> listdata;

	private ImageView search;
	private ImageView cacheIcon;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must contain every id looked up below, or the lookups return null.
		if(Constants.isPad)
			setContentView(R.layout.tvlive);
		else
			setContentView(R.layout.tvlive_phone);
		// get channel type list;
		getTypeList();
		mActivity = this;
		tvs = new ArrayList<TextView>();
		channelLayout = (LinearLayout) findViewById(R.id.channellayout);
		morechannel = (LinearLayout) findViewById(R.id.morechannel);
		viewPager = (ViewPager) findViewById(R.id.tvgatherviewpager);
		seekbar = (SeekBar) findViewById(R.id.tvseekbar);
		seekbar.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.tvlistview);
		pagenum = (TextView) findViewById(R.id.pagenum);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.hotclassLoading);
		progressBar = (ProgressBar) rl.findViewById(R.id.progressbar);
		loadingback = (LinearLayout) rl.findViewById(R.id.loadingback);
		listdata = new ArrayList<Map<String, Object>>();
		listName = new ArrayList<String>();
		listIntro = new ArrayList<String>();
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the intent that started this activity, so its extras are carried over to
				// the search screen.
				Intent intent = getIntent();
				intent.setClass(TVLiveActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});

		cacheIcon = (ImageView) findViewById(R.id.cacheicon);
		cacheIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.setClass(TVLiveActivity.this, CacheCenterActivity.class);
				startActivity(intent);
			}
		});
		refresh = (ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The overlay is hidden again only when a channel list loads with code 2.
				showLoadingLayout();
				refresh();
			}
		});
		init();
	}

	/**
	 * Starts a type request only if none is pending; onNetEnd nulls the field when the
	 * "channelTypeList" result arrives.
	 */
	public void getTypeList() {
		if (channelTypeListTask == null) {
			channelTypeListTask = new ChannelTypeListTask(TVLiveActivity.this,
					isLoadMore);
			channelTypeListTask.execute(TVLiveActivity.this, templist);
		}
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

	/**
	 * Dispatches on the method name and treats code 2 as success; the task field is nulled for any
	 * code, so refresh can retry after a failure.
	 */
	@Override
	public void onNetEnd(int code, String msg, String method,
						 boolean isLoadMore) {

		if ("channelTypeList".equals(method)) {

			switch (code) {
				case 2:
					update();
					break;
				default:
					break;
			}
			channelTypeListTask = null;

		}
		if ("channelTypeDetail".equals(method)) {
			switch (code) {
				case 2:
					hideLoadingLayout();
					updatecontent(temp);
					break;
				default:
					break;
			}
			channelListTask = null;

		}
	}

	/**
	 * Seekbar max is pages minus one. For example, 20 channels gives 20 % 8 = 4, so max = 20 / 8 =
	 * 2, i.e. three pages 0 to 2; 16 channels gives max 16 / 8 - 1 = 1.
	 */
	private void updatecontent(ArrayList<ShortChannelData> temp2) {
		channelListTask = null;
		fragments.clear();
		initviewPager(temp2);
		listName.clear();
		for (int i = 0; i < temp2.size(); i++) {
			listName.add(temp2.get(i).programName);
		}
		// With a single page the seekbar is hidden, and the preview adapter is not rebuilt.
		if (fragments.size() > 1) {
			seekbar.setVisibility(View.VISIBLE);
			if (temp2.size() % 8 == 0) {
				seekbar.setMax(temp2.size() / 8 - 1);
			} else {
				seekbar.setMax(temp2.size() / 8);
			}
			// The adapter wraps listdata, which getData refills in place, so later getData calls
			// change what this adapter shows.
			listdata = getData(prog);
			adapter = new SimpleAdapter(TVLiveActivity.this, listdata,
					R.layout.listview_item, new String[] { "name" },
					new int[] { R.id.listview_name });
		}else{
			seekbar.setVisibility(View.GONE);
		}

	}

	@SuppressLint("NewApi")
	public void init() {
		instance = this;
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// On release the pager jumps to the chosen page and the preview is hidden.
			public void onStopTrackingTouch(SeekBar seekBar) {
				viewPager.setCurrentItem(prog);
				listView.setVisibility(View.GONE);
				pagenum.setVisibility(View.GONE);

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				pagenum.setVisibility(View.GONE);
			}

			// Each progress change refills the preview with that page's names and shows the page
			// number as prog + 1.
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				prog = progress;
				listdata = getData(prog);
				listView.setAdapter(adapter);
				// After first is reset, the first callback at page 0 keeps the preview hidden;
				// later ones at page 0 show it.
				if (progress == 0) {
					if (first == 0) {
						listView.setVisibility(View.GONE);
						pagenum.setVisibility(View.GONE);
						first++;
					} else {
						pagenum.setText("" + (prog + 1));
						listView.setVisibility(View.VISIBLE);
						pagenum.setVisibility(View.VISIBLE);
					}
				} else {
					pagenum.setText("" + (prog + 1));
					pagenum.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					listView.setBackgroundResource(R.drawable.classfooter);
				}

			}
		});
		listView.setVisibility(View.GONE);
		fragments = new ArrayList<Fragment>();
	}

	// names of the eight channels shown on the given page
	private List<Map<String, Object>> getData(int progress) {
		// Refills the shared listdata with up to eight names from listName, starting at progress *
		// 8 and skipping indices past temp's size. Example: 20 channels at progress 2 give indices
		// 16 to 19, so four entries.
		listdata.clear();
		for (int i = 0; i < 8; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.clear();
			if( progress * 8 + i < temp.size()){
				map.put("name", listName.get(progress * 8 + i));
			listdata.add(map);
			}
		}
		return listdata;
	}

	/**
	 * Creates ceil(size / 8) fragments. Each receives the whole list, its start offset i * 8 and
	 * the type id at tagpos. An empty list gives 0 % 8 == 0 and therefore no fragments.
	 */
	private void initviewPager(ArrayList<ShortChannelData> temp) {
		if (temp.size() % 8 == 0) {
			for (int i = 0; i < temp.size() / 8; i++) {
				TvLiveFragment = new TvLiveFragment();
				Bundle b = new Bundle();
				b.putInt("start", i * 8);
				b.putLong("type", list.get(tagpos).channelTypeId);
				b.putParcelableArrayList("list", temp);
				TvLiveFragment.setArguments(b);
				fragments.add(TvLiveFragment);
			}
		} else {
			for (int i = 0; i < temp.size() / 8 + 1; i++) {
				TvLiveFragment = new TvLiveFragment();
				Bundle b = new Bundle();
				b.putInt("start", i * 8);
				b.putLong("type", list.get(tagpos).channelTypeId);
				b.putParcelableArrayList("list", temp);
				TvLiveFragment.setArguments(b);
				fragments.add(TvLiveFragment);
			}
		}
		viewPagerAdapter viewPagerAdapter;
		viewPagerAdapter = new viewPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(viewPagerAdapter);
		// Reopens the page the seekbar last pointed to.
		viewPager.setCurrentItem(prog);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// setProgress fires onProgressChanged, which shows the preview, so the next two
				// lines hide it again after a swipe.
				seekbar.setProgress(arg0);
				listView.setVisibility(View.GONE);
				pagenum.setVisibility(View.GONE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * With no types loaded it reloads the types; otherwise it reloads the channels of the selected
	 * type. temp is cleared only while no channel task runs, and getChannelList also ignores the
	 * call then.
	 */
	public void refresh() {
		if (list.isEmpty()) {
			getTypeList();
			return;
		}
		if (channelListTask == null) {
			temp.clear();
		}
		 getChannelList(TVLiveActivity.this, temp, 0, Integer.MAX_VALUE,
		 list.get(tagpos).channelTypeId);
	}

	/**
	 * The first type's channels are requested before the filtering below, so that request uses
	 * list.get(0) as received.
	 */
	public void update() {
		channelLayout.removeAllViews();
		morechannel.removeAllViews();
		if (templist != null) {
			list.clear();
			list.addAll(templist);
			tvs.clear();
		}
		fragments = new ArrayList<Fragment>();
		getChannelList(TVLiveActivity.this, temp, 0, Integer.MAX_VALUE,
				list.get(0).channelTypeId);
		// On builds whose CHANNEL contains "anZhuo", types whose names contain either string are
		// dropped; m-- re-checks the index that the removal shifted.
		if(Constants.CHANNEL.contains("anZhuo")){
			for(int m=0;m<list.size();m++){
				if(list.get(m).channelTypeName.contains("海外频道") || list.get(m).channelTypeName.contains("港澳台")){
					list.remove(list.get(m));
					m--;
				}
			}
		}
		// With fewer than five types every type becomes a tab in channelLayout, and the first tab
		// starts highlighted.
		if (list.size() < 5) {
			for (int i = 0; i < list.size(); i++) {
				TextView tv = new TextView(getApplicationContext());
				tv.setText(list.get(i).channelTypeName);
				tv.setGravity(Gravity.CENTER);
				tv.setLeft(5);
				tv.setRight(5);
				tv.setTextSize(16);
				tv.setPadding(5, 0, 5, 0);
				tv.setTextColor(getResources().getColor(R.color.tag_default));
				tvs.add(tv);
				// start is i * 8 so that onClick recovers tagpos as start / 8. Example: i = 5
				// gives start 40 and tagpos 5.
				tv.setOnClickListener(new clickListener(list.get(i).channelTypeId, i * 8, tv));
				tv.setBackgroundResource(R.drawable.class_blank);
				channelLayout.addView(tv);
			}
			tvs.get(0).setBackgroundResource(R.drawable.class_newest);
			tvs.get(0).setTextColor(getResources().getColor(R.color.white));
		} else {
			// With five or more types the first four become tabs, the rest go into the morechannel
			// panel, and a toggle tab is appended.
			for (int i = 0; i < 4; i++) {
				TextView tv = new TextView(getApplicationContext());
				tv.setText(list.get(i).channelTypeName);
				tv.setGravity(Gravity.CENTER);
				tv.setLeft(5);
				tv.setRight(5);
				tv.setTextSize(16);
				tv.setPadding(5, 0, 5, 0);
				tv.setTextColor(getResources().getColor(R.color.tag_default));
				tvs.add(tv);
				tv.setBackgroundResource(R.drawable.class_blank);
				tv.setOnClickListener(new clickListener(list.get(i).channelTypeId, i * 8, tv));
				channelLayout.addView(tv);
				tvs.get(0).setBackgroundResource(R.drawable.class_newest);
				tvs.get(0).setTextColor(getResources().getColor(R.color.white));
			}
			for (int i = 4; i < list.size(); i++) {
				TextView tv = new TextView(getApplicationContext());
				tv.setText(list.get(i).channelTypeName);
				tv.setGravity(Gravity.CENTER);
				tv.setLeft(5);
				tv.setRight(5);
				tv.setTextSize(16);
				tv.setPadding(5, 10, 5, 10);
				tv.setTextColor(getResources().getColor(R.color.tag_default));
				tvs.add(tv);
				tv.setOnClickListener(new clickListener(list.get(i).channelTypeId, i * 8, tv));
				tv.setBackgroundResource(R.drawable.class_blank);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Panel margins depend on Constants.pingmu, with separate values for 1, 2 and
				// anything else.
				if (Constants.pingmu == 1)
					p.setMargins(25, 2, 0, 0);
				else if (Constants.pingmu == 2)
					p.setMargins(50, 4, 0, 0);
				else
					p.setMargins(31, 3, 0, 0);
				morechannel.addView(tv, p);
			}
			tvmore = new TextView(getApplicationContext());
			tvmore.setText("更多分类");
			tvmore.setTextSize(16);
			tvmore.setTextColor(getResources().getColor(R.color.tag_default));
			tvmore.setGravity(Gravity.CENTER);
			tvmore.setLeft(5);
			tvmore.setRight(5);
			tvs.add(tvmore);
			tvmore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Clears every highlight before opening or closing the panel; morech tracks
					// which state it is in.
					for (TextView tv : tvs) {
						tv.setBackgroundResource(R.drawable.class_blank);
						tv.setTextColor(getResources().getColor(
								R.color.tag_default));
					}
					if (morech == false) {
						morechannel.setVisibility(View.VISIBLE);
						morechannel.setBackgroundResource(R.drawable.morechannel);
						morech = true;
						tvmore.setBackgroundResource(R.drawable.class_newest);
						tvmore.setTextColor(getResources().getColor(R.color.white));
					} else {
						morechannel.setVisibility(View.GONE);
						morech = false;
						tvmore.setBackgroundResource(R.drawable.class_blank);
						tvmore.setTextColor(getResources().getColor(
								R.color.tag_default));
					}
				}
			});
			tvmore.setPadding(5, 0, 5, 0);
			tvmore.setBackgroundResource(R.drawable.class_blank);
			channelLayout.addView(tvmore);
		}
		templist.clear();
	}

	class clickListener implements OnClickListener {
		public long id;
		TextView tv = new TextView(getApplicationContext());
		public int start;

		public clickListener(long id, int start, TextView tv) {
			this.id = id;
			this.start = start;
			this.tv = tv;
		}

		@Override
		public void onClick(View v) {
			// Clicks are ignored while a channel load runs, so the highlight stays on the tab
			// being loaded.
			if (channelListTask != null) {
				return;
			}
			temp.clear();
			first = 0;
			showLoadingLayout();
			morech = false;
			// Panel entries have index 4 or more, i.e. start >= 32, which the checks below rely
			// on.
			tagpos = start / 8;
			// Picking one of the first four tabs closes the panel and unhighlights the more tab.
			if (start < 32 && tvmore != null) {
				morechannel.setVisibility(View.GONE);
				tvmore.setBackgroundResource(R.drawable.class_blank);
				tvmore.setTextColor(getResources().getColor(R.color.tag_default));
			}
			// Returns to page 0 before the reload, so the new pager and seekbar start together.
			seekbar.setProgress(0);
			listView.setVisibility(View.GONE);
			getChannelList(mActivity, temp, 0,Integer.MAX_VALUE,id);
			for (TextView tv : tvs) {
				tv.setBackgroundResource(R.drawable.class_blank);
				tv.setTextColor(getResources().getColor(R.color.tag_default));
			}
			// A panel entry also highlights the more tab, so the panel's owner stays marked.
			if (start >= 32) {
				tvmore.setBackgroundResource(R.drawable.class_newest);
				tvmore.setTextColor(getResources().getColor(R.color.white));
			}
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setBackgroundResource(R.drawable.class_newest);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume calls are paired so the analytics session follows the activity's
		// lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void hideLoadingLayout() {
		// Called only after a successful channel load, so a failed load leaves the overlay
		// showing.
		loadingback.setVisibility(View.GONE);
	}

	private void showLoadingLayout() {
		loadingback.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends one request at a time for offset 0 and count Integer.MAX_VALUE, i.e. the whole type.
	 * The task fills the list passed in (temp from every caller), and the result is read in
	 * onNetEnd under "channelTypeDetail".
	 */
	public void getChannelList(Context context, ArrayList<ShortChannelData> temp,
							   int offset, int count, long channelTypeId) {
		if (channelListTask == null) {
			channelListTask = new ChannelListTask(TVLiveActivity.this,
					isLoadMore,this);
			channelListTask.execute(context,
					temp, offset, count, channelTypeId);
		}
	}

}
