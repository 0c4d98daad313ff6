/*
 * Supplies a ViewPager with one SlideFragment per AdItem, passing its 1-based position as a
 * string, so page 0 gets "1". getPageWidth returns 0.93, so each page takes 93 percent of the
 * pager width and part of the next page shows.
 */
package com.fennera.sdk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class SlideAdapter extends FragmentStatePagerAdapter {
	private int PAGES = 3;
	private int LOOPS = 1000;
	public int FIRST_PAGE = 1;

	private ArrayList<AdItem> mAdList;

	public SlideAdapter(FragmentManager fm, ArrayList<AdItem> AdList) {
		super(fm);
		mAdList = AdList;
	}

	@Override
	public Fragment getItem(int position) {
		AdItem item = null;
		if(mAdList.size() > position) {
			item = mAdList.get(position);
		}
		return SlideFragment.newInstance(Integer.toString(position+1), item);
	}

	@Override
	public int getCount() {
		return mAdList.size();
	}

	@Override
	public float getPageWidth(int position) {
		return (0.93f);
	}
}
