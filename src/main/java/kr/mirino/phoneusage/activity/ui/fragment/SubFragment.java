/*
 * Hosts a two-page ViewPager whose adapter is supplied from outside, with two radio buttons acting
 * as tabs. Tapping a radio button moves the pager, and the page-change listener moves the checked
 * state and bold text to the radio for the current page, so swipes and taps stay in step.
 * setSubFragmentPager must be called before onCreateView for the pager to get its adapter and tab
 * names. It must also come before onResume and setActionBar, which both call the adapter.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.ActionBar;

public class SubFragment extends Fragment implements OnClickListener {
	private ViewPager subPager;
	private SubFragmentPagerAdapter adapter;
	private View view;
	private ActionBar mActionBar;

	/**
	 * Only onPageSelected does work: page 0 checks and bolds rb_standard, page 1 does the same for
	 * rb_normal, and other positions change nothing.
	 */
	private OnPageChangeListener subPageChangedListener = new OnPageChangeListener() {

		@Override
		public void onPageScrolled(int currentItem, float offset, int offsetPixel) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {
			RadioButton rbMy = (RadioButton) view.findViewById(R.id.rb_standard);
			RadioButton rbNormal = (RadioButton) view.findViewById(R.id.rb_normal);

			switch (position) {
			case 0:
				((RadioButton) view.findViewById(R.id.rb_standard)).setChecked(true);
				SubFragmentPagerAdapter adapter = (SubFragmentPagerAdapter) subPager.getAdapter();
				// OR-ing FAKE_BOLD_TEXT_FLAG sets bold and AND-ing with its complement clears it,
				// leaving the other paint flags as they were.
				rbMy.setPaintFlags(rbMy.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				rbNormal.setPaintFlags(rbNormal.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);

				break;
			case 1:
				((RadioButton) view.findViewById(R.id.rb_normal)).setChecked(true);
				rbNormal.setPaintFlags(rbNormal.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				rbMy.setPaintFlags(rbMy.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_subfragment, null);
		subPager = (ViewPager) view.findViewById(R.id.subpager);
		subPager.setOnPageChangeListener(subPageChangedListener);
		view.findViewById(R.id.rb_standard).setOnClickListener(this);
		view.findViewById(R.id.rb_normal).setOnClickListener(this);

		RadioButton rbMy = (RadioButton) view.findViewById(R.id.rb_standard);
		RadioButton rbNormal = (RadioButton) view.findViewById(R.id.rb_normal);
		// With no adapter, the pager stays empty and the radios keep their layout text. With one,
		// the first tab starts checked and bold, and an empty second tab name disables rb_normal.
		if (adapter != null) {
			subPager.setAdapter(adapter);
			rbMy.setPaintFlags(rbMy.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			rbNormal.setPaintFlags(rbNormal.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
			rbMy.setChecked(true);
			rbMy.setText(adapter.getTabName()[0]);
			rbNormal.setText(adapter.getTabName()[1]);

			if (TextUtils.isEmpty(adapter.getTabName()[1])) {
				((RadioButton) view.findViewById(R.id.rb_normal)).setEnabled(false);
			} else {
				((RadioButton) view.findViewById(R.id.rb_normal)).setEnabled(true);
			}

		}
		return view;
	}

	public void setSubFragmentPager(SubFragmentPagerAdapter adapter) {
		this.adapter = adapter;
	}

	public ViewPager getSubPager() {
		return subPager;
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_standard:
			subPager.setCurrentItem(0);
			break;
		case R.id.rb_normal:
			// rb_normal moves the pager only when its text is non-empty, which matches the
			// disabled state set in onCreateView for an empty second tab name.
			String str = ((RadioButton) view.findViewById(R.id.rb_normal)).getText().toString();
			if (!TextUtils.isEmpty(str)) {
				subPager.setCurrentItem(1);
			}
			break;
		}
	}

	public void setActionBar(ActionBar actionBar) {
		mActionBar = actionBar;
		// The title shown is the adapter's toString().
		mActionBar.setTitle(adapter.toString());
	}

}
