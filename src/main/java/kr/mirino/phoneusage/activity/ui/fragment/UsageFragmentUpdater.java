/*
 * Base for helpers that fill one usage screen: subclasses implement updateGraph and updateSummary,
 * and use the protected helpers to reach the context's strings and content resolver and the views
 * under the parent group given at construction.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.R;

public abstract class UsageFragmentUpdater {
	protected Context mContext;
	private ViewGroup mParent;

	public abstract void updateGraph();

	public abstract void updateSummary();

	public UsageFragmentUpdater(Context context, ViewGroup viewGroup) {
		mContext = context;
		mParent = viewGroup;
	}

	protected ContentResolver getContentResolver() {
		return mContext.getContentResolver();
	}

	protected String getString(int resId) {
		return mContext.getString(resId);
	}

	protected View findViewById(int resId) {
		return mParent.findViewById(resId);
	}
	
	/**
	 * Looks up a row by id under the parent and sets its title from a string resource, plus its
	 * value and unit text; the row must contain views with the ids title, value and unit.
	 */
	protected void updateItem(int id, int title, String data, String unit){
		LinearLayout item = (LinearLayout) findViewById(id);
		((TextView) item.findViewById(R.id.title)).setText(title);
		((TextView) item.findViewById(R.id.value)).setText(data);
		((TextView) item.findViewById(R.id.unit)).setText(unit);
	}
}
