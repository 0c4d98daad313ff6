package kr.mirino.phoneusage.planadapter;

/**
 * CJ Hello 3G plan with a 윙 pool; the ticker shows it only when the pool is positive. No allowance figures are known for
 * this plan, the limits stay at the no-limit value.
 */
public class CJ_HELLO_3G extends GeneticPlanAdapter {

    public int totalWing = -1329812301;

    public int dataWingPerMB;

    public int messageWing;

    public CJ_HELLO_3G() {
    }

    @Override
    public String toString() {
        return "헬로 3G";
    }
}
