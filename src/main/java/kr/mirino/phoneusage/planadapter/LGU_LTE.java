/*
 * Maps each integer plan code to three allowances and a display label. Constructing with a code,
 * or calling setType later, stores the code in the inherited type field. setType then fills the
 * inherited data, call and message fields from one large switch. toString reads type alone to
 * build the label. Codes are grouped by numeric range (for example 2000–2999, 4000–4999,
 * 6000–6999), and toString uses those ranges to pick a family name and recovers the plan number
 * with a remainder, so the constant values double as label data.
 */
package kr.mirino.phoneusage.planadapter;

/**
 * Every plan code below must have a value unique across the class. setType uses the codes as
 * switch labels, which the compiler rejects if two share a value. toString sorts codes by range,
 * so the value chosen for a new code decides which label it gets.
 */
public class LGU_LTE extends GeneticPlanAdapter {

    /**
     * Base plans use the bare plan number as their code, e.g. 62. These fall through every range
     * test in toString and print as "LTE 62".
     */
    public static final int LTE34 = 34;
    public static final int LTE42 = 42;
    public static final int LTE52 = 52;
    public static final int LTE62 = 62;
    public static final int LTE72 = 72;
    public static final int LTE85 = 85;
    public static final int LTE100 = 100;
    public static final int LTE120 = 120;

    /**
     * Data-only plans use negative codes, which no range in toString matches, so each has its own
     * equality check there.
     */
    public static final int LTE_DATA_NORMAL = -1;

    public static final int DATA_SPECIAL_A = -2;
    public static final int DATA_SPECIAL_B = -3;
    public static final int DATA_SPECIAL_C = -4;
    public static final int DATA_SPECIAL_D = -5;

    /**
     * The name digits reappear in the value: LTE_DATA_3_6 is -36. Its label, "데이터 3.6", is written
     * out by hand in toString rather than derived.
     */
    public static final int LTE_DATA_1_3 = -13;
    public static final int LTE_DATA_2_3 = -23;
    public static final int LTE_DATA_3_6 = -36;
    public static final int LTE_DATA_6_6 = -66;

    public static final int DATA_SPECIAL_N_C = -6;

    /**
     * The 3000–3999 block carries a price with one implied decimal. For 3499, toString takes 3499
     * % 3000 = 499, divides by 10f and formats 49.9.
     */
    public static final int LTE_DATA_VOICE_29_9 = 3299;
    public static final int LTE_DATA_VOICE_33_9 = 3339;
    public static final int LTE_DATA_VOICE_38_9 = 3389;
    public static final int LTE_DATA_VOICE_49_9 = 3499;
    public static final int LTE_DATA_VOICE_59_9 = 3599;
    public static final int LTE_DATA_VOICE_69_9 = 3699;
    public static final int LTE_DATA_VOICE_99_9 = 3999;

    /**
     * The same scheme applies in 1000–1999: 1359 % 1000 = 359, and dividing by 10f gives 35.9 in
     * the label.
     */
    public static final int LTE_DATA_UNLIMITE_VOICE_29_9 = 1299;
    public static final int LTE_DATA_UNLIMITE_VOICE_35_9 = 1359;
    public static final int LTE_DATA_UNLIMITE_VOICE_41_9 = 1419;
    public static final int LTE_DATA_UNLIMITE_VOICE_46_9 = 1469;
    public static final int LTE_DATA_UNLIMITE_VOICE_50_9 = 1509;
    public static final int LTE_DATA_UNLIMITE_VOICE_59_9 = 1599;

    /**
     * In the 8000–8099 block, toString prints type % 8000 as an integer, so 8075 becomes 75. The
     * upper bound is exclusive, so a code of 8100 or more would not get this label.
     */
    public static final int LTE_DATA_VIDEO_37 = 8037;
    public static final int LTE_DATA_VIDEO_45 = 8045;
    public static final int LTE_DATA_VIDEO_52 = 8052;
    public static final int LTE_DATA_VIDEO_57 = 8057;
    public static final int LTE_DATA_VIDEO_65 = 8065;
    public static final int LTE_DATA_VIDEO_75 = 8075;

    /**
     * In the 500–599 block the label number is type % 500, so 538 shows 38.
     */
    public static final int LTE_DATA_VIDEO_38 = 538;
    public static final int LTE_DATA_VIDEO_44 = 544;
    public static final int LTE_DATA_VIDEO_50 = 550;
    public static final int LTE_DATA_VIDEO_55 = 555;
    public static final int LTE_DATA_VIDEO_59 = 559;
    public static final int LTE_DATA_VIDEO_68 = 568;
    public static final int LTE_DATA_VIDEO_80 = 580;

