/*
 * Shows theme thumbnails and titles in two columns, and opens a theme's detail screen through a
 * custom URI when its thumbnail is tapped. The constructor fixes the theme array, the screen
 * metrics, the two padding gaps and the reference time once. getView sizes each newly inflated
 * thumbnail from the screen width and sets padding by column. It also loads the image with
 * ImageManager3 and shows or hides the new badge from the item's modification time.
 */
package com.telredex.app.pts.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.R;
import com.telredex.packet.pts.ThemeItem;

import java.util.Calendar;
import java.util.Date;

import kr.mirino.phoneusage.DisplayHelper;
import kr.mirino.phoneusage.datastore.util.ImageManager3;

public class ThemeAdapter extends BaseAdapter{
	
	private Context mContext;
	private DisplayMetrics mDisplayMetrics;
	private ThemeItem[] mThemeList;
	private int mGabTop;
	private int mGabImage;
	/**
	 * One Calendar is shared by every getView call and reset from each item's date before use.
	 */
	private Calendar mCalendar;
	/**
	 * Captured once at construction, so the new badge is judged against the moment the adapter was
	 * built, not when a row is drawn.
	 */
	private Date mNow;
	
	public ThemeAdapter(Context context, ThemeItem[] themeTicketItems){
		mThemeList = themeTicketItems;
		mContext = context;
		mCalendar = Calendar.getInstance();
		mNow = new Date();
		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		mGabTop = DisplayHelper.PxFromDp(mContext, 12.33f);
		mGabImage = DisplayHelper.PxFromDp(mContext, 5.67f);
	}
	

	
	@Override
	public int getCount() {
		return mThemeList==null ? 0 : mThemeList.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		ViewHolder holder;
		if(convertView==null){
			ret = LayoutInflater.from(mContext).inflate(R.layout.item_theme, null);
			holder = new ViewHolder();
			holder.thumb = (ImageView)ret.findViewById(R.id.thumb);
			holder.title = (TextView)ret.findViewById(R.id.title);
			holder.themeNew = (ImageView)ret.findViewById(R.id.theme_new);
			
			// The subtraction and halving are integer operations done before the float conversion.
			// With a width of 1080 px and PxFromDp(36) returning 108, the width is 486 and the
			// height is 486 / 3 * 4.86 = 787.32, cast to 787 px.
			float tWidth = ((mDisplayMetrics.widthPixels - DisplayHelper.PxFromDp(mContext, 36))/2);
			float tHeight = ((tWidth/3) * 4.86f);
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams((int)tWidth,
					(int) tHeight);
			lp.setMargins(0, 0, 0, 0);
			ret.setTag(holder);
			
			lp.setMargins(0, 0, 0, 0);
			// Sizing happens only on fresh inflation; recycled views keep the size set here.
			holder.thumb.setLayoutParams(lp);
		}else{
			ret = convertView;
			holder = (ViewHolder)ret.getTag();
		}
		
		
		
		// Even positions get the wide gap on the left and the narrow gap on the right, and odd
		// positions the reverse, so the two narrow gaps meet between the columns.
		if(position % 2 == 0){
			ret.setPadding(mGabTop, mGabTop , mGabImage,0);
		}else if(position % 2 == 1){
			ret.setPadding(mGabImage, mGabTop, mGabTop,0);
		}
		
		final ThemeItem item = mThemeList[position];
		
		ImageManager3.getInstance(mContext).displayImage(item.thumbUrl, holder.thumb);
		// The listener is replaced on every bind so that a recycled thumbnail opens the current
		// item, not an earlier one.
		holder.thumb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Intent i = new Intent();
					i.setData(Uri.parse("pts://detail?serverType=mirino&themeId="+item.id));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					mContext.startActivity(i);
				}catch(Exception e){
					// If the start throws, for example when nothing handles the URI, a need-update
					// toast is shown and the store listing opens through a market URI.
					Toast.makeText(mContext, R.string.need_update, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("market://details?id=com.telredex.app.pts.a"));
					mContext.startActivity(intent);
				}
			}
		});
		holder.title.setText(item.title);
		
		// the "new" badge shows for one day after the last modification
		if(item.modifyDate!=null){
			mCalendar.setTimeInMillis(item.modifyDate);
			mCalendar.add(Calendar.DATE, 1);
			if(mCalendar.getTimeInMillis() > mNow.getTime()){
				holder.themeNew.setVisibility(View.VISIBLE);
			}else{
				holder.themeNew.setVisibility(View.GONE);
			}
		}
		
		return ret;
	}
	
	
	
	
	
	
	private class ViewHolder{
		public ImageView thumb;
		public TextView title;
		public ImageView themeNew;
	}
	
}
