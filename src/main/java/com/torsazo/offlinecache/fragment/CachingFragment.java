/*
 * Shows the offline download queue in a grid read from the AccessDownload database, and turns taps
 * into state changes that are stored and sent to DownloadService as an Intent whose "bundle" extra
 * carries an integer "action". A one-second runnable samples CommonUtils.getNetSpeed and posts
 * message 7 so the adapter redraws with a speed figure. In edit mode taps toggle pendingState and
 * fill downloadInfosWaitDelete; deleteSelectedItem then works on a background thread and on
 * DownloadManager.sqlThreadPool, and the static CachingHandler shows and closes a progress dialog
 * on DELETE_START and DELETE_END messages. A delete counts as finished only when both
 * deleteDownloadingOver and deleteNotDownloadingOver are true, set by different threads in either
 * order. Many handlers and flags are static, so every instance shares them, and onCreate and
 * onActivityCreated replace them.
 */
package com.torsazo.offlinecache.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.offlinecachelibrary.R;
import com.torsazo.offlinecachelibrary.dao.AccessDownload;
import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.DownloadInfoState;
import com.torsazo.offlinelibrary.core.DownloadManager;
import com.torsazo.offlinelibrary.core.DownloadService;
import com.torsazo.offlinelibrary.util.CommonUtils;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * Tap events reach onItemClick because initViews registers the fragment as the grid's item click
 * listener.
 */
