package kr.mirino.phoneusage.planadapter;

/**
 * SKT free-voice plans; the code is the price. No allowance figures are known for this
 * plan, the limits stay at the no-limit value.
 */
public class SKT_FREE_VOICE extends GeneticPlanAdapter {

    public static final int FREE_VOICE_44 = 44;
    public static final int FREE_VOICE_54 = 54;
    public static final int FREE_VOICE_64 = 64;
    public static final int FREE_VOICE_79 = 79;
    public static final int FREE_VOICE_94 = 94;

    public SKT_FREE_VOICE() {
    }

    public SKT_FREE_VOICE(int type) {
        setType(type);
    }

    @Override
    public String toString() {
        return "프리 보이스 " + type;
    }
}
