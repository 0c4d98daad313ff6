// Stand-in for the Cauly ad SDK: the ad settings its builders make.
package com.fsn.cauly;

public class CaulyAdInfo {
    final String appCode;
    final int layoutId;
    final int mainImageId;

    CaulyAdInfo(String appCode, int layoutId, int mainImageId) {
        this.appCode = appCode;
        this.layoutId = layoutId;
        this.mainImageId = mainImageId;
    }
}
