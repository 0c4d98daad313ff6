package kr.mirino.phoneusage.planadapter;

/**
 * SKT ting smart: a 팅 pool (freeQuota). Not a subclass of the other ting plans, the calculator
 * tests each with instanceof. No allowance figures are known for this plan, the limits
 * stay at the no-limit value.
 */
public class SKT_TING_SMART extends GeneticPlanAdapter {

    /** Pool in 팅; UsageManager and the calculator add the point offset to it. */
    public int freeQuota = -1329812301;

    public SKT_TING_SMART() {
        this.mTickerContentDefault = "tdcm";
    }

    @Override
    public String toString() {
        return "팅 스마트";
    }
}
