/*
 * Lists the ways to earn points, fetched by GetPointListTask into pointLists. On success the
 * groups are appended as views under the pointlist container. Every onCreateView inflates a new
 * layout and makes a new request.
 */
package com.torsazo.talktv2hd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.PointBase;
import com.torsazo.talktv2hd.data.PointList;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.GetPointListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城"赚取积分": the ways the app gives points, one group of tasks after another, as the server's
 * pointList gives them: each task's points ("+" when they vary, baseScore -1) and a mark on those done.
 */
public class GetCreditsFragment extends Fragment implements NetConnectionListenerNew {

	private View view;
	/**
	 * Filled by the task, which the fragment then only reads in updateView.
	 */
	private List<PointList> pointLists = new ArrayList<PointList>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.getcredits, null);
		// The request starts as soon as the view is created. The result is drawn into whichever
		// view is current when onNetEnd runs.
		new GetPointListTask(this, false).execute(getActivity(), pointLists);
		return view;
	}

	private void updateView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout list = (LinearLayout) view.findViewById(R.id.pointlist);
		// Rows are appended, so running this twice against one layout would list every group
		// twice.
		for (PointList group : pointLists) {
			TextView title = (TextView) inflater.inflate(R.layout.getcredits_title, list, false);
			title.setText(group.pointTitle);
			list.addView(title);
			for (PointBase point : group.pointList) {
				View item = inflater.inflate(R.layout.getcredits_item, list, false);
				((TextView) item.findViewById(R.id.pointname)).setText(point.baseName);
				((TextView) item.findViewById(R.id.pointscore)).setText(
						point.baseScore == -1 ? "+" : "+" + point.baseScore);
				// Rows are never recycled, so the finish mark is set on each one.
				item.findViewById(R.id.pointfinish).setVisibility(point.baseFinish ? View.VISIBLE : View.GONE);
				list.addView(item);
			}
		}
	}

	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		// Code 2 means success. The activity check skips drawing once the fragment is no longer
		// attached, since inflating needs getActivity().
		if (code == 2 && getActivity() != null) {
			updateView();
		}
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
}
