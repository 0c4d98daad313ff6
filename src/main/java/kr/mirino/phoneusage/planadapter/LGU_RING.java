package kr.mirino.phoneusage.planadapter;

/**
 * LG U+ ring plans with a 링 pool. Types 13, 20 and 27 count data at 512 per MB as the calculator
 * does. No allowance figures are known for this plan, the limits stay at the no-limit
 * value.
 */
public class LGU_RING extends GeneticPlanAdapter {

    public static final int RING_13 = 13;
    public static final int RING_20 = 20;
    public static final int RING_27 = 27;
    public static final int RING_420 = 420;
    public static final int RING_500 = 500;

    /** Pool in 링; UsageManager adds the point offset to it. */
    public int totalRing = -1329812301;

    /** 링 per MB of data; 21 is the rate UsageManager uses for other plans. */
    public int dataPerRing = 21;

    public LGU_RING() {
        this.mTickerContentDefault = "rdcm";
    }

    public LGU_RING(int type) {
        this.mTickerContentDefault = "rdcm";
        setType(type);
    }

    @Override
    public void setType(int type) {
        this.type = type;
        this.mTickerContentDefault = "rdcm";
        this.dataPerRing = (type == 13 || type == 20 || type == 27) ? 512 : 21;
    }

    @Override
    public String toString() {
        return "링 " + type;
    }
}
