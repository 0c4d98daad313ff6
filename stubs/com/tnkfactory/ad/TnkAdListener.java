// Stand-in for the TNK ad SDK: callbacks of the interstitial ad.
package com.tnkfactory.ad;

public interface TnkAdListener {
    void onLoad();

    void onShow();

    /** type: 0 closed with back, 1 left button, 2 right button. */
    void onClose(int type);

    void onFailure(int errCode);
}
