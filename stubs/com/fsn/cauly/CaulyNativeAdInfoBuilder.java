// Stand-in for the Cauly ad SDK: builder of native ad settings (the layout the ad view inflates).
package com.fsn.cauly;

public class CaulyNativeAdInfoBuilder {
    private final String appCode;
    private int layoutId;
    private int mainImageId;

    public CaulyNativeAdInfoBuilder(String appCode) {
        this.appCode = appCode;
    }

    public CaulyNativeAdInfoBuilder layoutID(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public CaulyNativeAdInfoBuilder mainImageID(int mainImageId) {
        this.mainImageId = mainImageId;
        return this;
    }

    /** The placeholder image fills whatever view the layout gives, so the ratio is not kept. */
    public CaulyNativeAdInfoBuilder adRatio(String ratio) {
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(appCode, layoutId, mainImageId);
    }
}
