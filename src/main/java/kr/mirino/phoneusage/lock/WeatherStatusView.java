/*
 * A plain FrameLayout subclass whose constructors all chain to the three-argument form, so it can
 * be built in code or inflated from layout XML with attributes.
 */
package kr.mirino.phoneusage.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WeatherStatusView extends FrameLayout {

	public WeatherStatusView(Context context) {
		this(context, null);
	}

	public WeatherStatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeatherStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
