/*
 * Builds a ViewPager whose adapter creates one ImageView for each page on demand and removes it
 * when the pager discards that page, so only pages near the current one hold views. Images load
 * asynchronously through one shared ImageLoaderHelper with a placeholder drawable, and a
 * page-change listener keeps the index label in step with the pager.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * Browses the pictures "images" (address prefixes, shown large: prefix + "b.jpg") one page at a
 * time with "n/total" under them; a tap on a picture closes it.
 */
public class GalleryBrowser extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallerybrowser);
		// The extra must be present, because the label and the page count both read its size.
		final ArrayList<String> images = getIntent().getStringArrayListExtra("images");
		final ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper();
		final TextView index = (TextView) findViewById(R.id.gallery_index);
		index.setText("1/" + images.size());
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The key object of each page is its ImageView itself, because instantiateItem
				// returns that view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GalleryBrowser.this);
				// Example: a prefix ending in /p12 loads the address ending in /p12b.jpg, and
				// pd_program_pic is shown until that image arrives.
				imageLoaderHelper.loadImage(image, images.get(position) + "b.jpg", R.drawable.pd_program_pic);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions start at 0, so the third page shows 3/total.
				index.setText((position + 1) + "/" + images.size());
			}
		});
	}
}
