/*
 * Shows the badges another user has gained; the user's id comes from the "id" fragment argument.
 * onCreate starts a GetMyBadgeTask with a BadgeRequest and a BadgeParser for that id. When
 * onNetEnd reports "badgeList" with an empty, non-null message, the progress bar is hidden and the
 * count, rate and list are filled from UserNow.current(). The root view is inflated once and
 * reused across onCreateView calls, and rows are inflated with the activity saved in onAttach.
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
import com.torsazo.talktv2hd.user.UserOther;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

/**   
 * 这是获得的他人的勋章界面
 */
public class HisBadgeFragment extends Fragment implements NetConnectionListener{
	
	View view;
	ProgressBar progressBar;
	TextView mybadgecount;
	TextView mybadgerate;
	TextView mybadgeintro;
	
	TextView err_text;
	RelativeLayout rela;
	private MyMedalListAdapter myAdapter;
	ListView listView; 
	ImageLoaderHelper imageLoaderHelper;
	/**
	 * Non-null while a badge request is pending; onNetEnd clears it for "badgeList" whatever the
	 * message.
	 */
	private GetMyBadgeTask getMyBadgeTask;
	private ArrayList<BadgeData> myList = new ArrayList<BadgeData>();
	/**
	 * Saved in onAttach and used by the adapter to inflate rows.
	 */
	private Activity mActivity;
	private long userId;
	UserOther userOther;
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
		// Bundle.getLong returns 0 when no "id" key is present.
		userId = getArguments().getLong("id");
		userOther = new UserOther();
		// The request is started here, before onCreateView has looked up any views; init then
		// creates the image helper that rows need to load pictures.
		getMyBadgeData();
		init();
	}
	
	private void hideMyErrorLayout() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.hisbadage, null);
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			mybadgecount = (TextView) view.findViewById(R.id.mybadgecount);
			mybadgerate = (TextView) view.findViewById(R.id.mybadgerate);
			mybadgeintro = (TextView) view.findViewById(R.id.mybadgeintro);
			err_text = (TextView) view.findViewById(R.id.err_text);
			rela = (RelativeLayout) view.findViewById(R.id.err_Layout);
			listView = (ListView) view.findViewById(R.id.mybadgelistview);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}
	
	/**
	 * 获取勋章列表数据
	 * */
	private void getMyBadgeData(){
		// Resets the shared paging values to start at offset 0 with no practical page limit before
		// the request is built.
		OtherCacheData.current().offset = 0;
		OtherCacheData.current().pageCount = Integer.MAX_VALUE;
		// Starts at most one request at a time.
		if (getMyBadgeTask == null) {
			getMyBadgeTask = new GetMyBadgeTask(this);
			getMyBadgeTask.execute(getActivity(), new BadgeRequest(userId), new BadgeParser(getActivity()));
			// 获取数据
		}
	}

	/**
	 * 更新已领取勋章列表数据
	 * */
	private void updateMyListView() {

		/** 在这里检查是否还有勋章存货 */
		if (UserNow.current().badgeCount == 0) {
			rela.setVisibility(View.VISIBLE);
			
		} else {

			ArrayList<BadgeData> temp = (ArrayList<BadgeData>)UserNow.current().getBadgesGained();
			// For example, a badge count of 3 produces "TA获得了3枚徽章".
			mybadgecount.setText("TA获得了"+UserNow.current().badgeCount+"枚徽章");
			mybadgerate.setText("领先"+UserNow.current().badgeRate+"用户");
			mybadgeintro.setVisibility(View.VISIBLE);
			// A null badge list keeps any adapter already set.
			if(temp!=null){
			myList = temp;
			myAdapter = new MyMedalListAdapter(temp);
			listView.setAdapter(myAdapter);
			}
		}
	}

	/**
	 * 转换勋章数据
	 * */
	private ArrayList<MyMedalListItem> convertList(ArrayList<BadgeData> temp) {
		// Returns null for null or empty input. Otherwise the list holds a type 2 entry, then a
		// type 0 entry titled "已获得的勋章", then one type 1 entry per badge in input order, so n
		// badges give n + 2 entries.
		ArrayList<MyMedalListItem> list = null;
		if (temp == null) {
		} else if (temp.size() == 0) {
		} else {
			list = new ArrayList<MyMedalListItem>();
			MyMedalListItem item = null;
			item = new MyMedalListItem();
			item.type = 2;
			list.add(item);
			item = new MyMedalListItem();
			item.titleName = "已获得的勋章";
			item.type = 0;
			list.add(item);
			for (int i = 0; i < temp.size(); i++) {
				BadgeData medalData = temp.get(i);
				item = new MyMedalListItem();
				item.type = 1;
				item.medalData = medalData;
				list.add(item);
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
			// Only a non-null empty message counts as success; any other message leaves the
			// progress bar visible and the list as it was.
			if(msg!=null&&"".equals(msg)){
				hideMyErrorLayout();
				updateMyListView();
			}
			getMyBadgeTask = null;
		}

	}

	
	@Override
	public void onNetEnd(String msg, String method, int type) {
		
	}
	@Override
	public void onCancel(String method) {
		
	}
	
	private class MyMedalListAdapter extends BaseAdapter {
		ArrayList<BadgeData> list;

		public MyMedalListAdapter(ArrayList<BadgeData> list) {
			this.list = list;
		}

		@Override
		public boolean isEnabled(int position) {
			// No row is clickable or selectable.
			return false;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rootview = convertView;
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				rootview = LayoutInflater.from(mActivity).inflate(
						R.layout.mybadage_item, null);
				viewHolder.nameTxt = (TextView) rootview.findViewById(R.id.name);
				viewHolder.introTxt = (TextView) rootview.findViewById(R.id.intro);
				viewHolder.medalPic = (ImageView) rootview.findViewById(R.id.pic);
				rootview.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rootview.getTag();
			}
			BadgeData temp = list.get(position);
			if (temp.name != null) {
				viewHolder.nameTxt.setText(temp.name);
			}
			String intro = temp.createTime;
			if (intro != null) {
				viewHolder.introTxt.setText(intro);
			}

			String url = temp.picPath;
			// A picture path ending in "resource" gets the default badge as background with the
			// image cleared; any other path loads a size-suffixed PNG.
			if (url.endsWith("resource")) {
				if(Constants.pingmu==1){
				    viewHolder.medalPic.setBackgroundResource(R.drawable.badge_default88);
				}else if(Constants.pingmu==2){
					viewHolder.medalPic.setBackgroundResource(R.drawable.badge_default88);
				}else{
				 viewHolder.medalPic.setBackgroundResource(R.drawable.badage_default110);
				}
				viewHolder.medalPic.setImageDrawable(null);
			} else {
				// The suffix follows Constants.pingmu: 1 gives "88.png", 2 gives "176.png", and
				// any other value gives "110.png" with the larger placeholder.
				if(Constants.pingmu==1){
				   imageLoaderHelper.loadImage(viewHolder.medalPic, url+"88.png",
						R.drawable.badge_default88);
				}else if(Constants.pingmu==2){
				   imageLoaderHelper.loadImage(viewHolder.medalPic, url+"176.png",
						R.drawable.badge_default88);
				}else{
				   imageLoaderHelper.loadImage(viewHolder.medalPic, url+"110.png",
						R.drawable.badage_default110);
				}
			}
			return rootview;
		}

		public class ViewHolder {
			public TextView nameTxt;
			public TextView introTxt;
			public TextView titleTxt;
			public ImageView medalPic;
		}
	}

	/**
	 * One entry of the list built by convertList: type 0 carries titleName, type 1 carries
	 * medalData, and type 2 carries neither.
	 */
	private class MyMedalListItem {
		public BadgeData medalData;
		public String titleName;
		public int type;
	}

}
