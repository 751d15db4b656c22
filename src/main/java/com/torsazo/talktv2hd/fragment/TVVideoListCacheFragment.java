/*
 * Shows the episodes of one program as a grid split into pages of 30, lets the user mark episodes
 * for offline caching, and queues the marked ones in the download table. onCreate builds the
 * episode list, either from the VodProgramData passed in or from a saved Bundle. onCreateView then
 * calls updateVideoView, which uses filterCacheInfo to set each episode's state from the download
 * table (2 downloaded, 0 queued, 5 not cached) and builds the page buttons. A tap on an episode
 * toggles it between 5 and 6. Confirm saves every state-6 episode as WAITTING and starts
 * DownloadService if nothing is downloading. The index field links the page buttons to item
 * clicks, so a grid position can be mapped back into the full list.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.offlinecachelibrary.dao.AccessDownload;
import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.DownloadInfoState;
import com.torsazo.offlinelibrary.core.DownloadService;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.CacheCenterActivity;
import com.torsazo.talktv2hd.data.CacheInfo;
import com.torsazo.talktv2hd.data.JiShuCacheData;
import com.torsazo.talktv2hd.data.VideoData;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.OffLineTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 电视粉节目剧集缓存选择
 */
@SuppressLint("ValidFragment")
public class TVVideoListCacheFragment extends Fragment implements  OnClickListener, NetConnectionListenerNew {

	/**
	 * Reassigned in onAttach, onCreate and onResume; used for inflating, system services and
	 * AccessDownload.
	 */
	private Activity mActivity;
	/**
	 * Read only in onCreate when there is no saved state, so it must be non-null the first time
	 * the fragment is created.
	 */
	private VodProgramData vpd;
	/**
	 * Parsed with Integer.parseInt when matching and saving download rows, so it must hold a
	 * numeric string.
	 */
	String vpdid;
	ArrayList<VideoData> ls;

//剧集布局
	LinearLayout episodegroup;
	GridView episode;
	JishuGridViewAdapter jishuAdapter;

	/**
	 * Full episode list; each entry's cacheInfo.state is the mutable selection and cache state
	 * shown in the grid.
	 */
	ArrayList<JiShuCacheData> jiShuCacheDatas;
	/**
	 * Current page slice; it holds the same JiShuCacheData objects as jiShuCacheDatas, so a state
	 * change made through either list shows in the other.
	 */
	ArrayList<JiShuCacheData> lstemp;

	/**
	 * Page buttons in display order; the button for a range starting at start sits at position
	 * start / 30.
	 */
	ArrayList<TextView> tvs;

	/**
	 * subOrderType 1 labels pages counting up; any other value labels them counting down from the
	 * episode total.
	 */
	int currentEpisodePosition, subOrderType;
	/**
	 * Added as index * 30 to a grid position to find the episode in the full list.
	 */
	int index=0;// 当前选中的剧集分页位置
	int channelId;

	String programId;
	View view;
	ArrayList<VideoData> tempVideoDatas;


	private ProgressDialog dialog;

	private final int MSG_SHOW_DIALOG = 1;
	private final int MSG_HIDE_DIALOG = 2;
	TextView storagespace;
	String titlename;
	ImageView gocachecenter,confirm;
	String pic;
	private OffLineTask offlineTask;
	/**
	 * Constructor for a fresh fragment; it supplies the program that onCreate converts into
	 * episodes.
	 */
	public TVVideoListCacheFragment(VodProgramData vpd,String titlename) {
		this.vpd = vpd;
		this.titlename = titlename;
	}
	/**
	 * Leaves vpd null, so this is only usable when onCreate receives saved state.
	 */
	public TVVideoListCacheFragment() {
		this.titlename = "电视粉节目";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores exactly the keys written by onSaveInstanceState.
		if (savedInstanceState != null) {
			jiShuCacheDatas = savedInstanceState.getParcelableArrayList("jishu");
			subOrderType = savedInstanceState.getInt("subOrderType");
			vpdid = savedInstanceState.getString("vpdid");
			pic = savedInstanceState.getString("pic");
			titlename = savedInstanceState.getString("titlename");
		} else {
			jiShuCacheDatas = changeToJiShuCacheData();
			subOrderType = vpd.subOrderType;
			vpdid = vpd.id;
			pic = vpd.pic;
		}
		mActivity = getActivity();
		lstemp = new ArrayList<JiShuCacheData>();
	}

