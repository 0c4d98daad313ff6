/*
 * Handles KT's basic 3G plans. Both constructors set a message count of 50 and a ticker key before
 * setType runs. setType lowers message to 30 for SLIM, and for SON_MAL it zeroes call and data and
 * raises message to 550. Any other code, including CGV, keeps 50 messages.
 */
package kr.mirino.phoneusage.planadapter;

public class KT_NORMAL extends GeneticPlanAdapter {

    public static final int SON_MAL = 113;
    public static final int SLIM = 111;
    public static final int CGV = 112;

    public KT_NORMAL() {
        this.mTickerContentDefault = "dcm";
        this.message = 50;
    }

    public KT_NORMAL(int tpe) {
        this.mTickerContentDefault = "dcm";
        this.message = 50;
        this.setType(tpe);
    }

    @Override
    public void setType(int type) {
        this.type = type;

        if (type == SLIM) {
            message = 30;
        } else if (type == SON_MAL) {
            call = 0;

            data = 0;
            message = 550;

        }
    }

    @Override
    public String toString() {

        // SLIM, CGV and SON_MAL get named labels, and any other code reads "표준 요금제".
        return (type == SLIM) ? "슬림 요금제(3G)" : (type == CGV) ? "CGV 표준(3G)" : (type == SON_MAL) ? "손말 요금제(3G)"
                : "표준 요금제";
    }

    @Override
    public int getSentMMSWeight() {
        return 2;
    }
}
