package kr.mirino.phoneusage.planadapter;

/**
 * KT i plans; the codes are indexes, not prices. No allowance figures are known for
 * this plan, the limits stay at the no-limit value.
 */
public class KT_I extends GeneticPlanAdapter {

    public static final int I_0 = 0;
    public static final int I_1 = 1;
    public static final int I_2 = 2;
    public static final int I_3 = 3;
    public static final int I_4 = 4;
    public static final int I_5 = 5;
    public static final int I_6 = 6;

    public KT_I() {
    }

    public KT_I(int type) {
        setType(type);
    }

    @Override
    public String toString() {
        return "i 요금제 " + type;
    }
}
