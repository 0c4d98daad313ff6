package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One bar of GraphVerticalHolder: the value over a bar percent1 of the graph height tall, in an
 * equal share of the row's width.
 */
public class GraphVerticalBarView extends LinearLayout {

	/** Room kept above the tallest bar for its value text. */
	static final int TEXT_SPACE = 40;

	protected int mGraphHeight;

	protected int mGraphColor;

	protected GraphData mData;

	public GraphVerticalBarView(Context context, int graphHeight) {
		super(context);
		mGraphHeight = graphHeight;
	}

	public void setGraphColor(int color) {
		mGraphColor = color;
	}

	public void setData(GraphData data) {
		mData = data;
	}

	public void setupView() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		setLayoutParams(lp);
		addBar(this, mData.value1, mData.percent1, mGraphColor, mGraphColor);
	}

	/** Adds the value text and the bar below it to parent. */
	protected void addBar(LinearLayout parent, String value, float percent, int barColor, int textColor) {
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setTextSize(10);
		text.setTextColor(textColor);
		text.setText(value == null ? "" : value);
		parent.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		View bar = new View(getContext());
		bar.setBackgroundColor(barColor);
		int height = (int) (Math.max(0, mGraphHeight - TEXT_SPACE) * Math.max(0f, Math.min(1f, percent)));
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		barParams.setMargins(6, 0, 6, 0);
		parent.addView(bar, barParams);
	}
}
