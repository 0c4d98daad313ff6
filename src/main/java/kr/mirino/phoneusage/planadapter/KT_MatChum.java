/*
 * Covers the KT 맞춤 plans, which draw from a won pool. setType picks totalWon by code and then sets
 * data and message to 50 for every plan. getOverview shows won usage from
 * UsageManager.getMatChumMonthUsage, with a WiBro row on top when the device has WiBro.
 * getPlanInfo prints the pool plus saved points. KT_LTE_GOLDEN reuses getOverview and getPlanInfo
 * with its own totalWon.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.UsageManager;

public class KT_MatChum extends GeneticPlanAdapter {
    public static final int KT_MACHUM_340 = 340;
    public static final int KT_MACHUM_440 = 440;
    public static final int KT_MACHUM_540 = 540;
    public static final int KT_MACHUM_640 = 640;
    public static final int KT_MACHUM_790 = 790;

    /**
     * The won pool shown in the plan info. KT_LTE_GOLDEN assigns it for its own codes.
     */
    public int totalWon;
    int callWonPerMin = 108;
    int dataWonPerMB = 512;
    int msgWonPerMsg = 20;

    public KT_MatChum() {

    }

    /**
     * extra is set after setType. setType does not read extra, so this order does not change the
     * result.
     */
    public KT_MatChum(int tpe) {
        this.setType(tpe);
        this.extra = 10240;
    }

    @Override
    public void setType(int type) {
        mTickerContentDefault = "udcm";
        this.type = type;

        // A code the switch does not list keeps its earlier totalWon, but data and message below
        // are still set.
        switch (type) {
        case KT_MACHUM_340:
            totalWon = 25000;

            break;

        case KT_MACHUM_440:
            totalWon = 36000;
            break;
        case KT_MACHUM_540:
            totalWon = 48000;

            break;

        case KT_MACHUM_640:
            totalWon = 67000;

            break;
        case KT_MACHUM_790:
            totalWon = 96000;

            break;

        }
        // These come after the switch, so every code, listed or not, ends with 50 for both data
        // and message.
        data = 50;
        message = 50;
    }

    @Override
    public View getOverview(final Activity activity) {
        LinearLayout ll = (LinearLayout) super.getOverview(activity);

        // The won usage comes from the UsageManager instance for this activity, while the WiBro
        // row reads the manager stored as the layout's tag.
        UsageManager stat = UsageManager.getInstance(activity);

        UsageManager.Usage usage = stat.getMatChumMonthUsage();

       
        if (Cons.hasWibro(activity)) {// 와이브로 데이터

            mExtraTitle = activity.getString(R.string.data_wimax);
            
            UsageManager manager = (UsageManager)ll.getTag();

            UsageManager.Usage wibroUsage = manager.getExtraMonthData(extra);
            View v = getOverviewItem(activity, R.drawable.icon_wimax, R.string.data_wimax, wibroUsage.percent,
                    wibroUsage.usedString, wibroUsage.leftString);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showUsage(activity, 3);
                }
            });
            
            
            
            
            // The divider and then the item are both inserted at index 0, which leaves the item
            // above the divider at the top.
            ll.addView(getDivider(), 0);            
            ll.addView(v, 0, getLayoutParam());            
        
        }
        
        return addCustomOverview(activity, ll, R.drawable.icon_al, usage.percent, usage.usedString, usage.leftString);
    }

    @Override
    public View getPlanInfo(final Activity activity) {
        View v = super.getPlanInfo(activity);
        TextView tv = (TextView) v.getTag();

        // Unboxing throws if the preference is missing or not an Integer. For example, a pool of
        // 36000 with 1000 points prints 37000원.
        int point = (Integer) Pref.load(activity, "pref_point_total_value");
        tv.append("\n- 기본제공: " + (totalWon + point) + "원");

        // The value -1329812301 is skipped. Otherwise extra is shown in GB using integer division,
        // so 10240 prints 10.
        if (Cons.hasWibro(activity) && extra != -1329812301) {
            tv.append("\n- 와이브로: " + extra / 1024 + " GB");
        }

        addPlanCalculator(activity, v, toString());

        return v;
    }

    @Override
    public String toString() {
        // The label is the fixed prefix plus the raw code, for example "맞춤조절 440". KT_LTE_GOLDEN
        // replaces this label.
        return "맞춤조절 " + type;
    }

}
