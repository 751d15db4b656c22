/*
 * Shows ranking lists as a row of tab labels above a ViewPager of fragments. onCreate picks a pad
 * or phone layout, wires the search, cache and refresh icons, and starts
 * ChannelProgramRankingTask, which fills tempRankingTypeChannelData. When the task reports method
 * "channelColumnList" with code 2, the loading bar is hidden and init builds one tab and page for
 * the like ranking plus one per returned type. The tvs and fragments lists share indices, so tab i
 * drives page i, and tagpos records the selected page for refresh to target.
 */
package com.torsazo.talktv2hd.activitives;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.adapter.viewPagerAdapter;
import com.torsazo.talktv2hd.data.TypeChannelData;
import com.torsazo.talktv2hd.fragment.DianZanRankFragment;
import com.torsazo.talktv2hd.fragment.RankListFragment;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ChannelProgramRankingTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RankListActivity extends FragmentActivity implements NetConnectionListenerNew{

	/**
	 * Accumulates every type list copied in by init; tab labels and RankListFragment pages are
	 * built from it in order.
	 */
	ArrayList<TypeChannelData> RankData;
	LinearLayout ranklayout;
	ProgressBar progressBar;
	ViewPager viewpager;
	viewPagerAdapter vadapter;
	ArrayList<Fragment> fragments;
	ArrayList<TextView> tvs;
	
	/**
	 * Set only by tab taps; page changes update tagpos instead.
	 */
	public int dianzanpos = 0;//点击的页签位置
	public int tagpos = 0;//当前选中的页签位置
	DianZanRankFragment dzrf;
	
	/**
	 * Non-null while a ranking request is running; getRankList uses it to avoid starting a second
	 * request, and onNetEnd clears it.
	 */
	ChannelProgramRankingTask channelProgramRankingTask;
	/**
	 * Output list handed to the task; init reads it after the task finishes.
	 */
	private ArrayList<TypeChannelData> tempRankingTypeChannelData;
	
	private ImageView search;
	private ImageView cacheIcon;
	public boolean isrefresh = false;
	private ImageView refresh;
	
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
	// 隐藏加载界面
	private void hideLoadingLayout() {
		// 隐藏正在加载的layout
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Constants.isPad)
			setContentView(R.layout.rank_list);
		else
			setContentView(R.layout.rank_list_phone);
		RankData = new ArrayList<TypeChannelData>();
		
		
		
		ranklayout = (LinearLayout) findViewById(R.id.ranklayout);
		RelativeLayout hotclasslayout = (RelativeLayout )findViewById(R.id.hotclassLoading);
		progressBar = (ProgressBar)hotclasslayout.findViewById(R.id.progressbar);
		
		
		
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
                intent.setClass(RankListActivity.this, SearchActivity.class);
                startActivity(intent);
			}
		});
		
		cacheIcon = (ImageView) findViewById(R.id.cacheicon);
		cacheIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
                intent.setClass(RankListActivity.this, CacheCenterActivity.class);
                startActivity(intent);
			}
		});
		
		refresh = (ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refresh();
			}
		});
		
		viewpager = (ViewPager) findViewById(R.id.rankviewpager);
		fragments = new ArrayList<Fragment>();
		tvs = new ArrayList<TextView>();
		// Tabs and pages are filled in later by init, once the request completes.
		getRankList();
	}
	
	/**
	 * Refreshes only the current page. With no pages yet it re-requests the type list; otherwise
	 * page 0 is cast to DianZanRankFragment and any other page to RankListFragment, matching how
	 * init creates them.
	 */
	private void refresh() {
		if(fragments.isEmpty())
		{
			getRankList();
			return;
		}
		if(tagpos != 0)
		{
			RankListFragment t = (RankListFragment) fragments.get(tagpos);
			t.refresh();
		}
		else
		{
			DianZanRankFragment t = (DianZanRankFragment) fragments.get(0);
			t.refresh();
		}
		
	}
	
	/**
	 * Builds pages from the fetched types; with types A and B it yields tvs [like, A, B] and
	 * fragments [DianZanRankFragment, RankListFragment(A), RankListFragment(B)], so tab listeners
	 * 0, 1, 2 match the page indices.
	 */
	public void init()
	{
		fragments.clear();
		RankData.addAll(tempRankingTypeChannelData);
		// The like-ranking tab and page are added only when at least one type came back; otherwise
		// the adapter gets an empty list and only a log line is written.
		if(tempRankingTypeChannelData.size() != 0){
			
			TextView tv1 = new TextView(getApplicationContext());
			tv1.setText("点赞排行");
			tv1.setGravity(Gravity.CENTER);
			tv1.setLeft(5);
			tv1.setRight(5);
			tv1.setTextSize(16);
			tv1.setPadding(5, 0, 5, 0);
			tv1.setTextColor(getResources().getColor(R.color.tag_default));
			tv1.setBackgroundResource(R.drawable.class_blank);
			ranklayout.addView(tv1);
			tvs.add(tv1);
			tv1.setOnClickListener(new onClick(0));
			dzrf = new DianZanRankFragment();
			fragments.add(dzrf);
			
			for(int i = 0 ; i < RankData.size(); i++)
			{
				TypeChannelData t = RankData.get(i);
				TextView tv = new TextView(getApplicationContext());
				tv.setText(t.shortName);
				tv.setGravity(Gravity.CENTER);
				tv.setLeft(5);
				tv.setRight(5);
				tv.setTextSize(16);
				tv.setPadding(5, 0, 5, 0);
				tv.setTextColor(getResources().getColor(R.color.tag_default));
				tv.setBackgroundResource(R.drawable.class_blank);
				ranklayout.addView(tv);
				tvs.add(tv);
				// Offset by one because index 0 belongs to the like-ranking tab.
				tv.setOnClickListener(new onClick(i+1));
				
				RankListFragment rankListFragment = new RankListFragment(t);
				
				fragments.add(rankListFragment);
			}
			
			// Highlights the first tab as the initial selection.
			tvs.get(0).setBackgroundResource(R.drawable.class_newest);
			tvs.get(0).setTextColor(getResources().getColor(R.color.white));
		}
		else
		{
			Log.i("name", "没有排行榜");
		}
		vadapter = new viewPagerAdapter(getSupportFragmentManager(), fragments);
		viewpager.setAdapter(vadapter);
		// Restores the page held in tagpos, which is 0 on the first build.
		viewpager.setCurrentItem(tagpos);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				for(TextView tv : tvs)
				{
					tv.setBackgroundResource(R.drawable.class_blank);
					tv.setTextColor(getResources().getColor(R.color.tag_default));
				}
				tvs.get(position).setBackgroundResource(R.drawable.class_newest);
				tvs.get(position).setTextColor(getResources().getColor(R.color.white));
				tagpos = position;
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
	 * Starts the ranking request unless one is still running, giving it a fresh output list; the
	 * numeric and boolean arguments are passed to the task unchanged.
	 */
	public void getRankList(){
		if (channelProgramRankingTask == null) {
			tempRankingTypeChannelData = new ArrayList<TypeChannelData>();
			channelProgramRankingTask = new ChannelProgramRankingTask(this, false);
			channelProgramRankingTask.execute(this, tempRankingTypeChannelData,0,10,1,false);
			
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
	@Override
	public void onNetEnd(int code, String msg, String method,
			boolean isLoadMore) {
		if("channelColumnList".equals(method))
		{
			switch (code) {
			case 2:
				hideLoadingLayout();
				updateRankingChannelList(false);
				break;
			default:
				break;
			}
		}
		channelProgramRankingTask = null;
	}
	private void updateRankingChannelList(boolean isLoadMore) {
		init();
	}
	
	/**
	 * Tab click handler bound to one page index; it records the index in dianzanpos, moves the
	 * pager there and highlights the matching tab directly.
	 */
	class onClick implements View.OnClickListener{
		int i;
		public onClick(int i) {
			this.i = i;
		}
		@Override
		public void onClick(View v) {
			dianzanpos = i;
			viewpager.setCurrentItem(i);
			for(TextView tv : tvs)
			{
				tv.setBackgroundResource(R.drawable.class_blank);
				tv.setTextColor(getResources().getColor(R.color.tag_default));
			}
			tvs.get(i).setBackgroundResource(R.drawable.class_newest);
			tvs.get(i).setTextColor(getResources().getColor(R.color.white));
		}
		
	}
}
