/*
 * Shows each string of the caller's list unchanged in a stock one-line row. ArrayAdapter keeps the
 * list it is given, so later changes made through the adapter show on the next redraw.
 */
package com.torsazo.talktv2hd.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * List of the user names that have received a virtual gift, one plain text row each
 * (GoodsReceiveActivity's receiver list).
 */
public class ReceiverAdapter extends ArrayAdapter<String> {

	public ReceiverAdapter(Context context, ArrayList<String> userNameList) {
		super(context, android.R.layout.simple_list_item_1, userNameList);
	}
}
