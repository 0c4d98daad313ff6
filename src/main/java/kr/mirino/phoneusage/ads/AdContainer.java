package kr.mirino.phoneusage.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIns;

/**
 * The banner ad strip at the bottom of a screen. The banner comes from the ad SDK stand-ins, as a
 * placeholder ad; destroy lets go of it when the screen closes.
 */
public class AdContainer extends FrameLayout {

	public AdContainer(Context context) {
		super(context);
		addView(StandIns.placeholder(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void destroy() {
		removeAllViews();
	}
}
