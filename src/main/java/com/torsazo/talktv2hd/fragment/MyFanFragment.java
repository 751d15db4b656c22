/*
 * Shows the current user's fans as a list and lets the user follow a fan or message them from that
 * list. onCreate starts a GetMyFansTask, and its reply comes back through onNetEnd with method
 * "fensiList". updateUI then reads the fans list held by UserNow and binds it to MyFansAdapter. A
 * follow click records the row in tid and starts an AddGuanzhuTask; its "guanZhuAdd" reply marks
 * that row followed and raises the follow count shared with CenterLeftFragment and UserNow. Each
 * task field is non-null only while its request runs, which allows one request of each kind at a
 * time.
 */
package com.torsazo.talktv2hd.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.torsazo.talktv2hd.activitives.AsyncImageLoader;
import com.torsazo.talktv2hd.activitives.HisCenterActivity;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.FansParser;
import com.torsazo.talktv2hd.net.FansRequest;
import com.torsazo.talktv2hd.net.GuanzhuAddRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.task.AddGuanzhuTask;
import com.torsazo.talktv2hd.task.GetMyFansTask;
import com.torsazo.talktv2hd.user.User;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class MyFanFragment extends Fragment  implements
		NetConnectionListener {

	/**
	 * Inflated once and kept across onCreateView calls, so the views bound from it stay valid when
	 * the fragment's view is recreated.
	 */
	View view;

	/**
	 * Replaced by the list from UserNow in updateUI; the follow click handler and the item click
	 * listener index into it by row position.
	 */
	private ArrayList<User> list = new ArrayList<User>();

	ListView listView;

	ProgressBar progressBar;

	TextView err_text;

	RelativeLayout rela;

	ImageLoaderHelper imageLoaderHelper;

	public void initother() {

		imageLoaderHelper = new ImageLoaderHelper();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts before any view exists, but updateUI and hideMyErrorLayout use views
		// that are bound in onCreateView.
		getMyFansData();
		// num is the follow count that onAddGuanzhuOver increments and writes back to UserNow.
		num = UserNow.current().friendCount;
		initother();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only on the first call. Later calls detach the cached view from its
		// old parent, because Android throws IllegalStateException when a view that already has a
		// parent is added to another.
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

	private void hideMyErrorLayout() {
		// Only the progress bar is hidden; updateUI shows the rela layout separately when the list
		// is empty.
		progressBar.setVisibility(View.GONE);
	}

	private GetMyFansTask getMyFansTask;

	private void getMyFansData() {
		if (getMyFansTask == null) {
			// The shared paging state in OtherCacheData is reset to offset 0 and an unbounded page
			// count before the request is built.
			OtherCacheData.current().offset = 0;
			OtherCacheData.current().pageCount = Integer.MAX_VALUE;
			getMyFansTask = new GetMyFansTask(this);
			getMyFansTask.execute(getActivity(), new FansRequest(
					UserNow.current().userID), new FansParser(getActivity()));
		}
	}

	@Override
	public void onNetBegin(String method) {

	}

	@Override
	public void onNetEnd(String msg, String method) throws Exception {
		// The list is refreshed only when msg is non-null and empty; any other msg leaves the
		// progress bar showing. The task field is cleared either way, so getMyFansData can start a
		// new request.
		if ("fensiList".equals(method)) {
			if (msg != null && "".equals(msg)) {
				hideMyErrorLayout();
				updateUI();
			}
			getMyFansTask = null;
		} else if ("guanZhuAdd".equals(method)) {
			// For a follow reply the same empty msg leads to the row update, while any other msg
			// becomes the toast text.
			if (msg != null && "".equals(msg)) {
				DialogUtil.alertToast(getActivity(), "添加关注成功!");
				onAddGuanzhuOver();
			} else {
				DialogUtil.alertToast(getActivity(), msg);
			}
			addGuanzhuTask = null;
		}

		// New badges are shown after a reply of either kind and then cleared, so the next reply
		// does not show them again.
		if (UserNow.current().getNewBadge() != null) {
			for (int i = 0; i < UserNow.current().getNewBadge().size(); i++) {
				String name = UserNow.current().getNewBadge().get(i).name;
				if (name != null) {
					DialogUtil.showBadgeAddToast(getActivity(), name);
				}
			}
			UserNow.current().setNewBadge(null);
		}
	}

	/**
	 * tid is the row position recorded by the click. Setting isFriend to 1 hides that row's follow
	 * button on redraw. The follows count also goes up by one, so num 5 becomes 6 and the label reads
	 * "6\n关注".
	 */
	private void onAddGuanzhuOver() {
		list.get(tid).isFriend = 1;
		adapter.notifyDataSetChanged();
		// 设置关注数量
		CenterLeftFragment.attention.setText((++num) + "\n" + "关注");
		UserNow.current().friendCount = num;
	}

	private MyFansAdapter adapter;

	private void updateUI() {
		// The fans list comes from UserNow rather than from the task; a null list leaves the
		// screen as it was.
		@SuppressWarnings("unchecked")
		ArrayList<User> temp = (ArrayList<User>) UserNow.current().getFansList();

		if (temp != null) {

			list = temp;

			// An empty list shows the rela layout and sets no adapter, so the list view stays
			// blank.
			if (list.size() == 0) {
				rela.setVisibility(View.VISIBLE);
			} else {

				adapter = new MyFansAdapter(list);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is the clicked row position, used to find the fan whose id opens
						// HisCenterActivity.
						openothercenter(list.get(arg2).userId);
					}
				});
			}
		}
	}

	public void openothercenter(long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), HisCenterActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	/**
	 * Binds each User to a row with name, intro or signature, avatar and a message button. Fans
	 * not yet followed also get a follow button and its divider.
	 */
	private class MyFansAdapter extends BaseAdapter {

		private ArrayList<User> list;

		public MyFansAdapter(ArrayList<User> list) {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder;

			// Rows are inflated only when there is no view to recycle, and the ViewHolder in the
			// tag saves the findViewById lookups on reuse. Constants.isPad picks the pad or phone
			// row layout.
			if (convertView == null)

			{
				viewHolder = new ViewHolder();

				LayoutInflater inflater = LayoutInflater
						.from(MyFanFragment.this.getActivity());

				if (Constants.isPad == true) {
					convertView = inflater
							.inflate(R.layout.my_fans_list_item, null);

				} else {
					convertView = inflater.inflate(
							R.layout.my_fans_list_item_phone, null);

				}

				viewHolder.headpic = (ImageView) convertView
						.findViewById(R.id.pic);

				viewHolder.nameTxt = (TextView) convertView
						.findViewById(R.id.name);

				viewHolder.introTxt = (TextView) convertView
						.findViewById(R.id.intro);

				viewHolder.fellowTextView = (TextView) convertView
						.findViewById(R.id.guanzhu);

				viewHolder.sendMsgTextView = (TextView) convertView
						.findViewById(R.id.privatemsg);

				viewHolder.splite = (ImageView) convertView
						.findViewById(R.id.splite);

				convertView.setTag(viewHolder);

			} else

				viewHolder = (ViewHolder) convertView.getTag();

			final User temp = list.get(position);

			String name = temp.name;

			if (name != null) {
				viewHolder.nameTxt.setText(name);
			}

			String intro = temp.intro;

			if (intro != null) {
				viewHolder.introTxt.setText(intro);
			}

			// Signature is written after intro into the same TextView, so when both are non-null
			// the signature is what shows.
			String signature = temp.signature;

			if (signature != null) {
				viewHolder.introTxt.setText(signature);
			}

			String url = temp.iconURL;

			// The avatar URL is the resource base plus iconURL plus a size suffix: pingmu 2 gives
			// "b.jpg", and 1 or any other value gives "s.jpg".
			if (Constants.pingmu == 1) {

				imageLoaderHelper.loadImage(viewHolder.headpic,
						"http://media.example/resource" + url + "s.jpg",
						R.drawable.list_headpic_default);

			} else if (Constants.pingmu == 2) {
				imageLoaderHelper.loadImage(viewHolder.headpic,
						"http://media.example/resource" + url + "b.jpg",
						R.drawable.list_headpic_default);

			} else {

				imageLoaderHelper.loadImage(viewHolder.headpic,
						"http://media.example/resource" + url + "s.jpg",
						R.drawable.list_headpic_default);

			}

			// The message click listener captures id and temp, so each row opens the private
			// message screen for the fan bound at that time.
			final int id = temp.userId;

			viewHolder.sendMsgTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					openSendPrivateMsg(id, temp.name, temp.iconURL);

				}
			});

			if (temp.isFriend == 0) {
				// a recycled row may have had these hidden
				viewHolder.splite.setVisibility(View.VISIBLE);
				viewHolder.fellowTextView.setVisibility(View.VISIBLE);
				// The listener carries the row position, which becomes tid when the follow request
				// is sent.
				viewHolder.fellowTextView
						.setOnClickListener(new onClick(position));
			} else {
				viewHolder.splite.setVisibility(View.GONE);
				viewHolder.fellowTextView.setVisibility(View.GONE);

			}
			return convertView;
		}

		public class ViewHolder {

			public ImageView headpic;

			public TextView nameTxt;

			public TextView introTxt;

			public TextView fellowTextView;

			public TextView sendMsgTextView;

			public ImageView splite;

		}
	}

	@Override
	public void onNetEnd(String msg, String method, int type) {

	}

	@Override
	public void onCancel(String method) {

	}

	/**
	 * Non-null only while a follow request runs; onNetEnd clears it after the "guanZhuAdd" reply.
	 */
	private AddGuanzhuTask addGuanzhuTask;
	private int num;
	/**
	 * Row position of the fan whose follow request is pending; onAddGuanzhuOver reads it.
	 */
	int tid;

	/**
	 * A click while a follow request is pending starts nothing.
	 */
	private void addGuanzhu(int id) {
		if (addGuanzhuTask == null) {
			addGuanzhuTask = new AddGuanzhuTask(this);
			addGuanzhuTask.execute(getActivity(),
					new GuanzhuAddRequest(id), new ResultParser());
		}
	}

	class onClick implements View.OnClickListener {

		int id;

		public onClick(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {

			// tid is stored with the request it goes with, so the success handler marks that row.
			if (addGuanzhuTask == null) {
				tid = id;
			}
			// id is a row position in the fragment's list, and that fan's userId is passed to
			// GuanzhuAddRequest.
			addGuanzhu(list.get(id).userId);
		}
	}

	private void loadImage(final ImageView imageView, String url) {
		final ImageView local = imageView;
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		Drawable drawable = imageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						local.setImageDrawable(imageDrawable);
					}
				});
		if (drawable != null) {
			local.setImageDrawable(drawable);
		}
	}

	/**
	 * Replaces the content of the myright container with a UserMessageFragment for this fan, with
	 * icon, name and id as its arguments. commitAllowingStateLoss lets the commit go through even
	 * after the activity has saved its state.
	 */
	protected void openSendPrivateMsg(int id, String name, String icon) {

		UserMessageFragment umf = new UserMessageFragment(this);

		Bundle bundle = new Bundle();

		bundle.putString("icon", icon);
		bundle.putString("name", name);
		bundle.putInt("id", id);
		umf.setArguments(bundle);

		getFragmentManager().beginTransaction()
				.replace(R.id.myright, umf).commitAllowingStateLoss();

	}

}
