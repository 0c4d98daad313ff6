// Stand-in for the mapps ad SDK: what its two ad views share; a load reports a placeholder ad through the listener.
package com.mapps.android.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mapps.android.listner.ManAdListner;

import standin.StandIns;

abstract class MappsAdView extends FrameLayout {
    private ManAdListner listener;

    MappsAdView(Context context) {
        super(context);
    }

    public void initalize(String path) {
    }

    public void setAD_Infomation(String publisherId, String mediaId, String sectionId) {
    }

    public void setManAdListner(ManAdListner listener) {
        this.listener = listener;
    }

    /** The callbacks name the placeholder, which the view holds once an ad is received. */
    void load() {
        final boolean fail = StandIns.adsFail(getContext(), "mapps");
        StandIns.post(new Runnable() {
            @Override
            public void run() {
                View placeholder = StandIns.placeholder(getContext());
                if (fail) {
                    listener.onFailedToReceive(placeholder, StandIns.NO_AD);
                    return;
                }
                removeAllViews();
                addView(placeholder);
                listener.onChargeableBannerType(placeholder, false);
                listener.onFailedToReceive(placeholder, 0);
            }
        });
    }
}
