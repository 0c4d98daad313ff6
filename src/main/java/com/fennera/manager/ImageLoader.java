package com.fennera.manager;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** Loads an image URL into a view (Glide, as the popups do). */
public class ImageLoader {

	private Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}

	public void onDisplayImage(String url, ImageView imageView) {
		Glide.with(mContext).load(url).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
	}
}
