package kr.mirino.phoneusage.planadapter;

/**
 * LG U+ smart CGV plans; the code is the price. No allowance figures are known for this
 * plan, the limits stay at the no-limit value.
 */
public class LGU_SMART_CGV extends GeneticPlanAdapter {

    public static final int SMART_CGV_54 = 54;
    public static final int SMART_CGV_64 = 64;
    public static final int SMART_CGV_74 = 74;
    public static final int SMART_CGV_94 = 94;

    public LGU_SMART_CGV() {
    }

    public LGU_SMART_CGV(int type) {
        setType(type);
    }

    @Override
    public String toString() {
        return "스마트 CGV " + type;
    }
}
