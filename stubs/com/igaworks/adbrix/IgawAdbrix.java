// Stand-in for the IGAWorks adbrix analytics SDK: it only records the calls.
package com.igaworks.adbrix;

import android.app.Activity;

import standin.StandIns;

public class IgawAdbrix {
    public static void firstTimeExperience(String name) {
        StandIns.record("IgawAdbrix", "firstTimeExperience " + name);
    }

    public static void retention(String name) {
        StandIns.record("IgawAdbrix", "retention " + name);
    }

    public static void startSession(Activity activity) {
        StandIns.record("IgawAdbrix", "startSession " + activity.getClass().getSimpleName());
    }

    public static void endSession() {
        StandIns.record("IgawAdbrix", "endSession");
    }
}
