/*
 * Shows stored themes in a one-column grid inflated from the theme_list layout. The constructor
 * attaches a ThemeStorageAdapter at once, and reloadThemeList later asks that same adapter to
 * reload its data.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.telredex.app.pts.adapter.ThemeStorageAdapter;

import kr.mirino.phoneusage.R;

public class ThemeStorageView extends FrameLayout {

	private GridView mGridView;

	public ThemeStorageView(Context context) {
		this(context, null);
	}

	public ThemeStorageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThemeStorageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.theme_list, this);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setNumColumns(1);
		loadThemeStorageList();
	}

	private ThemeStorageAdapter mThemeStorageAdapter;

	public void reloadThemeList() {
		if (mThemeStorageAdapter != null) {
			mThemeStorageAdapter.reloadData();
		}
	}

	private void loadThemeStorageList() {
		// The null check keeps one adapter for the life of the view, so repeated loads reuse it.
		if (mThemeStorageAdapter == null) {
			mThemeStorageAdapter = new ThemeStorageAdapter(getContext());
		}

		mGridView.setAdapter(mThemeStorageAdapter);
	}
}
