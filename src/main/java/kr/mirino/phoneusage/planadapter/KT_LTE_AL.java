/*
 * Covers KT plans billed from an 알 pool. setType picks a data allowance, a total 알 pool and an
 * optional separate message pool for each plan code. getOverview draws the 알 usage row, with a
 * WiBro row above it when the device has WiBro, and getPlanInfo prints the pool plus saved points.
 * Usage comes from UsageManager.getAlMonthUsage, which takes dataAlPerMB and totalMessageAl, so
 * setType must run before getOverview. Only the constructor that takes a code sets extra to 10240,
 * and the WiBro row and plan info both read that value.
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

public class KT_LTE_AL extends GeneticPlanAdapter {

    /**
     * The values must be distinct for the switch in setType to compile. The Y틴 plans use 5020–5038
     * and the 지니 plans use 13023–13024, while the plain LTE 알 plans use price-like numbers such as
     * 340.
     */
    public static final int KT_SOON_3G_AL_23 = 23;
    public static final int KT_SOON_LTE_YOUTH_34 = 34;
    public static final int KT_SOON_LTE_AL_27 = 27;

    public static final int KT_LTE_YOUTH_AL_45 = 45;
    
    public static final int KT_LTE_AL_190 = 190;
    public static final int KT_LTE_AL_240 = 240;
    public static final int KT_LTE_AL_340 = 340;
    public static final int KT_LTE_AL_420 = 420;
    public static final int KT_LTE_AL_520 = 520;
    public static final int KT_LTE_KIDS_AL_115 = 115;
    public static final int KT_3G_KIDS_AL_115 = 113;
    public static final int KT_AL_CAP_140 = 140;
    public static final int KT_WELFARE_15000 = 15000;
    public static final int KT_AL_23000 = 23000;
    public static final int KT_AL_25000 = 25000;
    public static final int KT_SMS_MANIA = 21000;
    public static final int KT_OLLEH_SCHOOL = 3214;
    public static final int KT_Y_TEEN_38 = 5038;
    public static final int KT_Y_TEEN_32 = 5032;
    public static final int KT_Y_TEEN_27 = 5027;
    public static final int KT_Y_TEEN_20 = 5020;
    public static final int KT_GINI_BASIC = 13023;
    public static final int KT_GINI_SAFE = 13024;
    

    /**
     * The monthly 알 pool for the current plan. getPlanInfo shows it with the saved point total
     * added.
     */
    public int totalAl;
    /**
     * A separate message pool passed to getAlMonthUsage. setType resets it to 0 before its switch,
     * so a plan that does not set it has no message pool.
     */
    public int totalMessageAl;
    int callAlPerMin = 150;
    /**
     * The per-MB rate passed to UsageManager.getAlMonthUsage in getOverview.
     */
    public int dataAlPerMB = 21;
    int msgAlPerMsg = 15;

    public KT_LTE_AL() {
    }

    /**
     * extra is set before setType. setType never touches extra, so the 10240 value survives for
     * the WiBro row and the plan info line.
     */
    public KT_LTE_AL(int tpe) {
        this.extra = 10240;
        this.setType(tpe);
    }

    @Override
    public void setType(int type) {
        // The default ticker key for this family, set on every setType call. The GOLDEN and
        // MatChum adapters use "udcm" instead.
        this.mTickerContentDefault = "adcm";

        this.type = type;
        
        // These defaults apply before the switch: no separate message pool, and a message count of
        // 20000/15, which integer division makes 1333. Cases override them only where their plan
        // differs.
        totalMessageAl = 0;
        message = 20000/15;
        
        // A code the switch does not list leaves data and totalAl at their earlier values,
        // although the message fields were already reset above.
        switch (type) {
        case KT_LTE_AL_190:
            data = 300;
            totalAl = 20000;
            break;
        case KT_LTE_AL_240:
            data = 500;
            totalAl = 28000;
            break;
        case KT_LTE_AL_340:
            data = 750;
            totalAl = 34000;
            break;
        case KT_LTE_AL_420:
            data = 1536;
            totalAl = 52000;
            break;
        case KT_LTE_AL_520:
            data = 2560;
            totalAl = 62000;
            break;
        case KT_LTE_KIDS_AL_115:
            data = 0;
            totalAl = 12000;
            totalMessageAl = 750;
            break;
        case KT_3G_KIDS_AL_115:
            data = 0;
            totalAl = 12000;
            totalMessageAl = 0;
            message = 50;
            break;
        case KT_LTE_YOUTH_AL_45:
            data = 2048;
            totalAl = 52000;
            totalMessageAl = 750;
            break;
        case KT_SOON_3G_AL_23:
            data = 500;
            totalAl = 33000;
            totalMessageAl = 20000;
            break;
        case KT_SOON_LTE_YOUTH_34:
            data = 2048;
            totalAl = 52000;
            totalMessageAl = 20000;
            // Repeats the 1333 default set before the switch.
            message = 20000/15;
            break;
        case KT_SOON_LTE_AL_27:
            data = 750;
            totalAl = 34000;
            totalMessageAl = 20000;
            break;
        case KT_AL_CAP_140:
            data = 0;
            totalAl = 10800;
            totalMessageAl = 8750;
            message = 0;
            break;
        case KT_WELFARE_15000:
            data = 0;
            totalAl = 10000;
            message = 50;
            break;
        case KT_AL_23000:
            data = 0;
            totalAl = 23000;
            totalMessageAl = 750;
            message = 0;
            break;
        case KT_AL_25000:
            data = 0;
            totalAl = 25000;
            totalMessageAl = 750;
            message = 0;
            break;
        case KT_SMS_MANIA:
            data = 0;
            totalAl = 21000;
            totalMessageAl = 60000;
            message = 0;
            break;
        case KT_OLLEH_SCHOOL:
            data = 0;
            totalAl = 10800;
            totalMessageAl = 8750;
            message = 0;
            break;
        case KT_Y_TEEN_20:
            data = 0;
            totalAl = 28672;
            message = 200;
            break;
        case KT_Y_TEEN_27:
            data = 0;
            totalAl = 40960;
            message = 200;
            break;
        case KT_Y_TEEN_32:
            data = 0;
            totalAl = 61440;
            message = 200;
            break;
        case KT_Y_TEEN_38:
            data = 0;
            totalAl = 96256;
            message = 200;
            break;
        case KT_GINI_BASIC:
            data = 0;
            totalAl = 51200;
            // Both 지니 plans set message to -1329812301 instead of a count.
            message = -1329812301;
            break;
        case KT_GINI_SAFE:
            data = 0;
            totalAl = 92160;
            message = -1329812301;
            break;
        }

    }

    @Override
    public View getOverview(final Activity activity) {
        // The next line casts the parent layout's tag to UsageManager. Any other tag type throws
        // ClassCastException, and a null tag makes the later stat calls fail.
        LinearLayout ll = (LinearLayout) super.getOverview(activity);
        
        UsageManager stat = (UsageManager) ll.getTag();
        // The WiBro usage is measured against extra, which only the constructor that takes a code
        // sets.
        if (Cons.hasWibro(activity)) {// 와이브로 데이터

            mExtraTitle = activity.getString(R.string.data_wimax);

            UsageManager.Usage usage = stat.getExtraMonthData(extra);
            View v = getOverviewItem(activity, R.drawable.icon_wimax, R.string.data_wimax, usage.percent,
                    usage.usedString, usage.leftString);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the WiBro row calls the inherited showUsage with 3, the same
                    // argument KT_MatChum passes for its WiBro row.
                    showUsage(activity, 3);
                }
            });
            // The divider is inserted at 0 and then the item is inserted at 0. This leaves the
            // item first and the divider second, both above the rows the parent built.
            ll.addView(getDivider(), 0);
            ll.addView(v, 0, getLayoutParam());

        }
        // The month usage is priced at dataAlPerMB per MB, with totalMessageAl passed as the
        // message pool. Its percent and used/left strings become the custom row with the 알 icon.
        UsageManager.Usage usage = stat.getAlMonthUsage(dataAlPerMB, totalMessageAl);

        return addCustomOverview(activity, ll, R.drawable.icon_al, usage.percent, usage.usedString, usage.leftString);

    }

    @Override
    public View getPlanInfo(final Activity activity) {
        View v = super.getPlanInfo(activity);
        TextView tv = (TextView) v.getTag();

        // The point total is cast to Integer and unboxed, so a missing or non-Integer preference
        // throws here. It is added to the pool: for example, a pool of 34000 with 500 points shows
        // 34500.
        int point = (Integer) Pref.load(activity, "pref_point_total_value");
        tv.append("\n- 기본제공: " + (totalAl + point) + " 알 ");


        // The value -1329812301 is skipped. Otherwise extra is shown in GB using integer division,
        // so 10240 prints 10.
        if (Cons.hasWibro(activity) && extra != -1329812301) {
            tv.append("\n- 와이브로: " + extra / 1024 + " GB");
        }

        // The plan label from toString is handed to the inherited calculator.
        addPlanCalculator(activity, v, toString());

        return v;

    }

    @Override
    public String toString() {

        // Special codes get their own labels. Any other code, including the plain LTE 알 plans,
        // falls through to "LTE-알 " plus the code; for example, 340 gives "LTE-알 340".
        if (type == KT_SOON_LTE_AL_27)
            return "순 알27(LTE)";

        if (type == KT_SOON_LTE_YOUTH_34)// 순알 34
            return "순 청소년 안심데이터34(LTE)";
        if (type == KT_LTE_YOUTH_AL_45)
            return "순 청소년 안심데이터 45";
        if (type == KT_LTE_KIDS_AL_115)
            return "키즈 알 115(LTE) 요금제";
        if (type == KT_3G_KIDS_AL_115)
            return "키즈 알 115(3G) 요금제";
        
        if (type == KT_SOON_3G_AL_23)
            return "순 알23(3G)";// 순 알 23
        if (type == KT_AL_23000)
            return "알23000 (3G)";
        if (type == KT_AL_25000)
            return "알25000 (3G)";
        else if (type == KT_SMS_MANIA)
            return "알 문자매니아 요금제 (3G)";
        else if (type == KT_OLLEH_SCHOOL)
            return "올레스쿨 알캡 (3G)";
        else if (type == KT_AL_CAP_140)
            return "알캡 140 (3G)";
        else if (type == KT_WELFARE_15000)
            return "복지15000 요금제 (3G)";
        else if (type == KT_GINI_BASIC)
            return "청소년 지니 베이직";
        else if (type == KT_GINI_SAFE)
            return "청소년 지니 안심";
        else if(type == KT_Y_TEEN_20)
            return "Y틴 20";
            else if(type == KT_Y_TEEN_27)
                return "Y틴 27";
                else if(type == KT_Y_TEEN_32)
                    return "Y틴 32";
                    else if(type == KT_Y_TEEN_38)
                            return "Y틴 38";
        return "LTE-알 " + type;
    }

    /**
     * Weight 2, versus 1 in KT_LTE and KT_LTE_Y24.
     */
    @Override
    public int getSentMMSWeight() {
        return 2;
    }

}