    /**
     * 510 sits in the 500–599 block, where 510 % 500 would print 10, so toString checks it first
     * and writes 100 explicitly. The three codes after it (968, 980, 9100) fall outside every
     * range and are matched one by one.
     */
    public static final int LTE_DATA_VIDEO_100 = 510;
    public static final int LTE_DATA_NOMAL_68 = 968;
    public static final int LTE_DATA_NOMAL_80 = 980;
    public static final int LTE_DATA_NOMAL_100 = 9100;

    /**
     * 9999 and 11299 also lie outside every range and have their own checks in toString.
     */
    public static final int LTE_UNLIMITED899 = 9999;
    public static final int TEEN_DATA_299 = 11299;

    /**
     * The 4000–4999 block is labelled with type % 4000, e.g. 4085 shows 85.
     */
    public static final int LTE_CEO_34 = 4034;
    public static final int LTE_CEO_42 = 4042;
    public static final int LTE_CEO_52 = 4052;
    public static final int LTE_CEO_62 = 4062;
    public static final int LTE_CEO_72 = 4072;
    public static final int LTE_CEO_85 = 4085;
    public static final int LTE_CEO_100 = 4100;
    public static final int LTE_CEO_120 = 4120;

    /**
     * The 6000–6999 block is labelled with type % 6000, e.g. 6021 shows 21.
     */
    public static final int LTE_CHOICE_21 = 6021;
    public static final int LTE_CHOICE_28 = 6028;
    public static final int LTE_CHOICE_32 = 6032;
    public static final int LTE_CHOICE_35 = 6035;
    public static final int LTE_CHOICE_45 = 6045;
    public static final int LTE_CHOICE_60 = 6060;
    public static final int LTE_CHOICE_80 = 6080;
    public static final int LTE_CHOICE_99 = 6099;

    /**
     * In the 2000–2999 block, 2034 % 2000 = 34 and 2015 gives 15.
     */
    public static final int LTE_SENIOR_34 = 2034;
    public static final int LTE_SENIOR_15 = 2015;

    /**
     * The 5000–5999 block is labelled with type % 5000.
     */
    public static final int LTE_SMART_CEO_34 = 5034;
    public static final int LTE_SMART_CEO_44 = 5044;
    public static final int LTE_SMART_CEO_54 = 5054;
    public static final int LTE_SMART_CEO_64 = 5064;
    public static final int LTE_SMART_CEO_74 = 5074;
    public static final int LTE_SMART_CEO_94 = 5094;

    /**
     * The 7000–7999 block is labelled with type % 7000.
     */
    public static final int LTE_SINGLE_34 = 7034;
    public static final int LTE_SINGLE_42 = 7042;
    public static final int LTE_SINGLE_52 = 7052;

    /**
     * Performs no setup, so data, call and message keep their initial values until setType is
     * called.
     */
    public LGU_LTE(){

    }

    /**
     * Delegates to setType, so both construction paths fill the fields the same way.
     */
    public LGU_LTE(int type){
        setType(type);
    }

