/*
 * Backs a finite image list: unlike ImageAdapter, the count is the size of the url list, each row
 * inflates gallery_item1, and every url is loaded with the "b.jpg" suffix whatever the device.
 * Construction builds the loader options and configures the same shared ImageLoader instance.
 * getView then binds each reused row's image through that loader, with memory and disc caching.
 */
package com.torsazo.talktv2hd.activitives;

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

public class ImageAdatper extends BaseAdapter {
	Bitmap[] bitmap;
	private List<String> imageUrls;
	Uri uri;
	Intent intent;
	private Context context;
	ImageView imageView;
	private ImageAdatper self;
	ImageLoader imageLoader;
	ImageLoaderConfiguration config;
	DisplayImageOptions options;
	public ImageAdatper(List<String> image, Context context) {
		this.imageUrls = image;
		this.context = context;
        self = this;
        bitmap = new Bitmap[image.size()];
        initImageLoader();
	}

	public void initImageLoader(){
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.juji)
        .cacheInMemory()
        .imageScaleType(ImageScaleType.EXACTLY)
        .cacheOnDisc()
        .build();
        
        config=new ImageLoaderConfiguration
        	.Builder(context)
        	.memoryCacheExtraOptions(480, 800)
        	.threadPoolSize(3)
        	.threadPriority(Thread.NORM_PRIORITY-1)
        	.defaultDisplayImageOptions(options)
        	.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
	}
	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions here stay below the list size, so the modulo returns the index unchanged; an
		// empty list still makes it divide by zero.
		return imageUrls.get(position % imageUrls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gallery_item1, null);
		}
		imageView = (ImageView) convertView
				.findViewById(R.id.gallery_image);
        position %= imageUrls.size();
        // Only the "b.jpg" variant is requested here, with no tablet check.
        imageLoader.displayImage(imageUrls.get(position) + "b.jpg", imageView, options);
        return convertView;

	}

}
