package kr.mirino.phoneusage.planadapter;

/**
 * SKT ting plus: a 팅 pool (freeQuota). No allowance figures are known for this plan, the
 * limits stay at the no-limit value.
 */
public class SKT_TING_PLUS extends GeneticPlanAdapter {

    /** Pool in 팅; UsageManager and the calculator add the point offset to it. */
    public int freeQuota = -1329812301;

    public SKT_TING_PLUS() {
        this.mTickerContentDefault = "tdcm";
    }

    @Override
    public String toString() {
        return "팅 플러스";
    }
}
