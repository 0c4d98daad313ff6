package kr.mirino.phoneusage.planadapter;

/**
 * Korea Cable (LG network) teen plan with a 링 pool. No allowance figures are known for
 * this plan, the limits stay at the no-limit value.
 */
public class KOREA_LG_TEEN extends GeneticPlanAdapter {

    /** Pool in 링; UsageManager adds the point offset to it. */
    public int totalRing = -1329812301;

    /** 링 per MB of data; 21 is the rate UsageManager uses for other plans. */
    public int dataPerRing = 21;

    public KOREA_LG_TEEN() {
    }

    @Override
    public String toString() {
        return "코리아 LG 청소년";
    }
}
