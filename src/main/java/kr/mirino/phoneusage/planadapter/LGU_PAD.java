/*
 * Maps a tablet data plan code to a data allowance and a label. setType fills only the inherited
 * data field, and getOverview hands off to the inherited data-only view. There are two code sets:
 * PAD_nGB codes equal the gigabyte count, while LTE_PAD_n codes are ten times it. toString
 * recovers the number from either.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.view.View;

public class LGU_PAD extends GeneticPlanAdapter {

    public static final int PAD_1GB = 1;
    public static final int PAD_2GB = 2;
    public static final int PAD_3GB = 3;
    public static final int PAD_4GB = 4;
    public static final int PAD_6GB = 6;
    public static final int PAD_9GB = 9;
    public static final int PAD_15GB = 15;

    /**
     * These codes are ten times the figure in the name, so they cannot collide with the PAD_nGB
     * values; toString divides by 10 to get the figure back.
     */
    public static final int LTE_PAD_3 = 30;
    public static final int LTE_PAD_6 = 60;
    public static final int LTE_PAD_9 = 90;
    public static final int LTE_PAD_15 = 150;

    public LGU_PAD() {

    }

    public LGU_PAD(int type) {
        setType(type);
    }


    @Override
    public void setType(int type) {
        // Only type and data are written, and call and message are left untouched. A code with no
        // case changes type but keeps the previous data value.
        this.type = type;
        switch (type) {
            case PAD_1GB:
                data = 1024;
                break;
            case PAD_2GB:
                data = 2 * 1024;
                break;
            case PAD_3GB:
                data = 3 * 1024;
                break;
            case PAD_4GB:
                data = 4 * 1024;
                break;
            case PAD_6GB:
                data = 6 * 1024;
                break;
            case PAD_9GB:
                data = 9 * 1024;
                break;
            case PAD_15GB:
                data = 15 * 1024;
                break;

            case LTE_PAD_3:
                // Gives the same amount as PAD_3GB, 3 * 1024 = 3072, and toString produces the
                // same label text for both codes.
                data = 3 * 1024;
                break;
            case LTE_PAD_6:
                data = 6 * 1024;
                break;
            case LTE_PAD_9:
                data = 9 * 1024;
                break;
            case LTE_PAD_15:
                data = 15 * 1024;
                break;

        }
    }

    @Override
    public View getOverview(Activity mActivity) {
        // Delegates to the inherited data-only overview, which fits setType filling data alone.
        return getDataOverView(mActivity);
    }

    @Override
    public String toString() {
        // PAD_nGB codes other than 1 reach the final line, which prints the code itself, e.g. 6 →
        // "LTE 패드 6GB". LTE_PAD_ codes print type / 10, e.g. 150 → "LTE 패드 15GB". An unlisted code
        // also falls through and prints as a gigabyte count.
        if (PAD_1GB == type) {
            return "LTE 패드 1GB";
        }

        if (LTE_PAD_3 == type) {
            return "LTE 패드 " + (type / 10) + "GB";
        }

        if (LTE_PAD_6 == type) {
            return "LTE 패드 " + (type / 10) + "GB";
        }

        if (LTE_PAD_9 == type) {
            return "LTE 패드 " + (type / 10) + "GB";
        }

        if (LTE_PAD_15 == type) {
            return "LTE 패드 " + (type / 10) + "GB";
        }


        return "LTE 패드 " + type + "GB";

    }
}
