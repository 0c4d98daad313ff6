// Stand-in for the TNK ad SDK: the interstitial ad, a placeholder in a dialog with the styled buttons.
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.DialogInterface;

import standin.StandIns;

public class TnkSession {
    private static TnkAdListener prepared;

    public static void prepareInterstitialAd(Activity activity, String logicName, final TnkAdListener listener) {
        final boolean fail = StandIns.adsFail(activity, "tnk");
        StandIns.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onFailure(StandIns.NO_AD);
                } else {
                    prepared = listener;
                    listener.onLoad();
                }
            }
        });
    }

    public static void showInterstitialAd(Activity activity) {
        final TnkAdListener listener = prepared;
        prepared = null;
        if (listener == null) {
            return;
        }
        StandIns.showAd(activity, TnkStyle.AdInterstitial.leftButtonLabel, TnkStyle.AdInterstitial.rightButtonLabel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onClose(which == DialogInterface.BUTTON_NEGATIVE ? 1 : 2);
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onClose(0);
                    }
                });
        listener.onShow();
    }
}
