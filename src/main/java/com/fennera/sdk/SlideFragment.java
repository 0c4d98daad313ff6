/*
 * Builds a page from the AdItem given to newInstance: its title, its image loaded by Glide, and a
 * click that opens landingUrl with ACTION_VIEW. The page label becomes the view's content
 * description.
 */
package com.fennera.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** One page of SlideAdapter: the ad's image and title; a tap opens its landing page. */
public class SlideFragment extends Fragment {

	private String mPageLabel;
	private AdItem mItem;

	/**
	 * Values are kept in fields, not in fragment arguments. A fragment rebuilt by the system
	 * without this factory has both as null, and onCreateView then skips the ad content.
	 */
	public static Fragment newInstance(String pageLabel, AdItem item) {
		SlideFragment fragment = new SlideFragment();
		fragment.mPageLabel = pageLabel;
		fragment.mItem = item;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the pager adds the page view itself.
		View view = inflater.inflate(R.layout.ending_adlist_item, container, false);
		if (mItem != null) {
			((TextView) view.findViewById(R.id.t_title)).setText(mItem.title);
			// Glide.with(this) ties the load to the fragment's lifecycle.
			Glide.with(this).load(mItem.imgUrl).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into((ImageView) view.findViewById(R.id.t_img));
			view.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// ACTION_VIEW lets the system pick an app that can open the URL.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mItem.landingUrl)));
				}
			});
		}
		view.setContentDescription(mPageLabel);
		return view;
	}
}
