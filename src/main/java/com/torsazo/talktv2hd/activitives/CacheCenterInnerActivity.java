/*
 * Shows the cached downloads of one program, passed in as the int "programId" extra, in a one-page
 * pager under the same storage-space header as the main cache centre. onCreate reads the id before
 * initViews, so the fragment is built with that id. The all-pause button is hidden here, and the
 * edit button toggles the fragment's edit mode.
 */
package com.torsazo.talktv2hd.activitives;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torsazo.offlinecache.fragment.CachedInnerFragment;
import com.torsazo.talktv2hd.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CacheCenterInnerActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final String TAG = "CacheCenterActivity";
	private TextView back;
	private TextView storage;
	private TextView allPause;
	private TextView edit;
	ViewPager viewPager;
	CacheFragmentPagerAdapter pagerAdapter;
	CachedInnerFragment cachedFragment;
	TextView txtSpace;
	/**
	 * Defaults to 0 when the starting intent has no "programId" extra.
	 */
	int programId;
	/**
	 * Never changed, because onPageSelected is empty; with a single page, 0 is the only index that
	 * edit can act on.
	 */
	private int nowPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cachecenterinner);
		programId = getIntent().getIntExtra("programId", 0);
		initViews();
	}

	/**
	 * Shows free and total external storage in GB with two decimals, leaves the view untouched
	 * when storage is not mounted, and hides it on an IllegalArgumentException from StatFs.
	 */
	private void checkSpace(TextView txtspace) {
		try {
			boolean sdCardExist = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				// 返回该路径的文件系统
				StatFs sf = new StatFs(sdcardDir.getPath());
				// 文件系统中存在的块数目
				long blcokCount = sf.getBlockCount();
				// 文件系统中可用的块数目
				long countAvailable = sf.getAvailableBlocks();
				// 文件系统中每一块的大小
				long blocklongSize = sf.getBlockSize();
				long IntSDTotalSize = blcokCount * blocklongSize;
				long IntSDFreeSize = countAvailable * blocklongSize;

				DecimalFormat df = new DecimalFormat("#.00");
				String SDTotalSize = df
						.format(IntSDTotalSize / 1024.0 / 1024.0 / 1024.0);
				String SDFreeSize = df
						.format(IntSDFreeSize / 1024.0 / 1024.0 / 1024.0);

				String spaceStrng = String.format("可用空间：%1$sG  全部空间：%2$sG",
						SDFreeSize, SDTotalSize);
				txtspace.setText(spaceStrng);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			txtspace.setVisibility(View.GONE);
		}

	}

	public void initViews() {

		back = (TextView) findViewById(R.id.ps_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		storage = (TextView) findViewById(R.id.storage);
		checkSpace(storage);
		allPause = (TextView) findViewById(R.id.allpause);
		allPause.setVisibility(View.GONE);
		edit = (TextView) findViewById(R.id.edit);
		edit.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// 名字是自定义的包名+类名。自己改
		Fragment restored = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.viewpager + ":0");
		cachedFragment = restored instanceof CachedInnerFragment ? (CachedInnerFragment) restored : CachedInnerFragment
				.newInstance("com.torsazo.talktv.videoplayer.ui.PlayerActivity", "com.torsazo.talktv2hd.activitives.CacheCenterInnerActivity", programId);
		fragments.add(cachedFragment);
		pagerAdapter = new CacheFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			switch (nowPage) {

			case 0:
				// The icon is chosen from editState before setState runs: false shows the finish
				// icon and true shows the edit icon.
				if (!cachedFragment.editState) {
					edit.setBackgroundResource(R.drawable.cache_finish);
				} else {
					edit.setBackgroundResource(R.drawable.cache_edit);
				}
				cachedFragment.setState();
				break;
			}
			break;
		}
	}

	/**
	 * One-page adapter that returns its list by position, with getCount returning 0 for a null
	 * list.
	 */
	class CacheFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragments;

		public CacheFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;

		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

	}

}
