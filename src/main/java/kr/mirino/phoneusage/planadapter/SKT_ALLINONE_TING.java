package kr.mirino.phoneusage.planadapter;

/**
 * SKT all-in-one ting plans with a 팅 pool (freeQuota). No allowance figures are known
 * for this plan, the limits stay at the no-limit value.
 */
public class SKT_ALLINONE_TING extends GeneticPlanAdapter {

    public static final int ALLINONE_TING_19 = 19;
    public static final int ALLINONE_TING_24 = 24;
    public static final int ALLINONE_TING_29 = 29;
    public static final int ALLINONE_TING_34 = 34;
    public static final int ALLINONE_TING_44 = 44;

    /** Pool in 팅; UsageManager and the calculator add the point offset to it. */
    public int freeQuota = -1329812301;

    public SKT_ALLINONE_TING() {
        this.mTickerContentDefault = "tdcm";
    }

    public SKT_ALLINONE_TING(int type) {
        this.mTickerContentDefault = "tdcm";
        setType(type);
    }

    @Override
    public String toString() {
        return "올인원 팅 " + type;
    }
}
