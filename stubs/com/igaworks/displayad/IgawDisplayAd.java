// Stand-in for the IGAWorks display ad SDK: the ending ad, a placeholder in a dialog with cancel and exit buttons.
package com.igaworks.displayad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.igaworks.displayad.interfaces.IEndingAdEventCallbackListener;
import com.igaworks.displayad.interfaces.IEndingAdResultCallbackListener;

import standin.StandIns;

public class IgawDisplayAd {
    private static IEndingAdEventCallbackListener eventListener;
    private static IEndingAdResultCallbackListener resultListener;

    public static void init(Activity activity) {
        StandIns.record("IgawDisplayAd", "init");
    }

    public static void loadEndingAd(Activity activity, String groupKey) {
        StandIns.record("IgawDisplayAd", "loadEndingAd " + groupKey);
    }

    public static void setEndingAdEventCallbackListener(Activity activity, String groupKey, IEndingAdEventCallbackListener listener) {
        eventListener = listener;
    }

    public static void setEndingAdResultCallbackListener(Context context, String groupKey, IEndingAdResultCallbackListener listener) {
        resultListener = listener;
    }

    public static void showEndingAd(final Activity activity, String groupKey, boolean useCustomButton) {
        final boolean fail = StandIns.adsFail(activity, "igaworks");
        final IEndingAdEventCallbackListener events = eventListener;
        final IEndingAdResultCallbackListener results = resultListener;
        StandIns.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    if (results != null) {
                        results.OnEndingAdFailedToShow();
                    }
                    return;
                }
                StandIns.showAd(activity, "취소", "종료", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (events != null) {
                            events.OnBtnClickListener(which == DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                }, null);
                if (results != null) {
                    results.OnEndingAdShowed();
                }
            }
        });
    }

    public static void destroy() {
        eventListener = null;
        resultListener = null;
    }
}
