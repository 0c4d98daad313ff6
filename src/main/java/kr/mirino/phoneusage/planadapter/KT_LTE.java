/*
 * Maps a KT LTE plan code to a monthly price and to data, call and message allowances, and gives
 * each plan a display label. The constructor that takes a code passes it to setType, which stores
 * it in the inherited type field and fills the allowances through a switch. toString and the
 * overrides below read only type and resetDate. A code the switch does not list is still stored,
 * but price and the allowances keep whatever values they held before.
 */
package kr.mirino.phoneusage.planadapter;

public class KT_LTE extends GeneticPlanAdapter {

    /**
     * Each value is the code that ends up in type, so the values must stay distinct for the switch
     * in setType to compile.
     */
    public static final int LTE_DATA_350 = 350;
    public static final int LTE340 = 340;
    public static final int LTE420 = 420;
    public static final int LTE520 = 520;
    public static final int LTE550 = 550;
    public static final int LTE620 = 620;
    public static final int LTE650 = 650;
    public static final int LTE720 = 720;
    public static final int LTE750 = 750;
    public static final int LTE850 = 850;
    public static final int LTE1000 = 1000;
    public static final int LTE1250 = 1250;
    public static final int GOLDEN_SMART_150 = 150;

    private int price;

    /**
     * Builds with no plan selected, so setType must be called before the allowances mean anything.
     */
    public KT_LTE() {

    }

    /**
     * Runs setType during construction, so an adapter built from a code has its allowances filled
     * right away.
     */
    public KT_LTE(int tpe) {
        this.setType(tpe);
    }



    @Override
    public void setType(int type) {
        this.type = type;

        switch (type) {
        case LTE340:
            price = 34000;

            data = 750;
            call = 160;
            message = 200;

            break;

        case LTE420:
            price = 42000;

            data = 1536;
            call = 200;

            message = 200;
            break;
        case LTE520:
            price = 52000;

            data = 2560;
            call = 250;

            message = 250;

            break;

        case LTE550:
            price = 55000;

            data = 2560;
            call = 250;

            message = 250;

            break;

        case LTE620:
            price = 62000;

            data = 6144;
            call = 350;

            message = 350;

            break;

        case LTE650:
            price = 65000;

            data = 6144;
            call = 350;

            message = 350;

            break;

        case LTE720:
            price = 72000;

            data = 10240;
            call = 450;

            message = 450;

            break;

        case LTE750:
            price = 75000;

            data = 10240;
            call = 450;

            message = 450;

            break;

        case LTE850:
            price = 85000;

            data = 14336;
            call = 650;

            message = 650;
            break;
        case LTE1000:
            price = 1000000;

            data = 20480;
            call = 1050;

            message = 1050;
            break;

        case LTE1250:
            price = 125000;

            data = 25600;
            call = 1250;

            message = 2500;
            break;
        case GOLDEN_SMART_150:
            price = 15000;

            data = 100;
            call = 50;

            message = 100;

            break;

         // This plan sets call and message to -1329812301, the same value the other adapters in
         // this package assign or compare against, rather than to a count.
         case LTE_DATA_350:
         price = 35000;

         data = 450;
         call = -1329812301;

         message = -1329812301;


         break;
        }

    }

    @Override
    public String toString() {
        // Codes 550, 650 and 750 get the "LTE-G" prefix, and GOLDEN_SMART_150 and LTE_DATA_350 get
        // their own labels. For example, 620 falls through to "LTE-620", while 650 becomes
        // "LTE-G650".
        if (type == GOLDEN_SMART_150)
            return "골든스마트  " + type;
        else if (type == LTE650 || type == LTE550 || type == LTE750)
            return "LTE-G" + type;
        else if (type == LTE_DATA_350)
            return "LTE 안심데이터 350";
        
        return "LTE-" + type;
    }
    
    @Override
    public int getResetDate() {
        return resetDate;
    }


    /**
     * Weight 1, where KT_LTE_AL, KT_LTE_GOLDEN and KT_NORMAL return 2.
     */
    @Override
    public int getSentMMSWeight() {
        return 1;
    }

}
