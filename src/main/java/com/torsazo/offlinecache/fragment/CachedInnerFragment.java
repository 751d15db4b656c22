/*
 * Shows the cached episodes of one program in a grid and lets the user play an episode or select
 * episodes and delete them. getData loads the rows for programId through AccessDownload and binds
 * a new CachingAdapter. In edit state, taps toggle each row's pendingState, and getView keeps
 * downloadInfosWaitDelete in step with those flags. deleteSelectedItem deletes the queued rows on
 * a worker thread and reports back through CachedHandler, which shows a progress dialog and then
 * reloads. The player and inner screens are named by class-name strings that onCreate resolves.
 */
package com.torsazo.offlinecache.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.lighthttpserver.service.LocalServerService;
import com.torsazo.offlinecachelibrary.R;
import com.torsazo.offlinecachelibrary.dao.AccessDownload;
import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class CachedInnerFragment extends BaseFragment implements OnItemClickListener {

	/**
	 * Message codes that the delete thread sends to CachedHandler to open and close the progress
	 * dialog.
	 */
	public static final int DELETE_START = 12;
	public static final int DELETE_END = 13;
	private GridView gridView;
	private RelativeLayout tips;
	private ImageLoaderHelper imageLoaderHelper;
	private ProgressDialog progressDialog;
	/**
	 * True from showDeleteDialog until dismissDeleteDialog; while it is set, refreshData does not
	 * reload the list.
	 */
	private boolean deleting = false;
	private CachedHandler cachedHandler;
	
	private AccessDownload accessDownload;
	public ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
	/**
	 * Rows queued for deletion, matched by programId and subProgramId; selectAllItem fills it, and
	 * getView adds or removes each row it draws in edit state.
	 */
	private ArrayList<DownloadInfo> downloadInfosWaitDelete = new ArrayList<DownloadInfo>();
	private Class playerCls;
	private Class CacheInner;
	private int programId;
	public CachingAdapter cacheAdapter;
	public boolean editState = false;
	/**
	 * 
	 * @param arg 播放页面
	 * @param cls2 二级缓存页面
	 * @param programId
	 */
	public static CachedInnerFragment newInstance(String arg, String cls2, int programId) {
        // The class names are stored as strings and only resolved to Class objects in onCreate.
        CachedInnerFragment fragment = new CachedInnerFragment();
        Bundle args = new Bundle();
        args.putInt("resId", R.layout.offline_caching_content);
        args.putString("clsName", arg);
        args.putString("innerClass", cls2);
        args.putInt("programId", programId);
        fragment.setArguments(args);
        return fragment;
    }
	
	private void initUtils() {
		imageLoaderHelper = new ImageLoaderHelper();
	}
	
	/**
	 * Built in onActivityCreated on the main thread, so handleMessage runs there and can touch the
	 * dialog and views even though the messages come from the delete thread.
	 */
	private final static class CachedHandler extends Handler {

		private CachedInnerFragment fragment;
		
		public CachedHandler(CachedInnerFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_START:
				fragment.showDeleteDialog();
				break;
				
			case DELETE_END:
				fragment.dismissDeleteDialog();
				break;
				
			default:
				break;
			}
		}
	}	
	
	/**
	 * Sets deleting before showing the dialog, so a refreshData call made during the deletion does
	 * not reload the list.
	 */
	private void showDeleteDialog() {
		deleting = true;
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setTitle("删除缓存");
		progressDialog.setMessage("请稍后");
		progressDialog.show();
	}
	
	private void dismissDeleteDialog() {
		deleting = false;
		// Reloads before dismissing, so the grid already shows the rows that remain when the
		// dialog closes.
		getData();
		progressDialog.dismiss();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUtils();
		String playerClsName = null;
		String innerClass = null;
		int pro;
		if(getArguments() != null) {
			playerClsName = getArguments().getString("clsName");
		}
		if(getArguments() != null) {
			innerClass = getArguments().getString("innerClass");
		}
		// Unlike the two reads above, this read has no null check on getArguments.
		pro = getArguments().getInt("programId");
		// If the player class is not found, the inner class lookup is skipped and programId stays
		// 0, so getData queries with 0.
		try {
			playerCls = Class.forName(playerClsName);
			CacheInner = Class.forName(innerClass);
			programId = pro;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initViews(View view) {
		gridView = (GridView) view.findViewById(R.id.offline_listView);
		gridView.setOnItemClickListener(this);
		tips = (RelativeLayout) view.findViewById(R.id.offline_no_content_tips);		
		ImageView tipImg = (ImageView) view.findViewById(R.id.offline_cache_center_cached_tips_img);
		tipImg.setImageResource(R.drawable.cache_center_cached_tips);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before deleteSelectedItem, because the delete thread posts through this
		// handler.
		cachedHandler = new CachedHandler(this);
		refreshData();
	}
	
	public void refreshData() {
		// Skipped while a deletion is running or the user is selecting, so the list and its
		// pendingState flags are not replaced under them.
		if (!deleting && !editState) getData();
	}
	
	private void getData() {
		// Created on first use, and later reused by deleteSelectedItem.
		if (accessDownload == null)
			accessDownload = new AccessDownload(mActivity);
		downloadInfos = accessDownload.queryProgramByProgramId(programId);
		// An empty result shows the tips view and also leaves edit state, since nothing is left to
		// select.
		if(downloadInfos == null || downloadInfos.size() <= 0) {
			tips.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			editState = false;
		} else {
			tips.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
		// A new adapter is bound on each load, so getView runs again for every visible row.
		cacheAdapter = new CachingAdapter(downloadInfos);
		gridView.setAdapter(cacheAdapter);
	}
	
	/**
	 * 全选
	 */
	public void selectAllItem(){
		if (downloadInfos == null || downloadInfos.size() <= 0)
			return;
		for (int i = 0; i < downloadInfos.size(); i++) {
			downloadInfos.get(i).pendingState = 1;// 1 表示选中 0表示未选中
		}
		cacheAdapter = new CachingAdapter(downloadInfos);
		gridView.setAdapter(cacheAdapter);
		// The queue is replaced by the whole list, so rows that were already queued are not added
		// twice.
		downloadInfosWaitDelete.clear();
		downloadInfosWaitDelete.addAll(downloadInfos);
	}
	/**
	 * 取消全选
	 */
	public void disSelectAllItem(){
		if (downloadInfos == null || downloadInfos.size() <= 0)
			return;
		for (int i = 0; i < downloadInfos.size(); i++) {
			downloadInfos.get(i).pendingState = 0;
		}
		downloadInfosWaitDelete.clear();
		// Rows are rebound under a new adapter; with editState false, getView no longer changes
		// the queue.
		cacheAdapter.notifyDataSetChanged();
		cacheAdapter = new CachingAdapter(downloadInfos);
		gridView.setAdapter(cacheAdapter);
	}
	
	/**
	 * 删除选中的缓存
	 */
	public void deleteSelectedItem(){
		// The database work runs off the main thread; the dialog is opened and closed through the
		// handler messages.
		new Thread(){
			@Override
			public void run() {
				cachedHandler.sendEmptyMessage(DELETE_START);
				// Reads the queue while the main thread may still change it through getView or the
				// click handlers.
				for (int i = 0; i < downloadInfosWaitDelete.size(); i++) {
					DownloadInfo downloadInfo = downloadInfosWaitDelete.get(i);
					accessDownload.deleteProgramSub(downloadInfo, true);
				}
				cachedHandler.sendEmptyMessage(DELETE_END);
			}
		}.start();
	}
	
	public void removeFromSlected(DownloadInfo unselected){
		for (int i = 0; i < downloadInfosWaitDelete.size(); i++) {
			DownloadInfo info = downloadInfosWaitDelete.get(i);
			// Matches by the programId and subProgramId pair rather than by reference, so a row
			// from a reloaded list still removes its queued entry.
			if (info.programId == unselected.programId && info.subProgramId == unselected.subProgramId) {
				downloadInfosWaitDelete.remove(i);
				// Step back after a removal so the element that moved into slot i is checked too.
				// Every queued entry of this episode is removed.
				i--;
			}
		}
	}
	
	public void onComplete(DownloadInfo downloadInfo) {
		refreshData();
	}
	
	public void openInnerActivity(Class CacheInner) {
		Intent intent = new Intent();
		intent.setClass(mActivity, CacheInner);
		startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the fragment's list, which is the same list the current adapter was
		// built from.
		DownloadInfo downloadInfo = downloadInfos.get(position);
		if (!editState) {
			if(downloadInfo != null) {
				startLocalServerService();
				openPlayerActivity(downloadInfo, playerCls);
			} 
		}else {
			// Only flips the flag; the queue is updated when the rebuilt adapter redraws the row.
			if (downloadInfos.get(position).pendingState == 1) {
				downloadInfos.get(position).pendingState = 0;
			}else{
				downloadInfos.get(position).pendingState = 1;
			}
			cacheAdapter = new CachingAdapter(downloadInfos);
			gridView.setAdapter(cacheAdapter);
		}
	}
	
	private void startLocalServerService() {
		// The service gets command 1 in a nested Bundle stored under "bundle", not as a direct
		// extra.
		Intent intent = new Intent(mActivity, LocalServerService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 1);
		intent.putExtra("bundle", bundle);
		mActivity.startService(intent);
	}
	
	private void openPlayerActivity(DownloadInfo downloadInfo, Class cls) {
		Intent intent = new Intent(mActivity, cls);
		// Both "path" and "orgUrl" carry the local file location.
		intent.putExtra("path", downloadInfo.fileLocation);
		intent.putExtra("orgUrl", downloadInfo.fileLocation);
		intent.putExtra("playType", 3);
		// The title is the program name followed directly by the episode name; String.valueOf
		// turns a null program name into "null".
		intent.putExtra("title", new StringBuilder(String.valueOf(downloadInfo.programName)).append(downloadInfo.subprogramName).toString());
		intent.putExtra("id", ""+downloadInfo.programId);
		intent.putExtra("nameHolder", new StringBuilder(String.valueOf(downloadInfo.programName)).append(downloadInfo.subprogramName).toString());
		startActivity(intent);
	}
	/**
	 * 更改状态，是否是编辑状态
	 */
	public void setState(){
		// notifyDataSetChanged makes getView run again, which shows or hides the select icons and
		// updates the queue.
		editState = !editState;
		if (cacheAdapter != null) {
			cacheAdapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * 获取状态
	 */
	public boolean getEditState(){
		return editState;
	}
	public class CachingAdapter extends BaseAdapter{

		private ArrayList<DownloadInfo> downloadInfos;
		
		public CachingAdapter(ArrayList<DownloadInfo> downloadInfos) {
			this.downloadInfos = downloadInfos;
		}
		
		@Override
		public int getCount() {
			// A null list gives an empty grid instead of an exception.
			return downloadInfos != null ? downloadInfos.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return downloadInfos.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater
						.from(mActivity);
				// The pad or phone layout is chosen each time a row view is inflated; recycled
				// rows keep the layout they already have.
				if(isPad()){
					convertView = inflater.inflate(R.layout.cache_center_cached_grid_inner_item1, null);
				}else{
					convertView = inflater.inflate(R.layout.cache_center_cached_grid_inner_item1_phone, null);
				}
				viewHolder.selectPic = (ImageView) convertView.findViewById(R.id.imageView);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.textView);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.backPic);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DownloadInfo info = downloadInfos.get(position);
			String name =new StringBuilder(String.valueOf( info.programName)).append(info.subprogramName).toString();
			
			if (!TextUtils.isEmpty(name)) {
				try {
					SpannableString msp =new SpannableString(name);
					// Text up to the last newline is shown at 17 dip, for example the program name
					// above an episode name on the next line; with no newline, lastIndexOf gives
					// -1, setSpan throws, and the catch shows the plain text.
					msp.setSpan(new AbsoluteSizeSpan(17, true),0, name.lastIndexOf("\n"),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					viewHolder.nameView.setText(msp);
				} catch (Exception e) {
					viewHolder.nameView.setText(name);
				}
				
			}
			if (!TextUtils.isEmpty(info.programPic)) {
				// The cover URL is programPic with "m.jpg" appended; pd_pic_default is the
				// placeholder image.
				imageLoaderHelper.loadImage(viewHolder.imageView, new StringBuilder(String.valueOf(info.programPic)).append("m.jpg").toString(), R.drawable.pd_pic_default);
			}
			viewHolder.selectPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Case 0 marks and queues this row, then at once calls deleteSelectedItem for
					// everything queued; case 1 unmarks the row and dequeues it.
					switch (info.pendingState) {
					case 0:
						info.pendingState = 1;
						downloadInfosWaitDelete.add(info);
						deleteSelectedItem();
						break;
					case 1:
						info.pendingState = 0;
						removeFromSlected(info);
						break;
					default:
						break;
					}
				}
			});
			if (editState) {
				viewHolder.selectPic.setVisibility(View.VISIBLE);
				if (info.pendingState == 1) {
					// This runs on every redraw in edit state, so the same row can be added more
					// than once; removeFromSlected removes every copy.
					downloadInfosWaitDelete.add(info);
				}else{
					removeFromSlected(info);
				}
			}else{
				viewHolder.selectPic.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * Holds the row's child views in the view tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public ImageView selectPic;
		public TextView nameView;
		public ImageView imageView;
	}
	/**
	 * 判断是否为平板电脑
	 **/
	private boolean isPad() {
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		// 屏幕尺寸
		double screenInches = Math.sqrt(x + y);
		// Divides the diagonal in pixels by density times 160 to get inches; for example,
		// 1920x1080 at density 2.0 gives about 2203 / 320 = 6.9 inches.
		double screenSize = screenInches / (dm.density * 160);
		Log.e("umengpushactivity1", "width:"+x+"_height:"+y+"_screenSize:"+screenSize);
		// A diagonal of 6 inches or more picks the pad layout; 5.5 inches picks the phone layout.
		if(screenSize >= 6.0){// 6英寸及以上则为Pad
			return true;
		}
		return false;
	}
}
