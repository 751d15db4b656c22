/*
 * Builds the episode grid cells of a programme from a shared list of VideoData. The index fixed at
 * construction gets the focused background and white text, and every other cell is drawn normal
 * with black text. The list is read on each call rather than copied, so the caller can change it
 * and call notifyDataSetChanged.
 */
package com.torsazo.talktv2hd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.VideoData;
import com.torsazo.talktv2hd.utils.Constants;

import java.util.ArrayList;

/**
 * Episode buttons of a programme, one per VideoData, with the episode at the given position marked
 * as the current one. A null entry (the load-more place) shows as an empty button.
 */
public class listProgramGridAdpter extends BaseAdapter {
	private final ArrayList<VideoData> videos;
	private final Context context;
	/**
	 * Index in videos that is drawn as current. It is fixed for the adapter's lifetime, so a new
	 * current episode needs a new adapter.
	 */
	private final int current;

	public listProgramGridAdpter(ArrayList<VideoData> videos, Context context, int current) {
		this.videos = videos;
		this.context = context;
		this.current = current;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the grid shows no cells instead of failing. getItem
		// and getView are only called for positions below this count.
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The pad or phone variant of the button layout is chosen by Constants.isPad. Both
			// variants must contain a TextView with id episodebtn.
			convertView = LayoutInflater.from(context).inflate(Constants.isPad ? R.layout.layout_programepisode_btn1
					: R.layout.layout_programepisode_btn1_phone, null);
		}
		TextView button = (TextView) convertView.findViewById(R.id.episodebtn);
		VideoData video = videos.get(position);
		// A null entry or a null name gives an empty label, and other names are trimmed, so " 01 "
		// shows as "01".
		button.setText(video == null || video.name == null ? "" : video.name.trim());
		// Both branches set background and text colour, because a recycled cell may still carry
		// the styling of whatever it showed before.
		if (position == current) {
			button.setBackgroundResource(R.drawable.pd_video_item_focused);
			button.setTextColor(Color.WHITE);
		} else {
			button.setBackgroundResource(R.drawable.pd_video_grid_item_normal);
			button.setTextColor(Color.BLACK);
		}
		return convertView;
	}
}
