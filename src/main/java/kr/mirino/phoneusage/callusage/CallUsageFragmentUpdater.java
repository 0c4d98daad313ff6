/*
 * Fills the call-usage summary tabs and the day and month bar graphs from rows served by
 * CallUsageProvider. Both updateSummary and updateGraph go through getCallStatistics. It reads the
 * day or month table for one date key, subtracts the excepted seconds reported by
 * CallUsageExceptionUtil, and returns a CallHistory, or null when no row exists. updateSummary
 * turns seconds into value and unit strings through CallHistory.getString. When the plan adapter
 * carries a call quota, it also shows the remaining monthly quota and a per-day allowance.
 * getDataFromDB builds five graph columns, oldest first, and scales both bars of each column
 * against the largest duration.
 */
package kr.mirino.phoneusage.callusage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.R;

import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.activity.ui.GraphData;
import kr.mirino.phoneusage.activity.ui.GraphVerticalHolder;
import kr.mirino.phoneusage.activity.ui.fragment.UsageFragmentUpdater;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class CallUsageFragmentUpdater extends UsageFragmentUpdater {

    String mExtra;

    public CallUsageFragmentUpdater(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    @Override
    public void updateSummary() {
        // A missing row becomes a zero-usage record, so the three day tabs below always receive
        // values.
        CallHistory dayData = getCallStatistics(Calendar.getInstance(), Calendar.DATE);
        if (dayData == null) {
            dayData = new CallHistory(0);
        }

        // getString yields a two-element array: index 0 is the amount and index 1 the unit, the
        // same split the remain tabs use below.
        String[] dayDataTotal = CallHistory.getString(mContext, dayData.sendDuration + dayData.receiveDuration);
        String[] dayDataSend = CallHistory.getString(mContext, dayData.sendDuration);
        String[] dayDataReceive = CallHistory.getString(mContext, dayData.receiveDuration);

        updateItem(R.id.summary_day_usage, R.string.call_total, dayDataTotal[0], dayDataTotal[1]);
        updateItem(R.id.summary_day_receive, R.string.call_received, dayDataReceive[0], dayDataReceive[1]);
        updateItem(R.id.summary_day_sent, R.string.call_sent, dayDataSend[0], dayDataSend[1]);


        // Same lookup as the day figures, but keyed by the current month's date value and read
        // from the month table.
        CallHistory monthData = getCallStatistics(Calendar.getInstance(), Calendar.MONTH);
        Cons.log("monthData " + monthData);
        if (monthData == null) {
            monthData = new CallHistory(0);
        }

        // Kept as separate locals because the quota calculation below needs the sent seconds alone
        // as well as the total.
        long monthSendTotalSec = monthData.sendDuration;
        long monthReceiveSec = monthData.receiveDuration;
        long monthTotalSec = monthSendTotalSec + monthReceiveSec;

        String[] monthDataTotal = CallHistory.getString(mContext, monthTotalSec);
        String[] monthDataSend = CallHistory.getString(mContext, monthSendTotalSec);
        String[] monthDataReceive = CallHistory.getString(mContext, monthReceiveSec);

        updateItem(R.id.summary_month_usage, R.string.call_total, monthDataTotal[0], monthDataTotal[1]);
        updateItem(R.id.summary_month_receive, R.string.call_received, monthDataReceive[0], monthDataReceive[1]);
        updateItem(R.id.summary_month_sent, R.string.call_sent, monthDataSend[0], monthDataSend[1]);

        // Everything after this line depends on the plan; the early return below leaves the two
        // remain tabs and their dividers untouched.
        GeneticPlanAdapter adapter = PlanAdapter.getAdapter(mContext);

        // plan has no call quota
        if (adapter.call == -1329812301)
            return;

        // The quota is held in minutes and converted with long arithmetic, for example 300 minutes
        // gives 18000 seconds.
        long plan = adapter.call * 60L; // min to sec
        int remainDay = adapter.getResetRemainDays(mContext);
        // With callOutgoingOnly only sent seconds count against the quota, otherwise sent plus
        // received. Example: an 18000 s plan with 4000 s sent and 2000 s received leaves 14000 s
        // outgoing-only, or 12000 s otherwise.
        long quotaRemain = plan - (adapter.callOutgoingOnly ? monthSendTotalSec : monthTotalSec);
        // The remaining quota is spread evenly over the days left until reset with integer
        // division: 12000 s over 10 days gives 1200 s. This is computed before quotaRemain is
        // clamped, so an overused quota gives a negative value that the next check lifts to zero.
        long daySuggestionSec = quotaRemain / remainDay;

        if (daySuggestionSec < 0)
            daySuggestionSec = 0;

        if (quotaRemain < 0) {
            quotaRemain = 0;
        }

        String[] daySugestionData = CallHistory.getString(mContext, daySuggestionSec);

        LinearLayout daySuggestionTab = (LinearLayout) findViewById(R.id.summary_month_remain);

        ((TextView) daySuggestionTab.findViewById(R.id.title)).setText(getString(R.string.remain_per_day));
        ((TextView) daySuggestionTab.findViewById(R.id.amount)).setText(daySugestionData[0]);
        ((TextView) daySuggestionTab.findViewById(R.id.unit)).setText(daySugestionData[1]);
        // The tab and its divider are made visible only on this path, that is, only when the plan
        // has a call quota.
        daySuggestionTab.setVisibility(View.VISIBLE);
        findViewById(R.id.divider_summary_month_remain).setVisibility(View.VISIBLE);

        String[] monthQuotaRemainData = CallHistory.getString(mContext, quotaRemain);

        LinearLayout monthQuotaRemainTab = (LinearLayout) findViewById(R.id.summary_month_plan_remain);

        ((TextView) monthQuotaRemainTab.findViewById(R.id.title)).setText(getString(R.string.remain_this_month));

        TextView t = (TextView) monthQuotaRemainTab.findViewById(R.id.amount);

        t.setText(monthQuotaRemainData[0]);
        ((TextView) monthQuotaRemainTab.findViewById(R.id.unit)).setText(monthQuotaRemainData[1]);

        monthQuotaRemainTab.setVisibility(View.VISIBLE);
        findViewById(R.id.divider_summary_month_plan_remain).setVisibility(View.VISIBLE);

    }

    @Override
    public void updateGraph() {
        // The day graph covers the current day and the four before it, and the month graph covers
        // the current month and the four before it. Both arrays come from getDataFromDB.
        GraphVerticalHolder day = (GraphVerticalHolder) findViewById(R.id.graph_vertical_day);

        GraphData[] dataFromDB = getDataFromDB(CallUsageProvider.URI_CALL_DAY);

        day.updateGraph(dataFromDB);

        GraphVerticalHolder month = (GraphVerticalHolder) findViewById(R.id.graph_vertical_month);

        month.updateGraph(getDataFromDB(CallUsageProvider.URI_CALL_MONTH));
    }

    /**
     * The URI only chooses the step unit: days for URI_CALL_DAY, months for anything else. The
     * array is filled from its end, so index 4 is the current period and index 0 the oldest.
     */
    private GraphData[] getDataFromDB(Uri uri) {
        GraphData[] datas = new GraphData[5];

        int field;

        if (uri.equals(CallUsageProvider.URI_CALL_DAY)) {
            field = Calendar.DAY_OF_MONTH;
        } else {
            field = Calendar.MONTH;
        }

        Calendar calendar = Calendar.getInstance();
        // Steps one unit forward first because the loop steps back before every read, so the first
        // pass lands on the current day or month.
        calendar.add(field, 1);

        float max = 0;

        for (int i = 0; i < datas.length; i++) {
            calendar.add(field, -1);

            String label;

            CallHistory data;

            if (field == Calendar.MONTH) {
                Cons.log("calendar " + calendar.getTimeInMillis());
                // The month lookup and its label use a copy of the calendar, while the day branch
                // passes the loop calendar itself.
                Calendar month = (Calendar) calendar.clone();
                data = getCallStatistics(month, Calendar.MONTH);
                // Calendar.MONTH is zero-based, which is the form getMonthString takes.
                label = DateUtils.getMonthString(month.get(field), DateUtils.LENGTH_SHORT);
                Cons.log(this, "label " + label);
            } else {
                label = String.valueOf(calendar.get(field));
                data = getCallStatistics(calendar, Calendar.DATE);
            }

            if (data == null) {
                // A period with no stored row gets a column that carries only its label.
                datas[datas.length - i - 1] = new GraphData(label);
            } else {
                // Raw seconds are stored in the percent fields for now and divided by max after
                // the loop.
                float p1 = Float.valueOf(data.sendDuration);
                float p2 = Float.valueOf(data.receiveDuration);

                // minute
                String s1 = String.valueOf((data.sendDuration / 60));
                // Bar captions show whole minutes rounded down, except that any call time under a
                // minute shows as 1 rather than 0. Examples: 45 s gives "1", 150 s gives "2", 0 s
                // gives "0".
                if ((data.sendDuration / 60) == 0 && (data.sendDuration % 60) > 0) {
                    s1 = "1";
                }

                String s2 = String.valueOf((data.receiveDuration / 60));

                if ((data.receiveDuration / 60) == 0 && (data.receiveDuration % 60) > 0) {
                    s2 = "1";
                }

                if (max < p1) {
                    max = p1;
                }

                if (max < p2) {
                    max = p2;
                }

                datas[datas.length - i - 1] = new GraphData(label, s1, p1, s2, p2);
            }

        }

        // When every period is empty or zero, max stays 0; using 1 avoids a division by zero and
        // leaves the values unchanged.
        if (max == 0) {
            max = 1;
        }

        // Scales every bar into 0..1 against the single largest send or receive duration across
        // all five periods, for example 300 s with a max of 600 s becomes 0.5.
        for (int i = 0; i < datas.length; i++) {
            datas[i].percent1 = datas[i].percent1 / max;
            datas[i].percent2 = datas[i].percent2 / max;
        }

        return datas;
    }

    /**
     * timeType picks the table, Calendar.MONTH for the month table and Calendar.DATE for the day
     * table. The date key is DateUtil.getTime for that period, and the same key is used for the
     * discount lookup and the row query.
     */
    public CallHistory getCallStatistics(Calendar cal, int timeType) {

        Uri uri = null;

        String time = String.valueOf(DateUtil.getTime(mContext, cal, timeType));

        int[] discount = null;

        switch (timeType) {
            case Calendar.MONTH:
                uri = CallUsageProvider.URI_CALL_MONTH;
                // discount holds excepted seconds, index 0 for sent and index 1 for received,
                // which are subtracted from the row below.
                discount = CallUsageExceptionUtil.getMonthDiscountSec(mContext, time);

                Cons.log("getCallStatistics month dis T:" + time + " " + discount[0]);
                break;
            case Calendar.DATE:
                uri = CallUsageProvider.URI_CALL_DAY;
                discount = CallUsageExceptionUtil.getDayDiscountSec(mContext, time);

                Cons.log("callUpdater day " + time + " " + DateUtil.getCalendarFromFormatedTime(Long.valueOf(time)));
                Cons.log("callUpdater discount 0 " + discount);
                Cons.log("callUpdater discount 1 " + discount[0]);
                Cons.log("callUpdater discount 2 " + discount[1]);
                break;
        }

        String whereColumn = "date = ? ";

        String[] whereValues = {time};

        // The date key is bound as a selection argument and matched against the date column.
        Cursor cur = getContentResolver().query(uri, null, whereColumn, whereValues, null);

        // If several rows share the key, the cursor is left on the last one, and that row is
        // handed to the CallHistory constructor.
        cur.moveToLast();

        Cons.log("getCallStats " + cal.getTimeInMillis() + " uri " + uri.toString() + " count " + cur.getCount());

        if (cur.getCount() == 0) {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            return null;
        } else {
            CallHistory bean = new CallHistory(cur);
            Cons.log("cal mont " + bean.getContentValues().toString());

            Cons.log("getCallStatistics month T:" + time + " " + bean.sendDuration);
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }

            // The subtraction happens after the cursor is closed, so the returned durations, both
            // shown and compared with the quota, leave out the excepted seconds.
            bean.sendDuration = bean.sendDuration - discount[0];
            bean.receiveDuration = bean.receiveDuration - discount[1];

            return bean;
        }
    }
}
