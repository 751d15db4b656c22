/*
 * Shows one page of up to nine column entries in a grid, taken from the list that
 * SubjectActivity.instance exposes as temp, with the page chosen by the "index" argument. onCreate
 * must run first: it reads the arguments and that list, and onCreateView then uses them to work
 * out the page bounds and build the adapter. Each cell shows an image, a name and an intro.
 * Tapping a cell opens HotClassfication_TVShowActivity with that entry's id and name.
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
import com.torsazo.talktv2hd.activitives.HotClassfication_TVShowActivity;
import com.torsazo.talktv2hd.activitives.SubjectActivity;
import com.torsazo.talktv2hd.data.ColumnData;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SubClassFragment extends Fragment {
	View view;

	ArrayList<ColumnData> temp;
	/**
	 * Page size: page index 2 covers temp positions 18 to 26.
	 */
	private int PAGESIZE = 9;

	int index;
	int start;
	int end;

	ImageLoaderHelper imageLoaderHelper;
	String icon;
	String name;
	String intro;
	GridView grid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoaderHelper = new ImageLoaderHelper();

		Bundle bundle = getArguments();
		icon = bundle.getString("icon");
		name = bundle.getString("name");
		intro = bundle.getString("intro");
		// Read through SubjectActivity's static instance, so that activity must exist and have
		// filled temp before this fragment is created.
		temp = SubjectActivity.instance.temp;
		index = bundle.getInt("index");

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so it is detached from any earlier
		// parent first, because a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.subclass, null);
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		grid = (GridView) view.findViewById(R.id.subclassgrid);
		// A transparent selector removes the grid's pressed highlight.
		grid.setSelector(new ColorDrawable(0));
		// this fragment shows one page of PAGESIZE items out of temp
		start = index * PAGESIZE;
		end = index * PAGESIZE + PAGESIZE;
		// Clamps the last page: with 20 items and index 2, end goes from 27 to 20, so the page
		// shows 2 items; start must not exceed temp.size() or subList throws.
		end = end > temp.size() ? temp.size() : end;
		grid.setAdapter(new Subjectadapter(temp.subList(start, end)));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent in = new Intent();

				MobclickAgent.onEvent(getActivity(), "vvod topic list");
				in.setClass(getActivity(),
						HotClassfication_TVShowActivity.class);

				// position counts from the start of the page, so start is added: index 1, position
				// 3 reads temp item 12.
				in.putExtra("columnId", temp.get(start + position).id);
				in.putExtra("name", temp.get(start + position).name);

				startActivity(in);
			}

		});
		return view;
	}

	class Subjectadapter extends BaseAdapter {
		List<ColumnData> items;

		public Subjectadapter(List<ColumnData> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Every id is 0; the click handler relies on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			View view = convertView;
			if (view == null) {

				// Constants.isPad chooses the tablet or the phone cell layout.
				if (Constants.isPad) {
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.subject_item, null);
				} else {
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.subject_item_phone, null);
				}

				viewholder = new ViewHolder();
				viewholder.icon = (ImageView) view.findViewById(R.id.subpic);
				viewholder.name = (TextView) view.findViewById(R.id.subname);
				viewholder.intro = (TextView) view.findViewById(R.id.subintro);
				view.setTag(viewholder);
			}

			else {
				viewholder = (ViewHolder) view.getTag();
			}

			// Constants.pingmu picks the image suffix added to pic: 1 gives "s.jpg", 2 gives
			// "b.jpg", and any other value gives "225.jpg" with the larger placeholder.
			if (Constants.pingmu == 1) {
				imageLoaderHelper.loadImage(viewholder.icon,
						items.get(position).pic + "s.jpg",
						R.drawable.default180x135);

			} else if (Constants.pingmu == 2) {
				imageLoaderHelper.loadImage(viewholder.icon,
						items.get(position).pic + "b.jpg",
						R.drawable.default180x135);

			} else {
				imageLoaderHelper.loadImage(viewholder.icon,
						items.get(position).pic + "225.jpg",
						R.drawable.default225x168);

			}

			viewholder.name.setText(items.get(position).name);
			viewholder.intro.setText(items.get(position).intro);

			return view;
		}

	}

	/**
	 * Kept in the cell's tag so recycled cells skip findViewById.
	 */
	class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView intro;
	}
}
