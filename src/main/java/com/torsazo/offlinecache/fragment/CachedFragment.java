/*
 * Shows finished downloads in a grid and lets the user open an entry's detail screen or, in edit
 * mode, mark entries and delete them. getData queries AccessDownload for the DOWNLOADED state,
 * switches between the grid and the empty-tips layout, and builds a new CachingAdapter over the
 * fresh list. Selection is kept in two places: each DownloadInfo's pendingState (1 marked, 0 not)
 * and the downloadInfosWaitDelete list that deleteSelectedItem walks on a worker thread. That
 * worker posts DELETE_START and DELETE_END to CachedHandler, which shows the progress dialog, then
 * dismisses it and reloads on the UI thread.
 */
package com.torsazo.offlinecache.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.offlinecachelibrary.R;
import com.torsazo.offlinecachelibrary.dao.AccessDownload;
import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.DownloadInfoState;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class CachedFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Puts the layout id and two fully qualified class names into the arguments; onCreate later
     * resolves the two names with Class.forName, so they must name loadable classes.
     */
    public static CachedFragment newInstance(String cls, String innerClass) {
        CachedFragment f = new CachedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("resId", R.layout.offline_caching_content);
        bundle.putString("clsName", cls);
        bundle.putString("innerClass", innerClass);
        f.setArguments(bundle);

        return f;
    }

    /**
     * Built without a Looper argument, so it binds to the thread that constructs it, the UI thread
     * in onActivityCreated; this lets the deletion worker's messages touch the dialog and views
     * safely on that thread.
     */
    private static final class CachedHandler extends Handler {
        private CachedFragment fragment;

        public CachedHandler(CachedFragment cachedFragment) {
            fragment = cachedFragment;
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
     * Message codes for CachedHandler; only their difference matters.
     */
    public static final int DELETE_START = 12;
    public static final int DELETE_END = 13;
    /**
     * True from DELETE_START handling until DELETE_END handling; refreshData checks it.
     */
    private boolean deleting = false;
    private ImageLoaderHelper imageLoaderHelper;
    private AccessDownload accessDownload;
    private Class playerCls;
    private Class CacheInner;
    private GridView gridView;
    private RelativeLayout tips;
    /**
     * Holds the list from the last getData; its indexes match grid positions, which onItemClick
     * relies on.
     */
    public ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
    public CachingAdapter cacheAdapter;
    /**
     * Entries that the next deleteSelectedItem call removes; filled by selectAllItem,
     * selectAllByProgramId and getView in edit mode, and trimmed by removeFromSlected.
     */
    private ArrayList<DownloadInfo> downloadInfosWaitDelete = new ArrayList<DownloadInfo>();
    private CachedHandler cachedHandler;
    private ProgressDialog progressDialog;
    public boolean editState = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUtils();

        String clsName = null;
        if (getArguments() != null) {
            clsName = getArguments().getString("clsName");
        }

        String innerClass = null;
        if (getArguments() != null) {
            innerClass = getArguments().getString("innerClass");
        }

        // A ClassNotFoundException is only printed and leaves the fields null; if the first lookup
        // fails, CacheInner is never resolved.
        try {
            playerCls = Class.forName(clsName);
            CacheInner = Class.forName(innerClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void initUtils() {
        imageLoaderHelper = new ImageLoaderHelper();
    }

    private void showDeleteDialog() {
        deleting = true;
        // A new dialog is created for each deletion run, and dismissDeleteDialog closes the latest
        // one.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setTitle("删除缓存");
        progressDialog.setMessage("请稍后");
        progressDialog.show();
    }

    private void dismissDeleteDialog() {
        deleting = false;
        // Calls getData directly instead of refreshData, so the list reloads after deletion even
        // when edit mode is still on.
        getData();
        progressDialog.dismiss();
    }


    @Override
    protected void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.offline_listView);
        gridView.setOnItemClickListener(this);
        tips = (RelativeLayout) view.findViewById(R.id.offline_no_content_tips);
        ((ImageView) view.findViewById(R.id.offline_cache_center_cached_tips_img)).setImageResource(R.drawable.cache_center_cached_tips);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler must exist before any deleteSelectedItem call, because the worker thread
        // posts to it.
        cachedHandler = new CachedHandler(this);
        refreshData();


    }

    public void refreshData() {
        // Reloading builds new DownloadInfo objects, so it is skipped during deletion or editing
        // to keep the current marks.
        if (!deleting && !editState) {
            getData();
        }
    }

    private void getData() {
        // Created lazily here; deleteSelectedItem and selectAllByProgramId use accessDownload, so
        // they depend on getData having run first.
        if (accessDownload == null) {
            accessDownload = new AccessDownload(mActivity);
        }
        downloadInfos = accessDownload.queryDownloadInfoByProgramId(DownloadInfoState.DOWNLOADED);
        // On a null or empty result the tips replace the grid and edit mode is turned off, so an
        // empty screen never stays in edit mode.
        if (downloadInfos != null && downloadInfos.size() > 0) {
            tips.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            editState = false;
        }
        cacheAdapter = new CachingAdapter(downloadInfos);
        gridView.setAdapter(cacheAdapter);
    }

    /**
     * Marks every entry and makes the wait list a copy of the whole list; the clear before addAll
     * avoids duplicates left from earlier selections.
     */
    public void selectAllItem() {
        if (downloadInfos != null && downloadInfos.size() > 0) {
            for (int i = 0; i < downloadInfos.size(); i++) {
                (downloadInfos.get(i)).pendingState = 1;
            }
            cacheAdapter = new CachingAdapter(downloadInfos);
            gridView.setAdapter(cacheAdapter);
            downloadInfosWaitDelete.clear();
            downloadInfosWaitDelete.addAll(downloadInfos);
        }
    }

    /**
     * Unmarks every entry and empties the wait list, then rebinds the grid so every row redraws
     * unmarked.
     */
    public void disSelectAllItem() {
        if (downloadInfos != null && downloadInfos.size() > 0) {
            for (int i = 0; i < downloadInfos.size(); i++) {
                (downloadInfos.get(i)).pendingState = 0;
            }
            downloadInfosWaitDelete.clear();
            cacheAdapter.notifyDataSetChanged();
            cacheAdapter = new CachingAdapter(downloadInfos);
            gridView.setAdapter(cacheAdapter);
        }
    }

    public void deleteSelectedItem() {

        // Runs the deletes off the UI thread; the two messages bracket the loop so the dialog
        // covers the whole run.
        new Thread() {
            @Override
            public void run() {
                cachedHandler.sendEmptyMessage(DELETE_START);
                for (int i = 0; i < downloadInfosWaitDelete.size(); i++) {
                    DownloadInfo downloadInfo = downloadInfosWaitDelete.get(i);
                    accessDownload.deleteProgramSub(downloadInfo, true);
                }
                cachedHandler.sendEmptyMessage(DELETE_END);
            }
        }.start();


    }

    /**
     * After removing index i, the i-- makes the loop recheck the same index. For example, with
     * programIds [5, 5, 7] and 5 given, both 5s are removed and 7 stays.
     */
    public void removeFromSlected(int programId) {
        for (int i = 0; i < downloadInfosWaitDelete.size(); i++) {

            DownloadInfo info = downloadInfosWaitDelete.get(i);
            if (info.programId == programId) {
                downloadInfosWaitDelete.remove(i);
                i--;
            }
        }
    }

    public void onComplete(DownloadInfo downloadInfo) {
        refreshData();

    }

    /**
     * The parameter shadows the CacheInner field; onItemClick passes the field.
     */
    public void openInnerActivity(Class CacheInner, int programId) {
        Intent intent = new Intent();
        intent.setClass(mActivity, CacheInner);
        intent.putExtra("programId", programId);
        startActivity(intent);
    }

    /**
     * Adds every stored entry of the program to the wait list and starts deletion at once, with no
     * further confirmation here.
     */
    public void selectAllByProgramId(int programId) {
        List<DownloadInfo> downs = accessDownload.queryProgramByProgramId(
                programId);
        for (int i = 0; i < downs.size(); i++) {
            downloadInfosWaitDelete.add(downs.get(i));
        }
        deleteSelectedItem();
    }

    /**
     * Outside edit mode a tap opens the detail activity for the entry's programId. In edit mode it
     * flips pendingState and rebinds the grid; the wait list is not changed here but in getView
     * when rows redraw.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        DownloadInfo downloadInfo = downloadInfos.get(position);
        if (!editState) {
            if (downloadInfo != null)
                openInnerActivity(CacheInner, downloadInfo.programId);
        } else {

            if (downloadInfos.get(position).pendingState == 1) {
                downloadInfos.get(position).pendingState = 0;
            } else {
                downloadInfos.get(position).pendingState = 1;
            }
            cacheAdapter = new CachingAdapter(downloadInfos);
            gridView.setAdapter(cacheAdapter);
        }
    }

    /**
     * notifyDataSetChanged reruns getView, which shows or hides each row's select icon according
     * to the new state.
     */
    public void setState() {
        editState = !editState;
        if (cacheAdapter != null)
            cacheAdapter.notifyDataSetChanged();
    }

    public boolean getEditState() {
        return editState;
    }


    /**
     * Inner class so that getView can read editState, mActivity and the wait list of the fragment.
     * It keeps the ArrayList reference it is given, so pendingState changes made through the
     * fragment's list are visible to it.
     */
    public class CachingAdapter extends BaseAdapter {


        private ArrayList<DownloadInfo> downloadInfos;

        public CachingAdapter(ArrayList<DownloadInfo> downloadInfos) {
            this.downloadInfos = downloadInfos;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty grid.
            return downloadInfos == null ? 0 : downloadInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return downloadInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in its tag, so the findViewById lookups run only
            // when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                // The row layout depends on the diagonal size that isPad computes.
                if (isPad())
                    convertView = inflater.inflate(R.layout.cache_center_cached_grid_item1, null);
                else
                    convertView = inflater.inflate(R.layout.cache_center_cached_grid_item1_phone, null);
                viewHolder.selectPic = (ImageView) convertView.findViewById(R.id.imageView);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.textView);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.backPic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final DownloadInfo info = downloadInfos.get(position);
            String name = info.programName;
            if (!TextUtils.isEmpty(name)) {
                // 设置标题文字大小
                try {
                    SpannableString msp = new SpannableString(name);
                    // Sets the text before the last newline to 17dp. For "Title\nEp 3" the span
                    // covers indexes 0 to 5, which is "Title". With no newline, lastIndexOf gives
                    // -1 and setSpan throws, so the catch shows the plain name.
                    msp.setSpan(new AbsoluteSizeSpan(17, true), 0, name.lastIndexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.nameView.setText(msp);
                } catch (Exception e) {
                    viewHolder.nameView.setText(name);
                }
            }

            // The image URL is programPic with "m.jpg" appended; pd_pic_default is passed as the
            // fallback image.
            if (!TextUtils.isEmpty(info.programPic))
                imageLoaderHelper.loadImage(viewHolder.imageView, new StringBuilder(info.programPic).append("m.jpg").toString(), R.drawable.pd_pic_default);

            // Tapping the select icon flips the entry's pendingState. Marking also calls
            // selectAllByProgramId, which queues every entry of that program and starts deletion
            // right away; unmarking removes them from the wait list.
            viewHolder.selectPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (info.pendingState) {
                        case 0:
                            info.pendingState = 1;
                            selectAllByProgramId(info.programId);
                            break;
                        case 1:
                            info.pendingState = 0;
                            removeFromSlected(info.programId);
                            break;
                        default:
                            break;
                    }

                }
            });

            // In edit mode each redraw brings the wait list in line with the row's pendingState,
            // adding marked entries and removing unmarked ones by programId.
            if (editState) {
                viewHolder.selectPic.setVisibility(View.VISIBLE);

                if (info.pendingState == 1) {
                    downloadInfosWaitDelete.add(info);
                } else {
                    removeFromSlected(info.programId);
                }
            } else {
                viewHolder.selectPic.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Caches a row's three views so a recycled row needs no lookups.
     */
    static class ViewHolder {
        public ImageView selectPic;
        public TextView nameView;
        public ImageView imageView;

    }

    /**
     * Divides the diagonal in pixels by 160 times density to get an approximate size in inches. A
     * 1080x1920 screen at density 3 gives about 2203 / 480 ≈ 4.6, so phone; a 2560x1600 screen at
     * density 2 gives about 3019 / 320 ≈ 9.4, so pad.
     */
    private boolean isPad() {
        WindowManager wm = (WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕对角线像素数
        double screenSize = screenInches / (160 * dm.density);
        Log.e("umengpushactivity1", "width:"+x+"_height:"+y+"_screenSize:"+screenSize);
        // Screens of 6.0 or more by this measure get the pad layout.
        if (screenSize >= 6.0) {
            return true;
        } else {
            return false;
        }

    }

}
