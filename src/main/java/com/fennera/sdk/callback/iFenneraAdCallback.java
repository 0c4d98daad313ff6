package com.fennera.sdk.callback;

/** The host app's ad callback, handed to FenneraSDK.setIFenneraAdCallback. */
public interface iFenneraAdCallback {
}
