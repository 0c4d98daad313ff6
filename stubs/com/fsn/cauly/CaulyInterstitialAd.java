// Stand-in for the Cauly ad SDK: the interstitial ad, a placeholder in a dialog with a close button.
package com.fsn.cauly;

import android.app.Activity;
import android.content.DialogInterface;

import standin.StandIns;

public class CaulyInterstitialAd {
    private CaulyAdInfo adInfo;
    private CaulyInterstitialAdListener listener;
    private Activity activity;

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity) {
        this.activity = activity;
        final boolean fail = StandIns.adsFail(activity, "cauly");
        StandIns.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onFailedToReceiveInterstitialAd(CaulyInterstitialAd.this, StandIns.NO_AD, StandIns.NO_AD_MESSAGE);
                } else {
                    listener.onReceiveInterstitialAd(CaulyInterstitialAd.this, false);
                }
            }
        });
    }

    public void show() {
        StandIns.showAd(activity, null, "닫기", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onClosedInterstitialAd(CaulyInterstitialAd.this);
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onClosedInterstitialAd(CaulyInterstitialAd.this);
            }
        });
    }
}
