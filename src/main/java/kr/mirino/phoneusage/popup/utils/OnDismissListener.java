/*
 * Told once per dismiss of a showing DialogPlus; remove never calls it.
 */
package kr.mirino.phoneusage.popup.utils;

public interface OnDismissListener {
	public void onDismiss(DialogPlus dialog);
}
