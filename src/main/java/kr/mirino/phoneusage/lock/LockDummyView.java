/*
 * A RelativeLayout subclass with no behaviour of its own; each constructor only forwards its
 * arguments to the matching superclass constructor.
 */
package kr.mirino.phoneusage.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LockDummyView extends RelativeLayout {

	public LockDummyView(Context context) {
		super(context);

	}

	public LockDummyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockDummyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

}
