/*
 * Lists the users followed by the user whose id comes in the "id" argument. In onCreate it sets
 * the shared paging to one page of everything and starts GetMyFellowingTask with a FriendRequest
 * and a FriendParser. The parser leaves its result in UserNow. onNetEnd copies that list into this
 * fragment's own list and redraws, or shows the empty layout. load and loaded are protected so a
 * subclass can send another request and read another result into the same screen. The view is kept
 * across re-creations, like the list.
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
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.HisCenterActivity;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.FriendParser;
import com.torsazo.talktv2hd.net.FriendRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.task.GetMyFellowingTask;
import com.torsazo.talktv2hd.user.User;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 他关注的人 (参数 "id")：与 MyAttentionFragment 相同的请求、解析和布局，只读；点一行打开那人的主页
 */
public class HisAttentionFragment extends Fragment implements NetConnectionListener {
	/**
	 * Whose follows are listed. It is read from the arguments in onCreate, so the fragment must be
	 * created with a Bundle holding a long "id".
	 */
	protected long id;
	private View view;
	private final ArrayList<User> list = new ArrayList<User>();
	private final UserAdapter adapter = new UserAdapter();
	private final ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper();
	/** 解析器把他的人数写进 UserNow，我的人数记在这里，结果到达时放回 */
	protected int myCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getArguments().getLong("id");
		// Offset 0 and a page size of Integer.MAX_VALUE ask for the whole list in one request.
		// OtherCacheData is shared, so this changes what the next list request reads.
		OtherCacheData.current().offset = 0;
		OtherCacheData.current().pageCount = Integer.MAX_VALUE;
		load();
	}

	protected void load() {
		// Must be saved before the request starts, since the parser overwrites
		// UserNow.current().friendCount with the other user's count.
		myCount = UserNow.current().friendCount;
		new GetMyFellowingTask().execute(getActivity(), this, new FriendRequest((int) id),
				new FriendParser(getActivity()));
	}

	/** 请求成功后的列表 */
	protected List<User> loaded() {
		// Puts the current user's own count back, then returns the list the parser left in
		// UserNow.
		UserNow.current().friendCount = myCount;
		return UserNow.current().getFriend();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.mymessage, null);
			ListView listView = (ListView) view.findViewById(R.id.messagelist);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
					Intent intent = new Intent(getActivity(), HisCenterActivity.class);
					// userId is widened to long, because HisCenterActivity reads "id" as a long.
					intent.putExtra("id", (long) list.get(position).userId);
					startActivity(intent);
				}
			});
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onNetEnd(String msg, String method) throws Exception {
		view.findViewById(R.id.progressbar).setVisibility(View.GONE);
		// An empty msg means success. On any other msg the old rows stay.
		if ("".equals(msg)) {
			list.clear();
			List<User> users = loaded();
			// A null result is treated as no users, and the list stays cleared.
			if (users != null) {
				list.addAll(users);
			}
			adapter.notifyDataSetChanged();
		}
		// Shown when nothing is listed, whether the request failed or returned no users.
		if (list.isEmpty()) {
			view.findViewById(R.id.err_Layout).setVisibility(View.VISIBLE);
		}
	}

	/** 行与我的关注相同 (myfellowing_list_item)，不带关注、私信按钮 */
	private class UserAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(Constants.isPad
						? R.layout.myfellowing_list_item : R.layout.myfellowing_list_item_phone, null);
				// The follow and message buttons are hidden once, when the row is inflated.
				// Recycled rows keep that state.
				convertView.findViewById(R.id.guanzhu).setVisibility(View.GONE);
				convertView.findViewById(R.id.privatemsg).setVisibility(View.GONE);
			}
			User u = list.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(u.name);
			// A non-empty signature is shown, and otherwise intro, which may be null.
			String intro = u.signature != null && !u.signature.equals("") ? u.signature : u.intro;
			((TextView) convertView.findViewById(R.id.intro)).setText(intro);
			// iconURL is a path between a fixed base and a suffix: "b.jpg" when Constants.pingmu
			// is 2, otherwise "s.jpg".
			imageLoaderHelper.loadImage((ImageView) convertView.findViewById(R.id.pic),
					"http://images.example/resource" + u.iconURL + (Constants.pingmu == 2 ? "b.jpg" : "s.jpg"),
					R.drawable.list_headpic_default);
			return convertView;
		}
	}

	@Override
	public void onNetBegin(String method) {
	}

	@Override
	public void onNetEnd(String tag, String result, int errorCode) {
	}

	@Override
	public void onCancel(String method) {
	}
}
