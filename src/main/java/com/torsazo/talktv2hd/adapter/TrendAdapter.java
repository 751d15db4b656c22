/*
 * Binds a list of EventData to trend_item rows. Each row gets a single line joining user, message
 * template and an optional object name, plus a time and an avatar. A second picture is shown only
 * when the event has one. One ImageLoaderHelper serves every row and fetches pictures by URL, with
 * a default drawable in each image view.
 */
package com.torsazo.talktv2hd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.EventData;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 动态列表 (动态页、他的动态) 的行 (trend_item)：用户名、事件与对象名、时间、头像，有对象图片时显示它
 */
public class TrendAdapter extends BaseAdapter {
	private final ArrayList<EventData> events;
	private final ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper();

	public TrendAdapter(ArrayList<EventData> events) {
		this.events = events;
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated against the parent but not attached, so the layout params of
			// trend_item apply. Recycled rows skip this and get every field overwritten below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trend_item, parent, false);
		}
		EventData e = events.get(position);
		// A null or empty objectName adds nothing. Otherwise the name is wrapped in title marks,
		// e.g. objectName "X" gives "《X》", appended directly after msgTemplate.
		String object = e.objectName == null || e.objectName.length() == 0 ? "" : "《" + e.objectName + "》";
		((TextView) convertView.findViewById(R.id.trend_text)).setText(e.userName + " " + e.msgTemplate + object);
		((TextView) convertView.findViewById(R.id.trend_time)).setText(e.createTime);
		// The stored picture URL is a prefix, and a fixed suffix is appended before loading:
		// "s.jpg" for the avatar here and "240.jpg" for the object picture below.
		imageLoaderHelper.loadImage((ImageView) convertView.findViewById(R.id.trend_userpic), e.userPicUrl + "s.jpg",
				R.drawable.list_headpic_default);
		ImageView objectPic = (ImageView) convertView.findViewById(R.id.trend_objectpic);
		// Visibility is set in both branches because a recycled row may still be hidden, or still
		// show another event's picture.
		if (e.objectPicUrl.length() > 0) {
			objectPic.setVisibility(View.VISIBLE);
			imageLoaderHelper.loadImage(objectPic, e.objectPicUrl + "240.jpg", R.drawable.default240);
		} else {
			objectPic.setVisibility(View.GONE);
		}
		return convertView;
	}
}
