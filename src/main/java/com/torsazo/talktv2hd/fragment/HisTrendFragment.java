/*
 * Shows another user's event feed. UserEventListTask sends TrendListTask's request with the user
 * id added and fills loading. onNetEnd then copies loading into events, which TrendAdapter
 * renders. The view is inflated once and reused across onCreateView calls. Only program events
 * (objectType 1) react to taps.
 */
package com.torsazo.talktv2hd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.PopWindow;
import com.torsazo.talktv2hd.adapter.TrendAdapter;
import com.torsazo.talktv2hd.data.EventData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.TrendListTask;
import com.torsazo.talktv2hd.utils.DialogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他的动态 (参数 "id")：与动态页相同的应答和行布局 (trend_item)；点节目动态打开该节目
 */
public class HisTrendFragment extends Fragment implements NetConnectionListenerNew {
	private View view;
	/**
	 * The adapter's backing list; it gets rows only after a successful reply, copied from loading.
	 */
	private final ArrayList<EventData> events = new ArrayList<EventData>();
	private final ArrayList<EventData> loading = new ArrayList<EventData>();
	private final TrendAdapter adapter = new TrendAdapter(events);

	/** userEventList {userId}：某个用户自己的动态，应答同 eventList */
	private static class UserEventListTask extends TrendListTask {
		private final long userId;

		UserEventListTask(NetConnectionListenerNew listener, long userId) {
			super(listener, false);
			// Overriding method makes the reply come back under "userEventList", which is the name
			// onNetEnd matches.
			this.method = "userEventList";
			this.userId = userId;
		}

		@Override
		public String generateRequest(Object... params) {
			// The parent's JSON request gets a userId key added. A null parent request stays null,
			// and a request that fails to parse as JSON also yields null.
			String request = super.generateRequest(params);
			try {
				return request == null ? null : new JSONObject(request).put("userId", userId).toString();
			} catch (JSONException e) {
				return null;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loading is handed to the task, and this class reads it only after a code 2 reply.
		new UserEventListTask(this, getArguments().getLong("id")).execute(getActivity(), loading);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.mymessage, null);
			ListView listView = (ListView) view.findViewById(R.id.messagelist);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					EventData e = events.get(position);
					// A program event opens PopWindow with objectId passed as a String extra;
					// other event types do nothing.
					if (e.objectType == 1) {
						Intent intent = new Intent(getActivity(), PopWindow.class);
						intent.putExtra("programId", String.valueOf(e.objectId));
						startActivity(intent);
					}
				}
			});
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		if ("userEventList".equals(method)) {
			view.findViewById(R.id.progressbar).setVisibility(View.GONE);
			// Code 2 is success. Code 4 shows the server's own message, and any other code shows a
			// generic network toast.
			if (code == 2) {
				events.addAll(loading);
				adapter.notifyDataSetChanged();
			} else {
				DialogUtil.alertToast(getActivity(), code == 4 ? msg : "亲,网络异常");
			}
			// err_Layout shows whenever no events are loaded, whatever the cause.
			if (events.isEmpty()) {
				view.findViewById(R.id.err_Layout).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {
	}

	@Override
	public void onNetEnd(String tag, String result, int errorCode) {
	}

	@Override
	public void onNetEnd(String result, String errorMessage) {
	}

	@Override
	public void onCancel(String method) {
	}
}
