/*
 * Pager adapter for one usage kind, holding two UsageFragment pages (page 0 and page 1) built once
 * in the constructor. The constructor picks the tab base name from the kind: 0 data, 1 call, 2
 * message, and 3 the plan adapter's extra title; any other value sets no name.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class UsagePagerAdapter extends SubFragmentPagerAdapter {
	private int mType;
	private Fragment[] fragments = new Fragment[2];

	public UsagePagerAdapter(FragmentManager fm, Context context, int type) {
		super(fm, context);
		this.mType = type;
		switch (type) {
		case 0:
			setTabName(R.string.common_data);
			break;
		case 1:
			setTabName(R.string.common_call);
			break;
		case 2:
			setTabName(R.string.common_msg);
			break;
		case 3:
			setTabName(PlanAdapter.getAdapter(context).getExtraTitle());
			break;
		}

		fragments[0] = new UsageFragment(mType, 0);
		fragments[1] = new UsageFragment(mType, 1);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Tags the container with kind and position, e.g. kind 1 at position 0 gives "1_0".
		container.setTag("" + mType + "_" + position);
		return super.instantiateItem(container, position);
	}

	protected void setTabName(int tab) {
		setTabName(mContext.getString(tab));
	}

	/**
	 * Sets the action bar title and builds two tab labels, each the base name followed by the
	 * usage or detail string, one label per page.
	 */
	protected void setTabName(String tab) {
		actionBarTitle = tab;
		mTabNameArray = new String[] {
				tab + " " + mContext.getString(R.string.common_usage),
				tab + " " + mContext.getString(R.string.common_detail) };
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}
}
