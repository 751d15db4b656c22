/*
 * Shows activities fetched from the network as one banner and six badge slots, each with a
 * picture, a name, an intro and a state label. onCreateView inflates a pad or phone layout once,
 * keeps it in view for later calls, and starts a GetActivityListTask with this fragment as its
 * listener. The result arrives in an onNetEnd overload, which parses it with ActivityListParser,
 * fills the banner from entry 0 and the slots from entries 1 to 6, and clears getActivityListTask
 * so a later request can run. Tapping a picture opens a detail or review screen chosen from the
 * entry's state and join status.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.AcitcityDetailListener;
import com.torsazo.talktv2hd.activitives.ActivityReviewActivity;
import com.torsazo.talktv2hd.activitives.NewActivityDetailActivity;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.data.PlayNewData;
import com.torsazo.talktv2hd.net.ActivityListParser;
import com.torsazo.talktv2hd.net.ActivityListRequest;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.GetActivityListTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class ActivityBadgeFragment extends Fragment implements NetConnectionListenerNew {
	/**
	 * Inflated layout, kept across onCreateView calls so the same tree is reused when the
	 * fragment's view is rebuilt.
	 */
	View view;

	private ArrayList<PlayNewData> allList = new ArrayList<PlayNewData>();
	/**
	 * Non-null while a list request is pending; both request methods do nothing until an
	 * activityList result sets it back to null.
	 */
	private GetActivityListTask getActivityListTask;

	ImageLoaderHelper imageLoaderHelper;

	/**
	 * Called from onCreate, so imageLoaderHelper exists before onCreateView starts the request
	 * whose result loads images.
	 */
	public void init() {
		imageLoaderHelper = new ImageLoaderHelper();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The first call inflates the pad or phone layout depending on Constants.isPad; later
		// calls reuse the cached tree, which must first be detached from its old parent because a
		// view can have only one parent.
		if (view == null) {
			if (Constants.isPad) {
				// Inflated with no parent; the fragment machinery attaches the returned view to
				// the container.
				view = inflater.inflate(R.layout.activity_badge, null, false);
			} else {
				view = inflater.inflate(R.layout.activity_badge_phone, null, false);

			}
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}

		// Asks for entries from offset 0 with a page count of 100 each time the view is created;
		// the call is ignored while an earlier request is still pending.
		getActivityListData(0, 100);
		return view;
	}

	/**
	 * Starts the request at offset 0 and passes an explicit ActivityListParser to the task,
	 * without writing OtherCacheData; it uses the same pending-request guard as the overload
	 * below.
	 */
	private void getActivityListData() {
		if (getActivityListTask == null) {
			getActivityListTask = new GetActivityListTask(this);
			getActivityListTask.execute(getActivity(), new ActivityListRequest(0), new ActivityListParser());
		}
	}

	/**
	 * Writes offset and pageCount into the shared OtherCacheData before starting the task, so any
	 * code reading that cache during the request sees them; the request object itself is built
	 * from offset alone.
	 */
	private void getActivityListData(int offset, int pageCount) {
		if (getActivityListTask == null) {
			OtherCacheData.current().offset = offset;
			OtherCacheData.current().pageCount = pageCount;
			getActivityListTask = new GetActivityListTask(this);
			getActivityListTask.execute(getActivity(), new ActivityListRequest(offset));
		}
	}

	// fills the six badge slots with list entries 1..6
	private void updatewindow(ArrayList<PlayNewData> temp) {
		// Requires at least seven entries because index 6 is read; a list of six or fewer leaves
		// all six slots as they were. Each block below repeats the same steps for one slot:
		// picture, click target, state label, name and intro.
		if(temp.size()>6) {
		// Entry 0 is skipped here because showActivityImageView puts it in the banner.
		PlayNewData pnd=temp.get(1);
		LinearLayout ll=(LinearLayout)view.findViewById(R.id.activity_badge1);
		ImageView iv=(ImageView)ll.findViewById(R.id.activity_badgepic);
		// The picture URL is pic plus a suffix picked by Constants.pingmu: for pic "abc", 1 gives
		// "abc132.png", 2 gives "abc264.png", and any other value gives "abc165.png" with a
		// different placeholder. String.valueOf turns a null pic into the text "null".
		if (Constants.pingmu == 1) {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("132.png").toString(), R.drawable.badge_default);
		} else if (Constants.pingmu == 2) {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("264.png").toString(), R.drawable.badge_default);
		} else {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("165.png").toString(), R.drawable.badage_default165);
		}
		
		
		// Entries with typeId 6 use the state-based listener defined in this file; every other
		// type hands the id and host activity to AcitcityDetailListener.
		if (pnd.typeId == 6) {
			iv.setOnClickListener(new newActivityOnclickListener(pnd.id, pnd.state, pnd.joinStatus));
		} else {
			iv.setOnClickListener(new AcitcityDetailListener(pnd.id, getActivity()));
		}
		TextView tv=(TextView)ll.findViewById(R.id.activity_state);
		// State 2 shows the green in-progress label, replaced by the red obtained label when
		// joinStatus is 3; state 3 shows the black ended label; state 1 sets the not-started text
		// without changing the color; any other state leaves the text and color as they were.
		if(pnd.state==2) {
			tv.setTextColor(getResources().getColor(R.color.lightgreen));
			tv.setText("进行中");
			if(pnd.joinStatus==3) {
				tv.setTextColor(getResources().getColor(R.color.red));
				tv.setText("已获得");
			}
		}
		else{
			if(pnd.state==3){
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setText("已结束");
			}
			else
				if(pnd.state==1)
				{
					tv.setText("未开始");
				}
		}
		TextView tv1=(TextView)ll.findViewById(R.id.activity_badgename);
		tv1.setText(pnd.name);
		TextView tv2=(TextView)ll.findViewById(R.id.activity_badgetask);
		tv2.setText(pnd.intro);
		
		// Slots 2 to 6 repeat slot 1's steps with entries 2 to 6 and the matching activity_badge
		// layout ids.
		pnd=temp.get(2);
		ll=(LinearLayout)view.findViewById(R.id.activity_badge2);
		iv=(ImageView)ll.findViewById(R.id.activity_badgepic);
		if (Constants.pingmu == 1) {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("132.png").toString(), R.drawable.badge_default);
		} else if (Constants.pingmu == 2) {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("264.png").toString(), R.drawable.badge_default);
		} else {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("165.png").toString(), R.drawable.badage_default165);
		}
		
		
		if (pnd.typeId == 6) {
			iv.setOnClickListener(new newActivityOnclickListener(pnd.id, pnd.state, pnd.joinStatus));
		} else {
			iv.setOnClickListener(new AcitcityDetailListener(pnd.id, getActivity()));
		}
		tv=(TextView)ll.findViewById(R.id.activity_state);
		if(pnd.state==2) {
			tv.setTextColor(getResources().getColor(R.color.lightgreen));
			tv.setText("进行中");
			if(pnd.joinStatus==3) {
				tv.setTextColor(getResources().getColor(R.color.red));
				tv.setText("已获得");
			}
		}
		else{
			if(pnd.state==3){
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setText("已结束");
			}
			else
				if(pnd.state==1)
				{
					tv.setText("未开始");
				}
		}
		tv1=(TextView)ll.findViewById(R.id.activity_badgename);
		tv1.setText(pnd.name);
		tv2=(TextView)ll.findViewById(R.id.activity_badgetask);
		tv2.setText(pnd.intro);
		
		pnd=temp.get(3);
		ll=(LinearLayout)view.findViewById(R.id.activity_badge3);
		iv=(ImageView)ll.findViewById(R.id.activity_badgepic);
		if (Constants.pingmu == 1) {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("132.png").toString(), R.drawable.badge_default);
		} else if (Constants.pingmu == 2) {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("264.png").toString(), R.drawable.badge_default);
		} else {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("165.png").toString(), R.drawable.badage_default165);
		}
		
		
		if (pnd.typeId == 6) {
			iv.setOnClickListener(new newActivityOnclickListener(pnd.id, pnd.state, pnd.joinStatus));
		} else {
			iv.setOnClickListener(new AcitcityDetailListener(pnd.id, getActivity()));
		}
		tv=(TextView)ll.findViewById(R.id.activity_state);
		if(pnd.state==2) {
			tv.setTextColor(getResources().getColor(R.color.lightgreen));
			tv.setText("进行中");
			if(pnd.joinStatus==3) {
				tv.setTextColor(getResources().getColor(R.color.red));
				tv.setText("已获得");
			}
		}
		else{
			if(pnd.state==3){
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setText("已结束");
			}
			else
				if(pnd.state==1)
				{
					tv.setText("未开始");
				}
		}
		tv1=(TextView)ll.findViewById(R.id.activity_badgename);
		tv1.setText(pnd.name);
		tv2=(TextView)ll.findViewById(R.id.activity_badgetask);
		tv2.setText(pnd.intro);
		
		pnd=temp.get(4);
		ll=(LinearLayout)view.findViewById(R.id.activity_badge4);
		iv=(ImageView)ll.findViewById(R.id.activity_badgepic);
		if (Constants.pingmu == 1) {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("132.png").toString(), R.drawable.badge_default);
		} else if (Constants.pingmu == 2) {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("264.png").toString(), R.drawable.badge_default);
		} else {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("165.png").toString(), R.drawable.badage_default165);
		}
		
		
		if (pnd.typeId == 6) {
			iv.setOnClickListener(new newActivityOnclickListener(pnd.id, pnd.state, pnd.joinStatus));
		} else {
			iv.setOnClickListener(new AcitcityDetailListener(pnd.id, getActivity()));
		}
		tv=(TextView)ll.findViewById(R.id.activity_state);
		if(pnd.state==2) {
			tv.setTextColor(getResources().getColor(R.color.lightgreen));
			tv.setText("进行中");
			if(pnd.joinStatus==3) {
				tv.setTextColor(getResources().getColor(R.color.red));
				tv.setText("已获得");
			}
		}
		else{
			if(pnd.state==3){
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setText("已结束");
			}
			else
				if(pnd.state==1)
				{
					tv.setText("未开始");
				}
		}
		tv1=(TextView)ll.findViewById(R.id.activity_badgename);
		tv1.setText(pnd.name);
		tv2=(TextView)ll.findViewById(R.id.activity_badgetask);
		tv2.setText(pnd.intro);
		
		pnd=temp.get(5);
		ll=(LinearLayout)view.findViewById(R.id.activity_badge5);
		iv=(ImageView)ll.findViewById(R.id.activity_badgepic);
		if (Constants.pingmu == 1) {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("132.png").toString(), R.drawable.badge_default);
		} else if (Constants.pingmu == 2) {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("264.png").toString(), R.drawable.badge_default);
		} else {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("165.png").toString(), R.drawable.badage_default165);
		}
		
		
		if (pnd.typeId == 6) {
			iv.setOnClickListener(new newActivityOnclickListener(pnd.id, pnd.state, pnd.joinStatus));
		} else {
			iv.setOnClickListener(new AcitcityDetailListener(pnd.id, getActivity()));
		}
		tv=(TextView)ll.findViewById(R.id.activity_state);
		if(pnd.state==2) {
			tv.setTextColor(getResources().getColor(R.color.lightgreen));
			tv.setText("进行中");
			if(pnd.joinStatus==3) {
				tv.setTextColor(getResources().getColor(R.color.red));
				tv.setText("已获得");
			}
		}
		else{
			if(pnd.state==3){
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setText("已结束");
			}
			else
				if(pnd.state==1)
				{
					tv.setText("未开始");
				}
		}
		tv1=(TextView)ll.findViewById(R.id.activity_badgename);
		tv1.setText(pnd.name);
		tv2=(TextView)ll.findViewById(R.id.activity_badgetask);
		tv2.setText(pnd.intro);
		
		// Index 6 is the highest one read, which the size check at the top guards.
		pnd=temp.get(6);
		ll=(LinearLayout)view.findViewById(R.id.activity_badge6);
		iv=(ImageView)ll.findViewById(R.id.activity_badgepic);
		if (Constants.pingmu == 1) {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("132.png").toString(), R.drawable.badge_default);
		} else if (Constants.pingmu == 2) {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("264.png").toString(), R.drawable.badge_default);
		} else {
			imageLoaderHelper.loadImage(iv, new StringBuilder(String.valueOf(pnd.pic)).append("165.png").toString(), R.drawable.badage_default165);
		}
		
		
		if (pnd.typeId == 6) {
			iv.setOnClickListener(new newActivityOnclickListener(pnd.id, pnd.state, pnd.joinStatus));
		} else {
			iv.setOnClickListener(new AcitcityDetailListener(pnd.id, getActivity()));
		}
		tv=(TextView)ll.findViewById(R.id.activity_state);
		if(pnd.state==2) {
			tv.setTextColor(getResources().getColor(R.color.lightgreen));
			tv.setText("进行中");
			if(pnd.joinStatus==3) {
				tv.setTextColor(getResources().getColor(R.color.red));
				tv.setText("已获得");
			}
		}
		else{
			if(pnd.state==3){
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setText("已结束");
			}
			else
				if(pnd.state==1)
				{
					tv.setText("未开始");
				}
		}
		tv1=(TextView)ll.findViewById(R.id.activity_badgename);
		tv1.setText(pnd.name);
		tv2=(TextView)ll.findViewById(R.id.activity_badgetask);
		tv2.setText(pnd.intro);
		}
		
	}

	/**
	 * A request starting changes nothing on screen.
	 */
	@Override
	public void onNetBegin(String netTaskResultStrs, boolean b) {
		
	}

	@Override
	public void onNetEnd(String response, String netTaskResultStrs) {
	

		// Only results tagged "activityList" are handled; results with other tags are ignored and
		// do not reset getActivityListTask.
		if ("activityList".equals(netTaskResultStrs)) {
			// A null response is skipped without logging, but the task field is still reset below
			// so the next request can start.
			if (response != null) {
				ArrayList<PlayNewData> temp = new ArrayList<PlayNewData>();
				String str = new ActivityListParser().parse(response, temp);

				// The parser's return value is the success signal: an empty string means success,
				// and null or any non-empty text is logged as an error, with the views left
				// unchanged.
				if (str != null && str.equals("")) {
					// The banner is filled before the badge slots. It reads entry 0, so it is
					// skipped for an empty list.
					if (!temp.isEmpty()) {
						showActivityImageView(temp);
					}
					 updatewindow(temp);
				} else {
					Log.e("acitivitylist", "error");
				}
			}
			// Clearing the field reopens the guard in getActivityListData.
			getActivityListTask = null;
		}
	}

	/**
	 * Results reported through this overload leave the views and getActivityListTask unchanged.
	 */
	@Override
	public void onNetEnd(String response, String netTaskResultStrs, int errorType) {

	}

	/**
	 * Cancellation does not reset getActivityListTask either.
	 */
	@Override
	public void onCancel(String netTaskResultStrs) {
	}

	/**
	 * Paged variant: it parses the same way but fills only the six badge slots and leaves the
	 * banner untouched.
	 */
	@Override
	public void onNetEnd(int pageCount, String response, String netTaskResultStrs, boolean b) {
		if ("activityList".equals(netTaskResultStrs)) {
			if (response != null) {
				ArrayList<PlayNewData> temp = new ArrayList<PlayNewData>();
				String str = new ActivityListParser().parse(response, temp);
				if (str != null && str.equals("")) {
					updatewindow(temp);
				} else {
					Log.e("acitivitylist", "error");
				}
			}
			getActivityListTask = null;
		}
	}

	/**
	 * Stores an entry's id, state and join status when the view is bound, so a later tap routes by
	 * those values even after the list is reloaded.
	 */
	class newActivityOnclickListener implements View.OnClickListener {

		public newActivityOnclickListener(int id, int state, int joinStatus) {
			this.id = id;
			this.state = state;
			this.joinStatus = joinStatus;
		}

		int id;
		int state;
		int joinStatus;

		@Override
		public void onClick(View v) {

			// The intent gets a component only in the three cases below; for example, state 1, or
			// state 2 with joinStatus 0, sets none, so the final check starts nothing.
			Intent intent = new Intent();
			// The analytics event is sent on every tap, including taps that launch nothing.
			MobclickAgent.onEvent(getActivity(), "activity select badge");
			if (state == 2 && (joinStatus == 1 || joinStatus == 2)) {
				// 活动参与者，非结束，非未开始
				intent.setClass(getActivity(), NewActivityDetailActivity.class);
				// The same id goes under both activtiyId and playVideoActivityId, with playType 1.
				// Extras are looked up by exact key, so activtiyId must keep this spelling
				// wherever it is read.
				intent.putExtra("activtiyId", id);
				intent.putExtra("playVideoActivityId", id);
				intent.putExtra("playType", 1);
			} else if (state == 3) {
				// 活动结束
				intent.putExtra("activtiyId", id);
				intent.setClass(getActivity(), ActivityReviewActivity.class);
			} else if (state == 2 && joinStatus == 3) {
				// 活动完成状态
				intent.putExtra("activtiyId", id);
				intent.setClass(getActivity(), ActivityReviewActivity.class);
			}
			if (intent.getComponent() != null) {
				getActivity().startActivity(intent);
			}
		}
	}

		
	/**
	 * Fills the banner from entry 0, so the caller must pass a non-empty list. The picture uses
	 * pich, not pic, with a suffix of s.jpg, b.jpg or 606.jpg chosen by Constants.pingmu; for
	 * example, pich "abc" with pingmu 2 gives "abcb.jpg".
	 */
	private void showActivityImageView(ArrayList<PlayNewData> temp) {

		TextView tv=(TextView)view.findViewById(R.id.activity_recmdname1);
		tv.setText(temp.get(0).name);
		TextView tv1=(TextView)view.findViewById(R.id.activity_recmdtask1);
		tv1.setText(temp.get(0).intro);
		ImageView iv=(ImageView)view.findViewById(R.id.activity_recmdpic1);
		if (Constants.pingmu == 1) {
			imageLoaderHelper.loadImage(iv,new StringBuilder(String.valueOf(temp.get(0).pich)).append("s.jpg").toString(),R.drawable.default486x180);
		}
		else if (Constants.pingmu == 2) {
			imageLoaderHelper.loadImage(iv,new StringBuilder(String.valueOf(temp.get(0).pich)).append("b.jpg").toString(),R.drawable.default486x180);
		}else{
			imageLoaderHelper.loadImage(iv,new StringBuilder(String.valueOf(temp.get(0).pich)).append("606.jpg").toString(),R.drawable.default606);
		}
		// Banner taps always use the state-based listener whatever the entry's typeId, unlike the
		// slots.
		iv.setOnClickListener(new newActivityOnclickListener(temp.get(0).id,
				temp.get(0).state, temp.get(0).joinStatus));
	}
}
