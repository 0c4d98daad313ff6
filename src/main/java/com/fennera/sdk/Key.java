package com.fennera.sdk;

public class Key {

	/** Buttons of the ending popups, as reported to iFenneraEndingPopupCallback.onClickEvent. */
	public enum ENDING_KEYCODE {
		ADCLICK, CLOSE, CANCLE
	}
}
