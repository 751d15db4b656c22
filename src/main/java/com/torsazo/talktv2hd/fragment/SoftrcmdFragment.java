/*
 * Lists recommended apps: GetRecommandAppTask fills parser.list, and onNetEnd copies it into list
 * for AppAdapter. A row's download button starts AppUpdateService with the app's url and name.
 * When userID is set, it also reports the download with DownloadRecommendAppTask so that a points
 * toast can follow. The view is inflated once and reused across onCreateView calls.
 */
package com.torsazo.talktv2hd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.AppData;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.RecommendAppParser;
import com.torsazo.talktv2hd.net.RecommendAppRequest;
import com.torsazo.talktv2hd.services.AppUpdateService;
import com.torsazo.talktv2hd.task.DownloadRecommendAppTask;
import com.torsazo.talktv2hd.task.GetRecommandAppTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 软件推荐：GetRecommandAppTask 取应用列表；"下载" 用 AppUpdateService 下载安装包，
 * 已登录时 DownloadRecommendAppTask 领取下载积分
 */
public class SoftrcmdFragment extends Fragment implements NetConnectionListener, NetConnectionListenerNew {
	private View view;
	/**
	 * Shared with the task, which leaves its results in parser.list for onNetEnd to read.
	 */
	private final RecommendAppParser parser = new RecommendAppParser();
	private final ArrayList<AppData> list = new ArrayList<AppData>();
	private final AppAdapter adapter = new AppAdapter();
	private final ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new GetRecommandAppTask(this).execute(getActivity(), new RecommendAppRequest(), parser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A later call returns the same view, first detached from its former parent, since Android
		// will not add a view that still has one.
		if (view == null) {
			view = inflater.inflate(R.layout.mymessage, null);
			((ListView) view.findViewById(R.id.messagelist)).setAdapter(adapter);
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onNetEnd(String msg, String method) {
		if ("recommendAppList".equals(method)) {
			view.findViewById(R.id.progressbar).setVisibility(View.GONE);
			// An empty message means success; any other message adds no rows.
			if ("".equals(msg)) {
				list.addAll(parser.list);
				adapter.notifyDataSetChanged();
			}
			// err_Layout shows whenever the list is still empty, including after a failed request.
			if (list.isEmpty()) {
				view.findViewById(R.id.err_Layout).setVisibility(View.VISIBLE);
			}
		}
	}

	private void download(AppData app) {
		Intent intent = new Intent(getActivity(), AppUpdateService.class);
		intent.putExtra("url", app.url);
		intent.putExtra("name", app.name);
		getActivity().startService(intent);
		DialogUtil.alertToast(getActivity(), "开始下载" + app.name + "，您可在通知栏观看下载进度");
		// When userID is 0 the reward request is skipped and only the download runs.
		if (UserNow.current().userID != 0) {
			new DownloadRecommendAppTask(this, "recommendAppDownload", false).execute(getActivity(), app.id);
		}
	}

	@Override
	public void onNetEnd(int code, String errMsg, String method, boolean isLoadMore) {
		if ("recommendAppDownload".equals(method)) {
			// 只有第一次下载某个应用才得积分 (point > 0)
			if (code == 2 && UserNow.current().point > 0) {
				DialogUtil.showScoreAddToast(getActivity(), "TV币 +" + UserNow.current().point);
			}
		}
	}

	private class AppAdapter extends BaseAdapter {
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
			// Ids come from the app data, not from the row position.
			return list.get(position).id;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			if (row == null) {
				row = LayoutInflater.from(getActivity()).inflate(R.layout.softrcmd_item, null);
			}
			// Declared final so the click listener built below can capture this row's app.
			final AppData app = list.get(position);
			// The icon URL is pic with "s.png" appended, with the app icon as the placeholder.
			imageLoaderHelper.loadImage((ImageView) row.findViewById(R.id.pic), app.pic + "s.png",
					R.drawable.icon);
			((TextView) row.findViewById(R.id.name)).setText(app.name);
			((TextView) row.findViewById(R.id.intro)).setText(app.shortIntro);
			// A new listener is set on every bind, because a recycled row would otherwise download
			// the app it showed before.
			row.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					download(app);
				}
			});
			return row;
		}
	}

	@Override
	public void onNetBegin(String method) {
	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {
	}

	@Override
	public void onNetEnd(String tag, String result, int errorCode) {
	}

	@Override
	public void onCancel(String method) {
	}
}
