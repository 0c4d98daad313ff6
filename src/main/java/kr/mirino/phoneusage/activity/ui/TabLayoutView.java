/*
 * Stacks a tab bar above content pages and shows one page at a time. Child 0 is the inflated
 * RadioGroup bar and the later children are pages. Each tab button's tag holds the view it
 * reveals, and onClick hides every page before showing that one.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.R;

public class TabLayoutView extends LinearLayout implements View.OnClickListener {
	private RadioGroup tab;

	public TabLayoutView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		tab = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.tap, null);
		addView(tab, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 70));
	}

	public void addTab(String title, View subView) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.weight = 1;
		TextView tabText = null;
		
		// One child means only the bar exists, so the first page binds the first button and any
		// later page binds the second button.
		if (getChildCount() == 1) {
			tabText = (TextView) tab.findViewById(R.id.tab_btn_1);
		} else {
			tabText = (TextView) tab.findViewById(R.id.tab_btn_2);
		}
		tabText.setText(title);
		tabText.setOnClickListener(this);

		// Pages that contain a ListView fill the remaining height with weight 1. Other pages are
		// wrapped in a ScrollView, which then becomes the button's tag.
		if ((subView instanceof ListView) || hasListView(subView)) {
			tabText.setTag(subView);
			subView.setLayoutParams(lp);
			addView(subView);
		} else {
			ScrollView sv = new ScrollView(getContext());
			sv.addView(subView);
			tabText.setTag(sv);
			addView(sv);
		}

		Cons.log(this, "getTag " + tabText.getTag());
	}
	
	private boolean hasListView(View subView) {
		if ((subView instanceof ViewGroup)) {
			// Only direct children are checked.
			for(int i=0;i<((ViewGroup)subView).getChildCount();i++) {
				if(((ViewGroup)subView).getChildAt(i) instanceof ListView) {
					return true;
				}
			}
		}
		return false;
	}

	public void setTab(int index) {
		View v = tab.getChildAt(index);
		if (v != null) {
			onClick(v);
		}
	}
	
	public int getTabCount() {
		// Subtracts the tab bar from the child count.
		return getChildCount()-1;
	}

	@Override
	public void onClick(View v) {
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(GONE);
		}

		Cons.log(this, "onlcick v " + v.toString());
		((View) v.getTag()).setVisibility(VISIBLE);
	}
}
