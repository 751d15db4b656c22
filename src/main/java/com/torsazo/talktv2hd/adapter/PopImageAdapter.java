/*
 * Shows each URL of a string list as a stretched image in cells inflated from popgallery_item,
 * loaded through the shared Universal Image Loader singleton. The constructor configures and
 * initialises that loader before any cell is drawn, and getView then hands each position's URL and
 * the stored display options to displayImage.
 */
package com.torsazo.talktv2hd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torsazo.talktv2hd.R;

import java.util.List;

public class PopImageAdapter extends BaseAdapter{
	
	
	private List<String>imageUrls;
	Bitmap[] bitmap;
	ImageView imageView;
	private Context context;
	Uri uri;
	Intent intent;
	ImageLoaderConfiguration config;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	
	public PopImageAdapter(List<String>imageUrls,Context context){
		this.imageUrls=imageUrls;
		this.context=context;
		bitmap = new Bitmap[imageUrls.size()];
		initImageLoader(context);
	}
	/**
	 * Options and the loader configuration are built only while options is null, but the singleton
	 * is fetched and given config on every call. Empty URIs show the juji drawable, and images are
	 * cached both in memory and on disk.
	 */
	public void initImageLoader(Context context) {
		if(options==null){
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.juji)
			.cacheInMemory()
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.cacheOnDisc()
			.build();
			
			if(context==null){
				this.context=context;
			}			
			config = new ImageLoaderConfiguration.Builder(context)
			.memoryCacheExtraOptions(480, 800)
			.threadPoolSize(3)
			.threadPriority(Thread.NORM_PRIORITY - 1)
			.defaultDisplayImageOptions(options)
			.build();
		}	
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.popgallery_item, null);
		}
		// The image view is looked up on each call, because recycled cells carry no holder.
		imageView = (ImageView) view.findViewById(R.id.popgallery_image);
		 imageLoader.displayImage(imageUrls.get(position),imageView,options);
		return view;
	}
}
