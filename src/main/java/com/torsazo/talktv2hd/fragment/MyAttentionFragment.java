/*
 * Shows the current user's followed users in a list. The list is fetched once in onCreate and
 * filled from UserNow after the "guanzhuList" response reaches onNetEnd. Each row has an unfollow
 * button and a private-message button. Unfollowing runs a DeleteGuanzhuTask and records the row
 * position in tid; on a "guanZhuCancel" success that row is removed, num is decremented, and the
 * new count is written to UserNow and to CenterLeftFragment.attention. Each task field also acts
 * as an in-flight guard that onNetEnd clears, so a second request of the same kind is ignored
 * until the first one answers.
 */
package com.torsazo.talktv2hd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.HisCenterActivity;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.FriendParser;
import com.torsazo.talktv2hd.net.FriendRequest;
import com.torsazo.talktv2hd.net.GuanzhuCancelRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.task.DeleteGuanzhuTask;
import com.torsazo.talktv2hd.task.GetMyFellowingTask;
import com.torsazo.talktv2hd.user.User;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class MyAttentionFragment extends Fragment implements NetConnectionListener {
	
	/**
	 * Rows shown by the adapter; updateUI replaces it with the UserNow friend list and hands that
	 * same list to the adapter, so both refer to one list.
	 */
	private ArrayList<User> list=new ArrayList<User>();
	ImageLoaderHelper imageLoaderHelper;
	ListView listView;
	MyFellowingAdapter adapter;
	View view;
	ProgressBar progressBar;
	TextView err_text;
	RelativeLayout rela;
	/**
	 * Follow count for the left panel, seeded from UserNow.friendCount in onCreate and lowered by
	 * one per successful unfollow.
	 */
	int num;
	private GetMyFellowingTask getMyFellowingTask;
	public void initother() {
		imageLoaderHelper = new ImageLoaderHelper();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMyFellowingData();
		 num=UserNow.current().friendCount;
		 initother();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field; on later calls it is detached from its old parent
		// first, because Android refuses to add a view that already has a parent.
		if (view==null) {
			view =inflater.inflate(R.layout.mymessage, null);
			progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
			listView=(ListView) view.findViewById(R.id.messagelist);
			err_text = (TextView) view.findViewById(R.id.err_text);
			rela = (RelativeLayout) view.findViewById(R.id.err_Layout);
		}else {
			((ViewGroup)view.getParent()).removeView(view);
		}
		return view;
	}
	
	private DeleteGuanzhuTask deleteGuanzhuTask;
	
	/**
	 * At most one unfollow request runs at a time: while deleteGuanzhuTask is non-null further
	 * calls do nothing, and onNetEnd clears it when "guanZhuCancel" answers.
	 */
	private void deleteGuanzhu(int userId){
		if(deleteGuanzhuTask == null){
			deleteGuanzhuTask = new DeleteGuanzhuTask(this);
			deleteGuanzhuTask.execute(getActivity(),new GuanzhuCancelRequest(userId),new ResultParser());
		}
	}
	
	private void getMyFellowingData() {
		// Paging in OtherCacheData is set to offset 0 and pageCount Integer.MAX_VALUE only when a
		// new request is actually started.
		if (getMyFellowingTask==null) {
			OtherCacheData.current().offset = 0;
			OtherCacheData.current().pageCount = Integer.MAX_VALUE;
			getMyFellowingTask=new GetMyFellowingTask();
			getMyFellowingTask.execute(getActivity(),this,new FriendRequest(UserNow.current().userID), new FriendParser(getActivity()));
		}
	}

	@Override
	public void onNetBegin(String method) {
	}

	@Override
	public void onNetEnd(String msg, String method) throws Exception {
		// An empty, non-null msg means success; null or any other text leaves the list untouched,
		// but the task field is still cleared so a later call can retry.
		if("guanzhuList".equals(method)) {
			if(msg != null && "".equals(msg)){
				hideMyErrorLayout();
				updateUI();
			}
			getMyFellowingTask = null;
		}else if("guanZhuCancel".equals(method)){
			if(msg != null && "".equals(msg)){
				DialogUtil.alertToast(getActivity(), "取消关注成功");
				
				OnDeleteOver();
			}else{
				DialogUtil.alertToast(getActivity(), msg);
			}
			deleteGuanzhuTask = null;
		}
	}
	
	private void hideMyErrorLayout() {
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * tid is an int, so list.remove picks the index overload and drops the row at that position.
	 * Example: with rows 0..4 and tid 2, the third user is removed, rows 3 and 4 shift to 2 and 3,
	 * and num falls by one, say from 5 to 4.
	 */
	private void OnDeleteOver(){
		list.remove(tid);
		adapter.notifyDataSetChanged();
		// The pre-decrement changes num before the label is built, so the panel text and
		// UserNow.friendCount get the same new value.
		CenterLeftFragment.attention.setText(--num+"\n"+"关注");
		UserNow.current().friendCount=num;
	}
	
	private void updateUI(){
		// A null list leaves the previous rows in place; an empty list shows the error layout
		// instead of binding an adapter.
		ArrayList<User> temp = (ArrayList<User>) UserNow.current().getFriend();
		if(temp != null){
			list = temp;
			if (list.size() == 0) {
				rela.setVisibility(View.VISIBLE);
			} else {
				adapter = new MyFellowingAdapter(list);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
				        // list is the same object the adapter holds, so arg2 indexes the tapped
				        // row.
				        openothercenter(list.get(arg2).userId);
					}
				});
			}
		}
	}
	
	public void openothercenter(long userid) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), HisCenterActivity.class);
		intent.putExtra("id", userid);
		startActivity(intent);
	}

	@Override
	public void onNetEnd(String msg, String method, int id) {
		
	}

	@Override
	public void onCancel(String method) {
		
	}
	
	
	int mPosition;
	/**
	 * Position of the row whose unfollow request was sent. It is read only when the response arrives.
	 */
	int tid;
	/**
	 * Replaces the R.id.myright container with a UserMessageFragment whose arguments carry icon,
	 * name and id; commitAllowingStateLoss lets the commit run even after state is saved, with the
	 * change lost on restore.
	 */
	protected void openSendPrivateMsg(int id,String nick,String icon) {
		UserMessageFragment umf = new UserMessageFragment(this);
		Bundle bundle = new Bundle();
		bundle.putString("icon", icon);
		bundle.putString("name", nick);
		bundle.putInt("id", id);
		umf.setArguments(bundle);
		getFragmentManager().beginTransaction().replace(R.id.myright, umf).commitAllowingStateLoss();
	}
	
	/**
	 * Click handler for a row's unfollow button, holding that row's position.
	 */
	class onclick implements View.OnClickListener{
		int id;
		public onclick(int id) {
			this.id=id;
		}
		@Override
		public void onClick(View v) {
			// tid is overwritten only when no unfollow is pending, so a tap during a running
			// request cannot change which row the pending response removes; deleteGuanzhu then
			// ignores that tap.
			if(deleteGuanzhuTask == null) tid=id;
			deleteGuanzhu(list.get(id).userId);
		}
	}  
	
	/**
	 * Adapter over the list handed in by updateUI; rows reuse convertView through a ViewHolder
	 * stored in the view's tag.
	 */
	private class MyFellowingAdapter extends BaseAdapter {
		
		private ArrayList<User> list;
		
		public MyFellowingAdapter(ArrayList<User> list) {
			this.list = list;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(getActivity());
            	// Constants.isPad chooses between the tablet and phone row layouts.
            	if (Constants.isPad) {
            		convertView = inflater.inflate(R.layout.myfellowing_list_item,null);
				}else {
            		convertView = inflater.inflate(R.layout.myfellowing_list_item_phone,null);
				}
				viewHolder.headpic=(ImageView)convertView.findViewById(R.id.pic);
		    	viewHolder.nameTxt=(TextView)convertView.findViewById(R.id.name);
		    	viewHolder.introTxt=(TextView)convertView.findViewById(R.id.intro);
		    	viewHolder.cancelFellowTextView = (TextView)convertView.findViewById(R.id.guanzhu);
		    	viewHolder.sendMsgTextView = (TextView)convertView.findViewById(R.id.privatemsg);
		    	convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			final User temp = list.get(position);
			// Because row views are recycled, a null name leaves whatever name the row showed
			// before.
			if(temp.name!=null){
			   viewHolder.nameTxt.setText(temp.name);
			}
			String intro = temp.intro;
			if(intro!=null&&!intro.equals("")){
	        	viewHolder.introTxt.setText(intro);
	        }else{
	        	viewHolder.introTxt.setText("这个家伙神马也木有留下");
	        }
	        // A non-null signature overwrites the intro text set just above, so the intro or
	        // placeholder shows only when signature is null.
	        String signature = temp.signature;
	        if(signature!=null){
	        	viewHolder.introTxt.setText(signature);
	        }
	        
            String url =  temp.iconURL;
			// The avatar URL is the base plus iconURL plus a suffix: "b.jpg" when Constants.pingmu
			// is 2, "s.jpg" for any other value.
			if (Constants.pingmu==1) {
				imageLoaderHelper.loadImage(viewHolder.headpic,
	            		"http://images.example/resource"+url+"s.jpg",R.drawable.list_headpic_default);
			} else if(Constants.pingmu==2){
				imageLoaderHelper.loadImage(viewHolder.headpic,
	            		"http://images.example/resource"+url+"b.jpg",R.drawable.list_headpic_default);
			}else{
				imageLoaderHelper.loadImage(viewHolder.headpic,
	            		"http://images.example/resource"+url+"s.jpg",R.drawable.list_headpic_default);
			}
			
			final int id = temp.userId;
			viewHolder.sendMsgTextView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					openSendPrivateMsg(id,temp.name,temp.iconURL);
				}
			});
			// A fresh listener with the current position is attached on every bind, so a recycled
			// row never keeps an older row's index.
			viewHolder.cancelFellowTextView.setOnClickListener(new onclick(position));
		    
		    return convertView;
		}
		
		public class ViewHolder {
			public ImageView headpic;
			public TextView nameTxt;
			public TextView introTxt;
			public TextView cancelFellowTextView;
			public TextView sendMsgTextView;
		}
	}

}
