/*
 * Shows a ranked grid of programmes grouped under column tabs. The first onCreateView starts a
 * column task with dzrd. When onNetEnd reports "evaluateColumnList" with code 2, one tab is built
 * per column and the first column's items are requested into dzcd. Tab clicks call getRankList
 * with their column id, and the single getDianZanRankListTask field lets only one item request run
 * at a time. When "columnProgramEvaluateList" ends with code 2, the grid adapter reading dzcd is
 * refreshed, and tapping a grid item opens PopWindow.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.PopWindow;
import com.torsazo.talktv2hd.data.DianZanColumnData;
import com.torsazo.talktv2hd.data.DianZanItemData;
import com.torsazo.talktv2hd.data.DianZanRankData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.GetDianZanRankListTask;
import com.torsazo.talktv2hd.task.GetDianZanRankTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

@SuppressLint({ "NewApi", "ValidFragment" })
public class DianZanRankFragment extends Fragment implements
		NetConnectionListenerNew {
	GridView gv;
	DianZanRankData dzrd;
	Context context;
	ProgressBar progressBar;
	LinearLayout tags;
	// Item data for the selected column; every tab and the adapter share this one object.
	DianZanColumnData dzcd;
	// Tabs in column order, so tab i sits at index i and matches dzrd.DianZanDatas index i.
	ArrayList<TextView> tvs;
	// Inflated once and kept, so the column task runs only on the first onCreateView of this
	// instance.
	View view;
	// Non-null while an item request is pending; getRankList checks it and onNetEnd clears it.
	GetDianZanRankListTask getDianZanRankListTask;
	// Index of the last clicked tab; refresh re-clicks it.
	public int tagpos = 0;
	// Cleared by every tab click; refresh does nothing while it is true.
	public boolean isrefresh = false;
	// Created on the first successful list load; later loads only notify it.
	RankGridAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dzrd = new DianZanRankData();
		dzcd = new DianZanColumnData();
		tvs = new ArrayList<TextView>();
		// Kept for getRankList, which is called from callbacks and listeners rather than from a
		// lifecycle method.
		context = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view may still be attached to the previous container, and a view can have only
		// one parent, so it is detached before being returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.dianzanranklistitem, null);
			gv = (GridView) view.findViewById(R.id.rankgrid);
			if (Constants.isPad)
				gv.setPadding(20, 0, 20, 30);
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			tags = (LinearLayout) view.findViewById(R.id.dianzanlayout);
			GetDianZanRankTask columnTask = new GetDianZanRankTask(this,
					"evaluateColumnList", false);
			columnTask.execute(getActivity(), dzrd, 0, 0);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	// Re-clicks the selected tab to reload its list, and does nothing while isrefresh is true or
	// before the tabs exist.
	public void refresh() {
		if (!isrefresh && tagpos < tvs.size()) {
			tvs.get(tagpos).performClick();
		}
	}

	/**
	 *@describtion 初始化栏目名称
	 */
	private void updateRankingChannelList() {
		// Runs dzrd.total times, at most once per entry of DianZanDatas, and reads DianZanDatas by
		// the same index. Tab i is stored at tvs index i, which clickListener and refresh depend
		// on.
		for (int i = 0; i < dzrd.total && i < dzrd.DianZanDatas.size(); i++) {
			TextView tv = new TextView(getActivity());
			tv.setText(dzrd.DianZanDatas.get(i).name);
			tv.setGravity(Gravity.CENTER);
			tv.setLeft(5);
			tv.setRight(5);
			tv.setTextSize(18);
			tv.setPadding(5, 5, 5, 5);
			tv.setTextColor(this.getResources().getColor(R.color.tag_default));
			tvs.add(tv);
			// Each listener captures its own column id and tab index but receives the shared dzcd.
			tv.setOnClickListener(new clickListener(dzcd,
					dzrd.DianZanDatas.get(i).id, i));
			tv.setBackgroundResource(R.drawable.class_blank);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The top margin depends on Constants.pingmu: 1 gives 2, 2 gives 4, and any other
			// value gives 3.
			if (Constants.pingmu == 1) {
				p.setMargins(0, 2, 0, 0);
			} else if (Constants.pingmu == 2) {
				p.setMargins(0, 4, 0, 0);
			} else {
				p.setMargins(0, 3, 0, 0);
			}
			tags.addView(tv, p);
		}
		// Without a column no tab is built. Otherwise the first tab is highlighted and its list is
		// requested straight away.
		if (tvs.isEmpty()) {
			return;
		}
		// The first tab is highlighted directly rather than clicked, so tagpos keeps its initial 0
		// and the progress bar is not shown for this first load.
		tvs.get(0).setTextColor(getResources().getColor(R.color.white));
		tvs.get(0).setBackgroundResource(R.drawable.class_newest);
		getRankList(context, dzcd, dzrd.DianZanDatas.get(0).id);
	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {

	}

	@Override
	public void onNetEnd(String msg, String method) {

	}

	@Override
	public void onNetEnd(String msg, String method, int type) {

	}

	@Override
	public void onCancel(String method) {

	}

	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		// Only code 2 updates the lists.
		if ("evaluateColumnList".equals(method)) {
			// Any other code leaves the tab strip empty.
			switch (code) {
			case 2:
				updateRankingChannelList();
				break;
			default:
				break;
			}
		}
		if ("columnProgramEvaluateList".equals(method)) {
			// The list task is cleared on every code, so a tab or refresh can ask again.
			progressBar.setVisibility(View.GONE);
			getDianZanRankListTask = null;
			switch (code) {
			case 2:
				update();
				break;
			default:
				break;
			}
		}
	}

	// Binds dzcd to the grid, or redraws the existing adapter, which holds the same dzcd reference
	// and so sees data changed in place.
	private void update() {
		if (adapter == null) {
			adapter = new RankGridAdapter(dzcd, getActivity());
			gv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Set again on every load, replacing the previous listener.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes dzcd.dianzanitemdatas directly. The item id is passed to
				// PopWindow as the string extra "programId".
				DianZanItemData dazz = dzcd.dianzanitemdatas.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(getActivity(), PopWindow.class);
				bundle.putString("programId", dazz.id + "");
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
	}

	/*
	 * 根据栏目id得到栏目下所有数据
	 */
	public void getRankList(Context context, DianZanColumnData data,
			long colunmid) {
		// A call made while a request is pending is dropped, not queued; the pending request's
		// onNetEnd clears the field so the next call can go through.
		if (getDianZanRankListTask == null) {
			getDianZanRankListTask = new GetDianZanRankListTask(this,
					"columnProgramEvaluateList", false);
			getDianZanRankListTask.execute(context, data, colunmid);
		}
	}

	public class RankGridAdapter extends BaseAdapter {
		DianZanColumnData tyChannelData;
		Context context;
		ImageLoaderHelper imageLoaderHelper;

		public RankGridAdapter(DianZanColumnData typeChannelData, Context context) {
			this.tyChannelData = typeChannelData;
			this.context = context;
			this.imageLoaderHelper = new ImageLoaderHelper();
		}

		@Override
		public int getCount() {
			// With no data object the grid is empty; otherwise there is one cell per item.
			return (tyChannelData == null) ? 0
					: tyChannelData.dianzanitemdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return tyChannelData.dianzanitemdatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every cell reports id 0, so the item listener works from position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder;
			// A recycled cell keeps its holder in its tag, which saves repeating the findViewById
			// lookups.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.dianzanranklistblock, null);
				viewHolder = new ViewHolder();
				viewHolder.nameTxt = (TextView) view
						.findViewById(R.id.rankblock_programname);
				viewHolder.channelPic = (ImageView) view
						.findViewById(R.id.rankblock_channelpic);
				viewHolder.ratings = (TextView) view
						.findViewById(R.id.rankblock_ratings);
				viewHolder.time = (TextView) view
						.findViewById(R.id.rankblock_time);
				viewHolder.position = (TextView) view
						.findViewById(R.id.ranklist_position);
				viewHolder.dianzan = (TextView) view.findViewById(R.id.dianzan);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			DianZanItemData data = tyChannelData.dianzanitemdatas
					.get(position);
			viewHolder.nameTxt.setText(data.name);
			viewHolder.ratings.setText(data.shortIntro);
			viewHolder.time.setText(data.updateName);
			// The rank shown is 1-based, so position 0 displays "1".
			viewHolder.position.setText(position + 1 + "");
			viewHolder.dianzan.setText(data.monthGoodCount + "");
			if (!"".equals(data.picPad)) {
				// The size suffix follows Constants.pingmu: 1 gives "140.jpg", 2 gives "280.jpg",
				// and any other value gives "175.jpg" with the larger placeholder.
				if (Constants.pingmu == 1) {
					imageLoaderHelper.loadImage(viewHolder.channelPic,
							"http://images.example/resource" + data.picPad + "140.jpg",
							R.drawable.default140x105);
				} else if (Constants.pingmu == 2) {
					imageLoaderHelper.loadImage(viewHolder.channelPic,
							"http://images.example/resource" + data.picPad + "280.jpg",
							R.drawable.default140x105);
				} else {
					imageLoaderHelper.loadImage(viewHolder.channelPic,
							"http://images.example/resource" + data.picPad + "175.jpg",
							R.drawable.default175);
				}
			} else {
				if (Constants.pingmu == 1) {
					imageLoaderHelper.loadImage(viewHolder.channelPic,
							"http://images.example/resource" + data.picPad + "140.jpg",
							R.drawable.default140x105);
				} else if (Constants.pingmu == 2) {
					imageLoaderHelper.loadImage(viewHolder.channelPic,
							"http://images.example/resource" + data.picPad + "280.jpg",
							R.drawable.default140x105);
				} else {
					imageLoaderHelper.loadImage(viewHolder.channelPic,
							"http://images.example/resource" + data.picPad + "175.jpg",
							R.drawable.default175);
				}
			}
			return view;
		}

		private class ViewHolder {
			public TextView nameTxt;
			public ImageView channelPic;
			public TextView ratings;
			public TextView time;
			public TextView position;
			public TextView dianzan;
		}
	}

	// Handles one tab: it requests that tab's column into the shared data and moves the highlight
	// to it.
	class clickListener implements View.OnClickListener {
		DianZanColumnData dianZanRankData;
		long colunmid;
		int index;

		public clickListener(DianZanColumnData dianZanRankData, long colunmid,
				int i) {
			this.dianZanRankData = dianZanRankData;
			this.colunmid = colunmid;
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			tagpos = index;
			// The progress bar is shown even when getRankList drops the call; the pending request
			// hides it when it ends.
			getRankList(context, dianZanRankData, colunmid);
			progressBar.setVisibility(View.VISIBLE);
			// Every tab is reset to the default look before the clicked one is highlighted, so
			// exactly one tab stays highlighted.
			for (TextView temp : tvs) {
				temp.setBackgroundResource(R.drawable.class_blank);
				temp.setTextColor(getResources().getColor(R.color.tag_default));
			}
			tvs.get(index).setTextColor(getResources().getColor(R.color.white));
			tvs.get(index)
					.setBackgroundResource(R.drawable.class_newest);
			isrefresh = false;
		}
	}
}
