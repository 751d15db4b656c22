/*
 * Shows recommendations as a fixed first tab plus one tab per column, each backed by a fragment in
 * a ViewPager. onCreate picks a pad or phone layout and starts RecommandDetailTask. When that task
 * reports "recommendDetail", updateUI reads the columns from RecommendPageData.current(), creates
 * an editorRecommendFragment for page 0 and a TongBuReJuFragment per column, and initViewPager
 * attaches the adapter and click listeners. Page 0 belongs to the layout's tv1 label, so column
 * tab tvs[i] pairs with page i+1. Once the refresh icon has been used, later results refresh only
 * the current page instead of rebuilding.
 */
package com.torsazo.talktv2hd.activitives;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.adapter.viewPagerAdapter;
import com.torsazo.talktv2hd.data.ColumnData;
import com.torsazo.talktv2hd.data.RecommendDataData;
import com.torsazo.talktv2hd.data.RecommendPageData;
import com.torsazo.talktv2hd.fragment.TongBuReJuFragment;
import com.torsazo.talktv2hd.fragment.editorRecommendFragment;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.RecommandDetailTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") 
public class RecommendActivity extends FragmentActivity implements NetConnectionListenerNew {
	LayoutInflater inflater;
	ProgressBar progressBar;
	
	
	private TextView tv1;
	public boolean timeFlag = true;
	/**
	 * Set by the refresh icon and not reset in this class, so from then on onNetEnd calls refresh
	 * instead of updateUI.
	 */
	public boolean isRefresh = false;
	
	/**
	 * Index of the page last selected, read by refresh to decide what to reload.
	 */
	int index;
	private ViewPager mViewPager;
	//viewpager的适配器
	viewPagerAdapter vpa;
	//顶部页签栏
	LinearLayout topviewgroup;
	LinearLayout pointLinear;
	//各页的fragment
	ArrayList<Fragment> fragments;
	
	List<ColumnData> listcolum;

	
	TongBuReJuFragment zjf;
	
	/**
	 * Column tab labels only; tv1 is not in this list, so the label for page p is at index p-1.
	 */
	ArrayList<TextView> tvs;
	FragmentManager fm;
	FragmentTransaction ft;
	
	
	public List<String> urls;
	
	Uri uri;
	Bundle bundle;
	Intent intent;
	
	int gallerypisition = 0;
	int time = 1000;
	ArrayList<RecommendDataData> list = new ArrayList<RecommendDataData>();
	
