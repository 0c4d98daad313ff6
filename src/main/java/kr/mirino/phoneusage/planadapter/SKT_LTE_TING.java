package kr.mirino.phoneusage.planadapter;

/**
 * SKT LTE ting: a 팅 pool (freeQuota); its ticker starts with the data row. No allowance
 * figures are known for this plan, the limits stay at the no-limit value.
 */
public class SKT_LTE_TING extends GeneticPlanAdapter {

    /** Pool in 팅; UsageManager and the calculator add the point offset to it. */
    public int freeQuota = -1329812301;

    public SKT_LTE_TING() {
    }

    @Override
    public String toString() {
        return "LTE 팅";
    }
}
