// Stand-in for Google Mobile Ads: it only records its start.
package com.google.android.gms.ads;

import android.content.Context;

import standin.StandIns;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        StandIns.record("MobileAds", "initialize " + applicationCode);
    }
}
