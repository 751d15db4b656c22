/*
 * Hosts seven content screens as tabs and adds three header buttons: settings, a play-history side
 * popup and the user's own page. Opening the history popup inflates its view, wires the edit,
 * select-all and delete controls, then loads stored history into `list` with a parallel
 * `listboolean` of 0/1 selection flags that every later step keeps the same length and order. The
 * row adapter reads the popup's label texts and those flags to decide which checkboxes show and
 * which are ticked. Tapping a row outside edit mode opens a player screen. Pressing Back exits
 * only on a second press within two seconds, or through a dialog if a download is running.
 */
package com.torsazo.talktv2hd.activitives;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.offlinecachelibrary.dao.AccessDownload;
import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.DownloadInfoState;
import com.torsazo.offlinelibrary.core.DownloadService;
import com.torsazo.talktv.videoplayer.activity.WebAvoidActivity;
import com.torsazo.talktv.videoplayer.activity.WebAvoidPicActivity;
import com.torsazo.talktv.videoplayer.dao.AccessProgram;
import com.torsazo.talktv2.bean.NetPlayData;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.CommonUtils;
import com.torsazo.talktv2hd.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint({ "NewApi", "UseSparseArrays" })
public class MainActivity extends TabActivity implements View.OnClickListener {
	// Request code for the login screen; onActivityResult matches on it to open the user page
	// after a successful login.
	public static final int LOGIN_SUCESS = 1;

	private TabHost m_tabHost;

	private ImageView config, history, my;
	private PopupWindow pop;
	private PlayHistoryAdapter adapter;
	private ListView listView;
	private TextView allselect;
	private TextView del;
	private TextView edit;
	private LinearLayout editLayout;
	private RelativeLayout errlayout;
	// History entries shown in the popup. setPlayHistoryList replaces this reference, and the
	// adapter holds the same instance, so removals made by the delete button show up in the
	// adapter.
	private ArrayList<NetPlayData> list = new ArrayList<NetPlayData>();
	// One flag per entry of `list` at the same index: 1 means selected for deletion, 0 means not.
	// Every removal from `list` must also remove the flag at that index.
	private ArrayList<Integer> listboolean = new ArrayList<Integer>();
	private AccessProgram accessProgramPlayPosition = null;
	private ImageView sel;
	private ImageView hisspit;
	// Select-all state. It is toggled from its previous value and is not reset when the popup is
	// reopened.
	boolean isAll = false;
	// Edit-mode state. Like isAll, it survives across popups and is only flipped by the edit
	// button.
	private boolean canDelete = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		m_tabHost = getTabHost();
		m_tabHost.setup();
		// Pulls the bottom padding in by 5 px so the tab content sits slightly lower.
		m_tabHost.setPadding(m_tabHost.getPaddingLeft(), m_tabHost.getPaddingTop(), m_tabHost.getPaddingRight(), m_tabHost.getPaddingBottom() - 5);

		config = (ImageView) findViewById(R.id.config);
		history = (ImageView) findViewById(R.id.history);
		my = (ImageView) findViewById(R.id.account);

		config.setOnClickListener(this);
		history.setOnClickListener(this);
		my.setOnClickListener(this);

		addOneTab();
		addTwoTab();
		addThreeTab();
		addFourTab();
		addMall();
		addFiveTab();
		addSixTab();
		// Styles the indicators only after all seven tabs exist, so every child of the TabWidget
		// is covered. The listener below repeats this on each tab change to move the selected
		// colour.
		updataStyle();

