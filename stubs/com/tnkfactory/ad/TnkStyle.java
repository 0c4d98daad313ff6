// Stand-in for the TNK ad SDK: the interstitial's style settings (the button labels are used).
package com.tnkfactory.ad;

public class TnkStyle {
    public static class AdInterstitial {
        public static boolean useWindowMode;
        public static boolean closeButtonAlignRight;
        public static String leftButtonLabel;
        public static String rightButtonLabel;
    }
}
