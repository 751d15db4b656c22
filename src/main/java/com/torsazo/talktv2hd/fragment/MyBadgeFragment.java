/*
 * Shows the current user's earned badges under a count and ranking header, filled from UserNow
 * once the "badgeList" response reaches onNetEnd. onCreate starts one GetMyBadgeTask. On success
 * the progress bar is hidden, and updateMyListView either shows the error layout when badgeCount
 * is 0 or fills the header texts and binds a MyMedalListAdapter to the badge list. The view is
 * inflated once and reused, and the Activity saved in onAttach supplies the inflater for rows.
 */
package com.torsazo.talktv2hd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.BadgeData;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.BadgeParser;
import com.torsazo.talktv2hd.net.BadgeRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.task.GetMyBadgeTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class MyBadgeFragment extends Fragment implements NetConnectionListener {

	private ArrayList<BadgeData> myList = new ArrayList<BadgeData>();
	ImageLoaderHelper imageLoaderHelper;
	ListView listView;
	TextView mybadgecount, mybadgerate, err_text, mybadgeintro;
	View view;
	ProgressBar progressBar;
	RelativeLayout rela;
	private MyMedalListAdapter myAdapter;
	private GetMyBadgeTask getMyBadgeTask;
	/**
	 * Set in onAttach; the adapter uses it to inflate row layouts.
	 */
	private Activity mActivity;

	public void init() {
		imageLoaderHelper = new ImageLoaderHelper();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMyBadgeData();
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept; a reused view is first removed from its previous
		// parent so it can be returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.mybadage, null);
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			mybadgecount = (TextView) view.findViewById(R.id.mybadgecount);
			mybadgerate = (TextView) view.findViewById(R.id.mybadgerate);
			err_text = (TextView) view.findViewById(R.id.err_text);
			rela = (RelativeLayout) view.findViewById(R.id.err_Layout);
			mybadgeintro = (TextView) view.findViewById(R.id.mybadgeintro);
			listView = (ListView) view.findViewById(R.id.mybadgelistview);
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	/**
	 * The paging fields are reset on every call, even while a request is running; only starting
	 * the task is guarded.
	 */
	private void getMyBadgeData() {
		OtherCacheData.current().offset = 0;
		OtherCacheData.current().pageCount = Integer.MAX_VALUE;
		if (getMyBadgeTask == null) {
			getMyBadgeTask = new GetMyBadgeTask(this);
			getMyBadgeTask.execute(getActivity(), new BadgeRequest(
					UserNow.current().userID), new BadgeParser(getActivity()));
		}
	}
	
	private void updateMyListView() {
		// Emptiness is decided by UserNow.badgeCount, not by the list, so a zero count shows the
		// error layout even if a badge list is stored.
		if(UserNow.current().badgeCount == 0){
			rela.setVisibility(View.VISIBLE);
		}else{
			ArrayList<BadgeData> temp = (ArrayList<BadgeData>) UserNow.current().getBadgesGained();
			mybadgecount.setText("您获得了" + UserNow.current().badgeCount
					+ "枚徽章");
			mybadgerate
					.setText("领先" + UserNow.current().badgeRate + "用户");
			mybadgeintro.setVisibility(View.VISIBLE);
			// A null list keeps the filled header texts but leaves the ListView without a new
			// adapter.
			if (temp != null) {
				myList = temp;
				myAdapter = new MyMedalListAdapter(temp);
				listView.setAdapter(myAdapter);
			}
		}
	}

	/**
	 * Builds a flat list with a type 2 header item, a type 0 title item, then one type 1 item per
	 * badge; for an empty input it shows the error layout and returns null.
	 */
	private ArrayList<MyMedalListItem> convertList(ArrayList<BadgeData> temp) {
		
		ArrayList<MyMedalListItem> list = null;
		
		if(temp.size() == 0){
			rela.setVisibility(View.VISIBLE);
		}else{
			list = new ArrayList<MyMedalListItem>();
			
			MyMedalListItem headerItem = new MyMedalListItem();
			headerItem.type = 2;
			list.add(headerItem);
			
			MyMedalListItem item1 = new MyMedalListItem();
			item1.titleName = "已获得的勋章";
			item1.type = 0;
			list.add(item1);
			
			for(int i = 0; i < temp.size(); i ++){
				BadgeData medalData = temp.get(i);
				MyMedalListItem medalLItem = new MyMedalListItem();
				medalLItem.type = 1;
				medalLItem.medalData = medalData;
				list.add(medalLItem);
			}
		}
		
		return list;
	}

	@Override
	public void onNetBegin(String method) {
	}

	@Override
	public void onNetEnd(String msg, String method) {
		if ("badgeList".equals(method)) {
			// Success is an empty, non-null msg; getMyBadgeTask is cleared in every case so
			// another fetch can start.
			if (msg != null && "".equals(msg)) {
				hideMyErrorLayout();
				updateMyListView();
			}
			getMyBadgeTask = null;
		}
	}

	private void hideMyErrorLayout() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onNetEnd(String msg, String method, int id) {

	}

	@Override
	public void onCancel(String method) {

	}

	/**
	 * Entry for the list convertList builds, where type tells which of its fields apply.
	 */
	private class MyMedalListItem{
		public int type;
		public String titleName;
		public BadgeData medalData;
	}
	
	private class MyMedalListAdapter extends BaseAdapter {

		ArrayList<BadgeData> list;
		
		public MyMedalListAdapter(ArrayList<BadgeData> list) {
			this.list = list;
		}
		
		/**
		 * Returning false for every position makes all rows non-clickable and non-selectable.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
		@Override
		public int getCount() {
			
			return list == null? 0 : list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rootview = convertView;
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				rootview = LayoutInflater.from(mActivity).inflate(R.layout.mybadage_item, null);

				viewHolder.nameTxt = (TextView) rootview
						.findViewById(R.id.name);
				viewHolder.introTxt = (TextView) rootview
						.findViewById(R.id.intro);
				viewHolder.medalPic = (ImageView) rootview
						.findViewById(R.id.pic);

				rootview.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rootview.getTag();
			}

			final BadgeData temp = list.get(position);
			if (temp.name != null) {
				viewHolder.nameTxt.setText(temp.name);
			}
			// The second line shows the badge's createTime; a null value leaves the recycled row's
			// previous text.
			String intro = temp.createTime;
			if (intro != null) {
				viewHolder.introTxt.setText(intro);
			}

			String url = temp.picPath;
			
			// A picPath ending in "resource" gets the default badge background and a cleared
			// drawable, so a recycled row does not keep the previous badge's picture.
			if(!url.endsWith("resource")){
				// The file suffix follows Constants.pingmu: "88.png" for 1, "176.png" for 2, and
				// "110.png" with a different placeholder for any other value.
				if (Constants.pingmu == 1) {
					imageLoaderHelper.loadImage(viewHolder.medalPic,
							url+"88.png", R.drawable.badge_default88);
				} else if (Constants.pingmu == 2) {
					imageLoaderHelper.loadImage(viewHolder.medalPic,
							url + "176.png", R.drawable.badge_default88);
				} else {
					imageLoaderHelper.loadImage(viewHolder.medalPic,
							url+"110.png", R.drawable.badage_default110);
				}
			}else{
				viewHolder.medalPic.setBackgroundResource(R.drawable.badge_default88);
				viewHolder.medalPic.setImageDrawable(null);
			}
			
			return rootview;
		}

		public class ViewHolder {
			public ImageView medalPic;
			public TextView nameTxt;
			public TextView titleTxt;
			public TextView introTxt;
		}
	}
}
