/*
 * Runs a dialog-themed, transparent FragmentActivity that pages CommonFragment instances through a
 * ViewPager with a custom page transformer. onCreate applies the theme, hides the decor view,
 * sizes a spacer view to the status-bar height, then builds the fragment list and attaches
 * SectionsPagerAdapter, which serves pages from the shared fragments list. Helper methods manage a
 * row of circular page icons inside section_page_icon: initPageIcon builds one icon per
 * mPageTotal, setCurrentPageIcon highlights one, and setSectionPageVisible shows or hides the row,
 * shifting it down when Utils.isOptimusVUModel() is true.
 */
package com.fennera.sdk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennera.manager.LogPrint;
import com.fennera.manager.Utils;
import com.fennera.sdk.utils.CommonFragment;
import com.fennera.sdk.utils.CustPagerTransformer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerSlideActivity extends FragmentActivity implements View.OnClickListener {
    private SectionsPagerAdapter sectionsPagerAdapter;
    private ViewPager viewPager;
    /**
     * Number of page icons initPageIcon creates; it starts at 0, which yields an empty icon row.
     */
    private int mPageTotal = 0;

    private TextView indicatorTv;
    
    /**
     * Backing store for SectionsPagerAdapter.getItem; it is filled in fillViewPager before the
     * adapter is attached.
     */
    private List<CommonFragment> fragments = new ArrayList<CommonFragment>();
    private View positionView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Theme and transparent background are applied before super.onCreate and setContentView so
        // the window is created with them.
        setTheme(R.style.Dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_layout);
        // The decor view is hidden right after the layout is set, so the activity's content is not
        // displayed.
        getWindow().getDecorView().setVisibility(View.GONE);
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        positionView = this.findViewById(R.id.position_view);
        dealStatusBar();
        fillViewPager();
    }

    private void dealStatusBar() {
        // Only on API 19 and above is the spacer resized; below that it keeps its layout height.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams lp = positionView.getLayoutParams();
            lp.height = statusBarHeight;
            positionView.setLayoutParams(lp);
        }
    }

    private int getStatusBarHeight() {
        int result = 0;
        try {
            // Reads the status_bar_height id from the platform's internal dimen class by
            // reflection, then resolves it to pixels; any failure (class, field or resource
            // missing) is printed and 0 is returned, leaving a zero-height spacer.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    private void fillViewPager() {
        indicatorTv = (TextView) findViewById(R.id.indicator_tv);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setPageTransformer(false, new CustPagerTransformer(this));
        // Ten fragments are created, but getCount reports 3, so the pager only ever requests
        // indices 0 to 2.
        for (int i = 0; i < 10; i++) {
            fragments.add(new CommonFragment());
        }
        viewPager.setAdapter(sectionsPagerAdapter);
        updateIndicatorTv();
    }

    private void updateIndicatorTv() {
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void onClick(View v) {
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override public int getCount() {
            return 3;
        }

        @Override public CharSequence getPageTitle(int position) {
            String[] titles = {"First Tab", "Second Tab", "Third Tab"};
            // Positions 0 to 2 map to the fixed titles; any other position returns "xx".
            switch (position) {
                case 0:
                    return titles[0];
                case 1:
                    return titles[1];
                case 2:
                    return titles[2];
            }
            return "xx";
        }
    }

    /**
     * show/hide section page icon
     */
    private void setSectionPageVisible(boolean isVisible) {
        LinearLayout ll_section_page_icon = (LinearLayout) findViewById(R.id.section_page_icon);

        // On that model the icon row's top margin is set to 270dp in pixels; the cast to
        // RelativeLayout.LayoutParams expects the row's parent to be a RelativeLayout, and any
        // exception is only logged before the visibility step below runs.
        if (Utils.isOptimusVUModel()) {
            try {

                RelativeLayout.LayoutParams icon_layout_params = (RelativeLayout.LayoutParams) ll_section_page_icon.getLayoutParams();
                icon_layout_params.topMargin = Utils.convertDpToPx(getApplicationContext(), 270);
                ll_section_page_icon.setLayoutParams(icon_layout_params);

            } catch (Exception e) {
                LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 인디케이터 마진 높이 조절 Exception 발생!", e);
            }
        }

        if (isVisible) {
            ll_section_page_icon.setVisibility(View.VISIBLE);
        } else {
            ll_section_page_icon.setVisibility(View.GONE);
        }
    }

    /**
     * initialize section page icon
     */
    private void initPageIcon() {
        try {
            LinearLayout ll_section_page_icon = (LinearLayout) findViewById(R.id.section_page_icon);
            // Existing icons are removed first so repeated calls rebuild the row instead of
            // appending to it.
            ll_section_page_icon.removeAllViews(); //remove all views

            for (int index = 0; index < mPageTotal; index++) {
                ImageView iv_page_icon = new ImageView(getApplicationContext());
                iv_page_icon.setBackgroundResource(R.drawable.paging_circle_white);

                //set layout params
                int icon_width_height = getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_size);
                int icon_left_margin = getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_left_margin);
                // Each icon is a square of popup_banner_page_icon_size pixels with
                // popup_banner_page_icon_left_margin before it, and it is appended at the end, so
                // child i stands for page i.
                LinearLayout.LayoutParams icon_layout_params = new LinearLayout.LayoutParams(icon_width_height, icon_width_height);
                icon_layout_params.leftMargin = icon_left_margin;
                iv_page_icon.setLayoutParams(icon_layout_params);

                //add view
                ll_section_page_icon.addView(iv_page_icon, ll_section_page_icon.getChildCount());
            }
        } catch (Exception e) {
            LogPrint.e("initPageIcon() Exception!", e);
        }
    }

    /**
     * set current page icon
     */
    private void setCurrentPageIcon(int currentPageNum) {
        try {
            LinearLayout ll_section_page_icon = (LinearLayout) findViewById(R.id.section_page_icon);
            for (int index = 0; index < ll_section_page_icon.getChildCount(); index++) {
                ImageView iv_page_icon = (ImageView) ll_section_page_icon.getChildAt(index);
                // Only the child whose index equals currentPageNum turns yellow and all others are
                // reset to white; with 3 icons and currentPageNum 1, icon 1 is yellow, while a
                // number outside 0 to 2 leaves every icon white.
                if (currentPageNum == index) {
                    iv_page_icon.setBackgroundResource(R.drawable.paging_circle_yellow);
                } else {
                    iv_page_icon.setBackgroundResource(R.drawable.paging_circle_white);
                }
            }
        } catch (Exception e) {
            LogPrint.e("setCurrentPageIcon() Exception!", e);
        }
    }
}
