package kr.mirino.phoneusage.lock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.mirino.phoneusage.DisplayHelper;
import kr.mirino.phoneusage.Pref;

public class BatteryStatusView extends FrameLayout {
    // Titles in order: temperature, standby, call, data use, movie play, wifi
    private int[] titleRes = {2131296627, 2131296628, 2131296623, 2131296624, 2131296625, 2131296629};
    private int[] iconRes = {2130838036, 2130838035, 2130838033, 2130838034, 2130838037, 2130838038};
    private LinearLayout mRootView;

    public BatteryStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(getContext()).inflate(2130903283, this);
        mRootView = (LinearLayout) findViewById(2131690012);
        for (int res : titleRes) {
            View view = LayoutInflater.from(getContext()).inflate(2130903284, null);
            TextView titleText = (TextView) view.findViewById(2131689745);
            titleText.setText(res);
            view.setTag(res);

            mRootView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayHelper.PxFromDp(context, 54)));
        }

        mBatteryStatusCheckHandler.sendEmptyMessageDelayed(0, 300);
    }

    private Handler mBatteryStatusCheckHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int temp = (Integer)Pref.load(getContext(), "pref_key_int_last_update_battery_temp");
            int capacity = (Integer)Pref.load(getContext(), "pref_key_int_last_update_battery_capacity");
            int level = (Integer)Pref.load(getContext(), "pref_key_int_last_update_battery_level");

            if(temp > 0) {
                updateBatteryStatus(temp, capacity, level);
            }
            return false;
        }
    });

    public BatteryStatusView(Context context) {
        this(context, null);
    }

    public BatteryStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void updateBatteryStatus(int temp, int capacity, int level) {
        if (mRootView != null) {
            for (int i = 0; i < mRootView.getChildCount(); i++) {
                View view = mRootView.getChildAt(i);
                int resId = (int) view.getTag();

                String title = getContext().getString((int) resId);
                setBatteryItemTitle(view, title);

                setBatteryIconRes(view, iconRes[i]);

                long sec = 0;
                if (resId == 2131296627) {
                    if (temp < 0) {
                        setBatteryStatusText(view, "---");
                    } else {
                        setBatteryStatusText(view, BatteryUtils.convertFtoCTemp(temp) + "˚");
                    }
                } else {
                    if (resId == 2131296628) {
                        sec = BatteryUtils.getAvailableWaitTime(capacity, level);
                    } else if (resId == 2131296623) {
                        sec = BatteryUtils.getAvailableCallTime(capacity, level);
                    } else if (resId == 2131296624) {
                        sec = BatteryUtils.getAvailableDataUseTime(capacity, level);
                    } else if (resId == 2131296625) {
                        sec = BatteryUtils.getAvailableMoviePlayTime(capacity, level);
                    } else if(resId == 2131296629) {
                        sec = BatteryUtils.getAvailableWifiTime(capacity, level);
                        View line = view.findViewById(2131690298);
                        line.setVisibility(View.GONE);
                    }

                    if (sec != 0) {
                        String statuString = BatteryUtils.getTimeString(getContext(), sec);
                        setBatteryStatusText(view, statuString);
                    }
                }
            }
        }
    }

    private void setBatteryIconRes(View view, int resId) {
        ImageView btnImage = (ImageView)view.findViewById(2131690296);
        btnImage.setImageResource(resId);
    }

    private void setBatteryItemTitle(View view, String title) {
        TextView titleText = (TextView) view.findViewById(2131689745);
        titleText.setText(title);
    }

    private void setBatteryStatusText(View view, String text) {
        TextView statusText = (TextView) view.findViewById(2131690297);
        statusText.setText(text);
    }
}
