// Stand-in for the ShallWeAd SDK: it only records its start.
package com.co.shallwead.sdk.api;

import android.content.Context;

import standin.StandIns;

public class ShallWeAd {
    public static void initialize(Context context) {
        StandIns.record("ShallWeAd", "initialize");
    }
}
