package com.fennera.sdk.callback;

/** The host app's banner callback, handed to FenneraSDK.setIFenneraBannerAdCallback. */
public interface iFenneraBannerCallback {
}
