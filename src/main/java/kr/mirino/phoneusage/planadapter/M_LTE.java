package kr.mirino.phoneusage.planadapter;

/**
 * M LTE plan with a 원 pool. No allowance figures are known for this plan, the limits stay
 * at the no-limit value.
 */
public class M_LTE extends GeneticPlanAdapter {

    /** Pool in 원; UsageManager adds the point offset to it and shows it only when positive. */
    public int totalMoney = -1329812301;

    public int dataWonPerMB;

    public M_LTE() {
        this.mTickerContentDefault = "ndcm";
    }

    @Override
    public String toString() {
        return "M LTE";
    }
}
