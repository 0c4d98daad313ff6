package com.fennera.sdk.callback;

import com.fennera.sdk.Key;

/** What the ending popups tell the host app. */
public interface iFenneraEndingPopupCallback {
	/** isAd false: code -1 no ad, -2 load error. */
	void onLoadedAdInfo(boolean isAd, int code);

	void onClickEvent(Key.ENDING_KEYCODE keyCode);
}
