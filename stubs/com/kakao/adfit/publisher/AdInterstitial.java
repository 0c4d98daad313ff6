// Stand-in for the Kakao AdFit SDK: the interstitial ad; a load reports a placeholder ad as loaded.
package com.kakao.adfit.publisher;

import android.app.Activity;

import com.kakao.adfit.publisher.impl.AdError;

import standin.StandIns;

/**
 * The loaded placeholder is not put on screen: nothing draws it, so it is never closed either and
 * the closed listener is only kept.
 */
public class AdInterstitial {
    private final Activity activity;
    private String clientId;
    private AdView.OnAdLoadedListener loadedListener;
    private AdView.OnAdFailedListener failedListener;
    private AdView.OnAdClosedListener closedListener;

    public AdInterstitial(Activity activity) {
        this.activity = activity;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setOnAdLoadedListener(AdView.OnAdLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnAdFailedListener(AdView.OnAdFailedListener listener) {
        failedListener = listener;
    }

    public void setOnAdClosedListener(AdView.OnAdClosedListener listener) {
        closedListener = listener;
    }

    public void loadAd() {
        final boolean fail = StandIns.adsFail(activity, "adfit");
        StandIns.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    failedListener.OnAdFailed(new AdError(StandIns.NO_AD), StandIns.NO_AD_MESSAGE);
                } else {
                    loadedListener.OnAdLoaded();
                }
            }
        });
    }
}
