/*
 * Builds display options around one placeholder on each call and hands the load to the shared
 * ImageLoader singleton.
 */
package com.torsazo.talktv2hd.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads a picture from its URL into an ImageView through Universal Image Loader, showing the
 * placeholder while it loads, when the URL is empty and when loading fails.
 */
public class ImageLoaderHelper {

	public void loadImage(ImageView imageView, String url, int placeholderResId) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// ImageLoader must be initialised before displayImage, and only once. The application
		// context keeps the configuration from holding on to the view's activity.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext()
					.getApplicationContext()));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderResId)
				.showImageForEmptyUri(placeholderResId)
				.showImageOnFail(placeholderResId)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		imageLoader.displayImage(url, imageView, options);
	}
}
