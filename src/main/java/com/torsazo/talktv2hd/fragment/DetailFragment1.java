/*
 * The movie variant of the detail page. It keeps the synopsis and cast of DetailFragment and adds
 * a grid of the programme's videos. The grid rebuilds its list from vpd in update. A full page of
 * 30 ends with a null placeholder that the adapter draws as a FooterView. Reaching that footer by
 * scrolling, or tapping it, asks the host PopWindow for more, and the host then calls update.
 * Tapping a video opens a player activity chosen by the video's first play source.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.torsazo.talktv.videoplayer.activity.BaiduPathParserActivtiy;
import com.torsazo.talktv.videoplayer.activity.WebAvoidActivity;
import com.torsazo.talktv.videoplayer.activity.WebAvoidPicActivity;
import com.torsazo.talktv2.bean.NetPlayData;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.FooterView;
import com.torsazo.talktv2hd.activitives.PopWindow;
import com.torsazo.talktv2hd.data.VideoData;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 电影详情页(PopWindow 电影的第一页)：简介、主演，以及影片的视频列表(每页30个，加载更多走 PopWindow.getMoreData(3))
 */
@SuppressLint("ValidFragment")
public class DetailFragment1 extends DetailFragment {
	/**
	 * Set by the host while a load is in progress. The scroll check reads it to avoid starting a
	 * second load.
	 */
	public boolean isRefreashing;
	String titlename;
	GridView videos;
	/**
	 * The grid's data. update replaces it with a new list each time, and the adapter always reads
	 * this field, so it sees the new list.
	 */
	ArrayList<VideoData> ls = new ArrayList<VideoData>();
	VideoGridAdapter jishuAdapter;
	/**
	 * Grid count just before a load-more, used by update to scroll back to where the new items
	 * begin.
	 */
	int oldpos;

	public DetailFragment1() {
		super();
	}

	public DetailFragment1(VodProgramData vpd, String name) {
		super(vpd);
		titlename = name;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.programdetail1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be read before super.onCreateView, which assigns view. It tells a first creation
		// apart from a reused view.
		boolean created = view == null;
		View v = super.onCreateView(inflater, container, savedInstanceState);
		if (created) {
			videos = (GridView) v.findViewById(R.id.detail_videos);
			jishuAdapter = new VideoGridAdapter();
			// On first creation the current videos are shown. A full first page of 30 already gets
			// the load-more placeholder.
			update(vpd.getVideos() == null ? 0 : vpd.getVideos().size());
			videos.setAdapter(jishuAdapter);
			videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The null placeholder is skipped here. Its own click listener starts the load
					// instead.
					if (ls.get(position) != null) {
						play(ls.get(position));
					}
				}
			});
			videos.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 滚动到底部加载更多
					if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
							&& jishuAdapter.isFooterViewEnable() && !isRefreashing
							&& jishuAdapter.footerView != null && jishuAdapter.footerView.getStatus() != 1) {
						// All of these must hold: the grid has stopped, the last cell (the footer)
						// is on screen, loading is enabled, no refresh is running, and the footer
						// exists and its status is not 1.
						loadMore();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		}
		return v;
	}

	public VideoGridAdapter getJishuAdapter() {
		return jishuAdapter;
	}

	private void loadMore() {
		// With 30 videos plus the footer this stores 31. After the next page arrives, update
		// selects position 31, the first new item.
		oldpos = videos.getCount();
		((PopWindow) getActivity()).getMoreData(3);
	}

	/**
	 * 列表按 vpd 的视频重建；一页满30个时末尾留一个 null 作"更多"
	 */
	public void update(int size) {
		// A fresh list is built each time, so the old placeholder is never carried into the new
		// list.
		ls = new ArrayList<VideoData>();
		if (vpd.getVideos() != null) {
			ls.addAll(vpd.getVideos());
		}
		// Only a count of 30 or more counts as a full page. A shorter last page gets no
		// placeholder, and loading stops.
		if (size >= 30) {
			ls.add(null);
		}
		jishuAdapter.setFootreViewEnable(size >= 30);
		jishuAdapter.notifyDataSetChanged();
		// Before any load-more, oldpos is 0, so the grid stays at the top.
		videos.setSelection(oldpos);
	}

	private void play(VideoData video) {
		MobclickAgent.onEvent(getActivity(), "details watch");
		// Only the first play source is used, so netPlayDatas must not be empty here.
		NetPlayData play = video.netPlayDatas.get(0);
		String name = titlename + " " + video.name;
		Intent intent = new Intent();
		// With no videoPath the page URL is opened. URLs containing either checked host go to
		// BaiduPathParserActivtiy, and any other URL goes to WebAvoidActivity. With a videoPath
		// the player gets that path under all three keys.
		if (TextUtils.isEmpty(play.videoPath)) {
			if (play.url.contains("pan.baidu.com") || play.url.contains("d.pcs.baidu.com")) {
				intent.setClass(getActivity(), BaiduPathParserActivtiy.class);
				intent.putExtra("path", play.url);
			} else {
				intent.setClass(getActivity(), WebAvoidActivity.class);
				intent.putExtra("url", play.url);
			}
		} else {
			intent.setClass(getActivity(), WebAvoidPicActivity.class);
			intent.putExtra("path", play.videoPath);
			intent.putExtra("url", play.videoPath);
			intent.putExtra("orgUrl", play.videoPath);
		}
		// These extras are set the same way for every route: ids, a display title made from the
		// movie title and the video name, and the current user's session, id and imei.
		intent.putExtra("topicId", video.topicId);
		intent.putExtra("id", vpd.id);
		intent.putExtra("subid", video.id);
		intent.putExtra("playType", 2);
		intent.putExtra("nameHolder", name);
		intent.putExtra("title", name);
		intent.putExtra("jsession", UserNow.current().jsession);
		intent.putExtra("userId", UserNow.current().userID);
		intent.putExtra("imei", UserNow.current().imei);
		startActivity(intent);
	}

	/**
	 * Draws ls as episode buttons. A null entry becomes the single FooterView, which is kept in
	 * footerView for the scroll check.
	 */
	public class VideoGridAdapter extends BaseAdapter {
		private boolean footerViewEnable = false;
		FooterView footerView;

		public boolean isFooterViewEnable() {
			return footerViewEnable;
		}

		/**
		 * Called by update. It is true only when the last loaded page was full.
		 */
		public void setFootreViewEnable(boolean footerViewEnable) {
			this.footerViewEnable = footerViewEnable;
		}

		@Override
		public int getCount() {
			return ls.size();
		}

		@Override
		public Object getItem(int position) {
			return ls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (ls.get(position) == null) {
				if (footerView == null) {
					footerView = new FooterView(parent.getContext());
					footerView.setGravity(Gravity.RIGHT);
					footerView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadMore();
						}
					});
				}
				// Status is set to 2 every time the footer is drawn. This resets any other status
				// it had before a new page arrives.
				footerView.setStatus(2);
				return footerView;
			}
			View cell = convertView;
			// The grid may hand back the footer as convertView. It cannot show an episode name, so
			// a button is inflated instead.
			if (cell == null || cell == footerView) {
				cell = LayoutInflater.from(getActivity()).inflate(Constants.isPad ? R.layout.layout_programepisode_btn1
						: R.layout.layout_programepisode_btn1_phone, null);
			}
			((TextView) cell.findViewById(R.id.episodebtn)).setText(ls.get(position).name);
			return cell;
		}
	}
}
