/*
 * Scales and fades each pager page by its distance from the centre, linearly down to the minimums
 * one page away.
 */
package com.fennera.sdk.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/** Shrinks and fades the pages beside the current one. */
public class CustPagerTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.9f;
	private static final float MIN_ALPHA = 0.6f;

	public CustPagerTransformer(Context context) {
	}

	@Override
	public void transformPage(View page, float position) {
		// position is 0 for the centred page and ±1 one page away. Clamping keeps farther pages at
		// the minimum. Example: -0.5 gives scale 0.95 and alpha 0.8.
		float offset = Math.min(1f, Math.abs(position));
		float scale = 1f - (1f - MIN_SCALE) * offset;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
	}
}