    @Override
    public void setType(int type) {
        this.type = type;
        switch (type) {
            case LTE34:
                data = 750;
                call = 160;
                message = 200;
                break;
            case LTE42:
                data = 1536;
                call = 200;
                message = 200;
                break;
            case LTE52:
                data = 2560;
                call = 250;
                message = 250;
                break;
            case LTE62:
                // From here the amounts are written as n * 1024, e.g. 6 * 1024 = 6144. The lower
                // tiers above use literal numbers such as 1536 (1.5 * 1024) and 2560 (2.5 * 1024).
                data = 6 * 1024;
                call = 350;
                message = 350;
                break;
            case LTE72:
                data = 10 * 1024;
                call = 500;
                message = 450;
                break;
            case LTE85:
                data = 14 * 1024;
                call = 750;
                message = 650;
                break;
            case LTE100:
                data = 20 * 1024;
                call = 1200;
                message = 1000;
                break;
            case LTE120:
                data = 24 * 1024;
                call = 1500;
                message = 1000;
                break;

            // From here, the data-only and most bundled cases write the same negative constant
            // -1329812301 into call and message instead of a positive amount. Keep every
            // occurrence identical if any is edited, since these cases otherwise differ only in
            // data.
            case LTE_DATA_NORMAL:
                data = 300;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_2_3:
                data = 2355;
                call = -1329812301;
                message = -1329812301;
                break;

            case LTE_DATA_1_3:
                data = 1331;
                call = -1329812301;
                message = -1329812301;
                break;

            case LTE_DATA_3_6:
                data = 3686;
                call = -1329812301;
                message = -1329812301;
                break;

            case LTE_DATA_6_6:
                data = 6758;
                call = -1329812301;
                message = -1329812301;
                break;

            // A and B are given identical values and differ only in the label toString returns.
            case DATA_SPECIAL_A:
                data = 11 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case DATA_SPECIAL_B:
                data = 11 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case DATA_SPECIAL_C:
                data = 20 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case DATA_SPECIAL_D:
                // The cast has no effect here: 35 * 1024 is already the int 35840.
                data = (int) (35 * 1024);
                call = -1329812301;
                message = -1329812301;
                break;
            case DATA_SPECIAL_N_C:
                data = 40 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VOICE_29_9:
                data = 300;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VOICE_33_9:
                data = 1 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VOICE_38_9:
                data = 2 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VOICE_49_9:
                data = 6 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VOICE_59_9:
                data = 10 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VOICE_69_9:
                data = 15 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VOICE_99_9:
                data = 30 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            // The data values 300, 1331, 2355, 3686 and 6758 repeat those given to the negative
            // data-only codes, in the same rising order.
            case LTE_DATA_UNLIMITE_VOICE_29_9:
                data = 300;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_UNLIMITE_VOICE_35_9:
                data = 1331;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_UNLIMITE_VOICE_41_9:
                data = 2355;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_UNLIMITE_VOICE_46_9:
                data = 3686;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_UNLIMITE_VOICE_50_9:
                data = 6758;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_UNLIMITE_VOICE_59_9:
                data = 11 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VIDEO_37:
                data = 700;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VIDEO_45:
                data = 1536;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VIDEO_52:
                data = 3 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VIDEO_57:
                data = 6 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VIDEO_65:
                data = 10 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VIDEO_75:
                data = 15 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;

            case LTE_DATA_VIDEO_38:
                data = 300;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VIDEO_44:
                data = 1331;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VIDEO_50:
                data = 2355;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VIDEO_55:
                data = 3686;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VIDEO_59:
                data = 6758;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VIDEO_68:
                data = 11 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_VIDEO_80:
                data = 20 * 1024;
                call = -1329812301;
                message = -1329812301;
                break;

            case LTE_DATA_VIDEO_100:
                data = (int) (35 * 1024);
                call = -1329812301;
                message = -1329812301;
                break;
            // These three plans and the next one write the negative constant into data as well, so
            // none of their three fields holds a positive amount.
            case LTE_DATA_NOMAL_100:
                data = -1329812301;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_NOMAL_80:
                data = -1329812301;
                call = -1329812301;
                message = -1329812301;
                break;
            case LTE_DATA_NOMAL_68:
                data = -1329812301;
                call = -1329812301;
                message = -1329812301;
                break;

            case LTE_UNLIMITED899:
                data = -1329812301;
                call = -1329812301;
                message = -1329812301;
                break;

            case TEEN_DATA_299:
                data = 750;
                call = -1329812301;
                message = -1329812301;
                break;

            case LTE_CEO_34:
                data = 550;
                call = 160;
                message = 200;
                break;
            case LTE_CEO_42:
                // The cast truncates the double product: 1.2 * 1024 = 1228.8, so 1228 is stored.
                // The 8.5 * 1024 and 18.5 * 1024 cases below come out exact at 8704 and 18944.
                data = (int) (1.2 * 1024);
                call = 200;
                message = 200;
                break;
            case LTE_CEO_52:
                data = 2 * 1024;
                call = 250;
                message = 250;
                break;
            case LTE_CEO_62:
                data = 5 * 1024;
                call = 350;
                message = 350;
                break;
            case LTE_CEO_72:
                data = (int) (8.5 * 1024);
                call = 500;
                message = 450;
                break;
            case LTE_CEO_85:
                data = 11 * 1024;
                call = 750;
                message = 650;
                break;
            case LTE_CEO_120:
                data = (int) (18.5 * 1024);
                call = 1500;
                message = 1000;
                break;
            // Choice plans store a real 0 for data, not the negative constant, and 50 for message
            // in every tier; only call changes between tiers.
            case LTE_CHOICE_21:
                data = 0;
                call = 110;
                message = 50;
                break;
            case LTE_CHOICE_28:
                data = 0;
                call = 170;
                message = 50;
                break;
            case LTE_CHOICE_32:
                data = 0;
                call = 210;
                message = 50;
                break;
            case LTE_CHOICE_35:
                data = 0;
                call = 300;
                message = 50;
                break;
            case LTE_CHOICE_45:
                data = 0;
                call = 400;
                message = 50;
                break;
            case LTE_CHOICE_60:
                data = 0;
                call = 600;
                message = 50;
                break;
            case LTE_CHOICE_80:
                data = 0;
                call = 1000;
                message = 50;
                break;
            case LTE_CHOICE_99:
                data = 0;
                call = 2200;
                message = 50;
                break;
            case LTE_SENIOR_34:
                data = (int) (1 * 1024);
                call = 150;
                message = 200;
                break;
            case LTE_SENIOR_15:
                data = 200;
                call = 70;
                message = 80;
                break;
            case LTE_SMART_CEO_34:
                data = 900;
                call = 150;
                message = 200;
                break;
            case LTE_SMART_CEO_44:
                data = 900;
                call = 200;
                message = 350;
                break;
            // From the 54 tier up, only data takes the negative constant; call and message still
            // hold positive counts.
            case LTE_SMART_CEO_54:
                data = -1329812301;
                call = 240;
                message = 350;
                break;
            case LTE_SMART_CEO_64:
                data = -1329812301;
                call = 300;
                message = 450;

                break;
            case LTE_SMART_CEO_74:
                data = -1329812301;
                call = 450;
                message = 650;

                break;
            case LTE_SMART_CEO_94:
                data = -1329812301;
                call = 760;
                message = 1050;

                break;

            // Single plans are the reverse: data and call are positive and message takes the
            // negative constant.
            case LTE_SINGLE_34:
                data = 750;
                call = 115;
                message = -1329812301;
                break;
            case LTE_SINGLE_42:
                data = 1433;
                call = 148;
                message = -1329812301;
                break;
            case LTE_SINGLE_52:
                data = 2150;
                call = 205;
                message = -1329812301;
                break;
        }
    }

