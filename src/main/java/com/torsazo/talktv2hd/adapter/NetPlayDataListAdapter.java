/*
 * Adapts a list of NetPlayData to stock one-line list rows, where each row shows the source's name
 * field.
 */
package com.torsazo.talktv2hd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torsazo.talktv2.bean.NetPlayData;

import java.util.List;

/**
 * 播放源列表的适配器：每行显示一个播放源的名称
 */
public class NetPlayDataListAdapter extends ArrayAdapter<NetPlayData> {

	public NetPlayDataListAdapter(Context context, List<NetPlayData> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base ArrayAdapter inflates or reuses the simple_list_item_1 row and first fills it
		// with the item's toString(). Overwriting the text with name means NetPlayData needs no
		// toString of its own for this list.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).name);
		return view;
	}
}
