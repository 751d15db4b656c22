/*
 * Shows the signed-in user's program reminders in a grid and lets the user select several and
 * delete them at once. onCreate starts the fetch task with the fragment as listener. When onNetEnd
 * reports the "remindList" call with an empty message, the list is read from UserNow into temp and
 * bound through myorderadpter. delall holds one 0/1 selection flag per entry of temp, matched by
 * index, and the adapter, the per-row click listener and the edit, select-all and delete buttons
 * all read and write it, while isedit and isAll decide how rows are drawn. Deletion removes the
 * selected rows locally first, then sends their cpId values to the server in one call.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.PopWindow;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.RemindParser;
import com.torsazo.talktv2hd.net.RemindRequest;
import com.torsazo.talktv2hd.task.DeleteRemindTask;
import com.torsazo.talktv2hd.task.GetMyOrderTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class MyOrderFragment extends Fragment implements
		NetConnectionListenerNew, OnClickListener {
	/**
	 * isedit shows the per-row selection buttons; isAll makes every row draw as selected and sets
	 * every flag in delall to 1 while rows are drawn.
	 */
	public boolean isedit = false, isAll = false, isdel = false;
	GridView myorderlist;
	TextView myordercount, err_text;
	View view;
	RelativeLayout rela;
	myorderadpter mca;
	TextView myorderedit, myorderall, myordercancel;
	ProgressBar progressBar;
	private DeleteRemindTask deleteRemindTask;
	/**
	 * Selection flags, 1 for selected and 0 otherwise, kept parallel to temp by index; getView
	 * reads delall.get(position), so it must hold at least as many entries as temp.
	 */
	ArrayList<Integer> delall;
	ImageLoaderHelper imageLoaderHelper;
	/**
	 * The reminders on screen; the adapter, the item click handler and the delete step all index
	 * into this same list.
	 */
	private ArrayList<VodProgramData> temp = new ArrayList<VodProgramData>();

	public void initother() {

		imageLoaderHelper = new ImageLoaderHelper();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delall = new ArrayList<Integer>();
		// The reply arrives in onNetEnd, and updateMyOrderList then writes to views that are
		// created in onCreateView.
		getMyOrder();
		initother();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls; on a later call it is detached from its old
		// parent so it can be returned again, since a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.myorder, null);

			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			myorderlist = (GridView) view.findViewById(R.id.myorderlist);
			myordercount = (TextView) view.findViewById(R.id.myordercount);
			err_text = (TextView) view.findViewById(R.id.err_text);
			rela = (RelativeLayout) view.findViewById(R.id.err_Layout);

			myorderedit = (TextView) view.findViewById(R.id.myorderedit);
			myorderall = (TextView) view.findViewById(R.id.myorderall);
			myordercancel = (TextView) view.findViewById(R.id.myordercancel);

			myorderedit.setOnClickListener(this);
			myorderall.setOnClickListener(this);
			myordercancel.setOnClickListener(this);

			// Edit stays hidden until a non-empty reminder list arrives.
			myorderedit.setVisibility(View.GONE);

		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}

		return view;
	}

	private class ViewHolder {
		public ImageView mychannelpic, playbtn;
		public TextView channelname, programname;
	}

	class myorderadpter extends BaseAdapter {

		ArrayList<VodProgramData> orderlist = null;

		public myorderadpter(ArrayList<VodProgramData> orderlist) {
			this.orderlist = orderlist;
		}

		@Override
		public int getCount() {
			return orderlist == null ? 0 : orderlist.size();
		}

		@Override
		public Object getItem(int position) {
			return orderlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are stored as strings; a non-numeric id makes Long.parseLong throw
			// NumberFormatException.
			return Long.parseLong(orderlist.get(position).id);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			View rootview = convertView;
			if (rootview == null) {
				rootview = LayoutInflater.from(getActivity()).inflate(
						R.layout.myorderitem, null);
				viewholder = new ViewHolder();
				viewholder.mychannelpic = (ImageView) rootview
						.findViewById(R.id.mychannelpic);
				viewholder.playbtn = (ImageView) rootview
						.findViewById(R.id.playbtn);
				viewholder.channelname = (TextView) rootview
						.findViewById(R.id.channelname);
				viewholder.programname = (TextView) rootview
						.findViewById(R.id.programname);
				rootview.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) rootview.getTag();
			}
			VodProgramData scd = orderlist.get(position);
			if (scd != null) {
				// Constants.pingmu picks the image variant: 1 appends "240.jpg", 2 appends
				// "m.jpg", and any other value appends "300.jpg" with the larger placeholder.
				if (Constants.pingmu == 1) {

					imageLoaderHelper.loadImage(viewholder.mychannelpic,
							scd.pic + "240.jpg", R.drawable.default240);

				} else if (Constants.pingmu == 2) {
					imageLoaderHelper.loadImage(viewholder.mychannelpic,
							scd.pic + "m.jpg", R.drawable.default240);
				} else {
					imageLoaderHelper.loadImage(viewholder.mychannelpic,
							scd.pic + "300.jpg", R.drawable.default300x225);
				}

				if (isedit) {
					viewholder.playbtn.setVisibility(View.VISIBLE);
					// Select-all is applied here, during drawing: every flag becomes 1, so a later
					// delete takes all rows even though the myorderall handler only set isAll.
					if (isAll) {
						viewholder.playbtn.setBackground(getResources()
								.getDrawable(R.drawable.mychanneleditdone));

						for (int i = 0; i < delall.size(); i++) {
							delall.set(i, 1);
						}
					} else {
						if (delall.get(position) == 1) {
							viewholder.playbtn
									.setBackground(getResources()
											.getDrawable(
													R.drawable.mychanneleditdone));
						} else {
							viewholder.playbtn
									.setBackground(getResources()
											.getDrawable(
													R.drawable.mychanneledit));
						}
					}

				} else {
					viewholder.playbtn.setVisibility(View.GONE);
				}
				// A new listener is bound on every draw so that a recycled button acts on the
				// current position and item.
				viewholder.playbtn.setOnClickListener(new editClicklistener(
						position, viewholder.playbtn,scd));
				viewholder.channelname.setText(scd.cpName);
				viewholder.programname.setText(scd.channelName + "  "
						+ scd.startTime + "-" + scd.endTime);
			}
			return rootview;
		}

	}

	class editClicklistener implements OnClickListener {
		int position;
		ImageView iv;
		VodProgramData scd;

		public editClicklistener(int position, ImageView iv,VodProgramData scd) {
			this.position = position;
			this.iv = iv;
			this.scd = scd;
		}

		@Override
		public void onClick(View v) {
			// Taps outside edit mode are ignored. After select-all every flag is 1, so tapping one
			// row clears isAll and flips only that row to 0, leaving the rest selected; the redraw
			// then sets each button image from its flag.
			if (isedit) {
				iv.setBackgroundResource(R.drawable.mychanneledit);
				if (isAll) {

					isAll = isAll == true ? false : true;
				}

				int flag = delall.get(position);
				if (flag == 1) {
					delall.set(position, 0);
				} else {
					delall.set(position, 1);
				}
				mca.notifyDataSetChanged();
				}
		}

	}

	// 修改预约列表
	private void updateMyOrderList() {
		// Reads the list the parser stored on UserNow; the count text then shows its size.
		temp = (ArrayList<VodProgramData>) UserNow.current().getRemind();
		if (temp.size() != 0) {
			myorderedit.setVisibility(View.VISIBLE);
			myordercount.setText("共" + temp.size() + "个预约");
			// Adds one 0 flag per reminder so that delall lines up with temp by index.
			for (int i = 0; i < temp.size(); i++) {
				delall.add(0);
			}
			mca = new myorderadpter(temp);
			myorderlist.setAdapter(mca);
			myorderlist
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), PopWindow.class);
							// Opens PopWindow for the tapped reminder, passing its id as the
							// "programId" string extra.
							intent.putExtra("programId", "" + temp.get(position).id);
							getActivity().startActivity(intent);
						}
					});
		} else {
			myorderedit.setVisibility(View.GONE);
			rela.setVisibility(View.VISIBLE);
		}
	}

	private GetMyOrderTask getMyOrderTask;

	// 获取用户预约内容
	private void getMyOrder() {
		// getMyOrderTask is not reset anywhere in this class, so only the first call starts a
		// fetch.
		if (getMyOrderTask == null) {
			getMyOrderTask = new GetMyOrderTask();
			getMyOrderTask.execute(getActivity(), (NetConnectionListenerNew) this,
					new RemindRequest(),
					new RemindParser(getActivity()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Edit toggles edit mode: entering it shows select-all and delete and relabels the button;
		// leaving it hides them, clears isAll and resets every flag to 0, so no selection carries
		// into the next edit.
		case R.id.myorderedit:
			myorderall.setVisibility(View.VISIBLE);
			myordercancel.setVisibility(View.VISIBLE);
			myorderedit.setText("完成");

			if (isedit) {
				myorderall.setVisibility(View.GONE);
				myordercancel.setVisibility(View.GONE);
				myorderedit.setText("编辑");
				isedit = false;

				isAll = false;

				for (int i = 0; i < delall.size(); i++) {
					delall.set(i, 0);
				}
			} else {
				isedit = true;
			}
			// mca is only set once a non-empty list has been bound, so the NullPointerException
			// from a missing adapter is caught and logged here.
			try {
				mca.notifyDataSetChanged();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case R.id.myorderall:
			// Turning select-all on leaves delall alone, because getView sets the flags on the
			// redraw; turning it off clears them all.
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
		case R.id.myordercancel:
			// Walks from the last index down, so removing an item from temp never shifts the
			// indexes still to be visited; delall is not changed in the loop and still matches the
			// old positions.
			int i = delall.size() - 1;
			String m = "";
			while (i > -1) {
				// Builds a comma-separated cpId list. For example, flags [1, 0, 1] over ids a, b,
				// c give "c,a", and flags [0, 1] give "b,", whose trailing comma is trimmed below.
				if (delall.get(i) == 1) {
                    if (i == 0) {
                        m += temp.get(i).cpId;
                    } else {
                        m += temp.get(i).cpId + ",";
                    }

					temp.remove(temp.get(i));
				}
				i--;
			}
			// Nothing is sent when no row was selected. Otherwise the request goes out, and delall
			// is rebuilt as all zeros, sized to the shortened temp, before the grid and the count
			// refresh.
			if (m != null && !m.equals("")) {
				m = m.endsWith(",") ? m.substring(0, m.length() - 1) : m;
				deleteRemind(UserNow.current().userID, m);
				delall.clear();
				for (i = 0; i < temp.size(); i++) {
					delall.add(0);
				}
				mca.notifyDataSetChanged();
				myordercount.setText("共" + temp.size() + "个预约");
			}

			break;
		}
	}

	private void deleteRemind(int userID, String channel) {
		// Only one delete runs at a time: onNetEnd clears deleteRemindTask on the "remindDelete"
		// reply, and a call made while one is still pending sends nothing.
		if (deleteRemindTask == null) {
			deleteRemindTask = new DeleteRemindTask(this, false);
			deleteRemindTask.execute(getActivity(), userID, channel);
		}
	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {

	}

	@Override
	public void onNetEnd(String msg, String method) {
		// An empty message marks a successful list fetch, which hides the progress bar and fills
		// the grid; any other message leaves the progress bar showing.
		if ("remindList".equals(method)) {
			if (msg == "") {
				hideMyErrorLayout();
				updateMyOrderList();
			}
		} else if ("remindDelete".equals(method)) {
			if (msg != null) {
				if ("".equals(msg)) {

				}
			}
			// Cleared whatever the result, so the next delete can start.
			deleteRemindTask = null;
		}
	}

	private void hideMyErrorLayout() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onNetEnd(String msg, String method, int type) {

	}

	@Override
	public void onCancel(String method) {

	}

	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		
	}

}
