/*
 * Estimates battery run times and remaining charge time from a capacity and a level percentage,
 * and formats durations as hour and minute text from string resources. Run-time methods return
 * milliseconds, scaled from the level alone when capacity is not positive, or from the remaining
 * capacity otherwise.
 */
package kr.mirino.phoneusage.lock;

import android.content.Context;

import kr.mirino.phoneusage.R;

public class BatteryUtils {
    public static final int TYPE_NORMAL_SPEED_CHARGE = 0;
    public static final int TYPE_SMART_CHARGE = 1;
    public static final int TYPE_HIGH_SPEED_CHARGE = 2;
    public static final int TYPE_USE_CHARGE = 3;



    /**
     * For capacity <= 0 the result is a fixed rate times level; otherwise (capacity * level) / 100
     * is truncated in integer math before scaling. Example: capacity 3000 and level 50 give 1500,
     * and 26450 * 1500 = 39,675,000 ms, which getTimeString shows as 11 hours 1 minute.
     */
    public static long getAvailableWaitTime(int capacity, int level) {
        if (capacity <= 0) {
            return 793483 * level;
        } else {
            float initalCapacity = (capacity * level) / 100;
            float time = 26450.0f * initalCapacity;
            return (long) time;
        }
    }

    /**
     * Same scheme as getAvailableWaitTime with its own rates, as are the estimate methods below.
     * Example: level 40 without a capacity gives 188764 * 40 = 7,550,560 ms.
     */
    public static long getAvailableCallTime(int capacity, int level) {
        if (capacity <= 0) {
            return 188764 * level;
        } else {
            float initalCapacity = (capacity * level) / 100;
            float time = 8989.0f * initalCapacity;
            return (long) time;
        }
    }

    public static long getAvailableDataUseTime(int capacity, int level) {
        if (capacity <= 0) {
            return 237977 * level;
        } else {
            float initalCapacity = (capacity * level) / 100;
            float time = 7933.0f * initalCapacity;
            return (long) time;
        }
    }

    public static long getAvailableWifiTime(int capacity, int level) {
        if (capacity <= 0) {
            return 277078 * level;
        } else {
            float initalCapacity = (capacity * level) / 100;
            float time = 9236.0f * initalCapacity;
            return (long) time;
        }
    }

    public static long getAvailableMoviePlayTime(int capacity, int level) {
        if (capacity <= 0) {
            return 253483 * level;
        } else {
            float initalCapacity = (capacity * level) / 100;
            float time = 8472.0f * initalCapacity;
            return (long) time;
        }
    }



    /**
     * Returns the prefix text followed by hours and minutes of charging left. Without a capacity
     * it assumes 2 minutes per missing percent: level 40 gives 120 * 60 = 7200 s, shown as 2
     * hours. With a capacity, the charge type picks a factor applied to the missing capacity. An
     * unknown type returns charge_type_unknown without the prefix, and at level 100 only the
     * prefix remains.
     */
    public static String getChargeRemainTime(Context context, int capacity, int level, int type) {
        if (capacity <= 0) {
            int sec = 2 * 60 * (100 - level);

            StringBuilder timeString = new StringBuilder();
            timeString.append(context.getText(R.string.charge_remain_prefix));

            int hour = (int) (sec / 3600);
            sec -= hour * 3600;

            int min = (int) (sec / 60);

            if (hour > 0) {
                timeString.append(hour + context.getText(R.string.time_hour).toString());
            }

            if (min > 0) {
                if (hour > 0) {
                    timeString.append(" ");
                }
                timeString.append(min + context.getText(R.string.time_minute).toString());
            }

            return timeString.toString();
        } else {
            float maxA = 0;

            if (type == BatteryUtils.TYPE_SMART_CHARGE) {
                maxA = 2.7988236f;
            } else if (type == BatteryUtils.TYPE_HIGH_SPEED_CHARGE) {
                maxA = 2.9627452f;
            } else if (type == BatteryUtils.TYPE_NORMAL_SPEED_CHARGE) {
                maxA = 4.5498037f;
            } else if (type == BatteryUtils.TYPE_USE_CHARGE) {
                maxA = 8.588235f;
            } else {
                return context.getString(R.string.charge_type_unknown);
            }

            // The missing capacity is computed in integer math and truncated before the float
            // multiply. Example: normal speed, capacity 3000, level 50 give 4.5498037 * 1500 ≈
            // 6824 s, shown as 1 hour 53 minutes.
            float charged = maxA * ((100 - level) * capacity / 100);

            StringBuilder timeString = new StringBuilder();
            timeString.append(context.getText(R.string.charge_remain_prefix));

            int hour = 0;
            int min = 0;


            hour = (int) (charged / 3600f);
            charged = charged - (hour * 3600);

            min = (int) (charged / 60f);

            if (hour > 0) {
                timeString.append(hour + context.getText(R.string.time_hour).toString());
            }

            if (min > 0) {
                if (hour > 0) {
                    timeString.append(" ");
                }
                timeString.append(min + context.getText(R.string.time_minute).toString());
            }

            return timeString.toString();
        }
    }

    /**
     * Takes milliseconds: 0 gives "---", otherwise hours and whole minutes with seconds dropped,
     * so a value under one minute produces no time text.
     */
    public static String getTimeString(Context context, long time) {
        String timeString = "";

        if(time == 0) {
            timeString = "---";
        } else {

            long sec = (time / 1000);

            int hour = (int) (sec / 3600);
            sec -= hour * 3600;

            int min = (int) (sec / 60);

            if (hour > 0) {
                timeString += (hour + context.getText(R.string.time_hour).toString());
            }

            if (min > 0) {
                if (hour > 0) {
                    timeString += " ";
                }

                timeString += (min + context.getText(R.string.time_minute).toString());
            }
        }

        return timeString;
    }

    /**
     * Integer division by 10 truncates toward zero, e.g. 315 becomes 31.
     */
    public static int convertFtoCTemp(int ftemp) {
        return ftemp / 10;
    }

}
