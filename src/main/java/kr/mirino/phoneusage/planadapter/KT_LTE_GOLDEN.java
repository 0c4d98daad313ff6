/*
 * Handles the 골든 plans on top of the won-pool KT_MatChum adapter. setType sets the data allowance
 * and the won pool totalWon for each code, and the inherited getOverview and getPlanInfo read
 * those fields. GOLDEN_SMART_275 uses code 1275 so it does not collide with KT_LTE_GOLDEN_275, and
 * toString trims it back to 275.
 */
package kr.mirino.phoneusage.planadapter;

public class KT_LTE_GOLDEN extends KT_MatChum {

    public static final int KT_SOON_GOLDEN_LTE_20 = 200;
    public static final int KT_SOON_GOLDEN_3G_20 = 20;
    public static final int KT_LTE_GOLDEN_275 = 275;
    public static final int KT_LTE_GOLDEN_150 = 150;
    
    
    public static int callWonPerMin = 150;
    public static int msgWonPerMsg = 22;
    public static int dataWonPerMB = 20;
    
    
    public static final int GOLDEN_SMART_275 = 1275;
    
    public KT_LTE_GOLDEN() {
        
    }
    
    /**
     * extra is set before setType. setType here never reads extra.
     */
    public KT_LTE_GOLDEN(int tpe) {
        this.extra = 10240;
        this.setType(tpe);
    }    
    @Override
    public void setType(int type) {
        // Unlike KT_MatChum.setType, this does not reassign data or message after the switch. Only
        // the two SOON cases set message to 0, and every other code keeps its earlier message
        // value.
        mTickerContentDefault = "udcm";
        
        
        this.type = type;

        switch (type) {
        case KT_SOON_GOLDEN_LTE_20:
            totalWon = 20000;
            data = 500;
            message = 0;
            break;
        case KT_SOON_GOLDEN_3G_20:
            totalWon = 20000;
            data = 300;
            message = 0;
            break;
        case KT_LTE_GOLDEN_275:
            data = 300;
            totalWon = 20000;
            break;
        case KT_LTE_GOLDEN_150:
            data = 300;
            totalWon =13000;
            break;
            
        case GOLDEN_SMART_275:
            data = 150;
            totalWon = 20000;
            break;
        }
    }
    
    @Override
    public String toString() {

        if (type == GOLDEN_SMART_275) {
            // 1275 % 1000 = 275, which gives "골든스마트  275".
            return "골든스마트  " + type%1000;
        }
        else if (KT_SOON_GOLDEN_3G_20 == type) {
            return "순 골든20 (3G)";
        }
        else if (KT_SOON_GOLDEN_LTE_20 == type) {
            return "순 골든20 (LTE)";
        } 
        else{
            return "LTE-골든 " + type;
        }
    }


    /**
     * Weight 2, the same as KT_LTE_AL.
     */
    @Override
    public int getSentMMSWeight() {
        return 2;
    }
}
