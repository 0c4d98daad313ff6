/*
 * Covers the Y24 plans. setType sets call and message to -1329812301 for every code and picks data
 * by code, and toString maps each code to a label. The 전역 variants use codes 4931, 5481 and 6581,
 * set data to -1329812301 as well, and get a "(전역)" suffix.
 */
package kr.mirino.phoneusage.planadapter;

public class KT_LTE_Y24  extends GeneticPlanAdapter{

    
    public static final int Y24_328 = 328;
    public static final int Y24_383 = 383;
    public static final int Y24_438 = 438;
    public static final int Y24_493 = 493;
    public static final int Y24_548 = 548;
    public static final int Y24_658 = 658;
    

    //전역 요금제
    public static final int Y24_493_1 = 4931;
    public static final int Y24_548_1 = 5481;
    public static final int Y24_658_1 = 6581;
    
    
    private int price;
    
    
    
    public KT_LTE_Y24() {
        
    }
    
    public KT_LTE_Y24(int tpe) {
        this.setType(tpe);
    }    
    @Override
    public void setType(int type) {
        this.type = type;
        // call and message are assigned before the switch, so they are set even for a code the
        // switch does not list; such a code leaves data unchanged.
        call = -1329812301;
        message = -1329812301;
        switch(type){
        case Y24_328:
            data=300;
            break;
            
        case Y24_383:
            data=1024;
            break;
        case Y24_438:
            data=2048;
            break;
        case Y24_493:
            data=3072;
            break;
        case Y24_548:
            data=6144;
            break;
        case Y24_658:
            data=10240;
            break;
        case Y24_493_1:
            data=-1329812301;
            break;
        case Y24_548_1:
            data=-1329812301;
            break;
        case Y24_658_1:
            data=-1329812301;
            break;
        }
    }

    @Override
    public String toString() {
        // Labels put a decimal point into the code, so 328 becomes "Y24 32.8". A code not listed
        // here gives an empty string.
        switch(type){
        case Y24_328:
            return "Y24 32.8";
        case Y24_383:
            return "Y24 38.3";
        case Y24_438:
            return "Y24 43.8";
        case Y24_493:
            return "Y24 49.3";
        case Y24_548:
            return "Y24 54.8";
        case Y24_658:
            return "Y24 65.8";
        case Y24_493_1:
            return "Y24 49.3(전역)";
        case Y24_548_1:
            return "Y24 54.8(전역)";
        case Y24_658_1:
            return "Y24 65.8(전역)";
        }
        return "";
    }

    @Override
    public int getResetDate() {
        return resetDate;
    }


    /**
     * Weight 1, the same as KT_LTE.
     */
    @Override
    public int getSentMMSWeight() {
        return 1;
    }
}
