/*
 * Shows a grid of episodes for one program and marks each one by its local download state. Each
 * time the grid is built, the program's videos are copied into JiShuCacheData rows, and
 * filterCacheInfo sets each row's cacheInfo.state from the download database. When the list
 * reaches 30 entries, a null entry is appended so the adapter's last cell becomes a "load more"
 * footer. Scrolling to the bottom, or tapping that footer, records the count in oldpos and calls
 * PopWindow.getMoreData(1); update(size) then rebuilds the list and returns to that position.
 * Tapping an episode picks a player activity from that episode's first play source.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.offlinecachelibrary.dao.AccessDownload;
import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.DownloadInfoState;
import com.torsazo.talktv.videoplayer.activity.BaiduPathParserActivtiy;
import com.torsazo.talktv.videoplayer.activity.WebAvoidActivity;
import com.torsazo.talktv.videoplayer.activity.WebAvoidPicActivity;
import com.torsazo.talktv2hd.R;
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
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * ValidFragment is suppressed because the class has a constructor with arguments, which a
 * recreated fragment does not go through.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class VideoListFragment extends Fragment implements
		NetConnectionListenerNew {
	GridView episode;
	listProgramGridAdpter listProgramGridAdpter;
	String titlename;
	private VodProgramData vpd;
	private Activity mActivity;
	TextView loading;
	ProgramVideoData programVideoData;
	// Videos of vpd, set in updateVideoView; the item click handler indexes it with the grid
	// position, and the scroll listener reads its size.
	ArrayList<VideoData> ls;
	int channelId;
	ArrayList<TextView> tvs;
	LinearLayout episodegroup;
	String programId;
	String vpdid;
	ArrayList<JiShuCacheData> jiShuCacheDatas;
	public JishuGridViewAdapter jishuAdapter;
	private GetVideoListTask getVideoListTask;
	String pic;
	// Public flag that only the scroll listener reads: while true, reaching the bottom does not
	// ask for more data.
	public boolean isRefreashing;
	// Read only as the selected position passed to listProgramGridAdpter.
	int postion;
	// Grid count recorded just before more data is requested; update() scrolls back to it.
	int oldpos;
	View view;
	ArrayList<VideoData> tempVideoDatas;
	private AccessDownload accessDownload;
	// Keeps the program data and the title; the title is used as the prefix of each episode title
	// passed to the player.
	public VideoListFragment(VodProgramData vpd, String ti) {
		super();
		titlename = ti;
		this.vpd = vpd;

	}

	// Leaves vpd null, so the episode rows can come only from the saved bundle read in onCreate.
	public VideoListFragment() {
		super();
		titlename = "";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// State restored here is overwritten from vpd, when there is one, as onCreateView() first
		// builds the grid.
		if (savedInstanceState != null) {
			jiShuCacheDatas = savedInstanceState
					.getParcelableArrayList("jishu");
			vpdid = savedInstanceState.getString("vpdid");
			pic = savedInstanceState.getString("pic");
			// The saved list can still end in the null footer entry that updateVideoView or update
			// appended; removing it keeps filterCacheInfo from reaching a null row.
			jiShuCacheDatas.remove(null);

		} else {
			jiShuCacheDatas = changeToJiShuCacheData();
			vpdid = vpd.id;
			pic = vpd.pic;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list is saved as it is, including any null footer entry, which onCreate removes on
		// restore.
		outState.putParcelableArrayList("jishu", jiShuCacheDatas);
		outState.putString("vpdid", vpdid);
		outState.putString("pic", pic);
	}

	public void onResume() {
		super.onResume();
		mActivity = getActivity();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation; the grid is built only the first time.
		if (view == null) {
			if(Constants.isPad){
			view = inflater.inflate(R.layout.videolist, null);
			}else{
			view = inflater.inflate(R.layout.videolist_phone, null);}
			episodegroup = (LinearLayout) view.findViewById(R.id.viewgroup);
			episode = (GridView) view.findViewById(R.id.grid);
			episode.setOnItemClickListener(new onitemclick());
			updateVideoView(0);
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	public JishuGridViewAdapter getJishuAdapter() {
		return jishuAdapter;
	}

	 private void updateVideoView(int position) {
		 if (vpd != null) {
			 ls = vpd.getVideos();
			 jiShuCacheDatas = changeToJiShuCacheData();
		 }
		 filterCacheInfo(jiShuCacheDatas);
		 // The cache states must be set before the null footer entry is added, because
		 // filterCacheInfo reads a field of every row. For example, 30 episodes give 31 entries,
		 // and position 30 becomes the footer.
		 if (jiShuCacheDatas.size() >= 30){
			 jiShuCacheDatas.add(null);
		 }
		 jishuAdapter = new JishuGridViewAdapter(jiShuCacheDatas);
		 // Checked after the append, with the same result: any list that got the null entry has at
		 // least 31 entries, so the footer is on; a list under 30 gets neither.
		 if(jiShuCacheDatas.size()<30){
			 jishuAdapter.setFootreViewEnable(false);
		 }else{
			 jishuAdapter.setFootreViewEnable(true);
		 }
		 episode.setAdapter(jishuAdapter);
		 episode.setOnItemClickListener(new onitemclick());
			episode.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					// 当不滚动时
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// 判断是否滚动到底部
						if (view.getLastVisiblePosition() == view
								.getCount() - 1) {
							// All four must hold: the grid is idle, the last cell is visible, no
							// refresh is flagged, and at least 30 videos are loaded. The footer's
							// status must also not be 1.
							if(!isRefreashing&&ls.size()>=30){
								if (jishuAdapter.getFooterView().getStatus() != 1) {
								// 加载更多功能的代码
								oldpos=episode.getCount();
								((PopWindow) getActivity())
								.getMoreData(1);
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
	 
	 // Cache state per episode: 2 if a finished download matches program and episode id, 0 if one
	 // in state 0, 1 or 3 matches, otherwise 5. vpdid must parse as an int or Integer.parseInt
	 // throws.
	 private void filterCacheInfo(ArrayList<JiShuCacheData> jiShuDatas) {
			// A new AccessDownload is opened on each call, so the states reflect the database at
			// rebuild time.
			accessDownload = new AccessDownload(mActivity);
			ArrayList<DownloadInfo> downloadedInfos = accessDownload
					.queryDownloadInfo(DownloadInfoState.DOWNLOADED);
			ArrayList<DownloadInfo> downloadIngInfos = accessDownload
					.queryDownloadInfo(DownloadInfoState.WAITTING);
			ArrayList<DownloadInfo> downloadIngInfos2 = accessDownload
					.queryDownloadInfo(DownloadInfoState.DOWNLOADING);
			ArrayList<DownloadInfo> downloadIngInfos3 = accessDownload
					.queryDownloadInfo(DownloadInfoState.PAUSE);
			// The waiting, downloading and paused results are merged into one list, because all
			// three give the same row state.
			downloadIngInfos.addAll(downloadIngInfos2);
			downloadIngInfos.addAll(downloadIngInfos3);
			for (JiShuCacheData jishuData : jiShuDatas) {
				boolean isSet = false;
				// Finished downloads are checked first, so an episode found in both lists is shown
				// as cached.
				for (DownloadInfo downloadedInfo : downloadedInfos) {
					if ((Integer.parseInt(vpdid) == downloadedInfo.programId)
							&& (jishuData.id == downloadedInfo.subProgramId)) {
						CacheInfo info = new CacheInfo();
						info.state = 2;
						jishuData.cacheInfo = info;

						isSet = true;
						break;
					} else {
						continue;

					}
				}

				for (DownloadInfo downloadingInfo : downloadIngInfos) {
					if (isSet) {
						break;
					}
					if ((Integer.parseInt(vpdid) == downloadingInfo.programId)
							&& (jishuData.id == downloadingInfo.subProgramId)) {
						CacheInfo info = new CacheInfo();
						info.state = 0;
						jishuData.cacheInfo = info;

						isSet = true;
						break;
					}
				}

				if (!isSet) {
					CacheInfo info = new CacheInfo();
					info.state = 5;
					jishuData.cacheInfo = info;
				}
			}
		}
	 
	 private ArrayList<JiShuCacheData> changeToJiShuCacheData(){
		 // Requires a non-null vpd. Each row takes id, name, play sources and picture from its
		 // video, plus a fresh CacheInfo; filterCacheInfo later replaces that CacheInfo.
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
		// A finished program detail request (code 2) rebuilds the episode grid from the current
		// vpd.
		if("programDetail".equals(method)){
			switch (code){
			case 2:
				updateVideoView(0);
				break;
			}
		}
		if ("programVideoList".equals(method)) {
			switch (code) {

			// Code 2 swaps in listProgramGridAdpter over vpd's videos, and code 3 shows a network
			// error toast. Both leave jishuAdapter detached from the grid only in the code-2 case.
			case 2:
				updateJiShuLayout();
				break;
			case 3:
				DialogUtil.alertToast(mActivity, "亲,网络异常");
				break;
			}
			// Clearing the task lets getVideoList start a new request, since it does nothing while
			// a task is held.
			getVideoListTask = null;
			return;
		}
		
	}

	public void updateJiShuLayout() {
		// Replaces the episode adapter. The item click listener still calls setSeclection on
		// jishuAdapter.
		listProgramGridAdpter = new listProgramGridAdpter(vpd.getVideos(),
				getActivity(), postion);
		episode.setAdapter(listProgramGridAdpter);
	}
	
	// Called after more data arrives. It rebuilds the rows from vpd and sets their cache states,
	// then scrolls to oldpos. The footer entry is appended only when size is exactly 30.
	public void update(int size) {
		jiShuCacheDatas = changeToJiShuCacheData();
		filterCacheInfo(jiShuCacheDatas);
		episode.setSelection(oldpos);
		if(size==30){
			 jiShuCacheDatas.add(null);
		 }
		// The adapter keeps this new list object, so both must be swapped before
		// notifyDataSetChanged redraws the grid.
		jishuAdapter.setList(jiShuCacheDatas);
		jishuAdapter.notifyDataSetChanged();
	}

	// Click handler for one label tab. pos indexes tvs, and labelid is passed on as the label of
	// the video list request.
	class onClickt implements View.OnClickListener {
		int pos;
		int labelid;

		public onClickt(int pos, int labelid) {
			super();
			this.pos = pos;
			this.labelid = labelid;
		}

		@Override
		public void onClick(View v) {
			programVideoData = new ProgramVideoData();
			getVideoList(programVideoData, labelid);
			// Every tab is reset to the normal background before the clicked one is highlighted,
			// so only one tab shows as selected.
			for (TextView text : tvs) {
				text.setBackgroundResource(R.drawable.top);
			}

			tvs.get(pos).setBackgroundResource(R.drawable.topdown);
		}

	}

	private void getVideoList(ProgramVideoData programVideoData, long labelId) {
		// Only one list request runs at a time; onNetEnd clears the field when the request
		// finishes.
		if (getVideoListTask == null) {
			getVideoListTask = new GetVideoListTask(this, "programVideoList",
					false);

			// The arguments are passed in this order: context, program data, program id, label id,
			// and two zeros.
			getVideoListTask.execute(mActivity, // context
					vpd, // VodProgramData
					programId,
					labelId,
					0,
					0
					);

		}
	}

	class onitemclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			MobclickAgent
					.onEvent(getActivity(), "details watch");

			Intent intent = new Intent();
			// The tapped cell is marked selected and redrawn before the player starts, so the grid
			// shows the selection when the user returns.
			jishuAdapter.setSeclection(position);
			jishuAdapter.notifyDataSetChanged();
			// With no videos loaded, the tap only logs the event and moves the highlight.
			if (ls.isEmpty()) {

			} else {

				// Only the first play source of a video is used. A missing or empty videoPath
				// means the episode plays from its url.
				if (ls.get(position).netPlayDatas.get(0).videoPath == null
						|| ls.get(position).netPlayDatas.get(0).videoPath.equals("")) {
					String url = ls.get(position).netPlayDatas.get(0).url;
					// URLs on those two hosts go to BaiduPathParserActivtiy under the "path"
					// extra. Other URLs go to WebAvoidActivity under "url".
					if (url.contains("pan.baidu.com")
							|| url.contains("d.pcs.baidu.com")) {
						intent.setClass(getActivity(),
								BaiduPathParserActivtiy.class);
						intent.putExtra("path", url);
					} else {
						intent.setClass(getActivity(), WebAvoidActivity.class);
						intent.putExtra("url", url);
					}
					intent.putExtra("topicId",
							ls.get(position).topicId);
					intent.putExtra("subid", ls.get(position).id);
					intent.putExtra("id", vpd.id);
					intent.putExtra("playType", 2);
					intent.putExtra("jsession",
							UserNow.current().jsession);
					intent.putExtra("userId",
							UserNow.current().userID);
					intent.putExtra("imei", UserNow.current().imei);
					// A name equal to that literal is appended to the title as it is. Any other
					// name is wrapped in 第…集, so a name "5" gives titlename + " 第5集".
					if(ls.get(position).name.equals("大结局")){
						intent.putExtra("nameHolder", titlename + " " + ls.get(position).name);
						intent.putExtra("title", titlename + " " + ls.get(position).name);
					}else{
						intent.putExtra("nameHolder", titlename + " "+"第"+ ls.get(position).name+"集");
						intent.putExtra("title", titlename + " "+"第"+ ls.get(position).name+"集");
					}
					
				} else {
					// With a videoPath, the same path is sent as path, url and orgUrl, the channel
					// id is sent as a string, and the name is appended without wrapping.
					intent.setClass(getActivity(), WebAvoidPicActivity.class);
					intent.putExtra("path",
							ls.get(position).netPlayDatas.get(0).videoPath);
					intent.putExtra("url",
							ls.get(position).netPlayDatas.get(0).videoPath);
					intent.putExtra("orgUrl",
							ls.get(position).netPlayDatas.get(0).videoPath);

					intent.putExtra("topicId", ls.get(position).topicId);
					intent.putExtra("id", vpd.id);
					intent.putExtra("subid", ls.get(position).id);
					intent.putExtra("playType", 2);
					intent.putExtra("channelId", channelId + "");
					intent.putExtra("nameHolder", titlename + " "
							+ ls.get(position).name);
					intent.putExtra("title", titlename + " "
							+ ls.get(position).name);
					intent.putExtra("jsession", UserNow.current().jsession);
					intent.putExtra("userId", UserNow.current().userID);
					intent.putExtra("imei", UserNow.current().imei);
				}

				getActivity().startActivity(intent);
			}

		}

	}

	// Binds JiShuCacheData rows to episode cells. When the footer is enabled, the last position is
	// the shared FooterView rather than a row.
	public class JishuGridViewAdapter extends BaseAdapter {

		private class ViewHolder {
			public LinearLayout frame;
			public TextView textView;
			public ImageView imageView;

		}

		public JishuGridViewAdapter(ArrayList<JiShuCacheData> list) {
			this.list = list;
		}

		private ArrayList<JiShuCacheData> list;

		@Override
		public int getCount() {
			// The count includes the null footer entry, which is why the footer can sit at
			// position size - 1.
			return list != null ? list.size() : 0;
		}

		public void setList(ArrayList<JiShuCacheData> list) {
			this.list = list;
		}

		private boolean footerViewEnable=false;
		private FooterView footerView;
		private View.OnClickListener footerClickListener;
		public boolean isFooterViewEnable() {
			return footerViewEnable;
		}

		public void setFootreViewEnable(boolean footerViewEnable) {
			this.footerViewEnable = footerViewEnable;
		}
		
		   public void setOnFooterViewClickListener(View.OnClickListener footerClickListener) {
			   this.footerClickListener = footerClickListener;
		   }
		
		private int getDisplayWidth(Activity activity) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			return display.getWidth();
		}

		/**
		 * Starts at 0, so the first episode is shown selected until another one is tapped.
		 */
		private int clickTemp = 0;

		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are just positions, so they change whenever rows are added in front.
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
		
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The footer is created once and reused. Its status is set to 2 each time it is bound,
			// which is also the status the scroll listener compares against 1.
			if (footerViewEnable
                    && position == (list.size() - 1)) {
                // 显示加载更多
                if (footerView == null) {
                    footerView = new FooterView(parent.getContext());
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                            parent.getWidth(),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    footerView.setGravity(Gravity.RIGHT);
                    footerView.setLayoutParams(layoutParams);
                    footerView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Same request as the scroll listener, but without its refresh and
							// size checks.
							oldpos=episode.getCount();
							((PopWindow) getActivity())
							.getMoreData(1);
						}
					});
                }
                setFooterViewStatus(2);
                return footerView;
            } else {

                // 显示列表内容
				View view = convertView;
				ViewHolder holder;
				// A recycled view can be the footer, which has no ViewHolder tag, so a fresh cell
				// is inflated in that case.
				if (view == null || view != null && view == footerView) {
					LayoutInflater inflater = (LayoutInflater) mActivity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					if (Constants.isPad) {

						view = inflater.inflate(
								R.layout.layout_programepisode_btn1, null);
					} else {
						view = inflater
								.inflate(
										R.layout.layout_programepisode_btn1_phone,
										null);
					}
					holder = new ViewHolder();

					holder.textView = (TextView) view
							.findViewById(R.id.episodebtn);
					holder.frame = (LinearLayout) view.findViewById(R.id.frame);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				JiShuCacheData jishuData = list.get(position);

				if (jishuData != null) {
					String temp = jishuData.name;
					if (temp != null)
						holder.textView.setText(temp.trim().toString());
					CacheInfo cacheData = jishuData.cacheInfo;
					// States 0, 1 and 6 use the focused background, and state 2 uses the cached
					// background with white text. Any other state, including the 5 set when
					// nothing is downloaded, uses the plain item background.
					switch (cacheData.state) {
					case 0:
						holder.textView
								.setBackgroundResource(R.drawable.pd_video_item_focused);
						break;
					case 1:
						holder.textView
								.setBackgroundResource(R.drawable.pd_video_item_focused);
						break;
					case 2:
						holder.textView
								.setBackgroundResource(R.drawable.pd_video_item_cache_focused);

						holder.textView.setTextColor(getActivity()
								.getResources().getColor(R.color.c_white));
						break;
					case 6:
						holder.textView
								.setBackgroundResource(R.drawable.pd_video_item_focused);
						holder.textView.setTextColor(R.color.white);
						break;
					default:
						holder.textView
								.setBackgroundResource(R.drawable.pd_tv_item_bg);
						break;
					}

					// The selection override runs after the switch. A selected cell always shows
					// focused with white text. For other cells, every state except 2 gets the
					// normal background with black text, so only cached cells keep their
					// background from the switch.
					if (clickTemp == position) {
						holder.textView
								.setBackgroundResource(R.drawable.pd_video_item_focused);
						holder.textView.setTextColor(android.graphics.Color.WHITE);
					} else {
						if (cacheData.state != 2) {
							holder.textView
									.setBackgroundResource(R.drawable.pd_video_grid_item_normal);
							holder.textView.setTextColor(android.graphics.Color.BLACK);
							
						}
						
					}
				}
				return view;
			}
		}
	}
}
