/*
 * Lists the user's private-message conversations and lets each one be deleted or opened. onCreate
 * resets the shared paging values in OtherCacheData and starts the mailbox fetch, and its
 * "mailUserList" reply in onNetEnd binds the list read from UserNow to MessageAdpater. A delete
 * tap starts a DeleteMailTask and queues the row in deleting; each "mailDelete" reply pops that
 * queue. Tapping a row swaps in a UserMessageFragment for that sender in the R.id.myright
 * container.
 */
package com.torsazo.talktv2hd.fragment;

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
import com.torsazo.talktv2hd.data.MailData;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.MailBoxParser;
import com.torsazo.talktv2hd.net.MailBoxRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.task.DeleteMailTask;
import com.torsazo.talktv2hd.task.GetMyPrivateMsgTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.LinkedList;

public class MyPrivateMsgFragment extends Fragment implements
		NetConnectionListener {

	View view;
	ListView listView;
	MessageAdpater adapter;
	TextView err_text;
	RelativeLayout rela;
	ProgressBar progressBar;
	ImageLoaderHelper imageloadHelper;

	/**
	 * The rows whose delete was tapped, in tap order. The delete requests run one after another,
	 * so each "mailDelete" reply belongs to the first row still waiting.
	 */
	final LinkedList<MailData> deleting = new LinkedList<MailData>();

	public void initothers() {
		imageloadHelper = new ImageLoaderHelper();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initothers();
		getMyPrivateMsgData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and, on later calls, detached from its old parent before being
		// returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.mymessage, null);
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			listView = (ListView) view.findViewById(R.id.messagelist);
			err_text = (TextView) view.findViewById(R.id.err_text);
			rela = (RelativeLayout) view.findViewById(R.id.err_Layout);

		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}

		return view;
	}

	private GetMyPrivateMsgTask getMyPrivateMsgTask;

	private void getMyPrivateMsgData() {
		if (getMyPrivateMsgTask == null) {
			// Starts from offset 0 with pageCount at Integer.MAX_VALUE; these are shared values,
			// set before the task starts.
			OtherCacheData.current().offset = 0;
			OtherCacheData.current().pageCount = Integer.MAX_VALUE;
			getMyPrivateMsgTask = new GetMyPrivateMsgTask(this);
			getMyPrivateMsgTask.execute(getActivity(), new MailBoxRequest(),
					new MailBoxParser(getActivity()));
		}
	}

	private ArrayList<MailData> list = new ArrayList<MailData>();

	@Override
	public void onNetBegin(String method) {
	}

	@Override
	public void onNetEnd(String msg, String method) throws Exception {
		// A null or non-empty message shows the error layout. The task field is cleared either
		// way, so a later call to getMyPrivateMsgData can fetch again.
		if ("mailUserList".equals(method)) {
			if (msg != null && "".equals(msg)) {
				hideMyErrorLayout();
				updateUI();
			} else {
				hideMyErrorLayout();
				rela.setVisibility(View.VISIBLE);
			}
			getMyPrivateMsgTask = null;
		}
		if ("mailDelete".equals(method)) {
			// Only a deleted conversation ("") leaves the list.
			MailData deleted = deleting.poll();
			if ("".equals(msg)) {
				list.remove(deleted);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void hideMyErrorLayout() {
		progressBar.setVisibility(View.GONE);
	}

	private void updateUI() {
		ArrayList<MailData> temp = (ArrayList<MailData>) UserNow.current()
				.getMail();
		if (temp != null) {
			// list is replaced by the UserNow list, and the adapter is built on that same object,
			// so removing from list in onNetEnd also changes what the adapter shows.
			list = temp;
			// An empty or missing list shows the error layout and binds no adapter.
			if (list.size() == 0) {
				rela.setVisibility(View.VISIBLE);
			} else {
				adapter = new MessageAdpater(list);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new ItemClick(this));
			}
		} else {
			rela.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNetEnd(String msg, String method, int type) {

	}

	@Override
	public void onCancel(String method) {

	}

	private class MessageAdpater extends BaseAdapter {
		private ArrayList<MailData> list = null;

		public MessageAdpater(ArrayList<MailData> list) {
			this.list = list;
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
			// Row ids are just positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.mymessageitem, null);
				viewHolder.nameTxt = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.intro = (TextView) convertView
						.findViewById(R.id.intro);
				viewHolder.headPic = (ImageView) convertView
						.findViewById(R.id.pic);
				viewHolder.del = (ImageView) convertView
						.findViewById(R.id.messagedel);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final MailData temp = list.get(position);

			// 用户名
			String name = temp.sUserName;
			if (name != null) {
				viewHolder.nameTxt.setText(name);
			}
			// 内容
			String intro = temp.content;
			if (intro != null) {
				viewHolder.intro.setText(intro);
			}

			// 头像
			String url = temp.sUserPhoto;
			// Builds the avatar URL from a fixed resource prefix, the sender's photo path and the
			// "s.jpg" suffix.
			imageloadHelper.loadImage(viewHolder.headPic,
					"http://tvfan.example/resource" + url + "s.jpg",
					R.drawable.list_headpic_default);

			// Starts the delete for this conversation's sid, then queues the row so that the
			// matching reply can find it.
			viewHolder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					del(temp.sid);
					deleting.add(temp);
				}
			});

			return convertView;
		}
	}

	public void del(long id) {
		DeleteMailTask dmt = new DeleteMailTask(this, id);
		dmt.execute(getActivity());
	}

	static class ViewHolder {

		public TextView nameTxt;
		public TextView intro;
		public ImageView headPic;
		public ImageView del;
		public TextView timeText;
	}

	private class ItemClick implements AdapterView.OnItemClickListener {
		MyPrivateMsgFragment mpmf;

		public ItemClick(MyPrivateMsgFragment mpmf) {
			this.mpmf = mpmf;
		}

		@Override
		public void onItemClick(AdapterView<?> pos, View view, int position,
				long id) {

			// Opens the conversation: the sender's photo, name and sid go in as arguments, and the
			// new fragment replaces whatever is in R.id.myright; commitAllowingStateLoss lets the
			// commit go through even after the activity's state has been saved.
			UserMessageFragment umf = new UserMessageFragment(mpmf);

			Bundle bundle = new Bundle();
			bundle.putString("icon", list.get(position).sUserPhoto);
			bundle.putString("name", list.get(position).sUserName);
			bundle.putInt("id", list.get(position).sid);

			umf.setArguments(bundle);
			getFragmentManager().beginTransaction()
					.replace(R.id.myright, umf).commitAllowingStateLoss();

		}
	}

}
