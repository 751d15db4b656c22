/*
 * Shows a grid of one program's episodes, marks each with its state in the offline download store,
 * lets the user select episodes, and on confirm saves the selected ones as waiting downloads and
 * starts the download service. Episodes come from the VodProgramData given at construction, or
 * from saved state, into jiShuCacheDatas. filterCacheInfo tags that list with state codes (2
 * downloaded, 0 waiting, downloading or paused, 5 not cached, 6 selected), and the inner adapter
 * draws them. With 30 or more entries a null entry is appended so the adapter's last cell becomes
 * a load-more footer that calls the hosting PopWindow activity; update() later rebuilds the list.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.offlinecachelibrary.dao.AccessDownload;
import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.DownloadInfoState;
import com.torsazo.offlinelibrary.core.DownloadService;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.CacheCenterActivity;
import com.torsazo.talktv2hd.activitives.FooterView;
import com.torsazo.talktv2hd.activitives.PopWindow;
import com.torsazo.talktv2hd.adapter.listProgramGridAdpter;
import com.torsazo.talktv2hd.data.CacheInfo;
import com.torsazo.talktv2hd.data.JiShuCacheData;
import com.torsazo.talktv2hd.data.ProgramVideoData;
import com.torsazo.talktv2hd.data.VideoData;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.GetVideoListTask;
import com.torsazo.talktv2hd.task.OffLineTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The non-default constructor needs the ValidFragment suppression; a fragment the framework
 * recreates gets only the no-arg constructor and must restore its data from onSaveInstanceState.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class VideoCacheListFragment extends Fragment implements
		NetConnectionListenerNew, OnClickListener {
	GridView episode;
	// Shared by the adapter, the item click handler and the confirm handler; when the footer is
	// enabled its last entry is null.
	ArrayList<JiShuCacheData> jiShuCacheDatas;
	listProgramGridAdpter listProgramGridAdpter;
	private GetVideoListTask getVideoListTask;
	private VodProgramData vpd;
	String vpdid;
	String programId;
	ProgramVideoData programVideoData;
	public boolean isRefreashing;
	private Activity mActivity;
	// Grid item count recorded just before more data is requested; update() scrolls back to it.
	int oldpos;
	int postion;
	int channelId;
	ArrayList<VideoData> ls;
	ArrayList<VideoData> tempVideoDatas;
	View view;
	private OffLineTask offlineTask;
	ImageView confirm;
	ImageView gocachecenter;
	ArrayList<TextView> tvs;
	String pic;
	TextView storagespace;//可用空间；
	private AccessDownload accessDownload;
	
	// Message codes the confirm handler posts to handler before and after saving downloads.
	private final int MSG_SHOW_DIALOG = 1;
	private final int MSG_HIDE_DIALOG = 2;
	String titlename="";

	public JishuGridViewAdapter getJishuAdapter() {
		return jishuAdapter;
	}

	// Replaced on each updateVideoView call; the scroll listener and onitemclick use whatever
	// adapter this field holds at that moment.
	public JishuGridViewAdapter jishuAdapter;

	// Used for first creation; vpd must be non-null because onCreate reads it when there is no
	// saved state.
	public VideoCacheListFragment(VodProgramData vpd,String titlename) {
		this.vpd = vpd;
		this.titlename = titlename;
	}
	
	// Framework path on recreation; vpd stays null, so onCreate must take the restore branch.
	public VideoCacheListFragment() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On restore the saved list may still hold the load-more null entry; remove(null) drops
		// its first occurrence so filterCacheInfo can dereference every entry.
		if(savedInstanceState != null){
			jiShuCacheDatas = savedInstanceState.getParcelableArrayList("jishu");
			vpdid = savedInstanceState.getString("vpdid");
			pic = savedInstanceState.getString("pic");
			jiShuCacheDatas.remove(null);
		}else{
			// A fresh start converts vpd's videos and takes the program id and picture from vpd.
			jiShuCacheDatas = changeToJiShuCacheData();
			vpdid = vpd.id;
			pic = vpd.pic;
		}
		mActivity = getActivity();
	}

	// Multiplies block count and available blocks by block size for byte totals, then divides by
	// 2^30 for GiB with two decimals. For example, 1,000,000 free blocks of 4096 bytes give
	// 4,096,000,000 bytes, shown as 3.81G; a value under 1 prints without a leading zero, such as
	// ".50". If storage is not mounted the text is left unchanged; an IllegalArgumentException
	// hides the view.
	private void checkSpace(TextView txtspace) {
		try{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File path = Environment.getExternalStorageDirectory();
				StatFs localStatFs = new StatFs(path.getPath());
				long l1 = localStatFs.getBlockCount();
				long l2 = localStatFs.getAvailableBlocks();
				long l3 = localStatFs.getBlockSize();
				// Both operands are long, so the product does not overflow int for large cards.
				long nSDTotalSize = l1 * l3;			
				long nSDFreeSize = l2 * l3;		
				DecimalFormat decimalFormat=new DecimalFormat("#.00"); 
				String allSize=decimalFormat.format(nSDTotalSize/1073741824.0);
				String freeSize=decimalFormat.format(nSDFreeSize/1073741824.0);
				String space = String.format("可用空间：%1$sG  全部空间：%2$sG", freeSize,allSize);
				txtspace.setText(space);
			}
		}catch (IllegalArgumentException e){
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
		// The inflated view is kept across onCreateView calls; when reused it is first detached
		// from its old parent, because a view with a parent cannot be added to a new container.
		if (view == null) {
			if(Constants.isPad){
				view = inflater.inflate(R.layout.videocachelist, null);				
			}else{
				view = inflater.inflate(R.layout.videocachelist_phone, null);				
			}
			storagespace = (TextView)view.findViewById(R.id.storagespace);
			checkSpace(storagespace);//检测sd卡
			episode = (GridView) view.findViewById(R.id.grid);
			episode.setOnItemClickListener(new onitemclick());
			gocachecenter = (ImageView)view.findViewById(R.id.gocachecenter);
			confirm = (ImageView)view.findViewById(R.id.confirm);
			confirm.setOnClickListener(this);
			gocachecenter.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(getActivity(), CacheCenterActivity.class);
					startActivity(i);
				}
			});
			updateVideoView(0);
		}else{
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	// filterCacheInfo runs before the null entry is appended, since it reads each entry's id. With
	// 30 episodes the list grows to 31, so the size check below sees at least 31 and enables the
	// footer, which takes position 30.
	private void updateVideoView(int position) {
		filterCacheInfo(jiShuCacheDatas);
		if (jiShuCacheDatas.size() >= 30) {
			jiShuCacheDatas.add(null);
		}
		jishuAdapter = new JishuGridViewAdapter(jiShuCacheDatas);
		if (jiShuCacheDatas.size() < 30) {
			jishuAdapter.setFootreViewEnable(false);
		} else {
			jishuAdapter.setFootreViewEnable(true);
		}
		
		episode.setAdapter(jishuAdapter);
		episode.setOnItemClickListener(new onitemclick());

		episode.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load more only when scrolling stops with the last item visible, no refresh is
				// running, and the footer status is not 1.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// 滚动到屏幕底部

						if (isRefreashing != true) {
							if (jiShuCacheDatas.size() >= 30
									&& jishuAdapter.getFooterView().getStatus() != 1) {

								oldpos = (episode.getCount());
								((PopWindow) getActivity())
										.getMoreData(2);
							}
						}

					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}
	
	/**
	 * 过滤缓存状态
	 * @param jiShuDatas
	 */
	private void filterCacheInfo(ArrayList<JiShuCacheData> jiShuDatas){
		accessDownload = new AccessDownload(mActivity);
		ArrayList<DownloadInfo> downloadedInfos = accessDownload.queryDownloadInfo(DownloadInfoState.DOWNLOADED);
		ArrayList<DownloadInfo> downloadIngInfos = accessDownload.queryDownloadInfo(DownloadInfoState.WAITTING);
		ArrayList<DownloadInfo> downloadIngInfos2 = accessDownload.queryDownloadInfo(DownloadInfoState.DOWNLOADING);
		ArrayList<DownloadInfo> downloadIngInfos3 = accessDownload.queryDownloadInfo(DownloadInfoState.PAUSE);
		downloadIngInfos.addAll(downloadIngInfos2);
		downloadIngInfos.addAll(downloadIngInfos3);
		for(JiShuCacheData jishuData : jiShuDatas){
			boolean isSet = false;
			for(DownloadInfo downloadedInfo : downloadedInfos){
				if(Integer.parseInt(vpdid) == (downloadedInfo.programId) && jishuData.id== downloadedInfo.subProgramId){
					CacheInfo info = new CacheInfo();
					info.state = 2;
					jishuData.cacheInfo = info;
					isSet = true;
					break;
				}
			}
			for(DownloadInfo downloadingInfo:downloadIngInfos){
				// Once a downloaded match is found, the in-progress search is skipped so state 2
				// is kept.
				if(isSet){
					break;
				}
				if(Integer.parseInt(vpdid) == (downloadingInfo.programId) && jishuData.id== downloadingInfo.subProgramId){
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

	// For programVideoList, code 2 swaps the grid to a listProgramGridAdpter and code 3 shows a
	// network error toast. Clearing getVideoListTask lets getVideoList start a new request.
	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		if ("programDetail".equals(method)) {
			switch (code) {
			default:
				break;
			}
		}
		if ("programVideoList".equals(method)) {
			switch (code) {
			case 2:
				updateJiShuLayout();
				
				break;
	
			case 3:
				DialogUtil.alertToast(mActivity, "亲,网络异常");
				break;
	
			default:
				break;
			}
			getVideoListTask = null;
		}
	}

	// Replaces the episode adapter with one built over vpd's raw videos, so cache-state drawing
	// and the footer no longer apply to the grid.
	private void updateJiShuLayout() {
		listProgramGridAdpter = new listProgramGridAdpter(vpd.getVideos(),
				getActivity(), postion);
		episode.setAdapter(listProgramGridAdpter);
	}

	// Starts a request only when none is pending; the field is cleared again in onNetEnd.
	private void getVideoList(ProgramVideoData programVideoData, long labelId) {
		if(getVideoListTask == null){
			getVideoListTask = new GetVideoListTask(
							this, "programVideoList", false);
					getVideoListTask.execute(mActivity, vpd, programId,
							labelId, 0, 0);
	}
	}

	// Copies id, name, playback data and photo from each video into a new entry with a fresh
	// CacheInfo, keeping vpd's order.
	private ArrayList<JiShuCacheData> changeToJiShuCacheData() {
		ArrayList<VideoData> videos = vpd.getVideos();
		ArrayList<JiShuCacheData> jishudatas = new ArrayList<JiShuCacheData>();
		for(int i = 0;i<videos.size();i++){
			JiShuCacheData mCacheData = new JiShuCacheData();
			mCacheData.id =videos.get(i).id;
			mCacheData.name = videos.get(i).name;
			mCacheData.netPlayDatas = videos.get(i).netPlayDatas;
			mCacheData.pic = videos.get(i).photo;
			mCacheData.cacheInfo = new CacheInfo();//设置缓存状态为初始状态；
			jishudatas.add(mCacheData);
		}
		
		return jishudatas;
	}

	
	/**
	 * 剧集adapter
	 * 
	 * */
	public class JishuGridViewAdapter extends BaseAdapter {

		private ArrayList<JiShuCacheData> list;
		private boolean footerViewEnable = false;
		private FooterView footerView;
		private int clickTemp = 0;
		private OnClickListener ml;

		public JishuGridViewAdapter(ArrayList<JiShuCacheData> list) {
			this.list = list;
		}

		public int getCount() {
			// A null list counts as empty rather than throwing.
			return list != null ? list.size() : 0;
		}

		public void setList(ArrayList<JiShuCacheData> list) {
			this.list = list;
		}

		public boolean isFooterViewEnable() {
			return footerViewEnable;
		}

		public void setFootreViewEnable(boolean enable) {
			this.footerViewEnable = enable;
		}

		public void setOnFooterViewClickListener(OnClickListener l) {
			ml = l;
		}

		private int getDisplayWidth(Activity activity) {

			Display display = activity.getWindowManager().getDefaultDisplay();
			return display.getWidth();
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public FooterView getFooterView() {
			return footerView;
		}

		public void setFooterViewStatus(int status) {
			if (footerView != null) {
				footerView.setStatus(status);
			}

		}

		private class ViewHolder {
			public TextView textView;
			public ImageView imageView;
			public LinearLayout frame;
		}

		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			// The footer is built once per adapter and then reused. Each bind sets its status to
			// 2, and so does a click, which also records oldpos and asks the activity for more
			// data.
			if (footerViewEnable && position == list.size() - 1) {
				if (footerView == null) {
					footerView = new FooterView(parent.getContext());

					AbsListView.LayoutParams pl = new AbsListView.LayoutParams(
							parent.getWidth(),
							LayoutParams.WRAP_CONTENT);
					footerView.setGravity(android.view.Gravity.RIGHT);
					footerView.setLayoutParams(pl);
					footerView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							oldpos = episode.getCount();
							((PopWindow) getActivity())
									.getMoreData(2);
							setFooterViewStatus(2);

						}

					});
				}
				setFooterViewStatus(2);
				rowView = footerView;

			} else {

				ViewHolder viewHolder;
				// A recycled view is reused only if it is not the footer, because the footer
				// carries no ViewHolder tag.
				if (rowView != null
						&& rowView != null
						&& !(rowView != null && rowView == footerView)) {
					viewHolder = (ViewHolder) rowView.getTag();
				} else {
					LayoutInflater inflater = (LayoutInflater) mActivity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						if(Constants.isPad){
							rowView = inflater.inflate(
									R.layout.layout_programepisode_btn1, null);
						}else{
							rowView = inflater.inflate(
									R.layout.layout_programepisode_btn1_phone, null);
						}
					viewHolder = new ViewHolder();
					viewHolder.textView = (TextView) rowView
							.findViewById(R.id.episodebtn);
					viewHolder.frame = (LinearLayout) rowView.findViewById(R.id.frame);
					
					rowView.setTag(viewHolder);
				}

				JiShuCacheData jishuData = list.get(position);
				String temp = jishuData.name;
				if (temp != null ) {
					viewHolder.textView.setText(temp.trim().toString());
				}

			CacheInfo cacheData = jishuData.cacheInfo;
			
			// States 0 and 1 use the in-progress background. State 5 sets black text and then
			// falls through to the default background, which any other unlisted state also gets.
			switch(cacheData.state){
			case 0:
			case 1:
				viewHolder.textView.setBackgroundResource(R.drawable.pd_cache_video_item_focused);
				break;
			case 2://缓存完毕
				viewHolder.textView.setBackgroundResource(R.drawable.pd_video_item_cache_focused);
				viewHolder.textView.setTextColor(getResources().getColor(R.color.c_white));
				break;
			case 6://选取
				viewHolder.textView.setBackgroundResource(R.drawable.pd_cache_video_item_focused);
				viewHolder.textView.setTextColor(Color.RED);
				break;
			case 5://点击缓存
				viewHolder.textView.setTextColor(Color.BLACK);
			default://未下载
				viewHolder.textView.setBackgroundResource(R.drawable.pd_cache_tv_item_bg);
				break;
			}
			}
			return rowView;
		}
	}

	// Toggles an episode between 5 (not cached) and 6 (selected) and redraws; other states do not
	// change. Episodes whose first play URL contains a QQ video marker are refused with a toast.
	class onitemclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (!jiShuCacheDatas.get(arg2).netPlayDatas.get(0).url.contains("qqvideo")&&!jiShuCacheDatas.get(arg2).netPlayDatas.get(0).url.contains("v.qq.com")) {
				//腾讯视频不支持缓存
				
				CacheInfo info = jiShuCacheDatas.get(arg2).cacheInfo;
				if (info.state == 5) {
					// 添加到待缓存列表
					info.state = 6;
					jishuAdapter.notifyDataSetChanged();
				} else if (info.state == 6) {
					// 从待缓存列表删除
					info.state = 5;
					jishuAdapter.notifyDataSetChanged();
				} 
			} else {
				Toast.makeText(mActivity, "不支持该剧集缓存", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	// Tab click handler: requests the video list for its label id and highlights tab pos among
	// tvs, which must already hold that index.
	class onClickt implements View.OnClickListener {
		int pos;
		int labelid;

		public onClickt(int pos, int labelid) {
			this.pos = pos;
			this.labelid = labelid;
		}

		public void onClick(View v) {
			programVideoData = new ProgramVideoData();
			getVideoList(programVideoData, labelid);

			for (TextView view : tvs) {
				view.setBackgroundResource(R.drawable.top);
			}
			tvs.get(pos).setBackgroundResource(R.drawable.topdown);
		}
	}

	// The show and hide codes are both handled with an empty break, so posting them has no visible
	// effect.
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_DIALOG:
				break;
			case MSG_HIDE_DIALOG:
				break;
			
			default:
				break;
			}
		}
		
	};
	
	/*
	 * “确认”点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm:
			try {
				//筛选出待缓存的数据。
				ArrayList<JiShuCacheData> jishuDatas = filterPendingData(jiShuCacheDatas);
				if(jishuDatas!=null&&jishuDatas.size()>0){
					AccessDownload accessDownload = new AccessDownload(getActivity());
					handler.sendEmptyMessage(MSG_SHOW_DIALOG);
					for(JiShuCacheData jishuData : jishuDatas){
						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.programId = Integer.parseInt(vpdid);
						downloadInfo.subProgramId = jishuData.id;
						downloadInfo.programPic = pic;
						if(jishuData.name!=null){
							downloadInfo.programName = titlename;
							downloadInfo.subprogramName = jishuData.name;
						}else{
							downloadInfo.programName = titlename==null?"电视粉节目":titlename;
						}
						downloadInfo.initUrl = getInitUrl(jishuData);
						downloadInfo.state = DownloadInfoState.WAITTING;
						accessDownload.save(downloadInfo);
					}
					//判断是否有任务下载中
					ArrayList<DownloadInfo> downloadingInfos = accessDownload.queryDownloadInfo(DownloadInfoState.DOWNLOADING);
					if(downloadingInfos==null||downloadingInfos.size()==0){
						ArrayList<DownloadInfo> waittings = accessDownload.queryDownloadInfo(DownloadInfoState.WAITTING);//查询到待下载的数据，并将第一条数据状态设置为下载中状态进行下载。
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
			} catch (NullPointerException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_HIDE_DIALOG);
				Toast.makeText(getActivity(), "选集出错", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}

	// The saved list may include the null footer entry, which onCreate removes on restore.
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("jishu", jiShuCacheDatas);
		outState.putString("vpdid", vpdid);
		outState.putString("pic", pic);
	}

	// Runs OffLineTask at most once per fragment instance, and only for a user whose id is
	// non-zero.
	private void addOfflinePoint(){
		if (offlineTask == null && UserNow.current().userID != 0) {
			offlineTask = new OffLineTask(this,false);
			offlineTask.execute(getActivity());
		}
	}
	
	private void startCacheService() {
		addOfflinePoint();
		Intent intent = new Intent(getActivity(), DownloadService.class);
		getActivity().startService(intent);
    }
	/**
	 * 获取initUrl地址
	 * @param jishuData
	 * @return
	 */
	public String getInitUrl(JiShuCacheData jishuData) {
		String s = null;
		try {
			s = TextUtils.isEmpty(jishuData.netPlayDatas.get(0).videoPath) ? jishuData.netPlayDatas.get(0).url + "-webparse" :jishuData.netPlayDatas.get(0).videoPath;
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * 筛选出待缓存的数据。
	 * @param jishuDatas
	 * @return
	 */
	private ArrayList<JiShuCacheData> filterPendingData(ArrayList<JiShuCacheData> jishuDatas){
		ArrayList<JiShuCacheData> list = new ArrayList<JiShuCacheData>();
		for(JiShuCacheData temp : jishuDatas){
			if(temp!=null&&temp.cacheInfo!=null&&temp.cacheInfo.state == 6){
				list.add(temp);
			}
		}
		return list;
	}
	
	// Rebuilds entries from vpd and re-reads cache states, which clears any selections, then
	// scrolls to oldpos. A null footer entry is appended only when size is exactly 30. The adapter
	// keeps its existing footer flag and is pointed at the new list.
	public void update(int size) {
		jiShuCacheDatas = changeToJiShuCacheData();
		filterCacheInfo(jiShuCacheDatas);
		episode.setSelection(oldpos);
		if (size == 30) {
		jiShuCacheDatas.add(null);
		}
		
		jishuAdapter.setList(jiShuCacheDatas);
		jishuAdapter.notifyDataSetChanged();

	}


}
