package com.fennera.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** An ImageView as wide as its parent allows, as high as its image's proportions make it. */
public class FitWidthImageView extends ImageView {

	public FitWidthImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
