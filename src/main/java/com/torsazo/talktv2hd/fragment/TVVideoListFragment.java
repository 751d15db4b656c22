/*
 * Shows a program's episodes as a grid of at most 30 cells per page, with a row of range tabs
 * above it that switch pages. Episode data comes from the VodProgramData given to the constructor
 * or, after recreation, from the list saved in onSaveInstanceState. updateVideoView rebuilds that
 * list, marks each entry's download state from the AccessDownload database through
 * filterCacheInfo, then fills the tab row and the grid. Tab listeners set index and lstemp to the
 * chosen page, and the item listener reads both to pick the episode and start a player activity.
 * onCreate must run before onCreateView, because the values it sets are read there.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.offlinecachelibrary.dao.AccessDownload;
import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.DownloadInfoState;
import com.torsazo.talktv.videoplayer.activity.WebAvoidActivity;
import com.torsazo.talktv.videoplayer.activity.WebAvoidPicActivity;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.CacheInfo;
import com.torsazo.talktv2hd.data.JiShuCacheData;
import com.torsazo.talktv2hd.data.VideoData;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.data.ZongyiLabelData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.GetProgramVideoTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视剧列表
 * 
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class TVVideoListFragment extends Fragment implements
		NetConnectionListenerNew {
	// Created again on every filterCacheInfo call.
	private AccessDownload accessDownload;
	// Set in onAttach, onCreate and onResume; used as the Context for new views, the inflater and
	// the display query.
	private Activity mActivity;
	// Null when the no-argument constructor is used; onCreate then needs a saved state, because
	// its else branch reads vpd fields.
	private VodProgramData vpd;
	ArrayList<VideoData> ls;
	// Every episode of the program in vpd order; tabs and item clicks index into it by absolute
	// position.
	ArrayList<JiShuCacheData> jiShuCacheDatas;
	ArrayList<VideoData> tempVideoDatas;
	// Entries of the page shown in the grid; grid positions index into this list.
	ArrayList<JiShuCacheData> lstemp;
	// Range tabs in display order; tab k loads absolute entries from k*30 up to (k+1)*30, or up to
	// the total for the remainder tab.
	ArrayList<TextView> tvs;
	String titlename;
	JishuGridViewAdapter jishuAdapter;
	// 1 gives ascending range labels; any other value gives labels counted down from the total.
	int subOrderType;
	// Zero-based number of the shown page, reset to 0 on each rebuild and set by a tab click to
	// start / 30.
	int index = 0;
	// Kept across onCreateView calls so the same view tree is reused.
	View view;
	GridView episode;
	LinearLayout episodegroup;
	// vpdid is parsed with Integer.parseInt in filterCacheInfo, so it must hold a decimal integer.
	String vpdid, pic, programId;
	int channelId;

	public TVVideoListFragment(VodProgramData vpd, String titlename) {
		this.titlename = titlename;
		this.vpd = vpd;
	}

	// Leaves vpd null and uses a fixed default title.
	public TVVideoListFragment() {
		titlename = "电视粉节目";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// programId and channelId are read from the host activity's intent; channelId is 0 when
		// the extra is absent.
		Intent intent = getActivity().getIntent();
		programId = intent.getStringExtra("programId");
		channelId = intent.getIntExtra("channelId", 0);
		// On recreation the list and ids come from the bundle, so vpd is not needed on this path.
		if (savedInstanceState != null) {
			jiShuCacheDatas = savedInstanceState.getParcelableArrayList("jishu");
			subOrderType = savedInstanceState.getInt("subOrderType");
			vpdid = savedInstanceState.getString("vpdid");
			pic = savedInstanceState.getString("pic");
		} else {
			jiShuCacheDatas = changeToJiShuCacheData();
			subOrderType = vpd.subOrderType;
			vpdid = vpd.id;
			pic = vpd.pic;
		}

		mActivity = getActivity();
		// Empty until updateVideoView picks the first page.
		lstemp = new ArrayList<JiShuCacheData>();
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity = getActivity();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// First call inflates and configures the grid; later calls detach the kept view from its
		// old parent, since adding a view that still has a parent throws IllegalStateException.
		if (view == null) {
			// The layout choice uses Constants.isPad while the column count below uses the
			// measured size from isPad(), so the two tests are separate.
			if(Constants.isPad){
				view = inflater.inflate(R.layout.tvvideolist, null);
			}else{
				view = inflater.inflate(R.layout.tvvideolist_phone, null);
			}
			episodegroup = (LinearLayout) view.findViewById(R.id.viewgroup);
			episode = (GridView) view.findViewById(R.id.grid);
			if (isPad()) {
				episode.setNumColumns(10);
			} else {
				episode.setPadding(40, 0, 20, 0);
				episode.setVerticalSpacing(3);
				episode.setNumColumns(5);
			}
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}

		// Runs on every view creation, so download states are read again each time the view is
		// shown.
		updateVideoView(0);
		return view;
	}

	// Estimates the diagonal in inches as the pixel diagonal over 160 * density. Example: 1280x800
	// at density 1.0 gives about 1509.4 px / 160 = 9.4, so true; 1920x1080 at density 3.0 gives
	// about 2202.9 px / 480 = 4.6, so false.
	private boolean isPad() {
		WindowManager wm = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// 屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		// 屏幕尺寸
		double screenInches = Math.sqrt(x + y);
		double screenSize = screenInches / (160 * dm.density);
		Log.e("umengpushactivity1", "width:" + x + "_height:" + y + "_screenSize:"
				+ screenSize);
		if (screenSize >= 6) {
			return true;
		} else {
			return false;
		}
	}

	// Copies id, name, play data and photo of each video into a new entry with a fresh CacheInfo,
	// keeping vpd order so absolute indices match the video list. Requires vpd to be non-null.
	private ArrayList<JiShuCacheData> changeToJiShuCacheData() {
		ArrayList<VideoData> videos = vpd.getVideos();
		ArrayList<JiShuCacheData> jishudatas = new ArrayList<JiShuCacheData>();
		for (int i = 0; i < videos.size(); i++) {
			JiShuCacheData mCacheData = new JiShuCacheData();
			mCacheData.id = videos.get(i).id;
			mCacheData.name = videos.get(i).name;
			mCacheData.netPlayDatas = videos.get(i).netPlayDatas;
			mCacheData.pic = videos.get(i).photo;
			mCacheData.cacheInfo = new CacheInfo();

			jishudatas.add(mCacheData);
		}
		return jishudatas;
	}

	// Gives each entry a state: 2 when a DOWNLOADED record has this program's vpdid and the entry
	// id as subProgramId, else 0 when a waiting, downloading or paused record matches, else 5.
	private void filterCacheInfo(ArrayList<JiShuCacheData> jiShuDatas) {
		accessDownload = new AccessDownload(mActivity);

		// 2: downloaded
		ArrayList<DownloadInfo> downloadedInfos = accessDownload
				.queryDownloadInfo(DownloadInfoState.DOWNLOADED);

		// 0, 1, 3: not yet finished
		ArrayList<DownloadInfo> downloadIngInfos = accessDownload
				.queryDownloadInfo(DownloadInfoState.WAITTING);

		ArrayList<DownloadInfo> downloadIngInfos2 = accessDownload
				.queryDownloadInfo(DownloadInfoState.DOWNLOADING);

		ArrayList<DownloadInfo> downloadIngInfos3 = accessDownload
				.queryDownloadInfo(DownloadInfoState.PAUSE);

		// Joins the three unfinished states into one list so a single loop checks them.
		downloadIngInfos.addAll(downloadIngInfos2);
		downloadIngInfos.addAll(downloadIngInfos3);

		for (JiShuCacheData jishuData : jiShuDatas) {
			boolean isSet = false;

			for (DownloadInfo downloadedInfo : downloadedInfos) {
				if (Integer.parseInt(vpdid) == downloadedInfo.programId
						&& jishuData.id == downloadedInfo.subProgramId) {
					CacheInfo info = new CacheInfo();
					info.state = 2;
					jishuData.cacheInfo = info;
					isSet = true;
					break;
				}
			}

			for (DownloadInfo downloadingInfo : downloadIngInfos) {
				// A match among downloaded records already set state 2, so the unfinished records
				// are not checked.
				if (isSet) {
					break;
				}

				if (Integer.parseInt(vpdid) == downloadingInfo.programId
						&& jishuData.id == downloadingInfo.subProgramId) {
					CacheInfo info = new CacheInfo();
					info.state = 0;
					jishuData.cacheInfo = info;
					isSet = true;
					break;
				}
			}

			// Entries with no record get 5, which getView draws with the plain default style.
			if (isSet == false) {
				CacheInfo info = new CacheInfo();
				info.state = 5;
				jishuData.cacheInfo = info;

			}
		}
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate rebuild without vpd, which is null after recreation through the
		// no-argument constructor.
		outState.putParcelableArrayList("jishu", jiShuCacheDatas);
		outState.putInt("subOrderType", subOrderType);
		outState.putString("vpdid", vpdid);
		outState.putString("pic", pic);
	}

	// The episode list is rebuilt from vpd on every call when vpd is available, and cache states
	// reflect the download database at that moment.
	private void updateVideoView(int position) {

		// New tabs start on page 0, matching lstemp, which is set to the first page below.
		index = 0;
		if (vpd != null) {
			subOrderType = vpd.subOrderType;
		}
		// Clears old tabs; label views are added first, so range tabs follow them in the same row.
		episodegroup.removeAllViews();
		List<ZongyiLabelData> labels = vpd != null ? vpd.getLablelist() : null;
		if (labels != null) {
			for (int i = 0; i < labels.size(); i++) {
				TextView tv = new TextView(mActivity);
				tv.setText(labels.get(i).name);
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				para.rightMargin = 6;
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.class_hotest);
				episodegroup.addView(tv, para);
			}
		}

		if (vpd != null) {
			ls = vpd.getVideos();

			jiShuCacheDatas = changeToJiShuCacheData();
		}
		// When vpd is null, the restored list is filtered instead of a rebuilt one.
		filterCacheInfo(jiShuCacheDatas);

		tvs = new ArrayList<TextView>();
		// With no entries, no tabs are added and the grid adapter is left as it was.
		if (jiShuCacheDatas == null || jiShuCacheDatas.size() == 0) {

		} else {

			// Full pages get labels such as 1-30 and 31-60; for 65 entries a remainder tab
			// labelled 61-65 loads entries 60 to 65.
			if (subOrderType == 1) { // 顺集
				for (int i = 0; i < jiShuCacheDatas.size() / 30; i++) {
					TextView tv = new TextView(mActivity);
					tv.setPadding(20, 10, 20, 10);
					tv.setGravity(Gravity.CENTER);
					tv.setRight(10);
					LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					para.rightMargin = 6;
					episodegroup.addView(tv, para);
					tvs.add(tv);
					tv.setBackgroundResource(R.drawable.class_hotest);
					tv.setTextColor(Color.BLACK);
					tv.setText((i * 30 + 1) + "-" + (i + 1) * 30);
					tv.setOnClickListener(new onclick(i * 30, (i + 1) * 30));

				}
				// The remainder tab is created in every case but only added to the row and to tvs
				// when the total is not a multiple of 30.
				TextView tv = new TextView(mActivity);
				tv.setPadding(20, 10, 20, 10);
				tv.setBackgroundResource(R.drawable.class_hotest);
				if (jiShuCacheDatas.size() % 30 != 0) {
					tv.setTextColor(Color.BLACK);
					tv.setGravity(Gravity.CENTER);
					tvs.add(tv);
					LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					para.rightMargin = 6;
					episodegroup.addView(tv, para);
				}
				// Highlights the first tab to match page 0.
				tvs.get(0).setBackgroundResource(R.drawable.class_newest);
				tvs.get(0).setTextColor(Color.WHITE);
				if (jiShuCacheDatas.size() != 0
						&& jiShuCacheDatas.size() % 30 != 0) {
					tv.setText((jiShuCacheDatas.size() / 30 * 30 + 1) + "-"
							+ jiShuCacheDatas.size());
					tv.setOnClickListener(new onclick(
							(jiShuCacheDatas.size() / 30 * 30),
							jiShuCacheDatas.size()));
				}
				// First page is the first 30 entries, or all of them when there are fewer.
				if (jiShuCacheDatas.size() > 30) {
					lstemp = subarray(jiShuCacheDatas, 0, 30);
				} else {
					lstemp = subarray(jiShuCacheDatas, 0, jiShuCacheDatas.size());
				}
			} else {
				// Labels count down from the total: 65 entries give 36-65, 6-35, then 1-5, while
				// each tab's listener loads absolute range i*30 to (i+1)*30 and the remainder tab
				// loads 60 to 65.
				for (int i = 0; i < jiShuCacheDatas.size() / 30; i++) {
					TextView tv = new TextView(mActivity);
					tv.setPadding(20, 10, 20, 10);
					tv.setGravity(Gravity.CENTER);
					tv.setRight(10);
					LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					para.rightMargin = 6;
					episodegroup.addView(tv, para);
					tvs.add(tv);
					tv.setBackgroundResource(R.drawable.class_hotest);
					tv.setTextColor(Color.BLACK);
					tv.setText((jiShuCacheDatas.size() - (i + 1) * 30 + 1) + "-"
							+ (jiShuCacheDatas.size() - i * 30));
					tv.setOnClickListener(new onclick(i * 30, (i + 1) * 30));

				}
				TextView tv = new TextView(mActivity);
				tv.setPadding(20, 10, 20, 10);
				tv.setBackgroundResource(R.drawable.class_hotest);
				if (jiShuCacheDatas.size() % 30 != 0) {
					tv.setTextColor(Color.BLACK);
					tv.setGravity(Gravity.CENTER);
					tvs.add(tv);
					LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					para.rightMargin = 6;
					episodegroup.addView(tv, para);
				}
				tvs.get(0).setBackgroundResource(R.drawable.class_newest);
				tvs.get(0).setTextColor(Color.WHITE);
				if (jiShuCacheDatas.size() != 0
						&& jiShuCacheDatas.size() % 30 != 0) {
					tv.setText("1-"
							+ (jiShuCacheDatas.size() - jiShuCacheDatas.size()
									/ 30 * 30));
					tv.setOnClickListener(new onclick(
							(jiShuCacheDatas.size() / 30 * 30),
							jiShuCacheDatas.size()));
				}
				if (jiShuCacheDatas.size() > 30) {
					lstemp = subarray(jiShuCacheDatas, 0, 30);
				} else {
					lstemp = subarray(jiShuCacheDatas, 0, jiShuCacheDatas.size());
				}
			}

			// The new adapter starts with cell 0 highlighted.
			jishuAdapter = new JishuGridViewAdapter(lstemp);
			episode.setAdapter(jishuAdapter);
			episode.setOnItemClickListener(new onitemclick());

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
		// Only programDetail with code 2 rebuilds the view; codes 0 and 1 do nothing.
		if ("programDetail".equals(method)) {
			switch (code) {
			case 1:
				break;
			case 2:
				updateVideoView(0);
				break;
			case 0:
				break;

			}
		}
	}

	// 获取节目视频
	private GetProgramVideoTask getProgramVideoTask;

	// Starts the task once per fragment, since the field stays set after the first call; its
	// result comes back through onNetEnd under "programDetail". programId must parse as a long.
	private void getProgramVideo() {
		if (getProgramVideoTask == null) {
			getProgramVideoTask = new GetProgramVideoTask(this, "programDetail",
					false);
			getProgramVideoTask.execute(getActivity(), vpd,
					Long.parseLong(programId));
		}
	}

	// Adapter for one page; clickTemp is the highlighted position and starts at 0.
	private class JishuGridViewAdapter extends BaseAdapter {
		private int clickTemp = 0;
		private ArrayList<JiShuCacheData> list;

		public JishuGridViewAdapter(ArrayList<JiShuCacheData> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list, which subarray returns for equal bounds, shows an empty grid.
			return list != null ? list.size() : 0;
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View rowView, ViewGroup parent) {
			ViewHolder viewHolder;

			// reuse views
			if (rowView == null) {
				// Inflates only when no recycled row is given; the ViewHolder in the tag saves the
				// findViewById calls on reuse.
				LayoutInflater inflater = (LayoutInflater) mActivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (Constants.isPad) {
					rowView = inflater.inflate(
							R.layout.layout_programepisode_btn2, null);
				} else {
					rowView = inflater.inflate(
							R.layout.layout_programepisode_btn2_phone, null);
				}
				// configure view holder
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) rowView
						.findViewById(R.id.episodebtn);
				viewHolder.frame = (LinearLayout) rowView
						.findViewById(R.id.frame);
				rowView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) rowView.getTag();
			}
			// fill data
			JiShuCacheData jishuData = list.get(position);
			String temp = jishuData.name;
			if (temp != null) {
				viewHolder.textView.setText(temp);
			}

			// The highlighted cell ignores download state; other cells take their style from
			// state: 2 uses the cache style with white text, 6 the focused style, and 0, 1 and any
			// other value the plain style.
			if (clickTemp == position) {
				viewHolder.textView
						.setBackgroundResource(R.drawable.pd_video_item_focused);
				viewHolder.textView.setTextColor(Color.WHITE);
			} else {
				// filterCacheInfo sets cacheInfo on every entry before an adapter is built from
				// them, so this is non-null here.
				CacheInfo cacheData = jishuData.cacheInfo;
				switch (cacheData.state) {
				case 0:
					viewHolder.textView
							.setBackgroundResource(R.drawable.pd_tv_item_bg);
					viewHolder.textView.setTextColor(Color.BLACK);
					break;
				case 1:
					viewHolder.textView
							.setBackgroundResource(R.drawable.pd_tv_item_bg);
					viewHolder.textView.setTextColor(Color.BLACK);
					break;
				case 2:
					viewHolder.textView
							.setBackgroundResource(R.drawable.pd_video_item_cache_focused);
					viewHolder.textView.setTextColor(getResources().getColor(
							R.color.c_white));
					break;
				case 6:
					viewHolder.textView
							.setBackgroundResource(R.drawable.pd_video_item_focused);
					viewHolder.textView.setTextColor(R.color.white);
					break;
				default:
					viewHolder.textView
							.setBackgroundResource(R.drawable.pd_tv_item_bg);
					viewHolder.textView.setTextColor(Color.BLACK);
					break;

				}
			}
			return rowView;
		}

		private class ViewHolder {
			public TextView textView;
			public LinearLayout frame;
			@SuppressWarnings("unused")
			public ImageView imageView;
		}
	}

	// 按钮监听
	class onclick implements OnClickListener {
		/**
		 * Absolute bounds [start, end) into jiShuCacheDatas for the page this tab loads.
		 */
		int start;
		int end;

		public onclick(int start, int end) {
			this.start = start;
			this.end = end;

		}

		@Override
		public void onClick(View v) {
			lstemp = subarray(jiShuCacheDatas, start, end);
			// A new adapter resets the highlighted cell to position 0.
			jishuAdapter = new JishuGridViewAdapter(lstemp);
			episode.setAdapter(jishuAdapter);
			jishuAdapter.notifyDataSetChanged();
			// Resets every tab, then highlights tab start / 30; for start 60 that is tab 2, and
			// index becomes 2 so item clicks map to entries from 60 on.
			for (TextView tv : tvs) {
				tv.setBackgroundResource(R.drawable.class_hotest);
				tv.setTextColor(Color.BLACK);
			}
			tvs.get(start / 30).setBackgroundResource(R.drawable.class_newest);
			tvs.get(start / 30).setTextColor(Color.WHITE);
			index = start / 30;
		}

	}

	// Logs an analytics event, highlights the tapped cell, then starts a player for the first play
	// source of that episode.
	class onitemclick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			MobclickAgent.onEvent(getActivity(), "details watch");
			Intent intent = new Intent();
			jishuAdapter.setSeclection(position);
			jishuAdapter.notifyDataSetChanged();
			// ls and jiShuCacheDatas are built from the same vpd.getVideos() in the same order, so
			// page index 2 at position 4 maps to jiShuCacheDatas entry 64.
			if ((jiShuCacheDatas.get(index * 30 + position).netPlayDatas.get(0).videoPath != null)
					&& (!jiShuCacheDatas.get(index * 30 + position).netPlayDatas.get(0).videoPath
							.equals(""))) {
				intent.setClass(getActivity(), WebAvoidPicActivity.class);
				intent.putExtra("path",
						lstemp.get(position).netPlayDatas.get(0).videoPath);
				intent.putExtra("url",
						lstemp.get(position).netPlayDatas.get(0).videoPath);
				intent.putExtra("orgUrl",
						lstemp.get(position).netPlayDatas.get(0).videoPath);
				intent.putExtra("topicId", lstemp.get(position).topicId);
				intent.putExtra("id", "" + programId);
				intent.putExtra("subid", lstemp.get(position).id);
				intent.putExtra("playType", 2);
				intent.putExtra("channelId", "" + channelId);
				intent.putExtra("jsession",UserNow.current().jsession);
				intent.putExtra("userId",UserNow.current().userID);
				intent.putExtra("imei",UserNow.current().imei);
				// When the name equals 大结局 the title is titlename, a space and the name; otherwise
				// the name is placed between 第 and 集, so name 5 gives titlename第5集.
				if (lstemp.get(position).name.equals("大结局")) {
					intent.putExtra("nameHolder", titlename + " "
							+ lstemp.get(position).name);
					intent.putExtra("title", titlename + " "
							+ lstemp.get(position).name);
				} else {
					intent.putExtra("nameHolder", titlename + "第"
							+ lstemp.get(position).name + "集");
					intent.putExtra("title", titlename + "第"
							+ lstemp.get(position).name + "集");
				}

			} else {
				String url = jiShuCacheDatas.get(index * 30 + position).netPlayDatas.get(0).url;
				if (url != "") {
					intent.setClass(getActivity(), WebAvoidActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("topicId", lstemp.get(position).topicId);
					intent.putExtra("id", "" + programId);
					intent.putExtra("subid", lstemp.get(position).id);
					intent.putExtra("playType", 2);
					intent.putExtra("jsession",UserNow.current().jsession);
					intent.putExtra("userId",UserNow.current().userID);
					intent.putExtra("imei",UserNow.current().imei);
					if (lstemp.get(position).name.equals("大结局")) {
						intent.putExtra("nameHolder", titlename + " "
								+ lstemp.get(position).name);
						intent.putExtra("title", titlename + " "
								+ lstemp.get(position).name);
					} else {
						// This branch puts a space between titlename and 第, unlike the branch
						// above.
						intent.putExtra("nameHolder", titlename + " " + "第"
								+ lstemp.get(position).name + "集");
						intent.putExtra("title", titlename + " " + "第"
								+ lstemp.get(position).name + "集");
					}

				}

			}
			startActivity(intent);
		}
	}

	// Copies items from start up to end in order into a new list; returns null when start equals
	// end. Bounds past the list size make ArrayList.get throw IndexOutOfBoundsException.
	public ArrayList<JiShuCacheData> subarray(ArrayList<JiShuCacheData> items,
			int start, int end) {
		ArrayList<JiShuCacheData> temp = new ArrayList<JiShuCacheData>();

		if (start == end) {
			temp = null;
		} else {
			for (int i = start; i < end; i++) {
				temp.add(items.get(i));
			}
		}
		return temp;
	}

}
