/*
 * Feeds a gallery an effectively endless strip of images: the count is reported as
 * Integer.MAX_VALUE and every position is folded back onto the url list with a modulo. The
 * constructor sets up display options and a configuration for the shared Universal Image Loader
 * instance. getView then has that loader fetch each url, plus a size suffix, into a reused row
 * view with memory and disc caching.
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
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.utils.Constants;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	Bitmap[] bitmap;
	private List<String> imageUrls;
	Uri uri;
	Intent intent;
	private Context context;
	ImageView imageView;
	private ImageAdapter self;
	ImageLoader imageLoader;
	ImageLoaderConfiguration config;
	DisplayImageOptions options;
	public ImageAdapter(List<String> image, Context context) {
		this.imageUrls = image;
		this.context = context;
        self = this;
        bitmap = new Bitmap[image.size()];
        initImageLoader();
	}

	/**
	 * Applies these display options as the defaults of the process-wide ImageLoader instance,
	 * which ImageAdatper also configures.
	 */
	public void initImageLoader(){
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.juji)
        .cacheInMemory()
        .cacheOnDisc()
        .build();
        // Decoded images kept in the memory cache are capped at 480 by 800 pixels, and three
        // threads at lower than normal priority do the loading.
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
	// Endless gallery: positions wrap around the url list
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// The url list must not be empty, because the modulo divides by its size.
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
					R.layout.gallery_item, null);
		}
		imageView = (ImageView) convertView
				.findViewById(R.id.gallery_image);
        // Folds the huge gallery position onto a real index; for example, position 7 with 3 urls
        // gives index 1.
        position %= imageUrls.size();
        // Tablets get the "b.jpg" variant of the url and other devices get "915.jpg"; the stored
        // url serves only as a prefix.
        if(Constants.isPad){
        	imageLoader.displayImage(imageUrls.get(position) + "b.jpg", imageView, options);
        }else{
        	imageLoader.displayImage(imageUrls.get(position) + "915.jpg", imageView, options);        	
        }
        return convertView;

	}

}
