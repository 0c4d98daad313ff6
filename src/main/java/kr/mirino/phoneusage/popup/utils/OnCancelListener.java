/*
 * Told first when a tap outside or Back closes a cancelable DialogPlus.
 */
package kr.mirino.phoneusage.popup.utils;

public interface OnCancelListener {
	public void onCancel(DialogPlus dialog);
}
