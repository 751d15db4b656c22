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

import java.util.ArrayList;
import java.util.List;

/**
 * 商城"赚取积分": the ways the app gives points, one group of tasks after another. The points
 * vary with the server, so each task shows "+" (baseScore -1).
 */
public class GetCreditsFragment extends Fragment {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.getcredits, null);
		LinearLayout list = (LinearLayout) view.findViewById(R.id.pointlist);
		for (PointList group : pointLists()) {
			TextView title = (TextView) inflater.inflate(R.layout.getcredits_title, list, false);
			title.setText(group.pointTitle);
			list.addView(title);
			for (PointBase point : group.pointList) {
				View item = inflater.inflate(R.layout.getcredits_item, list, false);
				((TextView) item.findViewById(R.id.pointname)).setText(point.baseName);
				((TextView) item.findViewById(R.id.pointscore)).setText(
						point.baseScore == -1 ? "+" : "+" + point.baseScore);
				list.addView(item);
			}
		}
		return view;
	}

	private List<PointList> pointLists() {
		List<PointList> lists = new ArrayList<PointList>();
		lists.add(group("基础任务", "观看节目", "离线缓存节目", "意见反馈"));
		lists.add(group("其他任务", "完成徽章活动的观看任务", "下载推荐应用"));
		return lists;
	}

	private PointList group(String title, String... names) {
		PointList group = new PointList();
		group.pointTitle = title;
		group.pointList = new ArrayList<PointBase>();
		for (String name : names) {
			PointBase point = new PointBase();
			point.baseName = name;
			point.baseScore = -1;
			group.pointList.add(point);
		}
		return group;
	}
}
