// Stand-in for the datag SDK: records its calls, keeps the popup setting and a user number of its own.
package com.datag.data_gu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

import standin.StandIns;

/**
 * datag registers the device: the user number is made on the first registration and kept in the
 * SDK's preferences. The popup setting is kept there as "Y" / "N", on until set off.
 */
public class Dg {
    private static String userIdx = "";

    public static void datag(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        if (!prefs.contains("user_idx")) {
            prefs.edit().putString("user_idx", String.valueOf(1 + new Random().nextInt(999999))).commit();
        }
        userIdx = prefs.getString("user_idx", "");
        StandIns.record("Dg", "datag " + userIdx);
    }

    public static void WiFiOnOff(Activity activity, String onOff) {
        StandIns.record("Dg", "WiFiOnOff " + onOff);
    }

    public static String getUserIdx() {
        return userIdx;
    }

    public static boolean getPopupOnOff(Context context) {
        return "Y".equals(prefs(context).getString("popup", "Y"));
    }

    public static void setPopupOnOff(Context context, String onOff) {
        prefs(context).edit().putString("popup", onOff).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("datag", Context.MODE_PRIVATE);
    }
}
