/*
 * Builds the data store's exchange screen. It has the same three-tab bar as the my-page screen and
 * a ViewPager of five pages, each a ListView. Each page's list is backed by a PointChangeAdapter
 * created with this fragment and the page index 0 to 4, which also handles item clicks. Adapters
 * are created lazily in instantiateItem and kept in fields, so a page that is destroyed and
 * rebuilt gets its earlier adapter back. A SlidingTabLayout bound to the pager shows the titles
 * from getPageTitle.
 */
package kr.mirino.phoneusage.datastore;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telredex.app.pts.adapter.PointChangeAdapter;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.activity.ui.SlidingTabLayout;
import kr.mirino.phoneusage.activity.ui.fragment.BaseFragment;

public class PointChangeFragment extends BaseFragment{
	private ViewPager 		mViewPager;
	/**
	 * One adapter per page, held for the fragment's lifetime; each stays null until its page is
	 * first built.
	 */
	private PointChangeAdapter mCultureGiftAdapter;
	private PointChangeAdapter mSKTGiftAdapter;
	private PointChangeAdapter mKTGiftAdapter;
	private PointChangeAdapter mLGGiftAdapter;
    private PointChangeAdapter mAllItemAdapter;

	private SlidingTabLayout  mPagerSlidingTabStrip;
	
	private View mThisView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mThisView = inflater.inflate(R.layout.fragment_data_store_point_change,null);

		// Back here goes through the activity's fragmentBackStack rather than onBackPressed.
		mThisView.findViewById(R.id.btn_data_store_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DataStoreActivity) getActivity()).fragmentBackStack();
			}
		});
		
		((TextView) mThisView.findViewById(R.id.tv_data_store_menu_bar_title)).setText(R.string.coupon_store_point_title);
		((TextView) mThisView.findViewById(R.id.tv_data_store_tab_name_exchange)).setTextColor(Color.parseColor("#ffffff"));
		((RelativeLayout) mThisView.findViewById(R.id.rl_data_store_tab_exchange)).setBackgroundColor(Color.parseColor("#2b6db0"));
		((ImageView) mThisView.findViewById(R.id.iv_data_store_tab_exchange)).setBackgroundResource(R.drawable.icon_exchange_selected);

		// Tab taps replace this screen through moveFragment, as on the my-page screen.
		mThisView.findViewById(R.id.ll_data_store_tab_connect).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moveFragment(AdListFragment.class, null, false);
			}
		});
		mThisView.findViewById(R.id.ll_data_store_tab_mypage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveFragment(DataStoreMyPageFragment.class, null, false);
			}
		});

		// Marks the exchange tab as selected so its selected-state drawables apply.
		mThisView.findViewById(R.id.rl_data_store_tab_exchange).setSelected(true);
		
		mViewPager = (ViewPager)mThisView.findViewById(R.id.pager_recharge);
		mPagerSlidingTabStrip = (SlidingTabLayout)mThisView.findViewById(R.id.sticky_pager_slid_tab_strip);

		ViewPagerDataChangeAdapter viewPagerAdapter = new ViewPagerDataChangeAdapter();
		mViewPager.setAdapter(viewPagerAdapter);
		// Keeps up to 3 pages alive on each side of the current one. From page 0, pages 1 to 3
		// stay and page 4 is destroyed; from page 2, all five stay.
		mViewPager.setOffscreenPageLimit(3);
		// The tab strip is configured before setViewPager binds it to the pager.
		mPagerSlidingTabStrip.setCustomTabView(R.layout.custom_tab_view, R.id.tv_custom_tab_title);
		mPagerSlidingTabStrip.setSelectedIndicatorColors(Color.rgb(253, 120, 119));
		mPagerSlidingTabStrip.setDistributeEvenly(false);
		mPagerSlidingTabStrip.setViewPager(mViewPager);
		
		mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
		
		return mThisView;
	}
	
	public class ViewPagerDataChangeAdapter extends PagerAdapter{
		
		public ViewPagerDataChangeAdapter() {
		}

		@Override
		public int getCount() {
			// Fixed at 5; getPageTitle and the branches in instantiateItem cover positions 0 to 4.
			return 5;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the page view itself, as returned by instantiateItem.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Positions 0, 2, 3 and the fallback use inline strings; position 1 uses a resource.
			// Any position of 4 or more gets the last title.
			return (position == 0) ? "전체" : (position == 1) ? getResources().getText(R.string.culture_gift) : 
					(position == 2) ? "SKT" : (position == 3) ? "KT" : "통신비 할인";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Every call inflates a new page and ListView; only the adapter is reused.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.inflater_listview, null);
			ListView lv = (ListView)view.findViewById(R.id.lv_item_list);
			
			if(position == 0) {
				if(mAllItemAdapter == null) {
					// The constructor's second argument is the page index, and the same object is
					// also registered as the item click listener.
					mAllItemAdapter = new PointChangeAdapter(PointChangeFragment.this, 0);
				}
				lv.setAdapter(mAllItemAdapter);
				lv.setOnItemClickListener(mAllItemAdapter);
			} else if(position == 1) {
				if(mCultureGiftAdapter == null) {
					mCultureGiftAdapter = new PointChangeAdapter(PointChangeFragment.this, 1);
				}
				lv.setAdapter(mCultureGiftAdapter);
				lv.setOnItemClickListener(mCultureGiftAdapter);
			} else if(position == 2) {
				if(mSKTGiftAdapter == null) {
					mSKTGiftAdapter = new PointChangeAdapter(PointChangeFragment.this, 2);
				}
				lv.setAdapter(mSKTGiftAdapter);
				lv.setOnItemClickListener(mSKTGiftAdapter);
			} else if(position == 3) {
				if(mKTGiftAdapter == null) {
					mKTGiftAdapter = new PointChangeAdapter(PointChangeFragment.this, 3);
				}
				lv.setAdapter(mKTGiftAdapter);
				lv.setOnItemClickListener(mKTGiftAdapter);
			} else if(position == 4) {
				if(mLGGiftAdapter == null) {
					mLGGiftAdapter = new PointChangeAdapter(PointChangeFragment.this, 4);
				}
				lv.setAdapter(mLGGiftAdapter);
				lv.setOnItemClickListener(mLGGiftAdapter);
			}

			// The view must be added to the container and returned as the key, because destroyItem
			// removes it by that object and isViewFromObject compares with it.
			container.addView(view);
			return view;
		}
	}
}
