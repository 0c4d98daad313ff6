/*
 * Rebuilds a bar chart from an array of GraphData on each update. It produces a row of bars at a
 * fixed height, a dotted divider, and a row of labels below. Colors come from the
 * GraphVerticalHolder styleable attributes, and bar height comes from screen size. An entry whose
 * value2 is set gets a twin bar view, while other entries get a single bar. Unit text views pad
 * both ends of the two rows so that bars and labels line up column for column.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.Cons;

public class GraphVerticalHolder extends LinearLayout {
	private int graphHeight;
	private int graphColor1;
	private int graphColor2;
	private int textColor1;
	private int textColor2;
	private int labelColor;
	private int graphBackground;
	
	public GraphVerticalHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GraphVerticalHolder);
		DisplayMetrics display = getResources().getDisplayMetrics();
		// The pixel height is divided by scaledDensity, 270 is subtracted, and the integer result
		// is halved. For example, 1920 px at 3.0 gives 640 - 270 = 370, and 370 / 2 = 185. At 800
		// px and 2.0 the result is 65, which is raised to the minimum of 100.
		graphHeight = (int) ((float)display.heightPixels / (float)display.scaledDensity - 270) / 2;
		Cons.log(this,"heith " + display.scaledDensity);
		if(graphHeight<100)
			graphHeight = 100;
		Cons.log("at hreihgt "+ graphHeight);
		
		// Styleable indices 0 to 5 are read, and black is the default for any that are missing.
		// Index 4 is the background and 5 is the label color.
		graphColor1 = typedArray.getColor(0, Color.BLACK);
		graphColor2 = typedArray.getColor(1, Color.BLACK);
		textColor1 = typedArray.getColor(2, Color.BLACK);
		textColor2 = typedArray.getColor(3, Color.BLACK);
		labelColor = typedArray.getColor(5, Color.BLACK);
		graphBackground = typedArray.getColor(4, Color.BLACK);
		typedArray.recycle();
	}
	
	/**
	 * Returns the two bar colors, in the order graphColor1 then graphColor2.
	 */
	public int[] getLabelColor() {
		return new int[]{graphColor1, graphColor2};
	}
	
	public void updateGraph(GraphData[] data) {
		// Clearing first makes each call replace the chart instead of stacking a second one.
		removeAllViews();
		LinearLayout graph = new LinearLayout(getContext());
		LinearLayout label = new LinearLayout(getContext());
		graph.setOrientation(LinearLayout.HORIZONTAL);
		label.setOrientation(LinearLayout.HORIZONTAL);
		
		graph.setBackgroundColor(graphBackground);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				graphHeight);
		graph.setLayoutParams(llp);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 on every label, with the same params object reused, splits the label row into
		// equal widths.
		lp.weight=1;
		
		for (int i = 0; i < data.length; i++) {

			// Twin bars receive the height, the label color, both graph colors and both text
			// colors. Single bars receive only graphColor1.
			if(data[i].value2!=null){
				
				GraphVerticalTwinBarView view = new GraphVerticalTwinBarView(getContext(),graphHeight);
				view.setGraphHeight(graphHeight);
				view.setLabelColor(labelColor);
				view.setGraphColor(graphColor1,graphColor2);
				view.setTextColor(textColor1,textColor2);
				view.setData(data[i]);
				view.setupView();
				graph.addView(view);
				TextView mLabelTextView = new TextView(getContext());
				mLabelTextView.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL);
				mLabelTextView.setTextColor(labelColor);
				mLabelTextView.setText(data[i].label);
				mLabelTextView.setLayoutParams(lp);
				label.addView(mLabelTextView);
			}else{
				GraphVerticalBarView view = new GraphVerticalBarView(getContext(),graphHeight);
				
				view.setGraphColor(graphColor1);
				view.setData(data[i]);
				view.setupView();
				graph.addView(view);

				TextView mLabelTextView = new TextView(getContext());
				mLabelTextView.setGravity(Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL);
				mLabelTextView.setTextColor(labelColor);
				mLabelTextView.setText(data[i].label);
				mLabelTextView.setLayoutParams(lp);
				label.addView(mLabelTextView);
			}
			
		}

		// A unit view is appended to the end of both rows and inserted at index 0 of both rows.
		// This keeps column counts equal, and only the trailing unit in the label row is visible.
		graph.addView(getUnitTextView(Color.TRANSPARENT));
		label.addView(getUnitTextView(labelColor));
		
		graph.addView(getUnitTextView(Color.TRANSPARENT), 0);
		label.addView(getUnitTextView(Color.TRANSPARENT), 0);
		
		addView(graph);
		View iv = new View(getContext());
		iv.setBackgroundResource(R.drawable.divider_dot);
		// The dotted divider is 2 pixels tall and spans the full width.
		LinearLayout.LayoutParams div = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		iv.setLayoutParams(div);
		addView(iv);
		addView(label);
	}
	
	/**
	 * Shows minutes when this holder's id is graph_line_unit, and MB otherwise, at 10 sp.
	 */
	private TextView getUnitTextView(int color){
		TextView unit1 = new TextView(getContext());
		if(getId() == R.id.graph_line_unit)
			unit1.setText(getContext().getResources().getString(R.string.unit_minute));
		else
			unit1.setText(getContext().getResources().getString(R.string.unit_mb));
		unit1.setTextSize(10);
		unit1.setTextColor(color);
		return unit1;
	}
}
