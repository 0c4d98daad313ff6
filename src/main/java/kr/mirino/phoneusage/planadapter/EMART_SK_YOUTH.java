package kr.mirino.phoneusage.planadapter;

/**
 * Emart (SK network) youth plan with a 원 pool. No allowance figures are known for this
 * plan, the limits stay at the no-limit value.
 */
public class EMART_SK_YOUTH extends GeneticPlanAdapter {

    /** Pool in 원; UsageManager adds the point offset to it and shows it only when positive. */
    public int totalMoney = -1329812301;

    public int dataWonPerMB;

    public EMART_SK_YOUTH() {
    }

    @Override
    public String toString() {
        return "이마트 SK 청소년";
    }
}
