package kr.mirino.phoneusage.planadapter;

/**
 * FreeT teen plan with a pool in 톨. No allowance figures are known for this plan, the
 * limits stay at the no-limit value.
 */
public class FREET_TEEN extends GeneticPlanAdapter {

    public int totalMoney = -1329812301;

    public int dataWingPerMB;

    public FREET_TEEN() {
    }

    @Override
    public String toString() {
        return "프리티 청소년";
    }
}
