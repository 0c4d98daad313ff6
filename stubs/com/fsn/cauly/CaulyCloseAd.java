// Stand-in for the Cauly ad SDK: the close (exit) ad, a placeholder in a dialog with cancel and exit buttons.
package com.fsn.cauly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import standin.StandIns;

public class CaulyCloseAd {
    private CaulyAdInfo adInfo;
    private CaulyCloseAdListener listener;
    private AlertDialog dialog;

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setCloseAdListener(CaulyCloseAdListener listener) {
        this.listener = listener;
    }

    public boolean isModuleLoaded() {
        return true;
    }

    public void request(final Activity activity) {
        final boolean fail = StandIns.adsFail(activity, "cauly");
        StandIns.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onFailedToReceiveCloseAd(CaulyCloseAd.this, StandIns.NO_AD, StandIns.NO_AD_MESSAGE);
                } else {
                    listener.onReceiveCloseAd(CaulyCloseAd.this, false);
                }
            }
        });
    }

    /** Nothing is kept loaded between requests, so there is nothing to reload. */
    public void resume(Activity activity) {
    }

    public void show(Activity activity) {
        dialog = StandIns.showAd(activity, "취소", "종료", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    listener.onLeftClicked(CaulyCloseAd.this);
                } else {
                    listener.onRightClicked(CaulyCloseAd.this);
                }
            }
        }, null);
        listener.onShowedCloseAd(this, false);
    }

    public void cancel() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
