// Stand-in support shared by the ad and analytics SDK stand-ins: failure switch, recording, placeholder ad.
package standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The ad stand-ins hand back {@link #placeholder} ads unless a test has switched their SDK to fail
 * with {@link #setAdsFail}. The switch lives in the app's preferences, so it ends with the app's data.
 * SDK names: "cauly", "tnk", "igaworks", "adfit", "mapps".
 */
public final class StandIns {
    /** Error code the ad stand-ins report when their SDK is switched to fail. */
    public static final int NO_AD = -1;
    public static final String NO_AD_MESSAGE = "no ad (stand-in switched to fail)";
    public static final int PLACEHOLDER_COLOR = 0xFFCFD8DC;

    private static final String PREFS = "stand_ins";

    private StandIns() {
    }

    public static void setAdsFail(Context context, String sdk, boolean fail) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(sdk, fail).commit();
    }

    public static boolean adsFail(Context context, String sdk) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(sdk, false);
    }

    /** What an analytics or ad call would have sent: written to the log under the SDK's name. */
    public static void record(String sdk, String call) {
        Log.i(sdk, call);
    }

    /** SDK callbacks arrive later on the main thread, as after a network round trip. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static View placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setMinimumHeight(200);
        view.setBackgroundColor(PLACEHOLDER_COLOR);
        view.setTextColor(0xFF37474F);
        return view;
    }

    /**
     * Shows the placeholder ad in a dialog. A null label leaves that button out; buttons gets
     * DialogInterface.BUTTON_NEGATIVE for the left one and BUTTON_POSITIVE for the right one.
     */
    public static AlertDialog showAd(Activity activity, String left, String right,
            DialogInterface.OnClickListener buttons, DialogInterface.OnCancelListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(placeholder(activity));
        if (left != null) {
            builder.setNegativeButton(left, buttons);
        }
        if (right != null) {
            builder.setPositiveButton(right, buttons);
        }
        builder.setOnCancelListener(cancel);
        return builder.show();
    }
}
