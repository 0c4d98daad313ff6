package kr.mirino.phoneusage.planadapter;

/**
 * SKT couple all-in-one plans; the code is the price. No allowance figures are known for
 * this plan, the limits stay at the no-limit value.
 */
public class SKT_ALLINONE_COUPLE extends GeneticPlanAdapter {

    public static final int COUPLE_44 = 44;
    public static final int COUPLE_54 = 54;
    public static final int COUPLE_64 = 64;
    public static final int COUPLE_79 = 79;
    public static final int COUPLE_94 = 94;

    public SKT_ALLINONE_COUPLE() {
    }

    public SKT_ALLINONE_COUPLE(int type) {
        setType(type);
    }

    @Override
    public String toString() {
        return "커플 올인원 " + type;
    }
}
