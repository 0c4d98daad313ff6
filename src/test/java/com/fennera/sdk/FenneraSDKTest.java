package com.fennera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennera.sdk.callback.iFenneraEndingPopupCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * An app's activity on the SDK's base activity gets the intro popup and, on Back, the ending
 * popup, both filled from the fennera ad server (its stand-in in stubs/data); a tap on the ad
 * reaches the app's callback and opens the landing page; an installed app the server targets has
 * its ad id blocked in the web popup's URL.
 */
@RunWith(RobolectricTestRunner.class)
public class FenneraSDKTest {

    public static class HostActivity extends FenneraSDKActivity {
    }

    @Test
    public void introAndEndingPopupsShowTheServersAd() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).create();
        HostActivity host = controller.get();
        final List<Key.ENDING_KEYCODE> events = new ArrayList<>();
        host.setIFenneraEndingAdCallback(new iFenneraEndingPopupCallback() {
            @Override public void onLoadedAdInfo(boolean isAd, int code) {
            }

            @Override public void onClickEvent(Key.ENDING_KEYCODE keyCode) {
                events.add(keyCode);
            }
        });
        controller.start().resume();

        Dialog intro = awaitAdDialog(null);
        assertEquals("Sample ad: data-saving tips", text(intro, R.id.t_title));
        // the app code from the media settings is kept in the targeting store
        assertEquals(1, new DBAdapter(host).getAppInfoList().size());
        assertEquals("오늘 하루 보지 않기", text(intro, R.id.today_tv));
        intro.findViewById(R.id.close_tv).performClick();
        assertFalse(intro.isShowing());

        host.setEndingPopupBgColor("336699"); // a color without '#' is only refused, the popup still shows
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ending = awaitAdDialog(intro);
        assertEquals("Sample ad: data-saving tips", text(ending, R.id.t_title));
        assertEquals("A placeholder ad from the ad server stand-in.", text(ending, R.id.t_desc));

        ending.findViewById(R.id.t_img).performClick();
        Intent landing = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("http://www.adsearch.example/ad/landing?ad=sample01&au_id=",
                landing.getDataString().replaceAll("au_id=.*", "au_id="));

        ending.findViewById(R.id.okBtn).performClick();
        assertEquals(List.of(Key.ENDING_KEYCODE.ADCLICK, Key.ENDING_KEYCODE.CLOSE), events);
        assertFalse(ending.isShowing());

        // an installed app the server targets (com.example.game: ad7001) blocks its ad in the web popups
        shadowOf(host.getPackageManager()).addPackage("com.example.game");
        new PackageReceiver().onReceive(host, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        host.setFullEndingPopupVisibility(true);
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        WebPopupActivity popup = Robolectric.buildActivity(WebPopupActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        assertEquals("http://www.adserver.example/popup/full_ending.html?blockUserId=ad7001", web.getUrl());

        // a blank-target link goes to the browser as it was written, escapes kept
        String link = "http://shop.example/p?n=a%26b&___target=_blank";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadowOf(popup).getNextStartedActivity().getDataString());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The newest dialog other than previous once the server's ad is in it (answers arrive off the main thread). */
    private static Dialog awaitAdDialog(Dialog previous) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != previous && dialog.findViewById(R.id.t_title) != null
                    && ((TextView) dialog.findViewById(R.id.t_title)).length() > 0) {
                return dialog;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no ad popup within 10 s");
    }
}
