/*
 * Runs a private conversation with one user. loadMessages fetches it through MailTask, and the
 * send button posts a message through MailTask too. Both report "mailDetail", so onNetEnd tells
 * them apart by the sending flag. A successful send clears the input and starts a fresh load,
 * whose reply rebuilds list from content.mail. mailTask also allows one request at a time: a send
 * tapped during a load is ignored and the text stays in the box.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.MailData;
import com.torsazo.talktv2hd.net.MailRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.task.MailTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与一个用户的私信会话 (参数 icon、name、id)：MailTask 取会话、发私信 (两者都回报 "mailDetail")；
 * "返回" 把 R.id.myright 换回打开它的 caller。
 */
@SuppressLint("ValidFragment")
public class UserMessageFragment extends Fragment implements View.OnClickListener, NetConnectionListener {
	/**
	 * Null when built with the no-argument constructor; the back button then does nothing.
	 */
	private final Fragment caller;
	/**
	 * Read as an int from the "id" argument and used by both the load and the send requests.
	 */
	private int userId;
	private String name;
	private ListView listView;
	private EditText input;
	private ProgressBar progressBar;
	private final ArrayList<MailData> list = new ArrayList<MailData>();
	private final MessageAdapter adapter = new MessageAdapter();
	private final ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper();
	private MailTask mailTask;
	/** 正在进行的 MailTask 是发送而不是取会话 */
	private boolean sending;

	public UserMessageFragment() {
		this.caller = null;
	}

	public UserMessageFragment(Fragment caller) {
		this.caller = caller;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getArguments().getInt("id");
		name = getArguments().getString("name");
		// This load starts once per fragment instance, not each time the view is rebuilt.
		loadMessages();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.usermessage, null);
		((TextView) view.findViewById(R.id.messagetitle)).setText("与" + name + "的私信");
		listView = (ListView) view.findViewById(R.id.messagelist);
		listView.setAdapter(adapter);
		input = (EditText) view.findViewById(R.id.messageinput);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		view.findViewById(R.id.messageback).setOnClickListener(this);
		view.findViewById(R.id.messagesend).setOnClickListener(this);
		return view;
	}

	private void loadMessages() {
		// Does nothing while any MailTask is running, including a send.
		if (mailTask == null) {
			// Reset so that the reply is shown as the conversation.
			sending = false;
			mailTask = new MailTask(this);
			mailTask.execute(getActivity(), new MailRequest(userId));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.messageback:
			if (caller != null) {
				// commitAllowingStateLoss lets the swap go through even after the activity's state
				// was saved, though the change can then be lost if that state is restored.
				getFragmentManager().beginTransaction().replace(R.id.myright, caller).commitAllowingStateLoss();
			}
			break;
		case R.id.messagesend:
			String text = input.getText().toString().trim();
			if (text.equals("")) {
				DialogUtil.alertToast(getActivity(), "请输入私信内容");
			} else if (mailTask == null) {
				sending = true;
				progressBar.setVisibility(View.VISIBLE);
				mailTask = new MailTask(this);
				mailTask.execute(getActivity(), new MailRequest(userId, text));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetEnd(String result, String method) throws Exception {
		if ("mailDetail".equals(method)) {
			// Cleared before the branches so that the loadMessages call below can start a new
			// task.
			mailTask = null;
			progressBar.setVisibility(View.GONE);
			// A null result is treated as a network failure; otherwise an empty parser message
			// means success and anything else is shown as a toast.
			String msg = result == null ? "网络不给力" : new ResultParser().parse(result);
			if (!"".equals(msg)) {
				DialogUtil.alertToast(getActivity(), msg);
			} else if (sending) {
				// The sent text appears only after the reload, not by adding it to the list
				// locally.
				input.setText("");
				loadMessages();
			} else {
				showMessages(result);
			}
		}
	}

	/** content.mail：会话中的私信，旧的在前；isMine 1 为我发的 */
	private void showMessages(String result) throws JSONException {
		// A missing mail array leaves the list empty, but a missing content object throws
		// JSONException out of onNetEnd.
		JSONArray ja = new JSONObject(result).getJSONObject("content").optJSONArray("mail");
		list.clear();
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			MailData m = new MailData();
			m.sid = jo.optInt("fromUserId");
			// An entry with isMine 1 gets the fixed "me" label; any other value shows userName.
			m.sUserName = jo.optInt("isMine") == 1 ? "我" : jo.optString("userName");
			m.sUserPhoto = jo.optString("userPic");
			m.content = jo.optString("content");
			list.add(m);
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the last entry, which is the newest because older messages come first.
		listView.setSelection(list.size() - 1);
	}

	/** 行与私信列表相同 (mymessageitem)，不带删除 */
	private class MessageAdapter extends BaseAdapter {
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
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mymessageitem, null);
				// The delete button is hidden when a row is first inflated; recycled rows keep it
				// hidden.
				convertView.findViewById(R.id.messagedel).setVisibility(View.GONE);
			}
			MailData m = list.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(m.sUserName);
			((TextView) convertView.findViewById(R.id.intro)).setText(m.content);
			// The avatar URL puts sUserPhoto between a fixed base and "s.jpg".
			imageLoaderHelper.loadImage((ImageView) convertView.findViewById(R.id.pic),
					"http://tvfan.example/resource" + m.sUserPhoto + "s.jpg", R.drawable.list_headpic_default);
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