    /**
     * Tests type against disjoint numeric ranges first, then against exact codes. No exact code
     * checked here lies inside a range, so the order of these checks does not change any result.
     * Anything unmatched, including bare base plans like 34 or 120, falls to the final "LTE " +
     * type.
     */
    @Override
    public String toString() {
        if (type > 2000 && type < 3000) {
            return "LTE 시니어 " + (type % 2000);
        }
        if (type > 5000 && type < 6000) {
            return "스마트 사장님 " + (type % 5000);
        }

        if (type > 6000 && type < 7000) {
            return "초이스 " + (type % 6000);
        }
        if (type > 4000 && type < 5000) {
            return "LTE 사장님 통합형 " + (type % 4000);
        }
        if (type > 7000 && type < 8000) {
            return "Single LTE 망내 " + (type % 7000);
        }
        if (type > 500 && type < 600) {
            if (510 == type) {
                return "New 음성무한 Video 데이터 100";
            }

            return "New 음성무한 Video 데이터 " + (type % 500);
        }
        if (type > 1000 && type < 2000) {
            // String.format with %.1f uses the default locale, so the decimal separator follows
            // the device settings.
            return String.format("New 음성무한 데이터 %.1f", (type % 1000) / 10f);
        }

        if (type > 3000 && type < 4000) {
            return String.format("데이터 중심 %.1f LTE 음성자유", (type % 3000) / 10f);
        }

        if (type > 8000 && type < 8100) {
            return String.format("LTE 데이터 중심 Video %d", type % 8000);
        }
        if (LTE_UNLIMITED899 == type) {
            return "LTE8 무한대 89.9";
        }
        if (TEEN_DATA_299 == type) {
            return "NEW 청소년 29.9";
        }

        if (LTE_DATA_NORMAL == type) {
            return "데이터 일반";
        }
        if (LTE_DATA_1_3 == type) {
            return "데이터 1.3";
        }
        if (LTE_DATA_2_3 == type) {
            return "데이터 2.3";
        }

        if (LTE_DATA_3_6 == type) {
            return "데이터 3.6";
        }

        if (LTE_DATA_6_6 == type) {
            return "데이터 6.6";
        }
        if (DATA_SPECIAL_A == type) {
            return "(구)데이터 스페셜 A";
        }
        if (DATA_SPECIAL_B == type) {
            return "(구)데이터 스페셜 B";
        }
        if (DATA_SPECIAL_C == type) {
            return "(구)데이터 스페셜 C";
        }
        if (DATA_SPECIAL_D == type) {
            return "(구)데이터 스페셜 D";
        }

        if (DATA_SPECIAL_N_C == type) {
            return "(신)데이터 스페셜 C";
        }

        if (LTE_DATA_NOMAL_68 == type) {
            return "데이터 68";
        }

        if (LTE_DATA_NOMAL_80 == type) {
            return "데이터 80";
        }

        if (LTE_DATA_NOMAL_100 == type) {
            return "데이터 100";
        }

        return "LTE " + type;

    }
}
