/*
 * Builds one period of a twin-bar graph. The setters store the second bar colour, the text colours
 * and the height, and setupView reads them once. It then lays two equal-width vertical columns
 * side by side, and the parent's addBar fills each with a value text over a bar. The setters must
 * run before setupView.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Two bars side by side for one period (sent and received), each with its value above it.
 */
public class GraphVerticalTwinBarView extends GraphVerticalBarView {

	private int mGraphColor2;

	private int mTextColor1;

	private int mTextColor2;

	private int mLabelColor;

	public GraphVerticalTwinBarView(Context context, int graphHeight) {
		super(context, graphHeight);
	}

	public void setGraphHeight(int graphHeight) {
		mGraphHeight = graphHeight;
	}

	public void setLabelColor(int color) {
		mLabelColor = color;
	}

	public void setGraphColor(int color1, int color2) {
		mGraphColor = color1;
		mGraphColor2 = color2;
	}

	public void setTextColor(int color1, int color2) {
		mTextColor1 = color1;
		mTextColor2 = color2;
	}

	@Override
	public void setupView() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		setLayoutParams(lp);
		// value2 may be null, and addBar then shows empty text; a percent2 left at 0 gives a
		// zero-height bar.
		addColumn(mData.value1, mData.percent1, mGraphColor, mTextColor1);
		addColumn(mData.value2, mData.percent2, mGraphColor2, mTextColor2);
	}

	private void addColumn(String value, float percent, int barColor, int textColor) {
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Zero width with weight 1 splits the row evenly between the two columns.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		addView(column, lp);
		addBar(column, value, percent, barColor, textColor);
	}
}
