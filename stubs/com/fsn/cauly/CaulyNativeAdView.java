// Stand-in for the Cauly ad SDK: the native ad view; it inflates the given layout with a placeholder main image.
package com.fsn.cauly;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import standin.StandIns;

public class CaulyNativeAdView extends FrameLayout {
    private CaulyAdInfo adInfo;
    private CaulyNativeAdViewListener listener;

    public CaulyNativeAdView(Context context) {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setAdViewListener(CaulyNativeAdViewListener listener) {
        this.listener = listener;
    }

    public void request() {
        final boolean fail = StandIns.adsFail(getContext(), "cauly");
        StandIns.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onFailedToReceiveNativeAd(CaulyNativeAdView.this, StandIns.NO_AD, StandIns.NO_AD_MESSAGE);
                    return;
                }
                removeAllViews();
                if (adInfo.layoutId != 0) {
                    LayoutInflater.from(getContext()).inflate(adInfo.layoutId, CaulyNativeAdView.this, true);
                    View image = findViewById(adInfo.mainImageId);
                    if (image instanceof ImageView) {
                        ((ImageView) image).setImageDrawable(new ColorDrawable(StandIns.PLACEHOLDER_COLOR));
                    }
                } else {
                    addView(StandIns.placeholder(getContext()));
                }
                listener.onReceiveNativeAd(CaulyNativeAdView.this, false);
            }
        });
    }
}
