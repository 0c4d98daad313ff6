package kr.mirino.phoneusage.popup.utils;

import android.view.View;

/**
 * The content view a DialogPlus shows between its header and footer.
 */
public class PopupViewHolder {
	private final View mView;

	public PopupViewHolder(View view) {
		mView = view;
	}

	public View getView() {
		return mView;
	}
}
