/*
 * Shows the signed-in user's channels in a grid and lets them remove some. onCreate starts a
 * ChannelProgramUserTask with the shared temp list, and when onNetEnd reports code 2 for
 * "channelProgramUser", a mychanneladpter is built over that same list and delall gets one 0 per
 * channel. The edit, select-all and cancel buttons switch modes through isedit and isAll, which
 * both getView and editClicklistener read. Cancelling drops the marked channels from temp at once
 * and sends their ids to DeleteChannelTask. Outside edit mode, tapping a tile opens
 * LiveChannelWindow.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.LiveChannelWindow;
import com.torsazo.talktv2hd.data.ShortChannelData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ChannelProgramUserTask;
import com.torsazo.talktv2hd.task.DeleteChannelTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class MyChannelFragment extends Fragment implements NetConnectionListenerNew, OnClickListener {

	View view;
	GridView mychannellist;
	TextView mychanneledit, mychannelall, mychannelcancel, err_text;
	TextView mychannelcount;
	mychanneladpter mca;
	ProgressBar progressBar;
	RelativeLayout rela;
	public boolean isedit = false;
	public boolean isAll = false;
	public boolean isdel = false;



	// One entry per channel; 1 marks the channel as selected for deletion
	ArrayList<Integer> delall;
	/**
	 * Each task field stays non-null while its request runs, so getUserChannel and deleteChannel
	 * will not start a second one. onNetEnd sets it back to null.
	 */
	private ChannelProgramUserTask channelProgramTask;
	private DeleteChannelTask deleteChannelTask;
	ImageLoaderHelper imageLoaderHelper;
	/**
	 * The same list object goes to the load task and to the adapter, so removing from it here
	 * changes what the grid shows on the next notifyDataSetChanged.
	 */
	private ArrayList<ShortChannelData> temp = new ArrayList<ShortChannelData>();

	public void initother() {

		imageLoaderHelper = new ImageLoaderHelper();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delall = new ArrayList<Integer>();
		getUserChannel();
		initother();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across view recreation. On reuse it is detached from its old
		// parent first, because a view may belong to only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.mychannel, null);
			progressBar=(ProgressBar) view.findViewById(R.id.progressbar);
			mychannellist = (GridView) view.findViewById(R.id.mychannellist);
			mychannelcount = (TextView) view.findViewById(R.id.mychannelcount);
			err_text=(TextView) view.findViewById(R.id.err_text);
			rela = (RelativeLayout) view.findViewById(R.id.err_Layout);
			mychanneledit = (TextView) view.findViewById(R.id.mychanneledit);
			mychannelall = (TextView) view.findViewById(R.id.mychannelall);
			mychannelcancel = (TextView) view.findViewById(R.id.mychannelcancel);
			mychanneledit.setOnClickListener(this);
			mychannelall.setOnClickListener(this);
			mychannelcancel.setOnClickListener(this);
			mychanneledit.setVisibility(View.GONE);
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}

		return view;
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
		// Only result code 2 updates the screen. Any other code just frees the task slot so a
		// later request can run.
		if ("channelProgramUser".equals(method)) {
			switch (code) {
			case 2:
				hideMyErrorLayout();
				updateMyChannelList(isLoadMore);
				break;
			default:
				break;
			}
			channelProgramTask = null;
		} else if ("channelUserDelete".equals(method)) {
			switch (code) {
			case 2:
				DialogUtil.alertToast(getActivity(), "取消成功!");
				mca.notifyDataSetChanged();
				break;
			default:
				break;
			}
			deleteChannelTask = null;
		}

	}

	private void hideMyErrorLayout() {
		progressBar.setVisibility(View.GONE);
	}

	private void updateMyChannelList(boolean isLoadMore) {
		// An empty list shows the error layout and keeps the edit button hidden, so edit mode
		// cannot be entered with no adapter.
		if(temp.size()==0){
			mychanneledit.setVisibility(View.GONE);
			rela.setVisibility(View.VISIBLE);
		}
		else{
			mychanneledit.setVisibility(View.VISIBLE);
			mychannelcount.setText("共"+temp.size()+"个频道");
			mca=new mychanneladpter(temp);
			mychannellist.setAdapter(mca);
			// Appends one unmarked entry per channel, keeping delall index-aligned with temp.
			for (int i = 0; i < temp.size(); i++) {
				delall.add(0);
			}
		}
	}

	private void getUserChannel() {
		if (channelProgramTask == null) {
			channelProgramTask = new ChannelProgramUserTask(this, false);
			// The task receives temp itself, the list that updateMyChannelList later reads once
			// code 2 arrives.
			channelProgramTask.execute(getActivity(), temp, 0, Integer.MAX_VALUE,1);
		}
	}

	private void deleteChannel(int userId, String m) {
		if (deleteChannelTask == null) {
			deleteChannelTask = new DeleteChannelTask(this, false);
			deleteChannelTask.execute(getActivity(), userId, m);
		}
	}

	private class ViewHolder {
		public ImageView mychannelpic;
		public ImageView playbtn;
		public TextView channelname;
		public TextView programname;
		public TextView time;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mychanneledit:
			mychannelall.setVisibility(View.VISIBLE);
			mychannelcancel.setVisibility(View.VISIBLE);
			mychanneledit.setText("完成");
			// The buttons and the "完成" label are set before this check. When edit mode is already
			// on, this branch undoes them and clears every mark.
			if (isedit) {
				mychannelall.setVisibility(View.GONE);
				mychannelcancel.setVisibility(View.GONE);
				mychanneledit.setText("编辑");
				isedit = false;
				isAll = false;
				for(int i=0;i<delall.size();i++){
					delall.set(i, 0);
				}
			} else {
				isedit = true;
			}
			// mca exists only after a non-empty list has loaded. The catch lets the mode still
			// toggle before then.
			try {
				mca.notifyDataSetChanged();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case R.id.mychannelall:
			// Turning select-all on only sets the flag, and getView marks every entry while
			// redrawing. Turning it off must clear the marks here.
			if (isAll) {
				isAll = false;
				for (int i = 0; i < delall.size(); i++) {
					delall.set(i, 0);
				}
			} else {
				isAll = true;
			}
			mca.notifyDataSetChanged();
			break;
		case R.id.mychannelcancel:
			if (isedit) {
				String m = "";
				// Walks from the end so that removing a channel from temp never shifts an index
				// that is still to be checked against delall.
				for (int i = delall.size() - 1; i > -1; i--) {
					if (delall.get(i) == 1) {
						m = m + temp.get(i).channelId + ",";
						temp.remove(temp.get(i));
					}
				}

				// The request is sent only when at least one channel was marked.
				if(m != null && !m.equals("")){
					// Strips the trailing comma. For example, marks at indexes 0 and 2 with
					// channel ids 5 and 9 build "9,5," and this gives "9,5".
					m = m.substring(0, m.length() - 1);
					deleteChannel(UserNow.current().userID, m);
					// temp has shrunk, so delall is rebuilt with one 0 per remaining channel to
					// stay aligned.
					delall.clear();
					for (int i = 0; i < temp.size(); i++) {
						delall.add(0);
					}
					mca.notifyDataSetChanged();
					mychannelcount.setText("共"+temp.size()+"个频道");
				}
			}

			break;
		}

	}

	class mychanneladpter extends BaseAdapter {
		ArrayList<ShortChannelData> channellist = null;

		public mychanneladpter(ArrayList<ShortChannelData> channellist) {
			this.channellist = channellist;
		}

		@Override
		public int getCount() {
			return channellist == null ? 0 : channellist.size();
		}

		@Override
		public Object getItem(int position) {
			return channellist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return channellist.get(position).channelId;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rootview = convertView;
			ViewHolder viewholder = null;
			if (rootview == null) {
				rootview = LayoutInflater.from(getActivity()).inflate(
						R.layout.channelitem1, null);
				viewholder = new ViewHolder();
				viewholder.mychannelpic = (ImageView) rootview
						.findViewById(R.id.mychannelpic);
				viewholder.playbtn = (ImageView) rootview
						.findViewById(R.id.playbtn);
				viewholder.channelname = (TextView) rootview
						.findViewById(R.id.channelname);
				viewholder.programname = (TextView) rootview
						.findViewById(R.id.programname);
				viewholder.time = (TextView) rootview
						.findViewById(R.id.progtime);
				rootview.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) rootview.getTag();
			}

			final ShortChannelData scd = channellist.get(position);
			if(scd != null){
				
			
			if (scd.programPic != null) {
				if(Constants.pingmu ==1){
					imageLoaderHelper.loadImage(viewholder.mychannelpic, "http://media.example/resource"+scd.programPic+"240.jpg",R.drawable.default240);
				}else if(Constants.pingmu ==2){
					imageLoaderHelper.loadImage(viewholder.mychannelpic, "http://media.example/resource"+scd.programPic+"m.jpg",R.drawable.default240);
				}else{
					imageLoaderHelper.loadImage(viewholder.mychannelpic, "http://media.example/resource"+scd.programPic+"300.jpg",R.drawable.default300x225);
				}
			} else {
				if(Constants.pingmu ==1){
					imageLoaderHelper.loadImage(viewholder.mychannelpic, scd.channelPicUrl + "s.jpg",R.drawable.default240);
				}else if(Constants.pingmu ==2){
					imageLoaderHelper.loadImage(viewholder.mychannelpic, scd.channelPicUrl + "b.jpg",R.drawable.default240);
				}else{
					imageLoaderHelper.loadImage(viewholder.mychannelpic, scd.channelPicUrl + "300.jpg",R.drawable.default300x225);
				}
			}
			// In edit mode, the icon shows the mark state. Outside it, the icon shows the play
			// poster.
			if (isedit) {
				if (isAll) {
					viewholder.playbtn
							.setBackground(getResources().getDrawable(
									R.drawable.mychanneleditdone));
					// With select-all on, rendering any row marks every entry, so delall is all 1s
					// after the first redraw.
					for (int i = 0; i < temp.size(); i++) {
						delall.set(i, 1);
					}
				} else {
					if (delall.get(position) == 1) {
						viewholder.playbtn.setBackground(getResources().getDrawable(
										R.drawable.mychanneleditdone));
					} else {
						viewholder.playbtn.setBackground(getResources().getDrawable(
										R.drawable.mychanneledit));
					}
				}
			} else {
				viewholder.playbtn.setBackgroundResource(R.drawable.posterplay);
			}
			// The listener is rebuilt on every bind because recycled rows show a different
			// position each time.
			viewholder.playbtn
					.setOnClickListener(new editClicklistener(position,
							viewholder.playbtn, scd));
			viewholder.channelname.setText(scd.channelName);
			viewholder.programname.setText(scd.programName);
			viewholder.time.setText(scd.startTime + "-" + scd.endTime);
		}
		return rootview;
	}

	}

	class editClicklistener implements OnClickListener {
		int position;
		ImageView iv;
		ShortChannelData scd;

		public editClicklistener(int position, ImageView iv, ShortChannelData scd) {
			this.position = position;
			this.iv = iv;
			this.scd = scd;
		}

		@Override
		public void onClick(View v) {
			if (isedit) {

				// The icon is reset here, but notifyDataSetChanged below redraws it from delall,
				// which decides what finally shows.
				iv.setBackgroundResource(R.drawable.mychanneledit);

				// Tapping a row while all are selected leaves select-all mode. That row's entry
				// was 1, so it flips to 0 and the other marks stay. For example, with three
				// channels, tapping the second leaves only the first and third marked.
				if (isAll) {
					isAll = !isAll;
				}

				if (delall.get(position) == 1) {
					delall.set(position, 0);
				} else {
					delall.set(position, 1);
				}
				mca.notifyDataSetChanged();
			} else {
				// Passes the tile's program and channel fields to LiveChannelWindow as extras.
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						LiveChannelWindow.class);
				intent.putExtra("programId", scd.programId);
				intent.putExtra("cpId", scd.cpId);
				intent.putExtra("channelName", scd.channelName);
				intent.putExtra("channelId", scd.channelId);
				intent.putExtra("channelPicUrl", scd.channelPicUrl);
				getActivity().startActivity(intent);
			}
		}
	}
}
