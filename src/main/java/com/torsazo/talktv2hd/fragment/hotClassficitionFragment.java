/*
 * Loads one page of a column's program list and shows it in a grid. onCreate takes the page index,
 * column id and type from the fragment arguments or from saved state. onCreateView inflates the
 * layout once, keeps it across view recreation, and calls getHotList, which starts a
 * ColumnProgramListTask that fills listvod. The task reports back through onNetEnd, which either
 * builds a HotItemAdapter for the grid or notifies the existing one, depending on isRefresh.
 * Tapping a grid cell opens PopWindow with that program's id.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.AsyncImageLoader;
import com.torsazo.talktv2hd.activitives.PopWindow;
import com.torsazo.talktv2hd.adapter.HotItemAdapter;
import com.torsazo.talktv2hd.data.ColumnProgramData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ColumnProgramListTask;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class hotClassficitionFragment extends Fragment implements
		NetConnectionListenerNew {
	View view, subview;
	ViewPager viewPager;
	LinearLayout hotlyout1;
	LinearLayout hotlyout2;
	LinearLayout hotlyout3;
	LinearLayout hotlyout4;
	LinearLayout hotlyout5;
	LinearLayout hotlyout6;
	LinearLayout hotlyout7;
	LinearLayout hotlyout8;
	ListView listView;
	TextView tv;
	ProgressBar progressBar;
	SeekBar seekBar;
	/**
	 * Page index; getHotList multiplies it by 8 to get the request offset, so index 2 asks for
	 * items from offset 16.
	 */
	int progress2;
	/**
	 * Chooses in onNetEnd between building a new adapter and notifying the current one; this class
	 * never sets it to true itself.
	 */
	public boolean isRefresh = false;
	SimpleAdapter adapter;
	List<Map<String, Object>> listdata;
	private ColumnProgramListTask columnVideoListTask;
	ArrayList<String> listName;
	/**
	 * Replaced by a new list on every getHotList call and filled by the task; the adapter and the
	 * click listener both index into it.
	 */
	ArrayList<ColumnProgramData> listvod;
	AsyncImageLoader imageLoader;
	/**
	 * Holds the host only between onAttach and onDetach; it is passed to the task and the adapter.
	 */
	Activity mActivity;
	ImageLoaderHelper imageLoaderHelper;
	int column;
	GridView hotgrid;
	public int type;
	HotItemAdapter hia;
	LinearLayout loadingback;

	public void initother() {
		imageLoaderHelper = new ImageLoaderHelper();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.mActivity = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// On first creation the values come from the arguments, so getArguments must not be null
		// then; after recreation they come from the keys written in onSaveInstanceState.
		if (savedInstanceState == null) {
			progress2 = bundle.getInt("index");
			column = bundle.getInt("columnid");
			type = bundle.getInt("type");
		} else {
			progress2 = savedInstanceState.getInt("index");
			column = savedInstanceState.getInt("columnid");
			type = savedInstanceState.getInt("type");
		}
		// These two lists are used only by getData.
		listName = new ArrayList<String>();
		listdata = new ArrayList<Map<String, Object>>();
		initother();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("index", progress2);
		outState.putInt("columnid", column);
		outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Looks up the grid again only when a view has already been inflated.
		if (view != null) {
			hotgrid = (GridView) view.findViewById(R.id.hotgrid);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached in a field, so only the first call inflates it; later calls detach
		// the same view and return it.
		if (view == null) {
			view = inflater
					.inflate(R.layout.hotclassifiction_tvshow_item, null);
			hotgrid = (GridView) view.findViewById(R.id.hotgrid);
			RelativeLayout loading = (RelativeLayout) view
					.findViewById(R.id.hotLoading);
			loadingback = (LinearLayout) loading.findViewById(R.id.loadingback);
		} else {
			// the cached view is still attached to its previous parent
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Every call starts a new request, including when the cached view is reused.
		getHotList(column, type);

		return view;
	}

	public void refresh() {
		// Expects hia to exist already; only updateVodList creates it, and only for a non-empty
		// list.
		hia.notifyDataSetChanged();
	}

	/**
	 * Reads the first eight entries of listName, so that list needs at least eight names; each
	 * call appends to the same listdata, so two calls give sixteen maps.
	 */
	private List<Map<String, Object>> getData(int progress) {
		for (int i = 0; i < 8; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", listName.get(i));
			listdata.add(map);
		}
		return listdata;

	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {

	}

	@Override
	public void onNetEnd(String responseData, String method, int streamFlag) {

	}

	@Override
	public void onNetEnd(String response, String method) {

	}

	@Override
	public void onCancel(String method) {

	}

	@Override
	public void onNetEnd(int code, String response, String method,
			boolean isLoadMore) {
		// Results for any other method name are ignored.
		if ("columnProgramList".equals(method)) {
			if (response == null) {
				hideLoadingLayout();
				if (!isRefresh) {
					updateVodList();
				} else {
					refresh();
				}
			}
			// The task reference is dropped after every columnProgramList result, whatever the
			// response.
			columnVideoListTask = null;
		}
	}

	private void updateVodList() {
		// An empty result leaves the grid without a new adapter and keeps the loading layout.
		if (listvod.size() != 0) {
			hia = new HotItemAdapter(listvod, mActivity);
			// Fallback lookup in case the result arrives before onCreateView or onResume has set
			// the grid.
			if (hotgrid == null) {
				hotgrid = (GridView) view.findViewById(R.id.hotgrid);
			}
			hotgrid.setAdapter(hia);
			hotgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(getActivity(), PopWindow.class);
					// The position indexes listvod, the same list the adapter was built from, and
					// the id is turned into a string by concatenation.
					bundle.putString("programId",
							"" + listvod.get(position).id);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			});
			hideLoadingLayout();
		}
	}

	public void getHotList(int col, int type) {
		listvod = new ArrayList<ColumnProgramData>();
		// The task fills listvod and calls back onNetEnd on this fragment; with progress2 3 the
		// request asks for 8 items starting at offset 24.
		columnVideoListTask = new ColumnProgramListTask(this, false, listvod);
		// paged request: 8 items per page, page index taken from progress2
		columnVideoListTask.execute(mActivity, col, progress2 * 8, 8, type);
	}

	private void hideLoadingLayout() {
	}
}
