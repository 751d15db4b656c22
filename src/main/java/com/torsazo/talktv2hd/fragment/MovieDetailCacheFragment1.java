/*
 * Shows the episodes of one program in a grid, marks each with its offline-cache state, lets the
 * user pick episodes, and queues the picks for download. onCreate builds or restores the episode
 * list, and onCreateView inflates the layout once and calls updateView. updateView runs
 * filterCacheInfo against the download database and binds JishuGridViewAdapter. Tapping an episode
 * toggles it between state 5 (not cached) and 6 (selected). The confirm button saves each selected
 * episode as a waiting DownloadInfo and starts the download service. Reaching the grid's end, or
 * tapping its footer, asks the hosting PopWindow activity for more data, and update(int) rebuilds
 * the list from vpd.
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
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.torsazo.talktv2hd.activitives.MyGridView;
import com.torsazo.talktv2hd.activitives.PopWindow;
import com.torsazo.talktv2hd.adapter.listProgramGridAdpter;
import com.torsazo.talktv2hd.data.CacheInfo;
import com.torsazo.talktv2hd.data.JiShuCacheData;
import com.torsazo.talktv2hd.data.ProgramData;
import com.torsazo.talktv2hd.data.ProgramVideoData;
import com.torsazo.talktv2hd.data.VideoData;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.OffLineTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MovieDetailCacheFragment1 extends Fragment implements View.OnClickListener, NetConnectionListenerNew {

	private ImageLoaderHelper imageLoaderHelper;
	/**
	 * Inflated only once; later onCreateView calls reuse it.
	 */
	View view;// 父布局
	String pic;

	MyGridView channelListView;

	MyGridView relavideo;
	ArrayList<VideoData> ls;
	ArrayList<TextView> tvs;
	int postion;
	String programId;

	private Activity mActivity;

	private AccessDownload accessDownload;

	LinearLayout relalayout;
	LinearLayout bochulayout;
	LinearLayout livelayout;

	LinearLayout starlayout;
	LinearLayout julayout;
	LinearLayout juzhaolayout;
	LinearLayout introlayout;
	LinearLayout starpics;
	private LinearLayout episodegroup;

	listProgramGridAdpter listProgramGridAdpter;

	boolean more = true;

	ImageView gocachecenter;
	ImageView confirm;

	public boolean isRefreashing;

	ProgramData programData;
	/**
	 * Program id kept as a string. It is parsed with Integer.parseInt when matching and saving
	 * download rows, so it must hold digits.
	 */
	String vpdid;
	ProgramVideoData programVideoData;

	/**
	 * Grid item count taken when more episodes are requested. update scrolls back to this position
	 * after reloading.
	 */
	int oldpos;

	// 缓存相关
	ArrayList<JiShuCacheData> jiShuCacheDatas;
	JishuGridViewAdapter jishuAdapter;

	private ProgressDialog dialog;
	private VodProgramData vpd;
	private OffLineTask offlineTask;
	private VodProgramData vpd1;

	TextView storagespace;

	String titlename;

	public MovieDetailCacheFragment1() {
		super();
		Log.e("movie", "no par");
	}

	/**
	 * Supplies the program data and title that onCreate uses on a fresh start, when there is no
	 * saved state.
	 */
	public MovieDetailCacheFragment1(VodProgramData vpd, String flag) {
		super();
		this.vpd = vpd;
		titlename = flag;
		Log.e("movie", "has");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.programId = this.getActivity().getIntent()
				.getStringExtra("programId");
		// On restore, the list comes from the bundle. It may still hold the null footer
		// placeholder saved by onSaveInstanceState; remove(null) drops only its first occurrence.
		if (null != savedInstanceState) {
			this.jiShuCacheDatas = savedInstanceState
					.getParcelableArrayList("jishu");
			this.vpdid = savedInstanceState.getString("vpdid");
			this.pic = savedInstanceState.getString("pic");
			this.titlename = savedInstanceState.getString("titlename");
			this.jiShuCacheDatas.remove(null);

		} else {

			// On a fresh start, episodes are built from vpd and all begin with an empty CacheInfo.
			this.jiShuCacheDatas = changeToJiShuCacheData();
			this.vpdid = vpd.id;
			this.pic = vpd.pic;
		}

		imageLoaderHelper = new ImageLoaderHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so a reused view is detached from its old container
		// before it is returned.
		if (view == null) {

			view = inflater.inflate(R.layout.detailcache1, null);

			relavideo = (MyGridView) view.findViewById(R.id.relavideo);

			episodegroup = (LinearLayout) view.findViewById(R.id.viewgroup);
			bochulayout = (LinearLayout) view.findViewById(R.id.bochulayout);
			storagespace = (TextView) view.findViewById(R.id.storagespace);
			checkSpace(storagespace);
			gocachecenter = (ImageView) view.findViewById(R.id.gocachecenter);
			confirm = (ImageView) view.findViewById(R.id.confirm);
			confirm.setOnClickListener(this);

			gocachecenter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(
							MovieDetailCacheFragment1.this.getActivity(),
							"details cache center");
					Intent i = new Intent();
					i.setClass(MovieDetailCacheFragment1.this.getActivity(),
							CacheCenterActivity.class);
					startActivity(i);

				}
			});
			updateView();

		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}

		return view;

	}

	/**
	 * Total and free size are block count times block size, in bytes, divided by 1024³. Example:
	 * 2,000,000 free blocks × 4096 bytes = 8,192,000,000 bytes, which is about 7.63 GB. The "#.00"
	 * pattern prints values below 1 without a leading zero, for example ".50". If storage is not
	 * mounted, the text is left unchanged.
	 */
	private void checkSpace(TextView storagespace2) {

		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 取得sd卡文件路径
				File path = Environment.getExternalStorageDirectory();
				StatFs localStatFs = new StatFs(path.getPath());
				// Block的总数量
				long l1 = localStatFs.getBlockCount();

				// 空闲的Block的数量
				long l2 = localStatFs.getAvailableBlocks();
				// 获得Block的大小
				long l3 = localStatFs.getBlockSize();

				// 计算时需要block大小乘以block数量
				long nSDTotalSize = l1 * l3;
				// 空闲空间
				long nSDFreeSize = l2 * l3;
				DecimalFormat decimalFormat = new DecimalFormat("#.00"); // 构造方法的字符格式这里如果小数不足2位,会以0补足.
				String allSize = decimalFormat
						.format(nSDTotalSize / (1024.0 * 1024.0 * 1024.0));// format返回的是字符串
				String freeSize = decimalFormat
						.format(nSDFreeSize / (1024.0 * 1024.0 * 1024.0));
				String space = String.format("可用空间：%1$sG  全部空间：%2$sG", freeSize,
						allSize);
				storagespace2.setText(space);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// If StatFs rejects the path, the space line is hidden rather than left showing stale
			// text.
			storagespace2.setVisibility(View.GONE);

		}

	}

	/**
	 * Must run after jiShuCacheDatas is set. States are filled in before the placeholder is
	 * appended, because the placeholder has no cacheInfo.
	 */
	private void updateView() {
		filterCacheInfo(jiShuCacheDatas);
		tvs = new ArrayList<TextView>();

		episodegroup.removeAllViews();

		// 如果剧集超过30集,添加更多的按钮布局
		if (jiShuCacheDatas.size() >= 30) {
			// A null entry is the footer placeholder. The adapter draws the "more" footer at the
			// last position instead of an episode.
			jiShuCacheDatas.add(null);
		}

		jishuAdapter = new JishuGridViewAdapter(jiShuCacheDatas);

		// 剧集不超过30集停用按钮
		if (jiShuCacheDatas.size() < 30) {
			jishuAdapter.setFootreViewEnable(false);
		} else {

			jishuAdapter.setFootreViewEnable(true);
		}
		relavideo.setAdapter(jishuAdapter);
		relavideo.setOnItemClickListener(new onitemclick());
		relavideo.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last item visible. Loading is skipped
				// while isRefreashing is set or when there are fewer than 30 entries.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {

					if (isRefreashing || jiShuCacheDatas.size() < 30) {

					} else {

						// When the footer status is 1, oldpos keeps its earlier value. Otherwise
						// the current count is recorded so update can restore the position.
						if (jishuAdapter.getFooterView().getStatus() == 1) {

						} else {

							oldpos = relavideo.getCount();

						}
						((PopWindow) getActivity()).getMoreData(4);

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

	}

	public JishuGridViewAdapter getJishuAdapter() {
		return jishuAdapter;
	}

	/**
	 * 转换为能被Listview控件识别的数据格式
	 */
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

	/**
	 * Rebuilds every episode from vpd, reapplies the database states, and adds the footer
	 * placeholder only when jishusize is exactly 30. Selections in state 6 that were not yet
	 * confirmed are lost.
	 */
	public void update(int jishusize) {
		 jiShuCacheDatas = changeToJiShuCacheData();
		 
		filterCacheInfo(jiShuCacheDatas);

		// 如果剧集超过30集,添加更多的按钮布局
		
		 relavideo.setSelection(oldpos);
		if (jishusize == 30) {
			jiShuCacheDatas.add(null);
		}

		jishuAdapter.setList(jiShuCacheDatas);
		jishuAdapter.notifyDataSetChanged();

	}

	/**
	 * 过滤下载完成的数据, 将下载完成的数据设置为已完成状态
	 */
	private void filterCacheInfo(ArrayList<JiShuCacheData>  jiShuDatas) {

		accessDownload = new AccessDownload(mActivity);

		// 下载完成的数据集合
		ArrayList<DownloadInfo> downloadedInfos = accessDownload
				.queryDownloadInfo(DownloadInfoState.DOWNLOADED);

		// 所有未完成的数据,包括下载中,等待中,失败中
		ArrayList<DownloadInfo> downloadIngInfos = accessDownload
				.queryDownloadInfo(DownloadInfoState.WAITTING);
		ArrayList<DownloadInfo> downloadIngInfos2 = accessDownload
				.queryDownloadInfo(DownloadInfoState.DOWNLOADING);
		ArrayList<DownloadInfo> downloadIngInfos3 = accessDownload
				.queryDownloadInfo(DownloadInfoState.PAUSE);

		// Waiting, downloading and paused rows are merged into one list, since all three show as
		// state 0.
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
					break;// 不用再进入下面的循环
				}
			}

			for (DownloadInfo downloadingInfo : downloadIngInfos) {

				// Skips the in-progress search once the episode is already known to be downloaded.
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

			if (!isSet) {
				CacheInfo info = new CacheInfo();
				info.state = 5;
				jishuData.cacheInfo = info;
			}

		}
	}

	/**
	 * Returns only the episodes in state 6, skipping the null footer placeholder. Order follows
	 * the grid.
	 */
	private ArrayList<JiShuCacheData> filterPendingData(
			ArrayList<JiShuCacheData> jishuDatas) {
		ArrayList<JiShuCacheData> list = new ArrayList<JiShuCacheData>();

		for (JiShuCacheData temp : jishuDatas) {
			// 当剧集的各项不为空，而且数据状态为等待选中
			if (temp != null && temp.cacheInfo != null
					&& temp.cacheInfo.state == 6) {
				list.add(temp);
			}
		}

		return list;
	}

	class onitemclick implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// Episodes whose first play URL contains "qqvideo" or "v.qq.com" are refused with a
			// toast. This needs at least one play source.
			if (jiShuCacheDatas.get(position).netPlayDatas.get(0).url
					.contains("qqvideo")
					|| jiShuCacheDatas.get(position).netPlayDatas.get(0).url
							.contains("v.qq.com")) {
				Toast.makeText(mActivity, "不支持该剧集缓存", Toast.LENGTH_LONG).show();
			} else {
				CacheInfo info = jiShuCacheDatas.get(position).cacheInfo;
				// Only states 5 and 6 toggle. Downloaded or queued episodes (2 or 0) ignore taps.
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

	/**
	 * 剧集的适配器
	 * 
	 */
	public class JishuGridViewAdapter extends BaseAdapter {

		/**
		 * 标识是否可用底部更多按钮
		 */
		private boolean footerViewEnable = false;

		private FooterView footerView;

		/**
		 * May end with a null footer placeholder; getCount includes it.
		 */
		private ArrayList<JiShuCacheData>   list;
		private View.OnClickListener ml;

		/**
		 * 暂时放备用
		 */
		private int clickTemp = 0;

		public JishuGridViewAdapter(ArrayList<JiShuCacheData> list) {
			this.list = list;

		}

		public int getCount() {
			return list != null ? list.size() : 0;
		}

		public void setList(ArrayList<JiShuCacheData>  list) {
			this.list = list;
		}

		public boolean isFooterViewEnable() {
			return footerViewEnable;
		}

		public void setFootreViewEnable(boolean enable) {

			this.footerViewEnable = enable;
		}

		public void setOnFooterViewClickListener(View.OnClickListener l) {
			this.ml = l;
		}

		private int getDisplayWidth(Activity activity) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			return display.getWidth();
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

		public FooterView getFooterView() {
			return footerView;
		}

		public void setFooterViewStatus(int status) {
			if (footerView != null) {
				footerView.setStatus(status);
			}
		}

		@SuppressLint("ResourceAsColor")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 改变后新的View
			View rowView = convertView;

			// The last position becomes the footer only while the footer is enabled. Otherwise a
			// null last entry is drawn as an empty recycled cell.
			if (this.footerViewEnable && position == (list.size() - 1)) {

				// 最后一条使用更多的listview
				if (footerView == null) {
					// The footer is created once and reused. It spans the parent's width, and its
					// click records oldpos and requests more data the same way the scroll listener
					// does.
					footerView = new FooterView(parent.getContext());

					AbsListView.LayoutParams pl = new AbsListView.LayoutParams(
							parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
					footerView.setGravity(Gravity.RIGHT);

					footerView.setLayoutParams(pl);
					footerView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							oldpos = relavideo.getCount();

							((PopWindow) MovieDetailCacheFragment1.this
									.getActivity()).getMoreData(4);

						}

					});

				}

				// Each bind resets the footer status to 2.
				setFooterViewStatus(2);
				rowView = footerView;
			} else {

				ViewHolder viewHolder;
				// reuse views
				if (rowView == null
						|| (rowView != null && rowView == footerView)) {

					LayoutInflater inflater = (LayoutInflater) mActivity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					// Tablets and phones use different episode cell layouts.
					if (Constants.isPad) {
						rowView = inflater.inflate(
								R.layout.layout_programepisode_btn1, null);
					} else {
						rowView = inflater
								.inflate(
										R.layout.layout_programepisode_btn1_phone,
										null);
					}

					// configure view holder
					viewHolder = new ViewHolder();
					viewHolder.textView = (TextView) rowView
							.findViewById(R.id.episodebtn);
					viewHolder.frame = (LinearLayout) rowView
							.findViewById(R.id.frame);

					rowView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) rowView.getTag();
				}

				JiShuCacheData jishuData = list.get(position);

				if (jishuData != null) {
					String temp = jishuData.name;
					if (temp != null) {

						viewHolder.textView.setText(temp.trim().toString());

					}

					// 检查当前剧集的下载状态
					CacheInfo cacheData = jishuData.cacheInfo;

					// States 0, 1 and 6 share the red, highlighted look. State 2 uses the cached
					// background with white text, and state 5 uses the plain background with black
					// text.
					switch (cacheData.state) {
					case 0:// 下载中
						viewHolder.textView
								.setBackgroundResource(R.drawable.pd_cache_video_item_focused);
						viewHolder.textView.setTextColor(Color.RED);
						break;
					case 1:// 暂停
						viewHolder.textView
								.setBackgroundResource(R.drawable.pd_cache_video_item_focused);
						viewHolder.textView.setTextColor(Color.RED);
						break;
					case 2:// 下载成功
						viewHolder.textView
								.setBackgroundResource(R.drawable.pd_video_item_cache_focused);
						viewHolder.textView.setTextColor(getResources()
								.getColor(R.color.c_white));
						break;
					case 5:// 未下载
						viewHolder.textView.setTextColor(Color.BLACK);
						viewHolder.textView
								.setBackgroundResource(R.drawable.pd_cache_tv_item_bg);
						break;
					case 6:// 等待选中
						viewHolder.textView
						.setBackgroundResource(R.drawable.pd_cache_video_item_focused);
						viewHolder.textView.setTextColor(Color.RED);

						break;
					default:
						viewHolder.textView
								.setBackgroundResource(R.drawable.pd_cache_tv_item_bg);
						break;

					}

				}

			}

			return rowView;
		}

		/**
		 * 控件缓存ViewHolder
		 *
		 */
		private class ViewHolder {
			public TextView textView;
			public ImageView imageView;
			public LinearLayout frame;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.confirm:

			try {
				MobclickAgent.onEvent(getActivity(), "details confirm cache");
				// Only episodes the user toggled to state 6 are queued. With none, the activity
				// result is RESULT_CANCELED and nothing is written.
				ArrayList<JiShuCacheData> datas = filterPendingData(jiShuCacheDatas);


				if (datas == null || datas.size() <= 0) {
					getActivity().setResult(Activity.RESULT_CANCELED);

				} else {
					AccessDownload accessDownload = new AccessDownload(
							getActivity());

					handler.sendEmptyMessage(MSG_SHOW_DIALOG);

					for (JiShuCacheData jishuData : datas) {

						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.programId = Integer.parseInt(vpdid);
						downloadInfo.subProgramId = jishuData.id;
						downloadInfo.programPic = pic;
						// The episode name is stored only when a title exists. Without one, the
						// program name falls back to a fixed default.
						if (titlename != null) {
							downloadInfo.programName = titlename;
							downloadInfo.subprogramName = jishuData.name;

						} else {
							downloadInfo.programName = titlename == null ? "电视粉节目"
									: titlename;
						}

						Log.e("movie", "name" + titlename);

						downloadInfo.initUrl = getInitUrl(jishuData);

						// Every new row starts as waiting. The local state becomes 0 so the grid
						// immediately shows these episodes as queued.
						downloadInfo.state = DownloadInfoState.WAITTING;
						accessDownload.save(downloadInfo);
						jishuData.cacheInfo.state = 0;
					}
					jishuAdapter.notifyDataSetChanged();

					ArrayList<DownloadInfo> downloadingInfos = accessDownload
							.queryDownloadInfo(DownloadInfoState.DOWNLOADING);

					// Only one download runs at a time. The first waiting row is promoted to
					// downloading, and the service is started, only when nothing is downloading
					// already.
					if (downloadingInfos == null
							|| downloadingInfos.size() == 0) {
						// 如果当前没有任务在下载了,才取出第一个等待中的任务出来,设置为下载状态
						ArrayList<DownloadInfo> waittings = accessDownload
								.queryDownloadInfo(DownloadInfoState.WAITTING);
						if (waittings != null && waittings.size() > 0) {
							DownloadInfo downloadInfo = waittings.get(0);
							downloadInfo.state = DownloadInfoState.DOWNLOADING;
							accessDownload.updateDownloadInfo(downloadInfo);
						}
						// 开启综合下载服务
						startCacheService();
					}

					handler.sendEmptyMessage(MSG_HIDE_DIALOG);
					getActivity().setResult(Activity.RESULT_OK);
					Toast.makeText(getActivity(), "请到缓存中心查看进度", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (NullPointerException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_HIDE_DIALOG);
				Toast.makeText(getActivity(), "选集出错", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 完整视频初始化url
	 */
	public String getInitUrl(JiShuCacheData jishuData) {
		String url = null;
		try {
			url = TextUtils.isEmpty(jishuData.netPlayDatas.get(0).videoPath) == true ? jishuData.netPlayDatas
					.get(0).url + "-webparse"
					: jishuData.netPlayDatas.get(0).videoPath;
		} catch (Exception e) {
		}

		return url;
	}

	private final int MSG_SHOW_DIALOG = 1;
	private final int MSG_HIDE_DIALOG = 2;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	/**
	 * Cancels any dialog already shown before creating a new one, so at most one is tracked. The
	 * dialog cannot be dismissed by the user.
	 */
	private void showDialog() {

		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}

		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("缓存处理中...");
		dialog.setCancelable(false);
		dialog.show();
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The list is saved with its footer placeholder, if any, which onCreate removes on
		// restore.
		outState.putParcelableArrayList("jishu", jiShuCacheDatas);
		outState.putString("vpdid", vpdid);
		outState.putString("pic", pic);
		outState.putString("titlename", titlename);

	};

	@Override
	public void onNetBegin(String method, boolean showProgress) {

	}

	@Override
	public void onNetEnd(String url, String content) {

	}

	@Override
	public void onNetEnd(String url, String content, int statusCode) {

	}

	@Override
	public void onNetEnd(int code, String content, String msg,
			boolean showProgress) {

	}

	@Override
	public void onCancel(String url) {

	}

	/**
	 * 添加离线点播
	 */
	private void addOfflinePoint() {
		// Runs the offline task at most once per fragment instance, and only when a user is logged
		// in (userID not 0).
		if (offlineTask == null && UserNow.current().userID != 0) {
			offlineTask = new OffLineTask(this, false);
			offlineTask.execute(getActivity());
		}

	}

	/**
	 * 开启综合下载服务
	 */
	private void startCacheService() {

		// Runs addOfflinePoint before starting DownloadService.
		addOfflinePoint();

		Intent intent = new Intent(getActivity(), DownloadService.class);
		getActivity().startService(intent);

	}

}
