/*
 * Shows the sub-columns of one column as pages in a ViewPager with a row of dot indicators, and
 * opens a side popup listing play history. onCreate reads columnId, wires the toolbar buttons and
 * calls getSubList, which starts a GetSubColumnListTask that fills temp. The four-argument
 * onNetEnd handles "subColumnList" results: it builds the pages through update, then clears the
 * task reference so another fetch may start. The history popup loads records through
 * AccessProgram, keeps a parallel listboolean of selection flags for deletion, and a row tap
 * starts a player activity through continuePlay and openLiveActivity.
 */
package com.torsazo.talktv2hd.activitives;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.talktv.videoplayer.activity.WebAvoidActivity;
import com.torsazo.talktv.videoplayer.activity.WebAvoidPicActivity;
import com.torsazo.talktv.videoplayer.dao.AccessProgram;
import com.torsazo.talktv2.bean.NetPlayData;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.adapter.viewPagerAdapter;
import com.torsazo.talktv2hd.data.ColumnData;
import com.torsazo.talktv2hd.fragment.SubClassFragment;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.GetSubColumnListTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.CommonUtils;
import com.torsazo.talktv2hd.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public class SubjectActivity extends FragmentActivity implements
		NetConnectionListenerNew, OnClickListener {
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static SubjectActivity instance;
	private ImageView[] dotImageViews = null;
	/**
	 * Number of items per page when the page count is derived from temp.size().
	 */
	private int PAGESIZE = 9;
	private ViewPager advPager = null;
	/**
	 * Holds the last selected page index, written in onPageSelected together with mpos.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Non-null while a fetch is running; getSubList and the refresh button check it, and onNetEnd
	 * sets it back to null.
	 */
	private GetSubColumnListTask getSubColumnListTask;
	ArrayList<Fragment> fragments;
	viewPagerAdapter vadapter;
	/**
	 * Chooses how a result is shown: 0 sends it to init(), which creates the fragment list, and 1
	 * sends it to refresh(), which appends to the existing one.
	 */
	public int type = 0;
	ImageView subjectclose;
	private ImageView search, refresh, cacheIcon;
	/**
	 * Current page index; initDots uses it to pick the highlighted dot and refresh() uses it to
	 * restore the page.
	 */
	public int mpos = 0;
	/**
	 * Passed by reference to the task, which fills it; the refresh button clears it before
	 * fetching again.
	 */
	public ArrayList<ColumnData> temp = new ArrayList<ColumnData>();
	ProgressBar progressBar;
	// 设置款
	ImageView config, history, account;

	SimpleAdapter aadapter;
	ImageView slec;
	GridView grid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotclass_subject);
		advPager = (ViewPager) findViewById(R.id.subclassviewpager);
		// Falls back to 0 when the extra is absent; the value is passed to the task in getSubList.
		columnId = getIntent().getIntExtra("columnId", 0);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		subjectclose = (ImageView) findViewById(R.id.subjectclose);
		subjectclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the incoming intent and only changes its target, so its extras such as
				// columnId go along to SearchActivity.
				Intent intent = getIntent();
				intent.setClass(SubjectActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});

		// 我的缓存
		cacheIcon = (ImageView) findViewById(R.id.cacheicon);
		cacheIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same reuse of the incoming intent as the search button, here aimed at
				// CacheCenterActivity.
				Intent intent = getIntent();
				intent.setClass(SubjectActivity.this, CacheCenterActivity.class);
				startActivity(intent);
			}
		});
		refresh = (ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh empties the data and pages and refetches, and does nothing while a fetch
				// still fills temp. Setting type to 1 sends later successful results to refresh(),
				// which appends to the cleared fragments list instead of creating a new one in init().
				if (getSubColumnListTask != null) {
					return;
				}
				temp.clear();
				if (fragments != null) {
					fragments.clear();
					vadapter.notifyDataSetChanged();
					type = 1;
				}
				getSubList();

			}
		});

		instance = this;
		config = (ImageView) findViewById(R.id.config);

		// 播放历史记录
		history = (ImageView) findViewById(R.id.history);
		// 账号信息
		account = (ImageView) findViewById(R.id.account);

		config.setOnClickListener(this);
		history.setOnClickListener(this);
		account.setOnClickListener(this);
		// First fetch; type is still 0, so a successful result goes to init().
		getSubList();
	}

	private void hideLoadingLayout() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化小类viewpager
	 */
	public void init() {
		// Page count is temp.size() divided by PAGESIZE, rounded up: 20 items give 2 remainder 2,
		// so 3 pages; 18 items give exactly 2; 0 items give 0 pages, with no fragments and an
		// empty dot row.
		int pagenum;
		fragments = new ArrayList<Fragment>();
		fragments.clear();
		if (temp.size() % PAGESIZE == 0) {
			pagenum = temp.size() / PAGESIZE;
		} else {
			pagenum = temp.size() / PAGESIZE + 1;
		}
		// Fragment i gets i as "index" and the pic, name and intro of temp element i.
		for (int i = 0; i < pagenum; i++) {
			SubClassFragment scf = new SubClassFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("index", i);
			bundle.putString("icon", temp.get(i).pic);
			bundle.putString("name", temp.get(i).name);
			bundle.putString("intro", temp.get(i).intro);
			scf.setArguments(bundle);
			fragments.add(scf);
		}
		// The dot array must be sized before initDots runs, since initDots fills one view per
		// slot.
		dotImageViews = new ImageView[pagenum];
		initDots();
		vadapter = new viewPagerAdapter(getSupportFragmentManager(), fragments);

		advPager.setAdapter(vadapter);
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	private void initDots() {
		// The container is emptied first so a repeated call from refresh() does not stack a second
		// row of dots.
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		group.removeAllViews();
		for (int i = 0; i < dotImageViews.length; i++) {
			ImageView imageView = new ImageView(SubjectActivity.this);
			LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first dot has no left margin and each later dot has a 32-pixel gap.
			if (i == 0) {
				parm.leftMargin = 0;
			} else {
				parm.leftMargin = 32;
			}

			imageView.setLayoutParams(parm);
			imageView.setPadding(5, 5, 5, 5);
			dotImageViews[i] = imageView;
			if (i == mpos) {
				dotImageViews[i]
						.setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				dotImageViews[i]
						.setBackgroundResource(R.drawable.banner_dian_blur);
			}
			group.addView(dotImageViews[i]);
		}

	}

	/**
	 * Starts a fetch into temp for columnId only when none is running; a second call during a
	 * fetch does nothing.
	 */
	public void getSubList() {
		if (getSubColumnListTask == null) {

			getSubColumnListTask = new GetSubColumnListTask(this, false);
			getSubColumnListTask.execute(this, 0, Integer.MAX_VALUE, temp,
					columnId);
		}
	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {

	}

	@Override
	public void onNetEnd(String message, String method) {
	}

	@Override
	public void onNetEnd(String message, String method, final int status) {
	}

	@Override
	public void onCancel(String method) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 页面切换监听器
	 */
	private final class GuidePageChangeListener implements
			OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			what.getAndSet(position);
			mpos = position;
			// Each pass sets the focus image on the selected dot and the blur image on dot i when
			// it differs, so exactly one dot ends up focused.
			for (int i = 0; i < dotImageViews.length; i++) {
				dotImageViews[position]
						.setBackgroundResource(R.drawable.banner_dian_focus);
				if (position != i) {
					dotImageViews[i]
							.setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}
		}
	};

	@Override
	public void onNetEnd(int resultCode, String message, String method,
			boolean isLoadMore) {

		// Only result code 2 for "subColumnList" builds the pages and hides the progress bar;
		// other codes leave the spinner showing.
		if ("subColumnList".equals(method)) {
			switch (resultCode) {
			case 2:
				update(isLoadMore);
				hideLoadingLayout();
				break;
			default:
				break;
			}
		}

		// Cleared for every callback whatever the method or code, which lets refresh and
		// getSubList start a new task.
		getSubColumnListTask = null;

	}

	/**
	 * 更新
	 * 
	 * @param isLoadMore
	 */
	private void update(boolean isLoadMore) {

		// type stays 0 until the refresh button finds an existing fragment list.
		if (type == 0) {
			init();
		} else {
			refresh();
		}

	}

	/**
	 * Runs only after the refresh button has cleared fragments and set type to 1, so fragments is
	 * never null here; it uses the same page-count rule as init().
	 */
	private void refresh() {

		int pagenum;
		if (temp.size() % PAGESIZE == 0) {
			pagenum = temp.size() / PAGESIZE;
		} else {
			pagenum = temp.size() / PAGESIZE + 1;
		}
		for (int i = 0; i < pagenum; i++) {
			SubClassFragment scf = new SubClassFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("index", i);
			bundle.putString("icon", temp.get(i).pic);
			bundle.putString("name", temp.get(i).name);
			bundle.putString("intro", temp.get(i).intro);
			scf.setArguments(bundle);
			fragments.add(scf);
		}
		dotImageViews = new ImageView[pagenum];
		initDots();
		// A new adapter is installed over the refilled list, and the view pager then goes back to
		// the previously selected page.
		vadapter = new viewPagerAdapter(getSupportFragmentManager(), fragments);
		advPager.setAdapter(vadapter);
		advPager.setCurrentItem(mpos);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.config:
			Intent intent1 = new Intent();
			intent1.setClass(SubjectActivity.this, ConfigMain.class);
			startActivity(intent1);
			break;
		case R.id.history:
			initHistory();
			break;
		case R.id.account:
			Intent intent = new Intent();

			// A userID of 0 is treated as not logged in, so the login screen opens instead of
			// MyActivity.
			if (UserNow.current().userID != 0) {
				intent.setClass(SubjectActivity.this, MyActivity.class);
			} else {
				intent.setClass(SubjectActivity.this, quicklogin.class);
			}
			startActivity(intent);
			break;

		}

	}

	public void initHistory() {

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		ViewGroup.LayoutParams p = getWindow().getAttributes();
		// Popup height is the full display height; it is applied through update() after the popup
		// is shown.
		p.height = (int) (d.getHeight() * 1.0);
		if(Constants.isPad){
			view = getLayoutInflater().inflate(R.layout.history1, null, false);
		}else{
			view = getLayoutInflater().inflate(R.layout.history1_phone, null, false);
		}
		// On back-key down the popup is dismissed and pop set to null; returning true consumes
		// every key event while the view has focus.
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						pop.dismiss();
						pop = null;
						break;
					}
				}
				return true;
			}
		});

		// Popup width depends on Constants.pingmu: 300 for 1, 600 for 2, otherwise 375. It is
		// shown at the right edge relative to the history button.
		if (Constants.pingmu == 1) {
			pop = new PopupWindow(view, 300, ViewGroup.LayoutParams.MATCH_PARENT, true);
			pop.showAtLocation((View) findViewById(R.id.history), Gravity.RIGHT, 0, 0);
			pop.update(300, p.height);
		} else if (Constants.pingmu == 2) {
			pop = new PopupWindow(view, 600, ViewGroup.LayoutParams.MATCH_PARENT, true);
			pop.showAtLocation((View) findViewById(R.id.history), Gravity.RIGHT, 0, 0);
			pop.update(600, p.height);

		} else {
			pop = new PopupWindow(view, 375, ViewGroup.LayoutParams.MATCH_PARENT, true);
			pop.showAtLocation((View) findViewById(R.id.history), Gravity.RIGHT, 0, 0);
			pop.update(375, p.height);
		}
		// A touch whose x is below 0, left of the popup's view, dismisses it; returning false lets
		// the touch continue to the view.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (pop != null && pop.isShowing()) {
					Log.e("aaa", event.getRawX() + "");
					Log.e("aaa", event.getY() + "");
					Log.e("aaa", getWindowManager().getDefaultDisplay()
							.getWidth()
							+ "");
					Log.e("aaa", pop.getWidth() + "");
					if (event.getX() < 0) {
						pop.dismiss();
						pop = null;
					}
				}
				return false;
			}
		});

		edit = (TextView) view.findViewById(R.id.histroyedit);
		errlayout = (RelativeLayout) view.findViewById(R.id.errlayout);
		allselect = (TextView) view.findViewById(R.id.hisquan);
		allselect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Toggles select-all and sets every flag to 1 or 0; the label shows 取消 while
				// everything is selected.
				isAll = !isAll;
				if (isAll) {
					allselect.setText("取消");
					for (int i = 0; i < listboolean.size(); i++) {
						listboolean.set(i, 1);

					}
				} else {
					allselect.setText("全选");
					for (int i = 0; i < listboolean.size(); i++) {
						listboolean.set(i, 0);

					}
				}
				adapter.notifyDataSetChanged();
			}
		});

		del = (TextView) view.findViewById(R.id.hisdel);
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.size() != 0) {
					boolean hasHistory = false;
					// Walks backward so removing index i does not shift the lower indices still to
					// be visited; list and listboolean are removed in step so they stay aligned.
					for (int i = listboolean.size() - 1; i > -1; i--) {
						if (listboolean.get(i) == 1) {
							accessProgramPlayPosition.delete(list.get(i));
							list.remove(i);
							listboolean.remove(i);
							// The height is 0 only when list is empty (for example, 0 rows times
							// 100 dp), which hides the edit controls and shows the empty layout.
							int height = list.size()* CommonUtils.dip2px(getApplicationContext(), 100);
							if (height == 0) {
								edit.setVisibility(View.GONE);
								del.setVisibility(View.GONE);
								allselect.setVisibility(View.GONE);
								errlayout.setVisibility(View.VISIBLE);

							}
						}
						adapter.notifyDataSetChanged();

					}
					if (hasHistory) {
						Toast.makeText(getApplicationContext(), "已将历史抹去",
								Toast.LENGTH_LONG).show();
					}
				} else {
					errlayout.setVisibility(View.VISIBLE);
				}
			}

		});

		listView = (ListView) view.findViewById(R.id.histroylist);
		editLayout = (LinearLayout) view.findViewById(R.id.hiseditlayout);
		hisspit = (ImageView) view.findViewById(R.id.hisspit);

		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles delete mode; the label 完成 is what the adapter reads to show the
				// checkboxes and to block playback on row tap.
				canDelete = !canDelete;

				if (canDelete) {
					edit.setText("完成");
					hisspit.setVisibility(View.VISIBLE);
					editLayout.setVisibility(View.VISIBLE);

				} else {
					edit.setText("编辑");
					hisspit.setVisibility(View.GONE);
					editLayout.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}
		});

		setPlayHistoryList();

	}

	private void setPlayHistoryList() {

		// Both lists are cleared, then list is replaced by the records from findAll() and
		// reversed.
		listboolean.clear();
		list.clear();
		accessProgramPlayPosition = new AccessProgram(this);
		list = accessProgramPlayPosition.findAll();
		if (list.size() != 0) {
			if (list != null) {
				Collections.reverse(list);
			}
			// Adds one 0 flag per record, so listboolean[i] is the selection flag for list[i].
			for (int i = 0; i < list.size(); i++) {
				listboolean.add(0);
			}
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View v,
						int pos, long arg3) {
				}

			});
			// The adapter holds this same list object, so removals made by the delete button show
			// up after notifyDataSetChanged.
			adapter = new PlayHistoryAdapter(list);
			listView.setAdapter(adapter);

			int i1 =list.size()* CommonUtils.dip2px(this, 70);
			
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				// 获取ListView的每一个Item
				View listItem = adapter.getView(i, null, listView);

				// 测量这个Item的高度
				listItem.measure(0, 0);

				// 累加到totalHeight
				totalHeight += listItem.getMeasuredHeight();
			}

		} else {
			edit.setVisibility(View.GONE);
			errlayout.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Caches the row's child views in the view's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView nameTxt;
		public CheckBox sel;
		public TextView introTxt;
		public ImageView playbtn;
		public RelativeLayout historylayout;
	}

	private TextView edit, allselect, del;
	private ImageView hisspit;
	private LinearLayout editLayout;
	private RelativeLayout errlayout;
	private PlayHistoryAdapter adapter;
	private ListView listView;
	private ArrayList<NetPlayData> list = new ArrayList<NetPlayData>();
	/**
	 * Selection flags parallel to list: 1 means selected for deletion and 0 means not.
	 */
	private ArrayList<Integer> listboolean = new ArrayList<Integer>();
	private AccessProgram accessProgramPlayPosition = null;
	private boolean canDelete = false;
	View view;
	private PopupWindow pop;

	/**
	 * Rows of the history popup; isEnabled returns false so ListView item clicks are off, and taps
	 * are handled by each row's historylayout listener.
	 */
	private class PlayHistoryAdapter extends BaseAdapter {
		private final ArrayList<NetPlayData> list1;

		public PlayHistoryAdapter(ArrayList<NetPlayData> list) {
			list1 = list;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return list1 == null ? 0 : list1.size();
		}

		@Override
		public Object getItem(int position) {
			return list1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// A new row inflates its layout and stores the holder as the tag; a recycled row
			// reuses the holder and only rebinds the checkbox click handler to the new position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.playhistory_list_item, null);
				holder.historylayout = (RelativeLayout) convertView
						.findViewById(R.id.historylayout);
				holder.sel = (CheckBox) convertView.findViewById(R.id.historysel);
				holder.nameTxt = (TextView) convertView.findViewById(R.id.name);
				holder.playbtn = (ImageView) convertView
						.findViewById(R.id.viewercount);

				convertView.setTag(holder);

				holder.sel.setOnClickListener(new oncclick(holder, position));
				holder.sel
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									listboolean.set(position, 1);
								} else {
									listboolean.set(position, 0);
								}
							}
						});
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.sel.setOnClickListener(new oncclick(holder, position));
			}
			// Even positions get the history color and odd positions get historywhite, giving
			// alternating rows.
			if (position % 2 == 0) {
				holder.historylayout.setBackgroundResource(R.color.history);
			} else {
				holder.historylayout
						.setBackgroundResource(R.color.historywhite);
			}
			holder.historylayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A row tap plays the record unless delete mode is on, as shown by the edit
					// label.
					if (edit.getText() != "完成") {
						NetPlayData tempV = list1.get(position);
						//跳转播放
						continuePlay(tempV);
					}
				}
			});

			NetPlayData temp = list1.get(position);
			String name = temp.name;

			if (name != null) {
				holder.nameTxt.setText(name);
			}

			// The change listener is removed before setChecked, so the programmatic check below
			// does not write back into listboolean; selection is then tracked through the oncclick
			// handler.
			holder.sel.setOnCheckedChangeListener(null);
			if (edit.getText() == "完成") {
				holder.sel.setVisibility(View.VISIBLE);
			} else {
				holder.sel.setVisibility((View.GONE));
			}
			// This check state is overwritten just below by the row's listboolean flag, so the
			// flag decides what is shown.
			if (allselect.getText() == "取消") {
				holder.sel.setChecked(true);
			} else {
				holder.sel.setChecked(false);
			}

			if (listboolean.get(position) == 1) {
				holder.sel.setChecked(true);
			} else {
				holder.sel.setChecked(false);
			}
			return convertView;
		}

	}

	/**
	 * Click handler that keeps a row's checkbox and its selection flag at one index in step.
	 */
	class oncclick implements OnClickListener {
		ViewHolder vh;
		int i;

		public oncclick(ViewHolder vh, int i) {
			this.vh = vh;
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			// Copies the checkbox state into the flag at index i, the position the row view was
			// last bound to.
			if (vh.sel.isChecked()) {
				listboolean.set(i, 1);
			} else {
				listboolean.set(i, 0);
			}

		}
	}

	/**
	 * 继续播放
	 */
	private void continuePlay(NetPlayData temp) {

		// The numeric id is passed as a string, and name is passed both as the title and as
		// updateName.
		openLiveActivity(temp.videoPath, temp.url, temp.name, temp.channelName,
				temp.id + "", temp.subid,temp.name);

	}

	/**
	 * 打开视频播放页面
	 * 
	 * @param path
	 * @param url
	 * @param title
	 * @param id
	 */
	private void openLiveActivity(String path, String url, String title,
			String topicId, String id, int subid,String updateName) {
		// Equal path and url choose WebAvoidPicActivity and differing ones choose
		// WebAvoidActivity; the user's imei, userID and jsession are added alongside the playback
		// fields.
		Intent intent = new Intent();
		//智能识别图片地址，根据图片地址和视频地址相同，加载方式不同
		if(path.equals(url)){
			intent.setClass(SubjectActivity.this, WebAvoidPicActivity.class);
		}else{
			intent.setClass(SubjectActivity.this, WebAvoidActivity.class);
		}
		intent.putExtra("path", path);
		intent.putExtra("url", url);
		intent.putExtra("orgUrl", path);
		intent.putExtra("playType", 2);
		intent.putExtra("nameHolder", title);
		intent.putExtra("title", title);
		intent.putExtra("topicId", topicId);
		intent.putExtra("id", id);
		intent.putExtra("updateName", updateName);
		intent.putExtra("imei", UserNow.current().imei);
		intent.putExtra("userId", UserNow.current().userID);
		intent.putExtra("jsession", UserNow.current().jsession);
		intent.putExtra("subid", subid);
		startActivity(intent);

	}

	/**
	 * Column whose sub-columns are fetched, read from the "columnId" extra in onCreate.
	 */
	int columnId;
	int total = 0;
	boolean isAll = false;

}
