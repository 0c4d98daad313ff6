package kr.mirino.phoneusage.planadapter;

/**
 * SKT all-in-one plans; the code is the price in thousands of won. No allowance figures
 * are known for this plan, the limits stay at the no-limit value.
 */
public class SKT_ALLINONE extends GeneticPlanAdapter {

    public static final int ALLINONE_34 = 34;
    public static final int ALLINONE_44 = 44;
    public static final int ALLINONE_54 = 54;
    public static final int ALLINONE_64 = 64;
    public static final int ALLINONE_79 = 79;
    public static final int ALLINONE_94 = 94;

    public SKT_ALLINONE() {
    }

    public SKT_ALLINONE(int type) {
        setType(type);
    }

    @Override
    public String toString() {
        return "올인원 " + type;
    }
}
