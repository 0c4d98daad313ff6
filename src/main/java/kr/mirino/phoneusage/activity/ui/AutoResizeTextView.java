/*
 * Shrinks single-line text to fit the view's width, starting from the text size at construction.
 * Each text change or width change runs fit, which steps the size down one pixel at a time on a
 * copied paint until the text fits or the 8sp floor is reached.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text (down to 8sp) until it fits the view's width, from
 * the size set in the layout.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8;

	private float mMaxTextSize;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Taken once, so shrinking never lowers the ceiling; every fit starts again from this
		// size.
		mMaxTextSize = getTextSize();
		setSingleLine(true);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Before the first layout getWidth is 0, so fit returns and onSizeChanged does the
		// fitting.
		fit(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			fit(w);
		}
	}

	private void fit(int width) {
		int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// mMaxTextSize is still 0 when TextView's constructor sets text before this class's
		// constructor body runs.
		if (available <= 0 || mMaxTextSize == 0) {
			return;
		}
		float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		String text = getText().toString();
		// Measuring on a copy leaves the view's own paint unchanged until setTextSize.
		Paint paint = new Paint(getPaint());
		float size = mMaxTextSize;
		paint.setTextSize(size);
		while (size > min && paint.measureText(text) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, min));
	}
}
