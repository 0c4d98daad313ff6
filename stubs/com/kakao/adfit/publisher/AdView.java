// Stand-in for the Kakao AdFit SDK: only the ad listener types the interstitial takes.
package com.kakao.adfit.publisher;

import com.kakao.adfit.publisher.impl.AdError;

public final class AdView {
    private AdView() {
    }

    public interface OnAdLoadedListener {
        void OnAdLoaded();
    }

    public interface OnAdFailedListener {
        void OnAdFailed(AdError error, String message);
    }

    public interface OnAdClosedListener {
        void OnAdClosed();
    }
}
