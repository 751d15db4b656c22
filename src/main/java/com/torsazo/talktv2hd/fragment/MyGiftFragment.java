/*
 * Shows the user's goods in two grids, one for goods not yet received and one for goods already
 * received, and opens GoodsReceiveActivity for a clicked good. The first onCreateView starts a
 * UserGoodsTask that fills noGetList and gotList in place. The "userGoodsList" reply in onNetEnd
 * then binds each non-empty list to its grid. When the receive screen returns RESULT_OK with the
 * clicked index, onActivityResult moves that good from noGetList to gotList with status 1 and
 * refreshes both grids.
 */
package com.torsazo.talktv2hd.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.GoodsReceiveActivity;
import com.torsazo.talktv2hd.data.ExchangeGood;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.UserGoodsTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class MyGiftFragment extends Fragment implements NetConnectionListenerNew, AdapterView.OnItemClickListener {
	/**
	 * Request code that ties the result from GoodsReceiveActivity back to onActivityResult.
	 */
	private final static int REQUEST_CODE_RECEIVE = 1;
	private View view;
	//未领取的物品列表
	private ArrayList<ExchangeGood> noGetList = new ArrayList<ExchangeGood>();
	//已经领取的物品列表
	private ArrayList<ExchangeGood> gotList = new ArrayList<ExchangeGood>();

	private GridView noGetGrid;
	private GridView hasGotGrid;
	private LinearLayout noGetLayout;
	private LinearLayout historylayout;
	private RelativeLayout noGiftLayout;
	MyGiftAdapter historyAdapter;
	MyGiftAdapter unreceiveAdapter;
	/**
	 * Set in onAttach and used as the Context for the goods task, the adapters built in onNetEnd
	 * and the click intent.
	 */
	private Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views and the goods request are set up only on the first inflation. Later calls reuse
		// the cached view after detaching it from its old parent, so the goods are not fetched
		// again.
		if (view == null) {
			view = inflater.inflate(R.layout.mygift, null);
			noGetGrid = (GridView) view.findViewById(R.id.noget);
			hasGotGrid = (GridView) view.findViewById(R.id.hasgot);
			noGetLayout = (LinearLayout) view.findViewById(R.id.nogetlayout);
			historylayout = (LinearLayout) view.findViewById(R.id.historylayout);
			noGiftLayout = (RelativeLayout) view.findViewById(R.id.errlayout);
			performUserGoddsTask();
		} else
			((ViewGroup) view.getParent()).removeView(view);

		return view;
	}

	// 获取用户的礼品列表
	private void performUserGoddsTask() {
		// The task gets both lists and fills them itself; the fragment reads them only after
		// onNetEnd reports success.
		UserGoodsTask getGoodsList = new UserGoodsTask(context, this, noGetList, gotList);
		getGoodsList.execute();
	}

	@Override
	public void onNetBegin(String method,boolean isLoadMore) {

	}

	@Override
	public void onNetEnd(String msg, String method) {

	}

	@Override
	public void onNetEnd(String msg, String method, int type) {
	}

	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		// Only a "userGoodsList" reply with code 0 updates the screen, and method must be
		// non-null. Each grid section is hidden when its list is empty, and the no-gift layout
		// shows only when both lists are empty.
		if (method.equals("userGoodsList") && code == 0) {
			if (noGetList.size() == 0) {
				noGetLayout.setVisibility(View.GONE);
			} else {
				noGetLayout.setVisibility(View.VISIBLE);
				unreceiveAdapter = new MyGiftAdapter(context, noGetList);
				noGetGrid.setAdapter(unreceiveAdapter);
				// Both grids use this fragment as their click listener; onItemClick takes the good
				// from whichever grid was clicked.
				noGetGrid.setOnItemClickListener(this);
			}

			if (gotList.size() == 0) {
				historylayout.setVisibility(View.GONE);
			} else {
				historyAdapter = new MyGiftAdapter(context, gotList);
				hasGotGrid.setAdapter(historyAdapter);
				hasGotGrid.setOnItemClickListener(this);
			}

			if (noGetList.size() == 0 && gotList.size() == 0) {
				noGiftLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Draws each good as its picture plus a status image. The list is held by reference, so
	 * notifyDataSetChanged shows the edits made in onActivityResult.
	 */
	class MyGiftAdapter extends BaseAdapter {

		Context context;
		ArrayList<ExchangeGood> giftList;
		private ImageLoaderHelper imageLoader;

		public MyGiftAdapter(Context context, ArrayList<ExchangeGood> giftList) {
			this.context = context;
			this.giftList = giftList;
			imageLoader = new ImageLoaderHelper();
		}

		@Override
		public int getCount() {
			return giftList.size();
		}

		@Override
		public Object getItem(int position) {
			return giftList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			GiftViewHolder holder = null;
			if (convertView == null) {
				holder = new GiftViewHolder();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_my_gift, null);
				holder.logo = (ImageView) convertView.findViewById(R.id.logo);
				holder.receive = (ImageView) convertView.findViewById(R.id.btn_receive);
				convertView.setTag(holder);
			} else
				holder = (GiftViewHolder) convertView.getTag();
			ExchangeGood gift = giftList.get(position);
			// A null or empty pic leaves the logo unchanged. Otherwise the URL is the resource
			// base, then pic, then "s.jpg", with a default drawable chosen by Constants.isPad.
			if (gift.pic != null && gift.pic.length() > 0) {
				if (Constants.isPad)
					imageLoader.loadImage(holder.logo, "http://media.example/resource" + gift.pic + "s.jpg", R.drawable.default275);
				else
					imageLoader.loadImage(holder.logo, "http://media.example/resource" + gift.pic + "s.jpg", R.drawable.default140x105);
			}
			// Status 2 shows gift_over, 1 shows gift_received and any other value shows
			// gift_unreceive; onActivityResult sets 1 on each good it moves to the received list.
			if (gift.status == 2) {
				holder.receive.setImageResource(R.drawable.gift_over);
			} else if (gift.status == 1) {

				holder.receive.setImageResource(R.drawable.gift_received);
			} else {
				holder.receive.setImageResource(R.drawable.gift_unreceive);
			}
			return convertView;
		}
	}

	class GiftViewHolder {
		public ImageView logo;
		public ImageView receive;
	}

	@Override
	public void onCancel(String method) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		Intent intent = new Intent(context, GoodsReceiveActivity.class);
		ExchangeGood goods = (ExchangeGood) parent.getItemAtPosition(position);
		intent.putExtra("userGoodsId", goods.userGoodsId);
		intent.putExtra("goodsType", goods.type);
		intent.putExtra("status", goods.status);
		// onActivityResult reads clickIndex back from the result intent and uses it as an index
		// into noGetList.
		intent.putExtra("clickIndex", position);
		intent.putExtra("point", goods.point);
		intent.putExtra("pic", goods.pic);
		startActivityForResult(intent, REQUEST_CODE_RECEIVE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_RECEIVE && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// A result without clickIndex gives -1, which skips the update.
				int clickIndex = data.getIntExtra("clickIndex", -1);
				if (clickIndex >= 0) {
					// The good is read before it is removed, because remove shifts later items.
					// Example: with 3 unreceived goods and clickIndex 1, the second good is taken
					// out, 2 remain and that grid is refreshed; if none remain, the section is
					// hidden instead.
					ExchangeGood goods = noGetList.get(clickIndex);
					noGetList.remove(clickIndex);
					if (noGetList.size() == 0) {
						noGetLayout.setVisibility(View.GONE);
					} else {
						unreceiveAdapter.notifyDataSetChanged();
					}
					goods.status = 1;
					gotList.add(goods);
					// historyAdapter is null when the received list was empty at load, so the grid
					// gets a new adapter and its section is made visible.
					if (historyAdapter != null) {
						historyAdapter.notifyDataSetChanged();
					} else {
						historyAdapter = new MyGiftAdapter(getActivity(), gotList);
						hasGotGrid.setAdapter(historyAdapter);
						historylayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
