package kr.mirino.phoneusage.activity.ui.fragment;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pages SubFragment shows under its two tabs. Subclasses set the action bar title and the
 * two tab names; the page count follows the tab names.
 */
public abstract class SubFragmentPagerAdapter extends FragmentPagerAdapter {

	protected Context mContext;

	protected String actionBarTitle;

	protected String[] mTabNameArray;

	public SubFragmentPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
	}

	public String[] getTabName() {
		return mTabNameArray;
	}

	@Override
	public int getCount() {
		return mTabNameArray == null ? 0 : mTabNameArray.length;
	}

	/** Called when SubFragment resumes: the pages are asked again. */
	public void update() {
		notifyDataSetChanged();
	}

	/** The action bar title. */
	@Override
	public String toString() {
		return actionBarTitle;
	}
}
