// Stand-in for the mapps ad SDK: ad callbacks (errorCode 0 in onFailedToReceive means an ad was received).
package com.mapps.android.listner;

import android.view.View;

public interface ManAdListner {
    void onChargeableBannerType(View view, boolean chargeable);

    void onFailedToReceive(View view, int errorCode);
}
