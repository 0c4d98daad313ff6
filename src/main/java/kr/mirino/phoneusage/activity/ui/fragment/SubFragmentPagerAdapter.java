package kr.mirino.phoneusage.activity.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import kr.mirino.phoneusage.R;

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
		// The pages of the SubFragment shown before stay in fm under the same "android:switcher:"
		// tags, where this pager would find and reuse them; they go, so it makes its own.
		FragmentTransaction transaction = fm.beginTransaction();
		for (Fragment fragment : fm.getFragments()) {
			if (fragment.getTag() != null && fragment.getTag().startsWith("android:switcher:" + R.id.subpager + ":")) {
				transaction.remove(fragment);
			}
		}
		transaction.commit();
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
