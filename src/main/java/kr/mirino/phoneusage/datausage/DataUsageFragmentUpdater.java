/*
 * Fills the data-usage screen: summary rows for today and this month, remaining-quota rows when
 * the plan has a quota, and two graphs of the last five days and months. Every figure comes from
 * `getDataHistory`, which looks up the day or month table by the period key `DateUtil.getTime`
 * derives from a Calendar. A non-null string passed to `setExtra` switches all figures, and the
 * quota, from mobile counters to extra counters. `Unit` formats sizes into amount/unit pairs,
 * following the GB preference.
 */
package kr.mirino.phoneusage.datausage;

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
import kr.mirino.phoneusage.Unit;
import kr.mirino.phoneusage.activity.ui.GraphData;
import kr.mirino.phoneusage.activity.ui.GraphVerticalHolder;
import kr.mirino.phoneusage.activity.ui.fragment.UsageFragmentUpdater;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class DataUsageFragmentUpdater extends UsageFragmentUpdater {

    /**
     * Only whether this is null is read, so `setExtra` must be called before `updateSummary` or
     * `updateGraph` to affect them.
     */
    String mExtra;

    public DataUsageFragmentUpdater(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    private boolean isExtraUsage() {
        return mExtra != null;
    }


    @Override
    public void updateSummary() {
        // -------- for today
        DataHistory dayData = getDataHistory(Calendar.getInstance(), Calendar.DATE);
        // With no stored row for today, an empty `DataHistory` with all counters zero makes the
        // summary show zero instead of skipping the rows.
        if (dayData == null) {
            dayData = new DataHistory();
        }

        long rx, tx;
        if (isExtraUsage()) {
            rx = dayData.extraRx;
            tx = dayData.extraTx;
        } else {
            rx = dayData.mobileRx;
            tx = dayData.mobileTx;
        }

        long dayTotalData = rx + tx;
        // Index 0 holds the amount text and index 1 the unit text, which go into separate views.
        String[] dayTotal =
                Unit.getSimpleButDetailDataSizeArray(dayTotalData, Unit.useGB(mContext));

        String[] dayRx = Unit.getSimpleButDetailDataSizeArray(rx, Unit.useGB(mContext));

        String[] dayTx = Unit.getSimpleButDetailDataSizeArray(tx, Unit.useGB(mContext));

        updateItem(R.id.summary_day_usage, R.string.data_total, dayTotal[0], dayTotal[1]);
        updateItem(R.id.summary_day_receive, R.string.data_received, dayRx[0], dayRx[1]);
        updateItem(R.id.summary_day_sent, R.string.data_sent, dayTx[0], dayTx[1]);

        updateItem(R.id.summary_day_sent, R.string.data_sent, dayTx[0], dayTx[1]);

        // -------- for this month
        DataHistory monthData = getDataHistory(Calendar.getInstance(), Calendar.MONTH);
        if (monthData == null) {
            monthData = new DataHistory();
        }

        if (isExtraUsage()) {
            rx = monthData.extraRx;
            tx = monthData.extraTx;
        } else {
            rx = monthData.mobileRx;
            tx = monthData.mobileTx;
        }

        long monthTotalData = rx + tx;
        String[] monthTotal =
                Unit.getSimpleButDetailDataSizeArray(monthTotalData, Unit.useGB(mContext));

        String[] monthRx = Unit.getSimpleButDetailDataSizeArray(rx, Unit.useGB(mContext));

        String[] monthTx = Unit.getSimpleButDetailDataSizeArray(tx, Unit.useGB(mContext));

        updateItem(R.id.summary_month_usage, R.string.data_total, monthTotal[0], monthTotal[1]);
        updateItem(R.id.summary_month_receive, R.string.data_received, monthRx[0], monthRx[1]);
        updateItem(R.id.summary_month_sent, R.string.data_sent, monthTx[0], monthTx[1]);

        // -------- for this cycle
        GeneticPlanAdapter planAdapter = PlanAdapter.getAdapter(mContext);
        // The plan stores quotas in megabytes: `extra` for extra traffic, `data` otherwise.
        int quota;
        if (isExtraUsage()) {
            quota = planAdapter.extra;
        } else {
            quota = planAdapter.data;
        }
        // -1329812301 marks a quota that is not set
        if (quota != -1329812301) {
            // The cast comes before the multiplication so the arithmetic runs in long; for
            // example, 2048 MB becomes 2,147,483,648 bytes, which is beyond int range.
            long quotaBytes = (long) quota * 1024 * 1024;

            int dayLeft = planAdapter.getResetRemainDays(mContext);

            // At this point `rx` and `tx` hold this month's figures from the block above.
            long quotaLeft = quotaBytes - (rx + tx);
            // Spreads what is left evenly over the days until reset: a 1024 MB quota
            // (1,073,741,824 bytes) with 536,870,912 used and 10 days left gives 53,687,091 bytes
            // per day. Overuse makes both values negative, so both are clamped to zero below.
            long todayUseLimit = quotaLeft / dayLeft;

            if (todayUseLimit < 0) {
                todayUseLimit = 0;
            }

            if (quotaLeft < 0) {
                quotaLeft = 0;
            }

            String[] todayUsageLimit =
                    Unit.getSimpleButDetailDataSizeArray(todayUseLimit, Unit.useGB(mContext));
            LinearLayout todayItem = (LinearLayout) findViewById(R.id.summary_month_remain);
            ((TextView) todayItem.findViewById(R.id.title)).setText(getString(R.string.remain_per_day));
            ((TextView) todayItem.findViewById(R.id.amount)).setText(todayUsageLimit[0]);
            ((TextView) todayItem.findViewById(R.id.unit)).setText(todayUsageLimit[1]);
            // These rows and their dividers are only made visible here, when a quota is set;
            // otherwise their visibility is left unchanged.
            todayItem.setVisibility(View.VISIBLE);
            findViewById(R.id.divider_summary_month_remain).setVisibility(View.VISIBLE);

            String[] quotaLeftText =
                    Unit.getSimpleButDetailDataSizeArray(quotaLeft, Unit.useGB(mContext));
            LinearLayout quotaLeftItem = (LinearLayout) findViewById(R.id.summary_month_plan_remain);
            ((TextView) quotaLeftItem.findViewById(R.id.title)).setText(getString(R.string.remain_this_month));
            ((TextView) quotaLeftItem.findViewById(R.id.amount)).setText(quotaLeftText[0]);
            ((TextView) quotaLeftItem.findViewById(R.id.unit)).setText(quotaLeftText[1]);
            quotaLeftItem.setVisibility(View.VISIBLE);
            findViewById(R.id.divider_summary_month_plan_remain).setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void updateGraph() {
        GraphVerticalHolder mGraphHolderDay = (GraphVerticalHolder) findViewById(R.id.graph_vertical_day);
        mGraphHolderDay.updateGraph(getDataFromDB(DataUsageProvider.URI_DATA_DAY));

        GraphVerticalHolder mGraphHolderMonth = (GraphVerticalHolder) findViewById(R.id.graph_vertical_month);
        mGraphHolderMonth.updateGraph(getDataFromDB(DataUsageProvider.URI_DATA_MONTH));
    }


    /**
     * Builds five bars ordered oldest to newest. The loop walks backwards from the current period
     * and fills the array from its end: i = 0 (now) goes to slot 4, and i = 4 (four periods back)
     * goes to slot 0.
     */
    private GraphData[] getDataFromDB(Uri uri) {
        GraphData[] mGraphData = new GraphData[5];
        // Only the day Uri selects day periods; any other Uri is treated as monthly.
        int type = uri.equals(DataUsageProvider.URI_DATA_DAY) ? Calendar.DATE : Calendar.MONTH;

        float maxData = 0f;
        DataHistory data;

        String index, value;
        float percent;

        Calendar calendar = Calendar.getInstance();
        // Moving forward one period first lets the step back at the top of the loop land on the
        // current period in the first pass.
        calendar.add(type, 1);

        for (int i = 0; i < mGraphData.length; i++) {
            calendar.add(type, -1);

            if (type == Calendar.MONTH) {
                Cons.log("calendar " + calendar.getTimeInMillis());
                // Month bars are labelled with the short month name, day bars with the day of the
                // month.
                index = DateUtils.getMonthString(calendar.get(type), DateUtils.LENGTH_SHORT);
                data = getDataHistory(calendar, Calendar.MONTH);
            } else {
                index = String.valueOf(calendar.get(type));
                data = getDataHistory(calendar, Calendar.DATE);
            }

            if (data == null) {
                // A period with no stored row gets a bar that has only its label.
                mGraphData[mGraphData.length - i - 1] = new GraphData(index);
            } else {
                long totalData;
                if (isExtraUsage()) {
                    totalData = data.extraRx + data.extraTx;
                } else {
                    totalData = data.mobileRx + data.mobileTx;
                }
                String[] datad = Unit.getSimpleButDetailDataSizeArray(totalData, Unit.useGB(mContext));
                value = datad[0] + datad[1];
                // This holds the raw byte count for now; it is turned into a fraction of the
                // largest bar after the loop.
                percent = Float.valueOf(totalData);

                if (maxData < percent) {
                    maxData = percent;
                }

                mGraphData[mGraphData.length - i - 1] = new GraphData(index, value, percent);
            }
        }
        // When every period is empty or zero, dividing by 1 leaves the values unchanged instead of
        // dividing by zero.
        if (maxData == 0f) {
            maxData = 1;
        }
        // Scales each bar so the largest is 1.0; for example, 200, 500 and 1000 bytes become 0.2,
        // 0.5 and 1.0.
        for (int i = 0; i < mGraphData.length; i++) {
            mGraphData[i].percent1 = mGraphData[i].percent1 / maxData;
        }
        return mGraphData;
    }

    /**
     * Returns the stored row for the period containing `cal`, or null if there is none. Only
     * `Calendar.DATE` and `Calendar.MONTH` map to a table.
     */
    public DataHistory getDataHistory(Calendar cal, int type) {
        DataHistory data = null;

        String time = String.valueOf(DateUtil.getTime(mContext, cal, type));

        Uri uri = null;
        switch (type) {
            case Calendar.DATE:
                uri = DataUsageProvider.URI_DATA_DAY;
                break;
            case Calendar.MONTH:
                uri = DataUsageProvider.URI_DATA_MONTH;
                break;
            default:
                break;
        }

        // The key is passed as a bound argument, unlike the inline selection in `DataHistory`.
        String selection = "date = ? ";
        String[] selectionArgs = {
            String.valueOf(time)
        };
        Cursor cur = getContentResolver().query(uri, null, selection, selectionArgs, null);
        // If several rows share the key, the last one returned is the one used.
        cur.moveToLast();
        Cons.log("getCallStats " + cal.getTimeInMillis() + " uri " + uri.toString() + " count " + cur.getCount());
        // The count is checked rather than the move result, and the cursor is closed before
        // returning on both branches.
        if (cur.getCount() == 0) {
            if (null != cur && false == cur.isClosed()) {
                cur.close();
            }
            return null;
        } else {
            // The cursor constructor leaves no context or Uri, so callers only read the counters
            // from this object.
            data = new DataHistory(cur);
            Cons.log("data usage " + data.date + " cal " + cal.getTimeInMillis());
            if (null != cur && false == cur.isClosed()) {
                cur.close();
            }
            return data;
        }
    }

}
