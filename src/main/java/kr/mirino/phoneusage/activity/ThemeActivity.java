/*
 * Hosts three theme pages (recent, popular and storage) in a ViewPager linked to a sliding tab
 * strip, with an ad container at the bottom. The first tab comes from the "tabPosition" intent
 * extra. On start, a background thread runs ThemeManager's default-theme check and copy while a
 * progress dialog blocks the screen, then hides the dialog on the UI thread. Each page view is
 * created once, cached in a field, and reattached by the adapter. The storage page reloads its
 * list whenever it is selected.
 */
package kr.mirino.phoneusage.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.BrowserUtil;
import kr.mirino.phoneusage.ThemeManager;
import kr.mirino.phoneusage.activity.ui.SlidingTabLayout;
import kr.mirino.phoneusage.activity.ui.ThemeListView;
import kr.mirino.phoneusage.activity.ui.ThemeStorageView;
import kr.mirino.phoneusage.ads.AdContainer;

public class ThemeActivity extends Activity {

    private ViewPager 				mViewPager;
    private SlidingTabLayout 		mPagerSlidingTabStrip;
	/**
	 * Holds the requested start tab only while onCreate runs. It is cleared to -1 once applied.
	 */
	private int                     mCurrentPosition = 0;

	private ThemeListView mRecentThemeListView;
    private ThemeListView mPopThemeListView;
    private ThemeStorageView mThemeStorageView;

    
    /**
     * 추가광고 뷰
     */
    private AdContainer mAdContainer;
    private FrameLayout mAdLayout;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Falls back to the first tab when the extra is missing.
    	mCurrentPosition = getIntent().getIntExtra("tabPosition", 0);
        setContentView(R.layout.activity_theme);

		mPagerSlidingTabStrip = (SlidingTabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        ViewPagerMoreAdapter pagerAdapter = new ViewPagerMoreAdapter();
        
        mViewPager.setAdapter(pagerAdapter);
		// A limit of 3 with only three pages keeps every page attached once created, so
		// destroyItem is not normally reached during swipes.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setCurrentItem(mCurrentPosition);
		mCurrentPosition = -1;
		
        mPagerSlidingTabStrip.setCustomTabView(R.layout.theme_tab_indicator, R.id.textView1);
        mPagerSlidingTabStrip.setSelectedIndicatorColors(Color.rgb(37, 101,173));
        mPagerSlidingTabStrip.setDistributeEvenly(true);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // The listener is set on the tab strip rather than the pager.
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
            {

            }

            @Override
            public void onPageSelected(int position) 
            {
                // Position 2 is the storage page. The null check covers selection before
                // instantiateItem has built that view.
                if (position == 2)
                {
                	if (mThemeStorageView != null)
                	{
                		mThemeStorageView.reloadThemeList();
                	}
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) 
            {
            }
        });
        
        // The back layer and the home button both behave like the system back key.
        findViewById(R.id.layer_back).setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
        
        findViewById(R.id.action_bar_home_button).setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
        
        findViewById(R.id.explain_theme).setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				BrowserUtil.openBrowser(getBaseContext(), "http://blog.example/theme-guide");
			}
		});
        
        // The ad view is created in code and placed inside the ad_layout frame.
        mAdContainer = new AdContainer(this);
        mAdLayout = (FrameLayout)findViewById(R.id.ad_layout);
        mAdLayout.addView(mAdContainer);
        
        // The dialog is shown before the thread starts. The copy runs off the UI thread, and only
        // runOnUiThread touches the dialog afterward.
        showProgress();
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				ThemeManager tm = new ThemeManager(ThemeActivity.this);
				tm.checkAndCopyDefaulTheme();
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						hideProgress();
					}
				});
				
			}
		}).start();
    }

    
    ProgressDialog mProgressDlg;
    public void showProgress()
	{
		mProgressDlg = ProgressDialog.show(this, "Loading", "테마 확인중입니다 잠시만 기다려주세요");
	}
	
	/**
	 * The null check lets this run safely even if showProgress was never called.
	 */
	public void hideProgress()
	{
		if (mProgressDlg != null)
			mProgressDlg.hide();
	}
    
    
    /**
     * 최근, 인기, 보관함 테마 탭을 보여주는 뷰페이저 어댑터.
     */
    public class ViewPagerMoreAdapter extends PagerAdapter
    {
        @Override
        public int getCount() 
        {
            // The fixed count of 3 must match the branches in instantiateItem and getPageTitle.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) 
        {
            // instantiateItem returns the page view itself as the key, so a plain identity
            // comparison is enough.
            return view == object;
        }

        /**
         * Each position builds its view once, stores it in the activity field, and adds the same
         * instance again on later calls. ThemeListView gets the request type "item_list_recent" or
         * "item_list_pop". A position outside 0 to 2 adds nothing and returns null.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) 
        {
        	FrameLayout layout = null;

        	if (position == 0)
        	{
        		if (mRecentThemeListView==null)
        		{
        			mRecentThemeListView = new ThemeListView(getBaseContext());
        			mRecentThemeListView.setRequestType("item_list_recent");
        		}
        		container.addView(mRecentThemeListView);
        		layout = mRecentThemeListView;
        	}
        	else if  (position == 1)
        	{
        		if (mPopThemeListView==null)
        		{
        			mPopThemeListView = new ThemeListView(getBaseContext());
        			mPopThemeListView.setRequestType("item_list_pop");
        		}
        		container.addView(mPopThemeListView);
        		layout = mPopThemeListView;
        	}
        	else if  (position == 2)
        	{
        		if (mThemeStorageView ==null)
        		{
        			mThemeStorageView = new ThemeStorageView(getBaseContext());
        		}
        		container.addView(mThemeStorageView);
        		layout = mThemeStorageView;
        	}

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) 
        {
            // Only detaches the view. The cached field keeps the instance for the next
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) 
        {
          // Titles come from string resources. An unknown position gets an empty title.
          if (position == 0)
        	  return getBaseContext().getResources().getText(R.string.more_recent);
          else if (position == 1)
        	  return getBaseContext().getResources().getText(R.string.more_pop);
          else if (position == 2)
        	  return getBaseContext().getResources().getText(R.string.more_setup);
          else
        	  return "";
        }
        
        
    }

}
