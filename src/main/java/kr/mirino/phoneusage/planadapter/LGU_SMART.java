package kr.mirino.phoneusage.planadapter;

/**
 * LG U+ smart plans; the code is the price. No allowance figures are known for this plan,
 * the limits stay at the no-limit value.
 */
public class LGU_SMART extends GeneticPlanAdapter {

    public static final int SMART_34 = 34;
    public static final int SMART_44 = 44;
    public static final int SMART_54 = 54;
    public static final int SMART_64 = 64;
    public static final int SMART_74 = 74;
    public static final int SMART_94 = 94;

    public LGU_SMART() {
    }

    public LGU_SMART(int type) {
        setType(type);
    }

    @Override
    public String toString() {
        return "스마트 " + type;
    }
}
