/*
 * Keeps at most one bottom dialog on screen. Each showPopup call first removes a dialog that is
 * still showing, then builds a new one around the given view with the shared header and footer
 * layouts and a bottom margin equal to the ad height. hidePopup dismisses it. The single static
 * field is the state every caller shares.
 */
package kr.mirino.phoneusage.popup;

import android.view.View;

import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.popup.utils.DialogPlus;
import kr.mirino.phoneusage.popup.utils.OnCancelListener;
import kr.mirino.phoneusage.popup.utils.OnDismissListener;
import kr.mirino.phoneusage.popup.utils.PopupViewHolder;

public class BottomPopup {

	/**
	 * The only dialog this class tracks; showPopup replaces it and hidePopup clears it.
	 */
	private static DialogPlus dialogPlus;

	public static void showPopup(View v, int adHeight, boolean isShowVipBenifits, boolean cancelable, OnCancelListener onCancelListener, OnDismissListener onDismissListener) {

		// A visible earlier popup is removed first so two popups never stack; a hidden one is
		// simply overwritten below.
		if (dialogPlus != null && dialogPlus.isShowing()) {
			dialogPlus.remove();
			dialogPlus = null;
		}

		// adHeight becomes the bottom outer margin so the popup ends above that strip; 0 lets it
		// reach the bottom edge.
		dialogPlus = new DialogPlus.Builder(v.getContext())
				.setContentHolder(new PopupViewHolder(v))
				.setFooter(R.layout.popup_footer)
				.setHeader(R.layout.popup_header)
				.setOutMostMargin(0, 0, 0, adHeight)
				.setCancelable(cancelable)
				.setOnCancelListener(onCancelListener)
				.setOnDismissListener(onDismissListener)
				.setVipBenifitBtn(isShowVipBenifits)
				.create();

		dialogPlus.show();
	}

    /**
     * Same as the six-argument form, except it is always cancelable and leaves the VIP benefit
     * button setting untouched.
     */
    public static void showPopup(View v, int adHeight, OnCancelListener onCancelListener, OnDismissListener onDismissListener) {

        if (dialogPlus != null && dialogPlus.isShowing()) {
            dialogPlus.remove();
            dialogPlus = null;
        }

        dialogPlus = new DialogPlus.Builder(v.getContext())
                .setContentHolder(new PopupViewHolder(v))
                .setFooter(R.layout.popup_footer)
                .setHeader(R.layout.popup_header)
                .setOutMostMargin(0, 0, 0, adHeight)
                .setCancelable(true) //팝업 외 다른 부분 클릭 했을 시 , back 버튼 클릭 시 팝업 닫힐지 여부
                .setOnCancelListener(onCancelListener)
                .setOnDismissListener(onDismissListener)
                .create();

        dialogPlus.show();
    }

	public static void hidePopup() {
		if (dialogPlus != null){
			if (dialogPlus.isShowing())
				dialogPlus.dismiss();

			// Cleared even when already hidden, so the next showPopup always builds a fresh
			// dialog.
			dialogPlus = null;
		}
	}

}
