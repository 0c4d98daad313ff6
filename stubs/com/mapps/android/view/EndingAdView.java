// Stand-in for the mapps ad SDK: the ending (exit) ad view, shown inside the caller's layout.
package com.mapps.android.view;

import android.content.Context;

public class EndingAdView extends MappsAdView {
    public EndingAdView(Context context) {
        super(context);
    }

    public void setLoaction(boolean useLocation) {
    }

    public void startEndingAdView(String type) {
        load();
    }
}