		/**
		 * 切换Tab时刷新Tab样式
		 */
		m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				updataStyle();

			}
		});

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 设置历史记录列表
	 */
	private void setPlayHistoryList() {
		// Clears the flags before the list is reloaded, so the two stay the same length.
		listboolean.clear();
		list.clear();
		accessProgramPlayPosition = new AccessProgram(this);
		list = accessProgramPlayPosition.findAll();
		if (list.size() != 0) {
			if (list != null) {
				// Shows the stored entries in reverse of the order findAll returns them.
				Collections.reverse(list);
			}
			for (int i = 0; i < list.size(); i++) {
				listboolean.add(0);
			}
			// The adapter's isEnabled returns false, so this listener receives no clicks. Row taps
			// are handled by each row's own layout listener in getView.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
			adapter = new PlayHistoryAdapter(list);
			listView.setAdapter(adapter);
			int i = list.size() * CommonUtils.dip2px(this, 70);
			int totalHeight = 0;
			for (int i1 = 0; i1 < adapter.getCount(); i1++) {
				View listItem = adapter.getView(i1, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		} else {
			// With no history, the edit button is hidden and the empty-state layout is shown
			// instead of the list.
			edit.setVisibility(View.GONE);
			errlayout.setVisibility(View.VISIBLE);
		}
	}

	/** 添加精品推荐 */
	public void addOneTab() {
		Intent intent = new Intent();
		intent.setClass(this, RecommendActivity.class);

		// Each addXxxTab method logs an analytics event, then registers a tab whose content is a
		// separate activity started from the intent. Tab order follows the call order in onCreate.
		MobclickAgent.onEvent(getApplicationContext(), "tabjingpintuijian");

		TabHost.TabSpec spec = m_tabHost.newTabSpec("One");
		spec.setIndicator("精品推荐", null);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	/**
	 * 添加热门分类
	 */
	public void addTwoTab() {
		Intent intent = new Intent();
		intent.setClass(this, HotClassificationActivity.class);

		MobclickAgent.onEvent(getApplicationContext(), "tabremenfenlei");

		TabHost.TabSpec spec = m_tabHost.newTabSpec("Two");
		spec.setIndicator("热门分类", null);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	/** 添加电视直播 */
	public void addThreeTab() {
		Intent intent = new Intent();
		intent.setClass(this, TVLiveActivity.class);

		MobclickAgent.onEvent(getApplicationContext(), "tabdianshizhibo");

		TabHost.TabSpec spec = m_tabHost.newTabSpec("three");
		spec.setIndicator("电视直播", null);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	/** 添加排行榜 */
	public void addFourTab() {
		Intent intent = new Intent();
		intent.setClass(this, RankListActivity.class);

		MobclickAgent.onEvent(getApplicationContext(), "tabranking list");

		TabHost.TabSpec spec = m_tabHost.newTabSpec("Four");
		spec.setIndicator("排行榜", null);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	/** 添加活动 */
	public void addFiveTab() {
		Intent intent = new Intent();
		intent.setClass(this, ActivitivesActivity.class);

		MobclickAgent.onEvent(getApplicationContext(), "tabactivity");

		TabHost.TabSpec spec = m_tabHost.newTabSpec("Five");
		spec.setIndicator("活动", null);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	/** 添加动态 */
	public void addSixTab() {
		Intent intent = new Intent();
		intent.setClass(this, TrendActivity.class);

		MobclickAgent.onEvent(getApplicationContext(), "tabstate");

		TabHost.TabSpec spec = m_tabHost.newTabSpec("Six");
		spec.setIndicator("动态", null);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	public void addMall() {
		Intent intent = new Intent();
		intent.setClass(this, MallActivity.class);

		TabHost.TabSpec spec = m_tabHost.newTabSpec("seven");
		spec.setIndicator("商城", null);

		MobclickAgent.onEvent(getApplicationContext(), "tab mall");

		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	// Time of the last Back press that showed the exit toast. It starts at 0, so the first press
	// always shows the toast.
	private long mExitTime;

	// Handles Back on the first ACTION_DOWN only and returns true for every Back event, so the
	// default finish never runs. Other keys pass to the superclass. Example: a press at t=10000
	// with mExitTime 0 shows the toast and stores 10000. A second press at 11500 is 1500 ms later,
	// which is not over 2000, so the activity finishes.
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				AccessDownload ad = new AccessDownload(MainActivity.this);
				ArrayList<DownloadInfo> list = ad.queryDownloadInfo(DownloadInfoState.DOWNLOADING);

				// Any download still marked DOWNLOADING routes the exit through the dialog instead
				// of the double-press check.
				if (null != list && list.size() > 0) {
					showCacheDialog();
				} else {
					if ((System.currentTimeMillis() - mExitTime) > 2000) {
						Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
						mExitTime = System.currentTimeMillis();
					} else {
						finish();
					}
				}
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * 缓存对话框
	 * */
	public void showCacheDialog() {
		// Offers three choices: pause and exit, cancel, or exit while leaving downloads as they
		// are. setCancelable(false) means Back or an outside tap cannot dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("正在为您缓存");
		builder.setMessage("正在为您缓存\n退出将暂停任务");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AccessDownload ad = new AccessDownload(MainActivity.this);
				// Queries the downloads again at tap time. Only the first DOWNLOADING entry is set
				// to PAUSE and stored before DownloadService is started.
				ArrayList<DownloadInfo> list = ad.queryDownloadInfo(DownloadInfoState.DOWNLOADING);

				if (null != list && list.size() > 0) {
					DownloadInfo di = list.get(0);
					di.state = DownloadInfoState.PAUSE;
					ad.updateDownloadInfo(di);

					Intent service = new Intent(MainActivity.this, DownloadService.class);
					startService(service);
				}

				MainActivity.this.finish();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Finishes without touching download state, so entries stay marked DOWNLOADING.
		builder.setNeutralButton("后台运行", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.this.finish();
			}
		});

		builder.setCancelable(false).create().show();
	}

	// Restyles every tab indicator: text size 18 on pads and 14 otherwise, centred in its
	// RelativeLayout, with the same background. Only the text colour marks the current tab.
	public void updataStyle() {
		TabWidget tabWidget = this.m_tabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			RelativeLayout rl = (RelativeLayout) m_tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);

			if (Constants.isPad) {
				tv.setTextSize(18);
			} else {
				tv.setTextSize(14);
			}

			tabWidget.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;// 设置高
			tabWidget.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;// 设置宽

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();

			// Passing 0 removes the ALIGN_PARENT_BOTTOM rule so CENTER_IN_PARENT alone positions
			// the title.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			if (m_tabHost.getCurrentTab() == i) {// 选中
				tv.setBackgroundResource(R.drawable.bottom);
				tv.setGravity(Gravity.CENTER);
				tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;// 设置高
				tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;// 设置宽
				tv.setTextColor(this.getResources().getColor(R.color.tabhostdown));
			} else {// 不选中
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.bottom);
				tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;// 设置高
				tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;// 设置宽
				tv.setTextColor(this.getResources().getColor(R.color.tabhost));
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.config:// 设置

			intent = new Intent();
			MobclickAgent.onEvent(getApplicationContext(), "tabsetting");
			intent.setClass(this, ConfigMain.class);
			startActivity(intent);
			break;
		case R.id.history:// 历史
			MobclickAgent.onEvent(getApplicationContext(), "tabhistory");
			initHistory();
			break;
		case R.id.account:
			MobclickAgent.onEvent(getApplicationContext(), "tabmy homepage");

			intent = new Intent();

			// A userID of 0 is treated as not logged in. The login screen is started for a result
			// so onActivityResult can open the user page afterwards.
			if (UserNow.current().userID != 0) {
				intent.setClass(this, MyActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, quicklogin.class);
				startActivityForResult(intent, LOGIN_SUCESS);
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case (LOGIN_SUCESS):
			// The user page opens only when login reports RESULT_OK. Any other result leaves the
			// user on the tabs.
			if (resultCode == Activity.RESULT_OK) {

				Intent i = new Intent();

				i.setClass(this, MyActivity.class);
				startActivity(i);
			}
			break;

		}
	}

	// Root of the history popup. It is inflated again on each initHistory call.
	View view;

	// Builds and shows the history popup anchored to the right edge, then wires its controls and
	// loads the data last. setPlayHistoryList needs listView, edit and errlayout, which are
	// assigned before that call.
	public void initHistory() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		ViewGroup.LayoutParams p = getWindow().getAttributes(); // 获取窗口当前的参数值
		// The height is copied from the display height and later passed to pop.update as the
		// popup's height.
		p.height = (int) (d.getHeight() * 1.0); // 高度设置为屏幕
		if (Constants.isPad) {
			view = this.getLayoutInflater().inflate(R.layout.history1, null, false);
		} else {
			view = this.getLayoutInflater().inflate(R.layout.history1_phone, null, false);
		}

		// The popup is created focusable (the fourth constructor argument), so key events reach
		// this view. Back dismisses it and clears pop. Returning true consumes every key while it
		// is shown.
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						/**
						 * 关闭历史记录弹窗
						 */
						pop.dismiss();
						pop = null;

						break;

					default:
						break;
					}
				}
				return true;
			}
		});
		// The popup width in pixels depends on Constants.pingmu: 300 for 1, 600 for 2, and 375 for
		// any other value.
		if (Constants.pingmu == 1) {
			pop = new PopupWindow(view, 300, ViewGroup.LayoutParams.MATCH_PARENT, true);
			pop.showAtLocation((View) this.findViewById(R.id.history), Gravity.RIGHT, 0, 0);
			pop.update(300, p.height);
		} else if (Constants.pingmu == 2) {
			pop = new PopupWindow(view, 600, ViewGroup.LayoutParams.MATCH_PARENT, true);
			pop.showAtLocation((View) this.findViewById(R.id.history), Gravity.RIGHT, 0, 0);
			pop.update(600, p.height);
		} else {
			pop = new PopupWindow(view, 375, ViewGroup.LayoutParams.MATCH_PARENT, true);
			pop.showAtLocation((View) this.findViewById(R.id.history), Gravity.RIGHT, 0, 0);
			pop.update(375, p.height);
		}

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The null check depends on the dismiss paths setting pop to null.
				if (pop != null && pop.isShowing()) {
					Log.e("aaa", event.getRawX() + "");
					Log.e("aaa", event.getY() + "");
					Log.e("aaa", getWindowManager().getDefaultDisplay().getWidth() + "");
					Log.e("aaa", pop.getWidth() + "");

					// 点击弹窗左侧外部时关闭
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
		allselect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Select-all sets or clears every flag, and the button text becomes the label that
				// getView checks. notifyDataSetChanged rebinds the checkboxes from the flags.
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
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (list.size() != 0) {
					boolean hasHistory = false;

					// Walks backwards so that removing index i does not shift entries not yet
					// visited. Example: flags [1,0,1] remove index 2, skip 1, remove 0, leaving
					// only the middle entry with flag [0].
					for (int i = listboolean.size() - 1; i > -1; i--) {
						if (listboolean.get(i) == 1) {
							// Deletes from storage and from both parallel lists at the same index
							// to keep them aligned.
							accessProgramPlayPosition.delete(list.get(i));
							list.remove(i);

							hasHistory = true;

							listboolean.remove(i);
							// The product is zero once `list` is empty; that case hides the
							// editing controls and shows the empty-state layout.
							int i1 = list.size() * CommonUtils.dip2px(getApplicationContext(), 100);
							if (i1 == 0) {
								edit.setVisibility(View.GONE);
								del.setVisibility(View.GONE);
								allselect.setVisibility(View.GONE);
								errlayout.setVisibility(View.VISIBLE);
							}
						}

						adapter.notifyDataSetChanged();
					}
					if (hasHistory) {
						Toast.makeText(getApplicationContext(), "已将历史抹去", Toast.LENGTH_LONG).show();
					}

				} else {
					errlayout.setVisibility(View.VISIBLE);
				}

			}
		});
		listView = (ListView) view.findViewById(R.id.histroylist);
		editLayout = (LinearLayout) view.findViewById(R.id.hiseditlayout);
		hisspit = (ImageView) view.findViewById(R.id.hisspit);
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edit mode shows the divider and the select/delete bar. The label ("完成" while
				// editing) is what getView reads to decide checkbox visibility and whether a row
				// tap plays.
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

	// Binds history rows to the list it is given, which is the activity's `list` instance.
	// Selection state lives in the activity's `listboolean`, indexed by row position.
	private class PlayHistoryAdapter extends BaseAdapter {

		private final ArrayList<NetPlayData> list1;

		public PlayHistoryAdapter(ArrayList<NetPlayData> list) {
			this.list1 = list;
		}

		/**
		 * Every row is reported as disabled, so ListView item clicks are suppressed and the row
		 * layout's own click listener handles taps.
		 */
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.playhistory_list_item, null);
				viewHolder.historylayout = (RelativeLayout) convertView.findViewById(R.id.historylayout);
				viewHolder.sel = (CheckBox) convertView.findViewById(R.id.historysel);
				viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.name);

				viewHolder.playbtn = (ImageView) convertView.findViewById(R.id.viewercount);
				convertView.setTag(viewHolder);
				// This listener captures the position of the row's first bind. It is cleared at
				// every bind before the programmatic setChecked calls, so reused views do not
				// write flags for a stale position.
				viewHolder.sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							listboolean.set(position, 1);
						} else {
							listboolean.set(position, 0);
						}
					}
				});

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A new click listener is set on each bind with the current position. It records the
			// user's tap into the flags after the checkbox toggles.
			viewHolder.sel.setOnClickListener(new oncclick(viewHolder, position));

			// Even rows get the history colour and odd rows the white variant, giving alternating
			// stripes.
			if (position % 2 == 0) {
				viewHolder.historylayout.setBackgroundResource(R.color.history);
			} else {
				viewHolder.historylayout.setBackgroundResource(R.color.historywhite);
			}
			viewHolder.historylayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Outside edit mode, a tap plays the entry at this row's position.
					if (edit.getText() != "完成") {
						NetPlayData tempV = list1.get(position);

						continuePlay(tempV);
					}
				}
			});

			NetPlayData temp = list1.get(position);

			String name = temp.name;
			if (name != null) {
				viewHolder.nameTxt.setText(name);
			}

			// Removing the listener here keeps the setChecked calls below from changing
			// listboolean.
			viewHolder.sel.setOnCheckedChangeListener(null);

			if (edit.getText() == "完成") {
				viewHolder.sel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sel.setVisibility(View.GONE);
			}
			// This state is always overridden by the flag check below, which decides the final
			// tick.
			if (allselect.getText() == "取消") {
				viewHolder.sel.setChecked(true);
			} else {
				viewHolder.sel.setChecked(false);
			}

			if (listboolean.get(position) == 1) {
				viewHolder.sel.setChecked(true);
			} else {
				viewHolder.sel.setChecked(false);
			}

			return convertView;
		}
	}

	// Cached child views of one history row, stored as the row view's tag so reused rows skip
	// findViewById.
	public class ViewHolder {
		public TextView nameTxt;
		public TextView introTxt;
		public ImageView playbtn;
		public RelativeLayout historylayout;
		public CheckBox sel;

	}

	// Click listener that copies a row checkbox's state after a tap into listboolean at the index
	// it was created with.
	class oncclick implements View.OnClickListener {

		ViewHolder vh;
		int i;

		public oncclick(ViewHolder vh, int i) {
			this.vh = vh;
			this.i = i;
		}

		@Override
		public void onClick(View v) {

			if (vh.sel.isChecked()) {
				listboolean.set(i, 1);
			} else {
				listboolean.set(i, 0);
			}
		}

	}

	// Maps a history entry to player arguments: channelName becomes the topic id, the numeric id
	// is turned into a string, and the name is used for both the title and updateName.
	private void continuePlay(NetPlayData temp) {
		openLiveActivity(temp.videoPath, temp.url, temp.name, temp.channelName, temp.id + "", temp.subid, temp.name);
	}

	// Picks the player by comparing path and url: equal values open WebAvoidPicActivity, otherwise
	// WebAvoidActivity. path must be non-null because equals is called on it.
	private void openLiveActivity(String path, String url, String title, String topicId, String id, int subid, String updateName) {

		Intent intent = new Intent();

		if (path.equals(url)) {
			intent.setClass(this, WebAvoidPicActivity.class);
		} else {
			intent.setClass(this, WebAvoidActivity.class);
		}

		// The same path is sent as both "path" and "orgUrl", and playType is fixed at 2 for
		// history playback.
		intent.putExtra("path", path);
		intent.putExtra("url", url);
		intent.putExtra("orgUrl", path);
		intent.putExtra("playType", 2);

		intent.putExtra("nameHolder", title);
		intent.putExtra("title", title);
		intent.putExtra("topicId", topicId);
		intent.putExtra("id", id);
		intent.putExtra("updateName", updateName);

		// Passes the current user's imei, userID and session so the player can act for that user.
		intent.putExtra("imei", UserNow.current().imei);
		intent.putExtra("userId", UserNow.current().userID);
		intent.putExtra("jsession", UserNow.current().jsession);

		intent.putExtra("subid", subid);

		startActivity(intent);
	}
}
