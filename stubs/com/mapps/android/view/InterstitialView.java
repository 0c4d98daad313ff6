// Stand-in for the mapps ad SDK: the interstitial ad view.
package com.mapps.android.view;

import android.content.Context;

public class InterstitialView extends MappsAdView {
    public InterstitialView(Context context) {
        super(context);
    }

    public void ShowInterstitalView_WinID(String windowId) {
    }

    public void ShowInterstitialView() {
        load();
    }
}
