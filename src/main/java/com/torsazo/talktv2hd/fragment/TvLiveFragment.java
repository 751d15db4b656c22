/*
 * Shows one page of up to eight live channels in a grid and opens the channel window when a cell
 * is tapped. onCreate reads the page's start offset from the arguments bundle.
 * updateWholeChannelList then replaces the list with TVLiveActivity.instance.temp every time the
 * view is created, so that activity must already exist and hold its list. The page is copied out
 * with sublist into a GridAdapter, which binds each cell through a ViewHolder and loads its
 * picture with ImageLoaderHelper. Clicks index the full list at start + position, so the start
 * offset ties grid positions back to whole-list indexes.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.AsyncImageLoader;
import com.torsazo.talktv2hd.activitives.LiveChannelWindow;
import com.torsazo.talktv2hd.activitives.TVLiveActivity;
import com.torsazo.talktv2hd.data.ShortChannelData;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint({ "NewApi", "ValidFragment" })
public class TvLiveFragment extends Fragment {
	// Static reference to the fragment whose onCreate ran last, set in initOthers.
	public static TvLiveFragment instance = null;
	GridView grid;
	public GridAdapter gridadpter;
	public ArrayList<ShortChannelData> list;
	VodProgramData vpd;
	AsyncImageLoader imageLoader;
	View view;
	// Index in the full channel list of this page's first cell, used to map grid positions back to
	// that list.
	public int start;
	Boolean isLoadMore = false;
	ImageLoaderHelper imageLoaderHelper;
	long id;
	// The page slice shown in the grid, at most eight channels.
	public ArrayList<ShortChannelData> listtemp;

	private void initOthers() {
		imageLoaderHelper = new ImageLoaderHelper();
		instance = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initOthers();
		Bundle bundle = getArguments();
		// Needs arguments with keys list, start and type; a fragment created without arguments
		// gets a null bundle and fails here.
		list = bundle.getParcelableArrayList("list");
		start = bundle.getInt("start");
		id = bundle.getLong("type");

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	};

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the child fragment manager so a stale one is not reused on reattach
		try {
			// Clears the support library's private child manager on detach. A support library
			// without child fragments (r7) has no such field and nothing to clear.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept when the view is recreated. On reuse it is detached from its
		// old parent first, because a view can have only one parent and returning it still
		// attached would throw.
		if (view == null) {

			view = inflater.inflate(R.layout.tvlive_live, null);
			grid = (GridView) view.findViewById(R.id.tvgrid);
			grid.setSelector(new ColorDrawable(0)); // 去掉无效的选中状态
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Runs on every onCreateView so a reused view shows the activity's current list.
		updateWholeChannelList();
		return view;
	}

	// Copies items start through end-1 into a new list; end must not exceed listS.size(), and if
	// start is not below end the result is empty. For example, start 8 and end 11 gives three
	// items.
	public ArrayList<ShortChannelData> sublist(ArrayList<ShortChannelData> listS,
			int start, int end) {
		ArrayList<ShortChannelData> scds = new ArrayList<ShortChannelData>();
		scds.clear();
		for (int i = start; i < end; i++) {
			scds.add(listS.get(i));
		}
		return scds;

	}

	private void updateWholeChannelList() {

		if (gridadpter != null) {

			gridadpter.notifyDataSetChanged();
		}
		listtemp = new ArrayList<ShortChannelData>();
		listtemp.clear();
		list = TVLiveActivity.instance.temp;
		// Clamps the page end to the list size: with 11 channels and start 8 the slice is indexes
		// 8 to 10; with start 0 it is 0 to 7.
		if (start + 8 > list.size()) {
			listtemp = sublist(list, start, list.size());
		} else {
			listtemp = sublist(list, start, start + 8);
		}
		gridadpter = new GridAdapter(listtemp);
		grid.setAdapter(new GridAdapter(listtemp));
		// Each click reads the full list at start + position, the cell's index in that list, and
		// passes that index on as index.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records an analytics event for the tap before opening the channel.
				MobclickAgent.onEvent(getActivity(), "live list");
				Intent intent = new Intent();
				intent.setClass(getActivity(), LiveChannelWindow.class);
				intent.putExtra("programId",
						list.get(start + position).programId);
				intent.putExtra("cpId", list.get(start + position).cpId);
				intent.putExtra("programName",
						list.get(start + position).programName);
				// A non-empty programPic is sent under programPic; otherwise the channel picture
				// URL is sent under channelPicUrl, so the receiver gets only one of the two keys.
				if (!"".equals(list.get(start + position).programPic)) {
					intent.putExtra("programPic",
							list.get(start + position).programPic);
				} else {

					intent.putExtra("channelPicUrl",
							list.get(start + position).channelPicUrl);

				}
				intent.putExtra("channelName",
						list.get(start + position).channelName);
				intent.putExtra("channelId",
						list.get(start + position).channelId);
				intent.putExtra("flagMyChannel",
						list.get(start + position).flagMyChannel);

				intent.putExtra("index", start + position);

				startActivity(intent);
			}
		});

	}

	public class GridAdapter extends BaseAdapter {

		/**
		 * The page slice this adapter shows, held by reference as passed to the constructor.
		 */
		ArrayList<ShortChannelData> ltemp;

		public GridAdapter(ArrayList<ShortChannelData> l) {
			ltemp = l;
		}

		@Override
		public int getCount() {
			return ltemp == null ? 0 : ltemp.size();

		}

		@Override
		public Object getItem(int position) {
			return ltemp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse that tag and skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.tvlive_live_item, null);

				viewHolder = new ViewHolder();
				viewHolder.channelname = (TextView) convertView
						.findViewById(R.id.channelname);
				viewHolder.livepic = (ImageView) convertView
						.findViewById(R.id.livepic);
				viewHolder.livename = (TextView) convertView
						.findViewById(R.id.livename);
				viewHolder.livetime = (TextView) convertView
						.findViewById(R.id.livetime);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (!ltemp.isEmpty()) {
				// Cells with channelId 0 skip the picture load but still get their text set below.
				if (ltemp.get(position).channelId == 0) {

				} else {
					// A non-empty programPic is appended to the image base URL with a suffix
					// chosen by Constants.pingmu (1: 240.jpg, 2: m.jpg, other: 300.jpg). Otherwise
					// the channel picture URL gets s.jpg, b.jpg or 300.jpg by the same switch.
					// Only the 300 variants use the larger placeholder.
					if (!"".equals(ltemp.get(position).programPic)) {
						if (Constants.pingmu == 1) {
							imageLoaderHelper.loadImage(
									viewHolder.livepic,
									"http://images.example/resource"
											+ ltemp.get(position).programPic
											+ "240.jpg", R.drawable.default240);

						}

						else if (Constants.pingmu == 2) {
							imageLoaderHelper.loadImage(
									viewHolder.livepic,
									"http://images.example/resource"
											+ ltemp.get(position).programPic
											+ "m.jpg", R.drawable.default240);

						} else {
							imageLoaderHelper.loadImage(
									viewHolder.livepic,
									"http://images.example/resource"
											+ ltemp.get(position).programPic
											+ "300.jpg",
									R.drawable.default300x225);

						}

					} else {
						if (Constants.pingmu == 1) {
							imageLoaderHelper.loadImage(
									viewHolder.livepic,
									ltemp.get(position).channelPicUrl + "s.jpg",
									R.drawable.default240);
						} else if (Constants.pingmu == 2) {
							imageLoaderHelper.loadImage(
									viewHolder.livepic,
									ltemp.get(position).channelPicUrl + "b.jpg",
									R.drawable.default240);
						} else {
							imageLoaderHelper
									.loadImage(
											viewHolder.livepic,
											ltemp.get(position).channelPicUrl
													+ "300.jpg",
											R.drawable.default300x225);
						}
					}
				}
				viewHolder.livepic
						.setBackgroundColor(android.R.color.white);
				viewHolder.channelname.setText(ltemp.get(position).channelName);
				// Shown as startTime-endTime, joined by a hyphen.
				viewHolder.livetime.setText(ltemp.get(position).startTime + "-"
						+ ltemp.get(position).endTime);
				viewHolder.livename.setText(ltemp.get(position).programName);

			}
			return convertView;
		}

	}

	// Holds a cell's four child views so getView avoids findViewById on recycled rows.
	public class ViewHolder {
		public TextView livename;
		public TextView channelname;
		public TextView livetime;
		public ImageView livepic;

	}
}