public class CachingFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private RelativeLayout tips;
    /**
     * Static, so mHandler's refresh on message 7 reaches whichever adapter getData built last; it
     * stays null until a query first returns rows.
     */
    private static CachingAdapter cacheAdapter;
    /**
     * Index into downloadInfos of the row treated as the active download; getView overwrites it
     * with the position of any DOWNLOADING row it draws, and onItemClick clamps it before use
     * because the list can shrink between reloads.
     */
    private int currentPosition;
    private ImageLoaderHelper imageLoaderHelper;
    /**
     * 用于计算当前网速。currBytes是当前流量，lastBytes是上一秒的流量。
     */
    long lastBytes = 0;
    /**
     * Counter value from the latest tick; getView shows (currBytes - lastBytes) / 1024 as k/s,
     * e.g. 409600 minus 204800 gives 200.
     */
    long currBytes;
    /**
     * Reschedules itself every 1000 ms on mHandler, from its start in onCreate until onDestroy
     * removes it; each tick moves the old sample into lastBytes before reading a new one, so the
     * difference always spans one tick.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            lastBytes = currBytes;
            currBytes = CommonUtils.getNetSpeed(getActivity());
            mHandler.sendEmptyMessage(7);
            mHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment; only what == 7 has an effect.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 7 && cacheAdapter != null) {
                cacheAdapter.notifyDataSetChanged();
            }

            super.handleMessage(msg);
        }
    };
    // 正在删除或暂停时不刷新列表
    private boolean deleting = false;
    /**
     * The adapter holds this same list object, so getData clears and refills it in place and
     * positions from onItemClick index the rows the grid shows.
     */
    public ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
    /**
     * Entries chosen for deletion, filled by taps in edit mode and by getView, and read by the
     * delete thread and the pool task.
     */
    private ArrayList<DownloadInfo> downloadInfosWaitDelete = new ArrayList<DownloadInfo>();
    private ProgressDialog progressDialog;
    /**
     * Message codes for CachingHandler: each START code opens a progress dialog and each END code
     * tries to close it.
     */
    public static final int DELETE_START = 12;
    public static final int DELETE_END = 13;
    public static final int PAUSE_START = 14; // 開始暫停所有的影片
    public static final int PAUSE_END = 15; // 暫停結束
    public static final String offlinecacheLog = "offlinecacheLog";
    // 正在下载的视频是否已删除完毕
    protected static boolean deleteDownloadingOver = false;
    // 删除所有处于非下载状态的ts文件，等待所有ts文件删除结束后，将deleteNotDownloadingOver置为true
    protected boolean deleteNotDownloadingOver = false;

    /**
     * 下面三个参数用来记录编辑时，最后一次点击的时间，和标识符flag，当flag被设置为true时，切换状态的任务不发
     */
    private static long lastEditTime = 0;
    /**
     * When true, ChangeDownloadTaskHandler's wait loop exits at once; it is set to true right
     * after that handler sends its Intent.
     */
    private static boolean editFlag = false;
    // 切换下载任务的线程
    private static final int changeTaskFlag = 0x2C5;
    /**
     * Runs on handlerThread's looper, so its sleep-and-poll loop keeps off the main thread; a
     * changeTaskFlag message starts it.
     */
    private static ChangeDownloadTaskHandler changeTaskHandler;
    private static HandlerThread handlerThread;
    // 表示切换下载任务时的命令Intent
    private static int action = 5;
    // 在用户最后一次停止点击操作1S后，开始执行切换任务动作
    public static int internal = 1 * 1000;
    // 用于查询数据库下载任务用
    static AccessDownload accessDownload;
    public static CachingHandler cachingHandler;
    // 刪除正在下載影片的handler
    public static DeleteDownloadingHandler deleteDownloadHandler;
    // 暫停正在下載影片的handler
    public static PauseDownloadingHandler pauseDownloadHandler;
    // 切換下載狀態的位置
    private static int changeDownloadPosition;
    /**
     * True until the first switch, when ChangeDownloadTaskHandler records currentPosition without
     * comparing it; onCreate sets it back to true.
     */
    private static boolean changeDownloadPositionFlag;
    /**
     * what values for DeleteDownloadingHandler and PauseDownloadingHandler; public and static, so
     * senders outside this class can post them.
     */
    public static final int deleteFlag = 123123;
    public static final int pauseFlag = 123124;
    public int subProgramId;
    public boolean editState = false;;

    /**
     * The layout id goes into the arguments under "resId".
     */
    public static CachingFragment newInstance() {
        CachingFragment mc = new CachingFragment();
        Bundle b = new Bundle();
        b.putInt("resId", R.layout.offline_caching_content);
        mc.setArguments(b);
        return mc;
    }

    /**
     * 初始化加载图片的工具类
     */
    private void initUtils() {
        imageLoaderHelper = new ImageLoaderHelper();
    }

    /**
     * 显示提示对话框，提示用户正在删除影片
     * 
     */
    private void showDeleteDialog() {
        // Setting deleting first makes refreshData ignore reload callbacks while the delete is
        // running, so the list is not rebuilt under the delete thread.
        deleting = true;
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setTitle("删除缓存");
        progressDialog.setMessage("请稍后");
        progressDialog.show();
    }

    /**
     * 刪除结束
     */
    private void dismissDeleteDialog() {
        // Called on every DELETE_END; the two halves of a delete finish in either order, so only
        // the call that finds both flags true reloads and closes the dialog. E.g. the pool task
        // finishes first: deleteDownloadingOver is still false and nothing happens; later
        // DeleteDownloadingHandler's task sets it and sends DELETE_END again, and this branch
        // runs.
        if (deleteNotDownloadingOver && deleteDownloadingOver) {
            deleting = false;
            getData();
            // 关闭提示对话框
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // 重置两个标识符，为下一次删除做好准备
            deleteNotDownloadingOver = false;
            deleteDownloadingOver = false;
        }

    }

    /**
     * 显示提示对话框，提示用户正在暂停
     * 
     */
    private void showPauseDialog() {
        // Reuses the deleting flag, so refreshData is also blocked while the pause dialog is up.
        deleting = true;
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setTitle("正在暂停");
        progressDialog.setMessage("请稍后");
        progressDialog.show();
    }

    /**
     * Unlike dismissDeleteDialog there is no completion pair: a single PAUSE_END clears the flag,
     * reloads and closes the dialog.
     */
    private void dismissPauseDialog() {
        deleting = false;
        getData();
        // 关闭提示对话框
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化图片加载工具
        initUtils();
        // Both are built with the no-argument Handler constructor, so they run on the thread
        // calling onCreate, and being static they are replaced for every new fragment.
        deleteDownloadHandler = new DeleteDownloadingHandler(this);
        pauseDownloadHandler = new PauseDownloadingHandler(this);
        // 记录切换下载列表的时间
        lastEditTime = System.currentTimeMillis();
        // 开始切换服务线程
        handlerThread = new HandlerThread("runNewTask Handler", Thread.MAX_PRIORITY);
        // Must start before getLooper is called, since HandlerThread.getLooper returns null for a
        // thread that has not started.
        handlerThread.start();
        // First sample one second after creation; lastBytes is still 0 until the second tick,
        // which getView shows as zero speed.
        mHandler.postDelayed(runnable, 1000);
        changeTaskHandler = new ChangeDownloadTaskHandler(handlerThread.getLooper());
        changeDownloadPositionFlag = true;
    }

    @Override
    protected void initViews(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.offline_listView);
        gridView.setOnItemClickListener(this);
        tips = (RelativeLayout) rootView.findViewById(R.id.offline_no_content_tips);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // deleteSelectedItem and both static delete and pause handlers post to this handler, so it
        // has to exist before any of them runs.
        cachingHandler = new CachingHandler(this);
        refreshData();
    }

    /**
     * Shared entry for onComplete, onError and onRefresh; in edit mode a reload would replace the
     * rows and drop the user's marks, so it is skipped.
     */
    public void refreshData() {
        if (deleting) {
            // 正在删除影片时不刷新
            return;
        }
        if (editState) {
            return;
        }
        getData();

    }

    /**
     * Rebuilds downloadInfos from queryDownloadInfo and switches between the grid and the empty
     * tip, setting a fresh adapter each time. AccessDownload is created lazily into the static
     * field that DeleteDownloadingHandler and the pool task also use. An empty result ends edit
     * mode, since nothing is left to select.
     */
    private void getData() {
        downloadInfos.clear();
        if (accessDownload == null) {
            accessDownload = new AccessDownload(mActivity);
        }
        ArrayList<DownloadInfo> allDownloadingInfos = accessDownload.queryDownloadInfo();
        downloadInfos.addAll(allDownloadingInfos);
        // On an empty result cacheAdapter keeps its previous instance, which still holds the
        // now-empty shared list.
        if (downloadInfos != null && downloadInfos.size() > 0) {
            tips.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            cacheAdapter = new CachingAdapter(downloadInfos);
            gridView.setAdapter(cacheAdapter);
        } else {
            tips.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            editState = false;
        }
    }

    /**
     * 
     * <p>
     * 选中所有频道（显示在该Adapter中的所有频道）
     * </p>
     * 
     */

    public void selectAllItem() {
        // Marks every row with pendingState 1 and makes the wait list an exact copy of the rows,
        // so later unmarks through removeFromSlected match these same entries.
        if (downloadInfos == null || downloadInfos.size() <= 0) {
            return;
        }
        for (int i = 0; i < downloadInfos.size(); i++) {
            downloadInfos.get(i).pendingState = 1;
        }
        // 清空带删除列表
        downloadInfosWaitDelete.clear();
        downloadInfosWaitDelete.addAll(downloadInfos);
        // 刷新列表
        cacheAdapter.notifyDataSetChanged();
    }

    /**
     * 不选中任何频道
     * 
     */
    public void disSelectAllItem() {
        if (downloadInfos == null || downloadInfos.size() <= 0) {
            return;
        }
        // Clears every mark and empties the whole wait list in one step instead of removing
        // entries one by one.
        for (int i = 0; i < downloadInfos.size(); i++) {
            downloadInfos.get(i).pendingState = 0;
        }
        // 清空带删除列表
        downloadInfosWaitDelete.clear();
        // 刷新列表
        cacheAdapter.notifyDataSetChanged();
    }

    /**
     * 判断选择频道中是否包括正在下载的频道，如果有则停止下载，发送删除任务，否则发送删除任务
     * 
     */
    public void deleteSelectedItem() {

        // Runs off the main thread and reaches the UI only through cachingHandler messages. The
        // loop sends action 6 to the service for the first DOWNLOADING entry it meets and stops
        // there, so at most one entry is handed to the service.
        Thread deleteThread = new Thread() {
            @Override
            public void run() {
                cachingHandler.sendEmptyMessage(DELETE_START);
                // 先判断队列中是有有正在下载的
                int i = 0;
                for (i = 0; i < downloadInfosWaitDelete.size(); i++) {
                    DownloadInfo downloadInfo = downloadInfosWaitDelete.get(i);
                    if (downloadInfo.state == DownloadInfoState.DOWNLOADING) {
                        Log.d(offlinecacheLog, "deleteSelectedItem " + " DownloadInfoState.DOWNLOADING");
                        // 如果包含正在下载的视频ts，将该downloadInfo的状态置为pause，并通知Service
                        downloadInfo.state = DownloadInfoState.PAUSE;
                        Intent intent = new Intent(mActivity, DownloadService.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("action", 6);
                        intent.putExtra("bundle", bundle);
                        mActivity.startService(intent);
                        break;
                    }
                }
                // i equals size only when the loop ended without break, meaning no selected entry
                // was downloading; an empty list also lands here.
                if (i == downloadInfosWaitDelete.size()) {
                    // 当队列中没有正在下载的任务，则不理会
                    deleteDownloadingOver = true;
                }
                // Now in PAUSE, the entry the service stops and deletes is known by this reference.
                final DownloadInfo downloading = i < downloadInfosWaitDelete.size() ? downloadInfosWaitDelete.get(i) : null;
                // 判断是否还有不是正在下载的任务，有则发送消息，创建线程，删除
                if (downloadInfosWaitDelete.size() == 1
                        && downloadInfosWaitDelete.get(0) == downloading) {
                    // 当只有一个且该任务状态为正在下载的任务
                    deleteNotDownloadingOver = true;
                }
                // The pool task runs only for more than one entry, or for a single entry that the
                // service is not stopping. An empty selection sets only
                // deleteDownloadingOver and submits nothing.
                if (downloadInfosWaitDelete.size() > 1 || (downloadInfosWaitDelete.size() == 1 && downloadInfosWaitDelete.get(0) != downloading)) {
                    // Example: three entries selected, the second downloading: i is 1, the service
                    // handles that one, and this task deletes the other two through
                    // deleteProgramSub.
                    DownloadManager.sqlThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < downloadInfosWaitDelete.size(); i++) {
                                DownloadInfo downloadInfo = downloadInfosWaitDelete.get(i);
                                // The reference check is needed because the downloading entry's
                                // state was changed to PAUSE above, so the state test alone would
                                // no longer exclude it.
                                if (downloadInfo.state != DownloadInfoState.DOWNLOADING && downloadInfo != downloading) {
                                    accessDownload.deleteProgramSub(downloadInfo, true);
                                }
                            }
                            // Sets its half of the completion pair before posting DELETE_END, so
                            // dismissDeleteDialog on the main looper sees it.
                            deleteNotDownloadingOver = true;
                            cachingHandler.sendEmptyMessage(DELETE_END);
                        }
                    });

                }
            }
        };
        deleteThread.start();
    }

    /**
     * Every entry of this episode is removed, including duplicates added by getView. Stepping
     * i back keeps the entry that shifts into the removed slot from being skipped.
     */
    public void removeFromSlected(DownloadInfo unselected) {
        // Matches by programId and subProgramId rather than by reference, so any object for the
        // same episode is removed too.
        for (int i = 0; i < downloadInfosWaitDelete.size(); i++) {
            DownloadInfo info = downloadInfosWaitDelete.get(i);
            if (info.programId == unselected.programId && info.subProgramId == unselected.subProgramId) {
                downloadInfosWaitDelete.remove(i);
                i--;
            }
        }
    }

    /**
     * 停止所有频道的下载
     * 
     */
    public void pauseAll() {
        // Sends one Intent with action 4 per entry not already in PAUSE, e.g. three entries with
        // one paused give two Intents; the states change only in memory, and one Bundle serves
        // every Intent since its single value is the same each time.
        if (downloadInfos.size() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        for (int i = 0; i < downloadInfos.size(); i++) {
            DownloadInfo info = downloadInfos.get(i);
            if (info.state != DownloadInfoState.PAUSE) {
                info.state = DownloadInfoState.PAUSE;
                // 通知Service
                bundle.putInt("action", 4);
                Intent intent = new Intent(mActivity, DownloadService.class);
                intent.putExtra("bundle", bundle);
                mActivity.startService(intent);
            }
        }
        // 刷新
        cacheAdapter.notifyDataSetChanged();
    }

    /**
     * 开始所有频道下载，从第一个任务开始
     * 
     */
    public void startAll() {
        // Only the first entry is set to DOWNLOADING and stored with updateDownloadInfo before one
        // action-3 Intent; the loop then turns remaining PAUSE entries into WAITTING in memory.
        // The first entry is already DOWNLOADING when the loop runs, so it is left as it is.
        if (downloadInfos.size() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        downloadInfos.get(0).state = DownloadInfoState.DOWNLOADING;
        accessDownload.updateDownloadInfo(downloadInfos.get(0));
        // 通知Service
        bundle.putInt("action", 3);
        Intent intent = new Intent(mActivity, DownloadService.class);
        intent.putExtra("bundle", bundle);
        mActivity.startService(intent);
        for (int i = 0; i < downloadInfos.size(); i++) {
            DownloadInfo info = downloadInfos.get(i);
            if (info.state == DownloadInfoState.PAUSE) {
                info.state = DownloadInfoState.WAITTING;
            }
        }
        // 刷新
        cacheAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap only toggles the row's mark; otherwise it picks an action code,
        // stores the changed states and sends one Intent to the service.
        DownloadInfo downloadInfo = downloadInfos.get(position);
        if (editState) {
            if (downloadInfo.pendingState == 0) {
                downloadInfo.pendingState = 1;
                downloadInfosWaitDelete.add(downloadInfo);
            } else {
                downloadInfo.pendingState = 0;
                removeFromSlected(downloadInfo);
            }
            cacheAdapter.notifyDataSetChanged();
            return;
        }

        Bundle bundle = new Bundle();
        DownloadInfo formerDownloadInfo;
        // This local AccessDownload hides the static field, and the local action hides the static
        // one that ChangeDownloadTaskHandler reads, so the handler never sees the codes chosen
        // here.
        AccessDownload accessDownload = new AccessDownload(mActivity);
        int action;
        // Tapping the row currentPosition already points at toggles it: DOWNLOADING becomes PAUSE
        // with action 4, any other state becomes DOWNLOADING with action 3.
        if (currentPosition == position) {
            // 暂停
            if (downloadInfo.state == DownloadInfoState.DOWNLOADING) {
                // 停止当前下载
                downloadInfo.state = DownloadInfoState.PAUSE;
                // 如果当前正在下载则暂停，否则开始下载
                action = 4;

            } else {
                downloadInfo.state = DownloadInfoState.DOWNLOADING;
                action = 3;
            }
            accessDownload.updateDownloadInfo(downloadInfo);
        } else { // 其他Item
            // Clamps a stale index after the list shrank; e.g. currentPosition 5 with three rows
            // becomes the tapped position, so the get(currentPosition) calls below stay in range.
            currentPosition = currentPosition < downloadInfos.size() ? currentPosition : position;
            ArrayList<DownloadInfo> downloadingInfos = accessDownload.queryDownloadInfo(DownloadInfoState.DOWNLOADING);
            // With nothing DOWNLOADING in the database, the former row is set to WAITTING and the
            // tapped row to DOWNLOADING, both stored, and action 3 is sent.
            if (downloadingInfos == null || downloadingInfos.size() <= 0) { // 如果没有正在下载的
                formerDownloadInfo = downloadInfos.get(currentPosition);
                // 先停止前面一个任务
                formerDownloadInfo.state = DownloadInfoState.WAITTING;
                // 然后再开始当前任务
                downloadInfo.state = DownloadInfoState.DOWNLOADING;
                cacheAdapter.notifyDataSetChanged();
                accessDownload.updateDownloadInfo(formerDownloadInfo);
                accessDownload.updateDownloadInfo(downloadInfo);
                currentPosition = position;
                action = 3;
            } else { // 如果有正在下載的，則需要將正在下載的置為等待
                // Only the first DOWNLOADING record from the query is set back to WAITTING; the
                // query returns its own list apart from downloadInfos, so the grid's row at
                // currentPosition is checked and changed separately.
                DownloadInfo downloadingDownloadInfo = downloadingInfos.get(0);
                downloadingDownloadInfo.state = DownloadInfoState.WAITTING;
                accessDownload.updateDownloadInfo(downloadingDownloadInfo);

                DownloadInfo downloadInfoTest = downloadInfos.get(currentPosition);
                if (downloadInfoTest.state == DownloadInfoState.DOWNLOADING) {
                    downloadInfoTest.state = DownloadInfoState.WAITTING;
                }
                action = 5;
                downloadInfo.state = DownloadInfoState.DOWNLOADING;
                cacheAdapter.notifyDataSetChanged();
                accessDownload.updateDownloadInfo(downloadInfo);
                // 设置当前position
                currentPosition = position;
            }
        }
        Intent intent = new Intent(mActivity, DownloadService.class);
        bundle.putInt("action", action);
        intent.putExtra("bundle", bundle);
        mActivity.startService(intent);
        cacheAdapter.notifyDataSetChanged();
    }

    /**
     * Flips edit mode; getView then shows the selection icon instead of the status icon, and
     * refreshData stays blocked until edit mode is turned off again.
     */
    public void setState() {
        editState = !editState;
        if (cacheAdapter != null) {
            cacheAdapter.notifyDataSetChanged();
        }
    }

    public boolean getEditState() {
        return editState;
    }

    /**
     * Holds the fragment's downloadInfos by reference, so getData clearing and refilling that list
     * changes what this adapter reports.
     */
    private class CachingAdapter extends BaseAdapter {
        private ArrayList<DownloadInfo> downloadInfos;

        public CachingAdapter(ArrayList<DownloadInfo> downloadInfos) {
            this.downloadInfos = downloadInfos;
        }

        @Override
        public int getCount() {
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

        /**
         * Reuses convertView through its ViewHolder tag; besides binding, it writes
         * currentPosition for a DOWNLOADING row and, in edit mode, brings downloadInfosWaitDelete
         * in line with pendingState on every bind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final DownloadInfo info = downloadInfos.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                // The layout is chosen by isPad only when a new view is inflated; recycled views
                // keep the layout they were built with.
                if (isPad()) {
                    convertView = inflater.inflate(R.layout.offline_caching_grid_item, null);
                } else {
                    convertView = inflater.inflate(R.layout.offline_caching_grid_item_phone, null);
                }

                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.progressView = (TextView) convertView.findViewById(R.id.progress_txt);
                viewHolder.backPic = (ImageView) convertView.findViewById(R.id.backpic);
                viewHolder.leftView = (ImageView) convertView.findViewById(R.id.cache_center_caching_select_status_img1);
                viewHolder.rightView = (ImageView) convertView.findViewById(R.id.cache_center_caching_download_status_img1);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);

                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            if (!TextUtils.isEmpty(info.programPic)) {
                // The image URL is programPic with "m.jpg" appended, and the same string is stored
                // as the ImageView's tag.
                viewHolder.backPic.setTag(info.programPic + "m.jpg");
                imageLoaderHelper.loadImage(viewHolder.backPic, info.programPic + "m.jpg", R.drawable.pd_pic_default);
            } else {
                viewHolder.backPic.setImageResource(R.drawable.pd_pic_default);
            }
            // 关于视频名称

            String name = info.programName + info.subprogramName;
            if (!TextUtils.isEmpty(name)) {
                viewHolder.nameView.setText(name);
            }
            // 关于进度
            int progress = info.progress;
            String stringProgress = String.valueOf(progress);
            viewHolder.progressBar.setProgress(progress);
            if (info.state == DownloadInfoState.DOWNLOADING) {
                // Speed is the counter change over one tick; lastBytes 0 means only one sample
                // exists, so 0 is shown. E.g. progress 42 and a change of 307200 give
                // "42%(300k/s)".
                long curr = currBytes - lastBytes;
                if (lastBytes == 0) {
                    curr = 0;
                }
                viewHolder.progressView.setText(stringProgress + "%(" + (curr / 1024) + "k/s)");
                // Drawing a DOWNLOADING row makes it the current position that onItemClick and
                // ChangeDownloadTaskHandler read.
                currentPosition = position;

                // 如果是正在下载的则是下载的图标
                viewHolder.rightView.setImageResource(R.drawable.cache_status_begin);

            } else if (info.state == DownloadInfoState.WAITTING) {
                if (!TextUtils.isEmpty(stringProgress)) {
                    viewHolder.progressView.setText(stringProgress + "%");
                }
                viewHolder.rightView.setImageResource(R.drawable.cache_status_wait);

            } else if (info.state == DownloadInfoState.PAUSE) {
                if (!TextUtils.isEmpty(stringProgress)) {
                    viewHolder.progressView.setText(stringProgress + "%");
                }
                viewHolder.rightView.setImageResource(R.drawable.cache_status_stop);
            } else if (info.state == DownloadInfoState.ERROR) {
                viewHolder.rightView.setImageResource(R.drawable.cache_status_error);
                viewHolder.progressView.setText("下载失败");
            } else if (info.state == DownloadInfoState.PARSE_ERROR) {
                viewHolder.rightView.setImageResource(R.drawable.cache_status_error);
                viewHolder.progressView.setText("解析失败");
            }

            // Tapping the selection icon of an unmarked row adds it and calls deleteSelectedItem
            // at once with the whole wait list; tapping a marked row only unmarks it.
            viewHolder.leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                    }
                }
            });
            // Runs on every bind, so the wait list follows pendingState for rows marked by
            // selectAllItem as well as by taps.
            if (editState) {
                viewHolder.leftView.setVisibility(View.VISIBLE);
                viewHolder.rightView.setVisibility(View.GONE);
                if (info.pendingState == 1) {
                    downloadInfosWaitDelete.add(info);// 进来的时候先判断是否被选中;
                } else {
                    removeFromSlected(info);
                }
            } else {
                viewHolder.leftView.setVisibility(View.GONE);
                viewHolder.rightView.setVisibility(View.VISIBLE);
            }

            return convertView;

        }

    }

    /**
     * Child views of one grid cell, looked up once and kept as the cell's tag.
     */
    static class ViewHolder {

        public TextView nameView;
        public TextView progressView;
        public ImageView rightView;
        public ImageView leftView;
        public ImageView backPic;
        public ProgressBar progressBar;

    }

    /**
     * onComplete, onError and onRefresh ignore their argument and reload the whole list through
     * refreshData, so they do nothing while deleting or in edit mode.
     */
    public void onComplete(DownloadInfo downloadInfo) {
        refreshData();
    }

    public void onError(DownloadInfo downloadInfo) {
        refreshData();
    }

    public void onRefresh(DownloadInfo downloadInfo) {
        refreshData();
    }

    // 定时切换下载任务的任务
    class ChangeDownloadTaskHandler extends Handler {
        public ChangeDownloadTaskHandler() {
        }

        public ChangeDownloadTaskHandler(Looper looper) {
            super(looper);
        }

        /**
         * Polls every 100 ms until more than internal (1000 ms) has passed since lastEditTime,
         * then sends one Intent with the static action, 5 unless changed. E.g. lastEditTime at t
         * and the message at t+300: checks at 300 through 1000 fail, so the thread sleeps eight
         * times and fires at about t+1100.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case changeTaskFlag:

                    Bundle bundle = new Bundle();
                    Log.d(offlinecacheLog, "ChangeDownloadTaskHandler");
                    while (!editFlag) {
                        if (System.currentTimeMillis() - lastEditTime > internal) {
                            Log.d(offlinecacheLog, "start service");
                            // 此处为切换任务
                            if (changeDownloadPositionFlag) {
                                changeDownloadPosition = currentPosition;
                                changeDownloadPositionFlag = false;
                            } else {
                                // With the same position as last time and action 5 the handler
                                // returns without sending anything.
                                if (changeDownloadPosition == currentPosition && action == 5) {
                                    // 类似于停止再开始状态，所以不需要发送服务通知,也不需要尝试更新
                                    Log.d(offlinecacheLog, "do nothing");
                                    // This break leaves the while loop, not the switch, so
                                    // editFlag stays false and a later message can try again.
                                    break;
                                }
                                changeDownloadPosition = currentPosition;
                            }
                            // When mActivity is null nothing is sent and editFlag stays false; the
                            // break below still ends the loop.
                            if (mActivity != null) {
                                Intent intent = new Intent(mActivity, DownloadService.class);
                                bundle.putInt("action", action);
                                intent.putExtra("bundle", bundle);
                                // 启动Service
                                mActivity.startService(intent);
                                // After this, later changeTaskFlag messages return at once because
                                // the loop condition is false.
                                editFlag = true;
                            }
                            break;
                        } else {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 
     * 刪除正在下載的ts
     * 
     */
    public static class DeleteDownloadingHandler extends Handler {
        private CachingFragment fragment;

        public DeleteDownloadingHandler(CachingFragment fragment) {
            this.fragment = fragment;
        }

        public DeleteDownloadingHandler(Looper looper) {
            super(looper);
        }

        /**
         * Expects msg.obj to be the DownloadInfo to delete. The database delete runs on
         * DownloadManager.sqlThreadPool, then deleteDownloadingOver is set and DELETE_END posted,
         * so dismissDeleteDialog can finish once the other half is done. It uses the static
         * accessDownload, which getData creates.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case deleteFlag:

                    final DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
                    DownloadManager.sqlThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            accessDownload.deleteProgramSub(downloadInfo, true);
                            deleteDownloadingOver = true;
                            cachingHandler.sendEmptyMessage(DELETE_END);
                        }
                    });

                    break;

            }
        }
    }

    /**
     * 
     * 暫停下載
     * 
     */
    public static class PauseDownloadingHandler extends Handler {
        private CachingFragment fragment;

        public PauseDownloadingHandler(CachingFragment fragment) {
            this.fragment = fragment;
        }

        public PauseDownloadingHandler(Looper looper) {
            super(looper);
        }

        /**
         * Forwards pauseFlag as PAUSE_END to cachingHandler, which closes the pause dialog on its
         * own looper.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case pauseFlag:
                    Log.d(offlinecacheLog, "pause finished!");
                    cachingHandler.sendEmptyMessage(PAUSE_END);

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Built with the no-argument Handler constructor in onActivityCreated, so it runs on that
     * thread's looper; it maps the four codes to dialog calls on its fragment.
     */
    static final class CachingHandler extends Handler {
        private CachingFragment fragment;

        public CachingHandler(CachingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETE_START:
                    // 显示提示对话框
                    fragment.showDeleteDialog();
                    break;
                case DELETE_END:
                    // 关闭提示对话框
                    fragment.dismissDeleteDialog();
                    break;
                case PAUSE_START:
                    // 通知对话框
                    fragment.showPauseDialog();
                    break;
                case PAUSE_END:
                    // 关闭消息对话框
                    DownloadManager.downloadPools.isShutdown();
                    fragment.dismissPauseDialog();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The pixel diagonal divided by 160 * density gives inches; e.g. 1920x1080 at density 2.0:
     * sqrt(3686400 + 1166400) is about 2203, divided by 320 is about 6.9, so the device counts as
     * a pad. x and y hold squared sizes, which is what the log prints.
     */
    private boolean isPad() {
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        double screenSize = screenInches / (160 * dm.density);// 屏幕尺寸
        Log.e("umengpushactivity1", "width:" + x + "_height:" + y + "_screenSize:" + screenSize);
        // 大于6尺寸则为Pad
        return screenSize >= 6;
    }

    /**
     * Removing the runnable stops the one-second self-rescheduling, which would otherwise keep
     * posting to mHandler and calling getActivity after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }
}
