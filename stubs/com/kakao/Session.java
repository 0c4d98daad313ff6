// Stand-in for the Kakao login SDK: the login session; the login button opens it, no account or server behind it.
package com.kakao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/**
 * Whether the session is open is kept in the app's preferences, as a login token would be, so it
 * outlives the activity that opened it.
 */
public class Session {
    private static Session current;

    private final Context context;
    private final List<SessionCallback> callbacks = new ArrayList<SessionCallback>();

    private Session(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (current == null || current.context != app) {
            current = new Session(app);
        }
    }

    public static Session getCurrentSession() {
        return current;
    }

    public void addCallback(SessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(SessionCallback callback) {
        callbacks.remove(callback);
    }

    /** An open session is reported open again; a closed one stays closed without a call. */
    public void checkAccessTokenInfo() {
        if (isOpened()) {
            StandIns.post(new Runnable() {
                @Override
                public void run() {
                    for (SessionCallback callback : new ArrayList<SessionCallback>(callbacks)) {
                        callback.onSessionOpened();
                    }
                }
            });
        }
    }

    /** The stand-in's login never goes through another activity, so no result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    boolean isOpened() {
        return prefs().getBoolean("opened", false);
    }

    /** Called by the stand-in login button. */
    public void open() {
        for (SessionCallback callback : new ArrayList<SessionCallback>(callbacks)) {
            callback.onSessionOpening();
        }
        prefs().edit().putBoolean("opened", true).commit();
        checkAccessTokenInfo();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("kakao_session", Context.MODE_PRIVATE);
    }
}
