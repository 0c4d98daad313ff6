/*
 * A FrameLayout that shows six battery rows, temperature plus five estimated usage times, built
 * from a row layout with one row per entry in titleRes. 300 ms after construction a handler reads
 * the last saved temperature, capacity and level from Pref and fills the rows through
 * updateBatteryStatus, which derives each value with BatteryUtils; callers can also call
 * updateBatteryStatus directly.
 */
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
import kr.mirino.phoneusage.R;

public class BatteryStatusView extends FrameLayout {
    // Titles in order: temperature, standby, call, data use, movie play, wifi
    private int[] titleRes = {R.string.battery_status_temp, R.string.battery_status_wait, R.string.battery_status_call, R.string.battery_status_data, R.string.battery_status_movie, R.string.battery_status_wifi};
    /**
     * Icons in the same order as titleRes; updateBatteryStatus picks an icon by child index, so
     * both arrays must keep the same length and order.
     */
    private int[] iconRes = {R.drawable.ic_battery_temp, R.drawable.ic_battery_standby, R.drawable.ic_battery_call, R.drawable.ic_battery_data, R.drawable.ic_battery_video, R.drawable.ic_battery_wifi};
    private LinearLayout mRootView;

    public BatteryStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating with this view as root attaches the layout, so ll_battery_status can be found
        // right away.
        LayoutInflater.from(getContext()).inflate(R.layout.view_battery_status, this);
        mRootView = (LinearLayout) findViewById(R.id.ll_battery_status);
        for (int res : titleRes) {
            // Inflated without a parent, so the row's size comes from the params passed to addView
            // below.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_battery_status_item, null);
            TextView titleText = (TextView) view.findViewById(R.id.tv_battery_item_title);
            titleText.setText(res);
            // The tag holds the title string resource id, which updateBatteryStatus reads back to
            // decide what each row shows.
            view.setTag(res);

            // Fixed row height of 54 dp, converted to pixels for the current screen.
            mRootView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayHelper.PxFromDp(context, 54)));
        }

        // Field initializers run right after super(), so the handler below already exists when
        // this line runs.
        mBatteryStatusCheckHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Handler(Callback) binds to the current thread's looper, so this view must be created on a
     * looper thread such as the main thread.
     */
    private Handler mBatteryStatusCheckHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int temp = (Integer)Pref.load(getContext(), "pref_key_int_last_update_battery_temp");
            int capacity = (Integer)Pref.load(getContext(), "pref_key_int_last_update_battery_capacity");
            int level = (Integer)Pref.load(getContext(), "pref_key_int_last_update_battery_level");

            // The update is skipped unless the stored temperature is above zero, so rows keep only
            // their titles until a reading has been saved.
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

    /**
     * Rewrites each row's title, icon and status. The temperature row shows "---" for a negative
     * temp, otherwise convertFtoCTemp plus a degree sign; every other row gets a BatteryUtils
     * estimate formatted by getTimeString.
     */
    public void updateBatteryStatus(int temp, int capacity, int level) {
        if (mRootView != null) {
            for (int i = 0; i < mRootView.getChildCount(); i++) {
                View view = mRootView.getChildAt(i);
                // Unboxes the Integer tag set in the constructor for each row.
                int resId = (int) view.getTag();

                String title = getContext().getString((int) resId);
                setBatteryItemTitle(view, title);

                setBatteryIconRes(view, iconRes[i]);

                long sec = 0;
                if (resId == R.string.battery_status_temp) {
                    if (temp < 0) {
                        setBatteryStatusText(view, "---");
                    } else {
                        setBatteryStatusText(view, BatteryUtils.convertFtoCTemp(temp) + "˚");
                    }
                } else {
                    if (resId == R.string.battery_status_wait) {
                        sec = BatteryUtils.getAvailableWaitTime(capacity, level);
                    } else if (resId == R.string.battery_status_call) {
                        sec = BatteryUtils.getAvailableCallTime(capacity, level);
                    } else if (resId == R.string.battery_status_data) {
                        sec = BatteryUtils.getAvailableDataUseTime(capacity, level);
                    } else if (resId == R.string.battery_status_movie) {
                        sec = BatteryUtils.getAvailableMoviePlayTime(capacity, level);
                    } else if(resId == R.string.battery_status_wifi) {
                        // The wifi row is the last one, so its divider line is hidden.
                        sec = BatteryUtils.getAvailableWifiTime(capacity, level);
                        View line = view.findViewById(R.id.v_battery_item_line);
                        line.setVisibility(View.GONE);
                    }

                    // The estimate is passed to getTimeString, which treats it as milliseconds; a
                    // 0 estimate leaves the previous status text in place.
                    if (sec != 0) {
                        String statuString = BatteryUtils.getTimeString(getContext(), sec);
                        setBatteryStatusText(view, statuString);
                    }
                }
            }
        }
    }

    private void setBatteryIconRes(View view, int resId) {
        ImageView btnImage = (ImageView)view.findViewById(R.id.iv_battery_item_icon);
        btnImage.setImageResource(resId);
    }

    private void setBatteryItemTitle(View view, String title) {
        TextView titleText = (TextView) view.findViewById(R.id.tv_battery_item_title);
        titleText.setText(title);
    }

    private void setBatteryStatusText(View view, String text) {
        TextView statusText = (TextView) view.findViewById(R.id.tv_battery_item_status);
        statusText.setText(text);
    }
}
