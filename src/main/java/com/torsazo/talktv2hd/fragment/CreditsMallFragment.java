/*
 * Shows redeemable goods in a grid and opens an exchange screen for a tapped item. onCreateView
 * inflates the layout once and starts a ShopHomeTask with the host activity and mList. The task
 * reports back through the NetConnectionListenerNew callbacks, of which only the four-argument
 * onNetEnd with flag "recommendGoodsList" acts. A result code of 2 binds mList to the grid, and a
 * tap sends that item's id to ExchangeActivity.
 */
package com.torsazo.talktv2hd.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.torsazo.talktv2hd.activitives.ExchangeActivity;
import com.torsazo.talktv2hd.data.HotGoodsBean;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ShopHomeTask;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CreditsMallFragment extends Fragment implements NetConnectionListenerNew{

	private View view = null;
	private GridView grid;
	private List<HotGoodsBean> mList = new ArrayList<HotGoodsBean>();
	private List<HotGoodsBean> mList2 = new ArrayList<HotGoodsBean>();
	/**
	 * Non-null while a request is outstanding; getTaskResponse starts nothing while it is set.
	 */
	private ShopHomeTask shophometask;
	/**
	 * Set in onAttach, which runs before onCreateView, so it is available when the task starts and
	 * when rows are inflated.
	 */
	private Activity context;
	private ImageLoaderHelper imageLoaderHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoaderHelper = new ImageLoaderHelper();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.creditsmall, null);
			grid = (GridView) view.findViewById(R.id.creditsgrid);
			getTaskResponse();
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
	
	private void getTaskResponse() {
		if (shophometask == null) {
			// Cleared before the task receives the list, so the task starts from an empty list.
			mList.clear();
			shophometask = new ShopHomeTask(this, false);
			shophometask.execute(context,mList);
		}
	}

	@Override
	public void onNetBegin(String flag, boolean isNewTask) {

	}

	@Override
	public void onNetEnd(String flag, String msg) {

	}

	@Override
	public void onNetEnd(String flag, String msg, int mPageCount) {

	}

	@Override
	public void onCancel(String flag) {

	}

	@Override
	public void onNetEnd(int resultCode, String msg, String flag, boolean isNewTask) {
		// Any result code for this flag clears shophometask, which allows a later getTaskResponse
		// call. Codes other than 2 leave the grid as it was.
		if ("recommendGoodsList".equals(flag)) {
			switch (resultCode) {
			case 2:
				updateView();
				break;
			default:
				break;
			}
			shophometask = null;
		}
	}
	
	private void updateView() {
		CreditsAdapter cadapter = new CreditsAdapter(mList);
		grid.setAdapter(cadapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Logs an analytics event before launching. The id is read from mList at the
				// tapped position, the same list the adapter shows.
				MobclickAgent.onEvent(getActivity(), "mall goods");
				Intent i = new Intent();
				i.setClass(context, ExchangeActivity.class);
				i.putExtra("hotGoodsId", mList.get(position).id);
				startActivity(i);
			}
		});
	}
	
	private class viewHolder {
		public ImageView mallimage;
		public TextView price;
		public TextView name;
	}

	/**
	 * Holds the list reference it is given, not a copy, so rows reflect mList as it stands when
	 * they are drawn.
	 */
	private class CreditsAdapter extends BaseAdapter {

		private List<HotGoodsBean> list;

		public CreditsAdapter(List<HotGoodsBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder vh;
			// A row is inflated only when no recycled view is offered. Otherwise the viewHolder
			// stored as the tag supplies the child views without repeated findViewById calls.
			if (convertView == null) {
				vh = new viewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.creditsmall_item, null);
				vh.mallimage = (ImageView) convertView.findViewById(R.id.mall_image);
				vh.price = (TextView) convertView.findViewById(R.id.price);
				vh.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(vh);
			}else vh = (viewHolder) convertView.getTag();
			
			HotGoodsBean hgb = list.get(position);
			// The image address is a fixed prefix, then hgb.pic, then "m.jpg", and default180 is
			// shown until the image loads. The price text is hgb.point followed by a fixed suffix.
			imageLoaderHelper.loadImage(vh.mallimage, "http://images.example/resource"+hgb.pic+"m.jpg", R.drawable.default180);
			vh.price.setText(hgb.point + "积分");
			vh.name.setText(""+hgb.name);			
			return convertView;
		}
	}
	
}
