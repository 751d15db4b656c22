/*
 * Shows one ranking category, the TypeChannelData given to the constructor, as a title above a
 * grid of its channels built with RankGridAdapter. Tapping a channel opens PopWindow with that
 * channel's programId as a string extra.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.PopWindow;
import com.torsazo.talktv2hd.adapter.RankGridAdapter;
import com.torsazo.talktv2hd.data.ShortChannelData;
import com.torsazo.talktv2hd.data.TypeChannelData;

import java.util.ArrayList;

@SuppressLint({ "NewApi", "ValidFragment" })
public class RankListFragment extends Fragment {
	TypeChannelData tcd;
	ArrayList<TypeChannelData> RankData;
	ArrayList<TypeChannelData> tempRankingTypeChannelData;
	ProgressBar progressBar;
	View view;
	RankGridAdapter adapter;
	public RankListFragment(TypeChannelData tcd) {
		this.tcd = tcd;
	}
	// The framework uses the no-argument constructor when it re-creates a fragment; this one
	// starts with an empty TypeChannelData instead of a supplied category.
	public RankListFragment(){
		tcd = new TypeChannelData();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		RankData = new ArrayList<TypeChannelData>();

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.ranklistitem, null);
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Runs on every onCreateView, so each time the view is shown again the title and a fresh
		// adapter are rebuilt from tcd.
		updateRankingChannelList(false);
		return view;
	}
	// Needs the adapter created in onCreateView; before that, adapter is still null.
	public void refresh(){
		adapter.notifyDataSetChanged();
	}
	// 修改详情列表内容
	private void updateRankingChannelList(boolean isLoadMore) {
		TextView tv = (TextView) view.findViewById(R.id.ranktext);
		GridView gv = (GridView) view.findViewById(R.id.rankgrid);
		String name = tcd.channelTypeName;
		tv.setText(name);
		adapter = new RankGridAdapter(tcd.typeChannelData, getActivity());
		gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes tcd.typeChannelData, the same list given to the adapter, so
                // it matches the tapped cell.
                ShortChannelData scd = tcd.typeChannelData.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(getActivity(), PopWindow.class);
                bundle.putString("programId", scd.programId+"");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
	}
}
