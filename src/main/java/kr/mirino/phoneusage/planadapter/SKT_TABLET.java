package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.view.View;

/**
 * SKT tablet plans, data only like LGU_PAD; the code is the price. No allowance figures
 * are known for this plan, the limits stay at the no-limit value.
 */
public class SKT_TABLET extends GeneticPlanAdapter {

    public static final int TABLET_29 = 29;
    public static final int TABLET_45 = 45;

    public SKT_TABLET() {
    }

    public SKT_TABLET(int type) {
        setType(type);
    }

    @Override
    public View getOverview(Activity context) {
        return getDataOverView(context);
    }

    @Override
    public String toString() {
        return "태블릿 " + type;
    }
}
