/*
 * Waits for the init callback by pumping the main looper, then places an ad view and checks the
 * URL and header its WebView last loaded; the view is built only after init has reported code 1.
 */
package kr.solbedor.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * SolbedorAds.init certifies the app at sdk.solbedor.kr (its stand-in in stubs/data) and a
 * SolbedorAdsView then loads the full-size ad page the server named, for this app and ad type.
 */
@RunWith(RobolectricTestRunner.class)
public class SolbedorAdsTest {

    @Test
    public void initThenViewLoadsTheFullSizeAd() throws InterruptedException {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // 0 means no callback yet, which the loop below relies on.
        final int[] result = {0};
        SolbedorAds.getInstance(activity).init(new SolbedorAds.SolbedorAdsDataListener() {
            @Override public void onSolbedorDataInitialized(int code, String msg) {
                result[0] = code;
            }
        });
        // Polls at most 500 times, 20 ms apart (about 10 s), running queued main-looper tasks so
        // the callback can arrive.
        for (int i = 0; i < 500 && result[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, result[0]);

        SolbedorAdsView adsView = new SolbedorAdsView(activity, 3);
        activity.setContentView(adsView);

        ShadowWebView webView = shadowOf(adsView.getmWebview());
        // The height comes from the emulated screen, so the expected URL ends with whatever
        // Robolectric reports.
        int height = SolbedorUtil.getScreenSize(activity).y;
        assertEquals("http://sdk.solbedor.kr/sdk/fullsize?Package_Name=demo.galmoori.datausage&Orientation=portrait"
                + "&Certification_Code=demo-app-key&CampaignType=3&SDK_SEQ=7&height=" + height, webView.getLastLoadedUrl());
        assertEquals("7", webView.getLastAdditionalHttpHeaders().get("SDK_SEQ"));
    }
}