	/**
	 * Shows free and total external storage in GiB with two decimals. Example: 1,000,000 blocks of
	 * 4096 bytes gives 4,096,000,000 bytes, and dividing by 1024 three times gives "3.81". The
	 * "#.00" pattern prints values below 1 without a leading zero, as ".50". When storage is not
	 * mounted the text is left unchanged.
	 */
	private void checkSpace(TextView txtspace){
		try {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){
				File path = Environment.getExternalStorageDirectory();
				StatFs localStatFs = new StatFs(path.getPath());
				long blockCount = localStatFs.getBlockCount(); 
				long availableBlocks = localStatFs.getAvailableBlocks();
				long blockSize = localStatFs.getBlockSize();
				// Each product is computed in long arithmetic, so large cards do not overflow.
				long nSDTotalSize = blockCount * blockSize;
				long nSDFreeSize = availableBlocks * blockSize;
				DecimalFormat df = new DecimalFormat("#.00");
				String totalsize =  df.format(nSDTotalSize/1024.0/1024/1024);
				String freeSpace =  df.format(nSDFreeSize/1024.0/1024/1024);
				String text = String.format("可用空间：%1$sG  全部空间：%2$sG", freeSpace, totalsize);
				txtspace.setText(text);
			}
		} catch (java.lang.IllegalArgumentException e) {
			e.printStackTrace();
			txtspace.setVisibility(View.GONE);
		}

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
		// The inflated view is kept across calls. On reuse it is detached from its old parent
		// first, because a view can have only one parent.
		if (view == null) {
			if(Constants.isPad) {
				view = inflater.inflate(R.layout.tvvideocachelist, null);	
			}else{
				view = inflater.inflate(R.layout.tvvideocachelist_phone, null);	
			}
			
			storagespace=(TextView) view.findViewById(R.id.storagespace);
			checkSpace(storagespace);
			episodegroup=(LinearLayout) view.findViewById(R.id.viewgroup);
			episode=(GridView) view.findViewById(R.id.grid);
			gocachecenter=(ImageView) view.findViewById(R.id.gocachecenter);
			confirm=(ImageView) view.findViewById(R.id.confirm);
			confirm.setOnClickListener(this);
			// Column count follows the measured screen size, while the layout file follows
			// Constants.isPad, so the two checks can disagree.
			if(isPad()){
				episode.setNumColumns(10);
			}else {
				episode.setPadding(40, 0, 20, 0);
				episode.setVerticalSpacing(3);
				episode.setNumColumns(5);
			}
			gocachecenter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(getActivity(), CacheCenterActivity.class);
					startActivity(i);
				}
			});
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Every new view starts on the first page, matching the highlight that updateVideoView
		// places on button 0.
		index = 0;
		updateVideoView(0);
		return view;
	}
	/**
	 * @return 屏幕对角线是否不小于6英寸（平板）
	 */
	private boolean isPad() {
		WindowManager wm=(WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay(); 
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);

		double screenInches = Math.sqrt(x + y);
		double screenSize = screenInches / (160f * dm.density);
		Log.e("umengpushactivity1", "width:" + x + "_height:" + y + "_screenSize:" + screenSize);
		if(screenSize >= 6.0){
			return true;
		}

		return false;
	}
	/**
	 * Refreshes cache states, rebuilds the page buttons and shows the first page; with an empty or
	 * null list it adds no buttons and sets no adapter. Example with 45 episodes: one full button
	 * covering range 0–30 and one remainder button covering range 30–45. Ascending labels are
	 * "1-30" and "31-45"; descending labels are "16-45" and "1-15". The ranges are identical in
	 * both modes. When the size is a multiple of 30, the remainder TextView is created but never
	 * added.
	 */
	private void updateVideoView(int Start) {
		filterCacheInfo(jiShuCacheDatas);
		episodegroup.removeAllViews();
		tvs = new ArrayList<TextView>();
		// 动态添加TextView
		if (jiShuCacheDatas == null || jiShuCacheDatas.size() == 0) {
		} else {
			if (subOrderType == 1) {
				for (int i = 0; i < jiShuCacheDatas.size() / 30; i++) {
					TextView tv = new TextView(mActivity);
					tv.setPadding(20, 10, 20, 10);// 设置边框
					tv.setGravity(Gravity.CENTER);
					tv.setRight(10);
					LayoutParams para = new LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					para.rightMargin =6;
					episodegroup.addView(tv, para);
					tvs.add(tv);
					tv.setBackgroundResource(R.drawable.class_hotest);
					tv.setTextColor(Color.BLACK);
					tv.setText("" + (30 * i + 1) + "-" + ((i + 1) * 30));
					tv.setOnClickListener(new onclick(30 * i, (i + 1) * 30));
				}
				TextView tv = new TextView(mActivity);
				tv.setPadding(20, 10, 20, 10);// 设置边框
				tv.setBackgroundResource(R.drawable.class_hotest);
				if (jiShuCacheDatas.size() % 30 != 0) {
					tv.setTextColor(Color.BLACK);
					tv.setGravity(Gravity.CENTER);
					tvs.add(tv);
					LayoutParams para = new LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					para.rightMargin = 6;
					episodegroup.addView(tv, para);
				}
				// With fewer than 30 episodes, button 0 is the remainder button, so tvs is never
				// empty here.
				tvs.get(0).setBackgroundResource(
						R.drawable.class_newest);
				tvs.get(0).setTextColor(Color.WHITE);
				if (jiShuCacheDatas.size() != 0 && jiShuCacheDatas.size() % 30 != 0)
				{tv.setText(""
						+ (jiShuCacheDatas.size() / 30 * 30 + 1) + "-"
						+ (jiShuCacheDatas.size()));
				tv.setOnClickListener(new onclick(
						jiShuCacheDatas.size() / 30 * 30, jiShuCacheDatas
						.size()));
				}

				// The first page holds at most 30 episodes.
				if(jiShuCacheDatas.size()>30){
					lstemp=subarray(jiShuCacheDatas, 0, 30);
				}else{
					lstemp=subarray(jiShuCacheDatas, 0, jiShuCacheDatas.size());
				}
			} else {
				for (int i = 0; i < jiShuCacheDatas.size() / 30; i++) {
					TextView tv = new TextView(mActivity);
					tv.setPadding(20, 10, 20, 10);// 设置边框
					tv.setGravity(Gravity.CENTER);
					tv.setRight(10);
					LayoutParams para = new LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					para.rightMargin = 6;
					episodegroup.addView(tv, para);
					tvs.add(tv);
					tv.setBackgroundResource(R.drawable.class_hotest);
					tv.setTextColor(Color.BLACK);
					tv.setText(""
							+ (jiShuCacheDatas.size() - ((i + 1) * 30) + 1)
							+ "-" + (jiShuCacheDatas.size() - i * 30));
					tv.setOnClickListener(new onclick(30 * i, (i + 1) * 30));
				}
				TextView tv = new TextView(mActivity);
				tv.setPadding(20, 10, 20, 10);// 设置边框
				tv.setBackgroundResource(R.drawable.class_hotest);
				if (jiShuCacheDatas.size() % 30 != 0) {
					tv.setTextColor(Color.BLACK);
					tv.setGravity(Gravity.CENTER);
					tvs.add(tv);
					LayoutParams para = new LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					para.rightMargin = 6;

					episodegroup.addView(tv, para);

				}
				tvs.get(0).setBackgroundResource(
						R.drawable.class_newest);
				tvs.get(0).setTextColor(Color.WHITE);

				if (jiShuCacheDatas.size() != 0 && jiShuCacheDatas.size() % 30 != 0)
				{
					tv.setText("1" + "-"
							+ (jiShuCacheDatas.size() - (jiShuCacheDatas.size() / 30 * 30)));
					tv.setOnClickListener(new onclick(
							jiShuCacheDatas.size() / 30 * 30, jiShuCacheDatas
							.size()));
				}

				if(jiShuCacheDatas.size()>30){
					lstemp=subarray(jiShuCacheDatas, 0, 30);
				}else{
					lstemp=subarray(jiShuCacheDatas, 0, jiShuCacheDatas.size());
				}
			}
			// A new adapter over the current page replaces any previous one.
			jishuAdapter = new JishuGridViewAdapter(
					lstemp);
			episode.setAdapter(jishuAdapter);
			episode.setOnItemClickListener(new onitemclick());
		}
	}
	/**把电视粉的节目，变成JiShuCacheData对象**/
	private ArrayList<JiShuCacheData> changeToJiShuCacheData() {
		ArrayList<VideoData> videos = vpd.getVideos();
		ArrayList<JiShuCacheData> jishudatas = new ArrayList<JiShuCacheData>();
		for(int i=0;i<videos.size();i++){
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
	/**根据下载表中该影片的id，设置剧集的缓存状态：已下载2、下载中0、未缓存5**/
	private AccessDownload accessDownload;
	/**
	 * Gives every episode a new CacheInfo, matching on program id and episode id. Downloaded rows
	 * are checked first, so they win over queued ones. Because every entry is rebuilt, any earlier
	 * selection (state 6) is reset whenever this runs.
	 */
	private void filterCacheInfo(ArrayList<JiShuCacheData> jiShuDatas) {
		accessDownload = new AccessDownload(mActivity);
		ArrayList<DownloadInfo> downloadedInfos = accessDownload.queryDownloadInfo(DownloadInfoState.DOWNLOADED);
		ArrayList<DownloadInfo> downloadIngInfos = accessDownload.queryDownloadInfo(DownloadInfoState.WAITTING);
		ArrayList<DownloadInfo> downloadIngInfos2 = accessDownload.queryDownloadInfo(DownloadInfoState.DOWNLOADING);
		ArrayList<DownloadInfo> downloadIngInfos3 = accessDownload.queryDownloadInfo(DownloadInfoState.PAUSE);
		// Waiting, downloading and paused rows all count as state 0.
		downloadIngInfos.addAll(downloadIngInfos2);
		downloadIngInfos.addAll(downloadIngInfos3);
		DownloadInfo downloadedInfo;
		DownloadInfo downloadingInfo;
		boolean isSet;
		for(JiShuCacheData jishuData : jiShuDatas){
			isSet = false;
			for(int i=0;i<downloadedInfos.size();i++){
				downloadedInfo = downloadedInfos.get(i);
				if(Integer.parseInt(this.vpdid) == downloadedInfo.programId && jishuData.id == downloadedInfo.subProgramId){
					CacheInfo info = new CacheInfo();
					info.state = 2;
					jishuData.cacheInfo = info;
					isSet = true;
					break;
				}
			}
			for(int i=0;i<downloadIngInfos.size();i++){
				// Skips the queued search when the episode was already found as downloaded.
				if(isSet){break;}
				downloadingInfo = downloadIngInfos.get(i);
				if(Integer.parseInt(this.vpdid) == downloadingInfo.programId && jishuData.id == downloadingInfo.subProgramId){
					CacheInfo info = new CacheInfo();
					info.state = 0;
					jishuData.cacheInfo = info;
					isSet = true;
					break;
				}
			}
			if(!isSet){
				CacheInfo info = new CacheInfo();
				info.state = 5;
				jishuData.cacheInfo = info;
			}
		}
	}

	/**获取准备下载（状态6）的剧集集合**/
	private ArrayList<JiShuCacheData> filterPendingData(ArrayList<JiShuCacheData> jishuDatas){
		ArrayList<JiShuCacheData> list = new ArrayList<JiShuCacheData>();
		for(JiShuCacheData temp : jishuDatas){
			if(temp!=null&&temp.cacheInfo!=null){
				if(temp.cacheInfo.state == 6){
					list.add(temp);
				}
			}
		}
		return list;
	}

	/**
	 * Renders one page; every item must have a non-null cacheInfo, which filterCacheInfo
	 * guarantees before the adapter is created.
	 */
	private class JishuGridViewAdapter extends BaseAdapter {
		private class ViewHolder {
			public LinearLayout frame;
			public TextView textView;
			public ImageView imageView;
		}
		private ArrayList<JiShuCacheData> list;

		public JishuGridViewAdapter(ArrayList<JiShuCacheData> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder viewHolder;
			// Inflates a row only when no recycled view is offered, and caches its views in a
			// ViewHolder tag.
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) mActivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (Constants.isPad) {
					rowView = inflater.inflate(
							R.layout.layout_programepisode_btn2, null);
				} else {
					rowView = inflater
							.inflate(
									R.layout.layout_programepisode_btn2_phone,
									null);
				}
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) rowView
						.findViewById(R.id.episodebtn);
				viewHolder.frame = (LinearLayout) rowView.findViewById(R.id.frame);
				rowView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rowView.getTag();
			}
			JiShuCacheData jishuData = list.get(position);
			String temp = jishuData.name;
			if (temp != null) {
				viewHolder.textView.setText(temp);
			}
			CacheInfo cacheData = jishuData.cacheInfo;
			// States 0, 1 and 6 get red text on the focused background, and 2 gets white text.
			// Case 5 falls through into default, so it gets black text and the plain background.
			// Other values get only the background and keep the recycled text color.
			switch (cacheData.state) {
			case 0:
				viewHolder.textView.setBackgroundResource(R.drawable.pd_cache_video_item_focused);
				viewHolder.textView.setTextColor(Color.RED);
				break;
			case 1:
				viewHolder.textView.setBackgroundResource(R.drawable.pd_cache_video_item_focused);
				viewHolder.textView.setTextColor(Color.RED);
				break;
			case 2:
				viewHolder.textView.setBackgroundResource(R.drawable.pd_video_item_cache_focused);
				viewHolder.textView.setTextColor(getResources().getColor(R.color.c_white));
				break;
			case 5:
				viewHolder.textView.setTextColor(Color.BLACK);
			default:
				viewHolder.textView.setBackgroundResource(R.drawable.pd_cache_tv_item_bg);
				break;
			case 6:
				viewHolder.textView.setBackgroundResource(R.drawable.pd_cache_video_item_focused);
				viewHolder.textView.setTextColor(Color.RED);
				break;
			}
			return rowView;
		}
	}
	/**
	 * 剧集分页按钮点击事件
	 */
	class onclick implements OnClickListener {

		int start, end;

		public onclick(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public void onClick(View v) {
			/**重新分配剧集集合**/
			lstemp = subarray(jiShuCacheDatas, start, end);
			jishuAdapter = new JishuGridViewAdapter(lstemp);
			episode.setAdapter(jishuAdapter);
			jishuAdapter.notifyDataSetChanged();

			for (TextView tv : tvs) {
				tv.setBackgroundResource(R.drawable.class_hotest);
				tv.setTextColor(Color.BLACK);
			}
			// Example: start 30 selects button 1, and index becomes 1, so later item clicks add
			// 30.
			tvs.get(start / 30).setBackgroundResource(R.drawable.class_newest);
			tvs.get(start / 30).setTextColor(Color.WHITE);
			index = start / 30;
		}
	}

	/**
	 *剧集点击事件
	 */
	class onitemclick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String urladd=null;
			// Example: on page 1, position 4 maps to episode 34. The episode needs at least one
			// play entry.
			urladd = jiShuCacheDatas.get(position+index*30).netPlayDatas.get(0).url;
			
			if(urladd.contains("qqvideo")||urladd.contains("v.qq.com")){//目前不支持腾讯视频缓存
				// A duration of 1 is Toast.LENGTH_LONG.
				Toast.makeText(mActivity, "不支持该剧集缓存", 1).show();
			}else{
				CacheInfo info =  jiShuCacheDatas.get(position+index*30).cacheInfo;
				// Only states 5 and 6 toggle; downloaded or queued episodes ignore taps.
				if (info.state == 5) {
					info.state = 6;
					jishuAdapter.notifyDataSetChanged();
				} else if (info.state == 6) {
					info.state = 5;
					jishuAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	@Override
	public void onNetBegin(String method, boolean isLoadMore) {

	}

	@Override
	public void onNetEnd(String msg, String method) {

	}
	/**
	 * 截取列表中 [start, end) 的剧集，start 与 end 相等时返回 null
	 */

	public ArrayList<JiShuCacheData> subarray(ArrayList<JiShuCacheData> list, int start, int end) {
		ArrayList<JiShuCacheData> temp = new ArrayList<JiShuCacheData>();
		if (start == end) {
			temp= null;
		} else {
			for (int m = start; m < end; m++) {
				temp.add(list.get(m));
			}
		}
		return temp;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			try{
				ArrayList<JiShuCacheData> datas = filterPendingData(jiShuCacheDatas);
				if(datas!=null && datas.size()>0){
					AccessDownload accessDownload = new AccessDownload(getActivity());
					handler.sendEmptyMessage(MSG_SHOW_DIALOG);
					for(JiShuCacheData jishuData : datas){
						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.programId = Integer.parseInt(vpdid);
						downloadInfo.subProgramId = jishuData.id;
						downloadInfo.programPic = pic;
						if(titlename!=null){
							downloadInfo.programName = titlename;
							downloadInfo.subprogramName = jishuData.name;
						}else{
							// Reached only when titlename is null, so this stores the default name
							// and leaves subprogramName unset.
							downloadInfo.programName = titlename==null?"电视粉节目":titlename;
						}
						downloadInfo.initUrl = getInitUrl(jishuData);
						downloadInfo.state = DownloadInfoState.WAITTING;
						accessDownload.save(downloadInfo);
					}
					/**
					 * 启动数据缓存
					 */
					ArrayList<DownloadInfo> downloadingInfos = accessDownload.queryDownloadInfo(DownloadInfoState.DOWNLOADING);
					// If a download is already running, the new rows stay WAITTING and the service
					// is not started here. Otherwise the oldest queried waiting row becomes
					// DOWNLOADING first.
					if(downloadingInfos == null || downloadingInfos.size()==0){
						ArrayList<DownloadInfo> waittings = accessDownload.queryDownloadInfo(DownloadInfoState.WAITTING);
						if(waittings!=null&&waittings.size()>0){
							DownloadInfo downloadInfo = waittings.get(0);
							downloadInfo.state = DownloadInfoState.DOWNLOADING;
							accessDownload.updateDownloadInfo(downloadInfo);
						}
						startCacheService();
					}
					handler.sendEmptyMessage(MSG_HIDE_DIALOG);
					getActivity().setResult(Activity.RESULT_OK);
					Toast.makeText(getActivity(), "请到缓存中心查看进度", Toast.LENGTH_SHORT).show();
				}else{
					getActivity().setResult(Activity.RESULT_CANCELED);
				}
			}catch (NullPointerException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_HIDE_DIALOG);
				Toast.makeText(getActivity(), "选集出错", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Uses the first play entry's videoPath if it is non-empty; otherwise it uses its url with
	 * "-webparse" appended. Any exception, such as an empty play list, leaves the result null.
	 */
	public String getInitUrl(JiShuCacheData jishuData) {
		String initUrl = null;
		try {
			initUrl = TextUtils.isEmpty(jishuData.netPlayDatas.get(0).videoPath)
					?
					jishuData.netPlayDatas.get(0).url+"-webparse"
					:
					jishuData.netPlayDatas.get(0).videoPath;
		} catch (Exception e) {
		}
		return initUrl;
	}

	/**
	 * Cancels any previous dialog before showing a new, non-cancelable one, so at most one is
	 * referenced.
	 */
	private void showDialog(){
		if(dialog!=null){
			dialog.cancel();
			dialog = null ;
		}
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("缓存处理中...");
		dialog.setCancelable(false);
		dialog.show();
	}
	private void dismissDialog(){
		if(dialog!=null){
			dialog.cancel();
			dialog = null ;
		}
	}
	/**
	 * Routes the dialog show and hide requests made by onClick to showDialog and dismissDialog.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_DIALOG:
				showDialog();
				break;
			case MSG_HIDE_DIALOG:
				dismissDialog();
				break;
			}
		};
	};
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("jishu", jiShuCacheDatas);
		outState.putInt("subOrderType", subOrderType);
		outState.putString("vpdid", vpdid);
		outState.putString("pic", pic);
		outState.putString("titlename", titlename);
	}
	@Override
	public void onNetEnd(int code, String msg, String method,
			boolean isLoadMore) {
		
	}
	@Override
	public void onNetEnd(String msg, String method, int type) {
		
	}
	@Override
	public void onCancel(String method) {
		
	}
	
	/**
	 * Runs at most once per fragment, because offlineTask stays set afterwards, and only when a
	 * user id is non-zero. This fragment is the task's listener, and its callbacks here are empty.
	 */
	private void addOfflinePoint(){
		if(this.offlineTask==null){
			if(UserNow.current().userID!=0){
				this.offlineTask=new OffLineTask(TVVideoListCacheFragment.this, false);
				offlineTask.execute(getActivity());
			}
		}
	}
	
	/**
	 * 启动数据缓存
	 */
	private void startCacheService(){
		// Starts DownloadService with the shared download table already updated, after the
		// one-time offline task check.
		addOfflinePoint();
		Intent intent = new Intent(getActivity(), DownloadService.class);
		getActivity().startService(intent);
	}
	
}
