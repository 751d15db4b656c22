/*
 * Shows the content columns as an image grid and opens a column's show list or subject page on
 * tap. onCreate builds the image loader, wires the toolbar icons and starts the column-list task.
 * The task reports back through onNetEnd. The first non-empty result builds the adapter and click
 * handling, and later results only swap the adapter's list. getColumnListTask doubles as a busy
 * flag, so only one request is outstanding at a time.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.ColumnData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.GetColumnListTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HotClassificationActivity extends Activity implements
		NetConnectionListenerNew {
	
	private ImageView search;
	private ImageView refresh;
	private ImageView cacheIcon;
	/**
	 * Stays false until a load returns at least one column. After that, every result goes to
	 * refresh() instead of rebuilding the adapter.
	 */
	private boolean isRefresh = false;
	Intent intent;
	GridView grid;
	ArrayList<ColumnData> temp;
	GetColumnListTask getColumnListTask;
	boolean main;
	HotItemAdpater hiAdpater;
	public void changeView(int type) {
	}

	ProgressBar progressBar;
	
	
	private void initother(){
		imageLoaderHelper = new ImageLoaderHelper();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	   if (Constants.isPad)
	           setContentView(R.layout.hot_classification);
	        else
			   setContentView(R.layout.hot_classification_phone);
	    
	   initother();
		RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.classLoading);
		progressBar = (ProgressBar) loadingLayout.findViewById(R.id.progressbar);
		main = true;
		init();
		getColumn();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void hideLoadingLayout() {
		progressBar.setVisibility(View.GONE);
	}

	ImageLoaderHelper imageLoaderHelper;
	
	public void init() {
		grid = (GridView) findViewById(R.id.hot_class_grid);
		// A selector of color 0, which is fully transparent, hides the highlight behind tapped
		// grid cells.
		grid.setSelector(new ColorDrawable(0));
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This activity's own Intent is re-targeted and reused, so its extras travel on to
				// the search screen.
				Intent intent = getIntent();
				intent.setClass(HotClassificationActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}

		});
		
		cacheIcon = (ImageView) findViewById(R.id.cacheicon);
		cacheIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.setClass(HotClassificationActivity.this,
						CacheCenterActivity.class);
				startActivity(intent);
			}

		});
		refresh = (ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The spinner is shown even when a load is already running, in which case
				// getColumn starts nothing.
				progressBar.setVisibility(View.VISIBLE);
				getColumn();
			}

		});
	}

	/**
	 * Starts a request only when none is pending, each time with a fresh list that the task
	 * receives.
	 */
	public void getColumn() {

		if (getColumnListTask == null) {
			temp = new ArrayList<ColumnData>();
			getColumnListTask = new GetColumnListTask(this, false);
			getColumnListTask.execute(this, 0, 10, temp);
		}
	}

	@Override
	public void onNetBegin(String protocol, boolean role) {

	}

	@Override
	public void onNetEnd(String result, String protocol) {

	}

	@Override
	public void onNetEnd(String result, String protocol, int role) {

	}

	@Override
	public void onCancel(String protocol) {

	}
	@Override
	 public void onNetEnd(int netStateCode, String result,
			String protoclName, boolean isChildTask) {

		if ("columnList".equals(protoclName)) { // 栏目列表
			// Only state 2 updates the grid. Other codes leave the spinner visible, but the task
			// reference is still cleared below so a refresh can try again.
			switch (netStateCode) {

			case 2:
				hideLoadingLayout();
				if (!isRefresh)
					this.update(isChildTask);
				else
					refresh();
				break;

			}
			getColumnListTask = null;
		} 
	};

	private void refresh() {
		// getColumn() replaces temp with a new list, so hand it to the adapter
		hiAdpater.items = temp;
		hiAdpater.notifyDataSetChanged();
	}

	private void update(boolean isChildTask) {
		// An empty first result only shows a toast and leaves isRefresh false, so the next load
		// builds the adapter.
		if (temp.size() == 0)
			DialogUtil.alertToast(getApplicationContext(), "no data");
		else {
			isRefresh = true;
			hiAdpater = new HotItemAdpater(temp);
			grid.setAdapter(hiAdpater);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					Intent intent = new Intent();
					// isParent 0 opens the show list with columnId and name. Any other value opens
					// the subject page with columnId only. Each path logs its own analytics event.
					if (hiAdpater.items.get(arg2).isParent == 0) {
						intent.setClass(HotClassificationActivity.this,
								HotClassfication_TVShowActivity.class);
						MobclickAgent.onEvent(getApplicationContext(), "vod tv");
						intent.putExtra("columnId", hiAdpater.items.get(arg2).id);
						intent.putExtra("name", hiAdpater.items.get(arg2).name);
					} else {
						intent.setClass(HotClassificationActivity.this,
								SubjectActivity.class);
						MobclickAgent.onEvent(getApplicationContext(), "vod topic");
						intent.putExtra("columnId", hiAdpater.items.get(arg2).id);
					}
					startActivity(intent);
				}
	
			});
		}
	}

	class HotItemAdpater extends BaseAdapter {
		ArrayList<ColumnData> items;

		public HotItemAdpater(ArrayList<ColumnData> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows nothing.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int arg0) {

			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {

			View view = arg1;
			ViewHolder viewholder;
			// New cells are inflated once and keep their ViewHolder in the tag. Recycled cells
			// reuse it.
			if (view == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.hot_classification_item, null);
				viewholder = new ViewHolder();
				viewholder.icon = (ImageView) view.findViewById(R.id.hotitempic);
				viewholder.txt = (TextView) view.findViewById(R.id.hotitemtxt);
				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}
			viewholder.txt.setText(items.get(arg0).name);
			// The image suffix follows Constants.pingmu: 1 adds "s.png", 2 adds "b.png", and any
			// other value adds "225.png" with the larger placeholder. For example, picIcon "abc"
			// with pingmu 2 loads "abcb.png".
			if (Constants.pingmu == 1) {
				imageLoaderHelper.loadImage(viewholder.icon,items.get(arg0).picIcon + "s.png",R.drawable.default180);
			} else if (Constants.pingmu == 2) {
				imageLoaderHelper.loadImage(viewholder.icon,items.get(arg0).picIcon + "b.png",R.drawable.default180);
			} else {
				imageLoaderHelper.loadImage(viewholder.icon,items.get(arg0).picIcon + "225" + ".png",R.drawable.default225);
			}
			return view;
		}

	}

	class ViewHolder {
		public ImageView icon;
		public TextView txt;
	}

}