	/**
	 * Non-null while the recommendation request runs; getRecommandDetail skips starting another,
	 * and onNetEnd clears it after a "recommendDetail" result.
	 */
	private RecommandDetailTask recommandDetailTask;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("destroy", "destroy11111");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		if ( ret ) { 
			mViewPager.getParent().requestDisallowInterceptTouchEvent(true); 
		} 
		return ret;
		
	}
	
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Constants.isPad)
			setContentView(R.layout.recommend);
		else
			setContentView(R.layout.recommend_phone);
		fragments = new ArrayList<Fragment>();
		tvs = new ArrayList<TextView>();
		
		
		
		RelativeLayout recomdLoading = (RelativeLayout) findViewById(R.id.recomdLoading);
		progressBar = (ProgressBar)recomdLoading.findViewById(R.id.progressbar);
		
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		
		topviewgroup = (LinearLayout) findViewById(R.id.topviewgroup);
		
		tv1 = (TextView) findViewById(R.id.tv1);
		
		getRecommandDetail();
	}
	
	/*
	 * 初始化viewpager
	 */
	public void initViewPager()
	{
		// Built from the fragments list that updateUI has just filled.
		vpa = new viewPagerAdapter(getSupportFragmentManager(),fragments);
		vpa.notifyDataSetChanged();
		
		mViewPager.setAdapter(vpa);
		mViewPager.setCurrentItem(0);
		
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Resets tv1 and every column tab and logs an analytics event, then highlights the
				// label for this page; with columns A and B, position 2 highlights tvs[1], which
				// is B.
				index = position;
				tv1.setBackgroundResource(R.drawable.top);
				MobclickAgent.onEvent(getApplicationContext(), "tjsideslip");
				tv1.setTextColor(getResources().getColor(R.color.rcmd_title_not_select));
				for(int i = 0;i<tvs.size();i++)
				{
					tvs.get(i).setBackgroundResource(R.drawable.top);
					tvs.get(i).setTextColor(getResources().getColor(R.color.rcmd_title_not_select));
				}
				
				if(position == 0)
				{
					tv1.setBackgroundResource(R.drawable.topdown);
					tv1.setTextColor(getResources().getColor(R.color.rcmd_title_select));
				}
				else
				{
					tvs.get(position-1).setBackgroundResource(R.drawable.topdown);
					tvs.get(position-1).setTextColor(getResources().getColor(R.color.rcmd_title_select));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Column tab i opens page i+1, since page 0 is the editor recommendation.
		for(int i = 0 ; i< tvs.size() ;i++)
		{
			tvs.get(i).setOnClickListener(new ViewPagerItemOnClick(i+1));
		}
		tv1.setOnClickListener(new ViewPagerItemOnClick(0));
		
		// A view holds one click listener, so this one takes the place of the one set just above;
		// either way, a tap on tv1 selects page 0.
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		// These icons are looked up and wired each time initViewPager runs, which happens after
		// every full rebuild.
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
                intent.setClass(RecommendActivity.this, SearchActivity.class);
                startActivity(intent);
			}
		});
		cacheIcon = (ImageView) findViewById(R.id.cacheicon);
		cacheIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
                intent.setClass(RecommendActivity.this, CacheCenterActivity.class);
                startActivity(intent);
			}
		});
		refresh = (ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shows the loading bar before requesting; if a request is already running,
				// getRecommandDetail starts none, and the running request's result is the one
				// handled.
				progressBar.setVisibility(View.VISIBLE);
				getRecommandDetail();
				isRefresh = true;
			}
		});
	}
	private ImageView search;
	private ImageView cacheIcon;
	private ImageView refresh;
	
	// 隐藏加载界面
		private void hideLoadingLayout() {
			// 隐藏正在加载的layout
			progressBar.setVisibility(View.GONE);
		}
	/**
	 * 获取推荐列表网络任务
	 */
	private void getRecommandDetail(){	
		if (recommandDetailTask == null) {
			recommandDetailTask = new RecommandDetailTask(this, false);
			recommandDetailTask.execute(this);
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
		// Results for other methods are ignored and leave the task reference set.
		if("recommendDetail".equals(method)){
			hideLoadingLayout();
			if(!isRefresh)
			{
				updateUI();
			}
			else
			{
				refresh();
			}
			recommandDetailTask = null;
		}
	}
	
	/**
	 * Page 0 is refreshed by a full rebuild; any other page is cast to TongBuReJuFragment, the
	 * only type updateUI puts at index 1 and above.
	 */
	private void refresh() {
		if(index == 0)
		{
			updateUI();
		}
		else
		{
			TongBuReJuFragment t = (TongBuReJuFragment) fragments.get(index);
			t.refresh();
		}
	}

	/**
	 * Rebuilds every page from the current column list. It clears old pages and labels first. When
	 * a previous column list exists, it removes that many views from topviewgroup starting at
	 * child 1 and leaves the first child in place, so the removal count must match the number of
	 * tabs added last time.
	 */
	private void updateUI() {
	
		
		fragments.clear();
		tvs.clear();
		if(listcolum != null)
		{
			topviewgroup.removeViews(1, listcolum.size());
			listcolum.clear();
		}
		listcolum = RecommendPageData.current().getColumn();
		editorRecommendFragment editorRecommendFragment1 = new editorRecommendFragment();
		fragments.add(editorRecommendFragment1);
		// With no columns, initViewPager is not called, so no adapter or listeners are set up by
		// this pass.
		if(listcolum != null){
			for(int i = 0;i < listcolum.size();i++)
			{
				TextView tv = new TextView(this);
				tv.setText(listcolum.get(i).name);
				tv.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.MATCH_PARENT));
				tv.setBackgroundResource(R.drawable.top);
				if(Constants.isPad)
				{
					tv.setTextSize(20);
				}
				else
				{
					tv.setTextSize(16);
				}
				tv.setTextColor(getResources().getColor(R.color.rcmd_title_not_select));
				tv.setGravity(Gravity.CENTER);
				topviewgroup.addView(tv);
				tvs.add(tv);
				
				TongBuReJuFragment zhuiju = new TongBuReJuFragment();
				Bundle b = new Bundle();
				// Each column's id and name reach its fragment through the arguments Bundle.
				b.putLong("id", listcolum.get(i).id);
				b.putString("name", listcolum.get(i).name);
				zhuiju.setArguments(b);
				
				fragments.add(zhuiju);
			}
			
			initViewPager();
		}
	}

	//viewpager子项点击事件
	class ViewPagerItemOnClick implements View.OnClickListener{
		int i;
		public ViewPagerItemOnClick(int i) {
			this.i =i;
		}
		
		@Override
		public void onClick(View v) {
			
			mViewPager.setCurrentItem(i);
			
		}
		
	}
	
}
