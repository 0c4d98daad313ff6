/*
 * A plan family whose setType maps each type code to a data limit in megabytes and a call limit in
 * minutes, and always sets message to the no-limit value. The 3G codes equal the plan number and
 * the LTE codes are ten times it, so toString divides LTE codes by 10: 440 is shown as 44.
 * Matching 3G and LTE tiers, such as 44 and 440, get the same limits. Only the 3G list has a 24
 * tier. An unknown code leaves data and call unchanged and makes toString return null.
 */
package kr.mirino.phoneusage.planadapter;

public class IS_INNETWORK extends GeneticPlanAdapter {

	static public final int UNLIMIT_3G_24 = 24;

	static public final int UNLIMIT_3G_28 = 28;

	static public final int UNLIMIT_3G_34 = 34;
	
	static public final int UNLIMIT_3G_44 = 44;
	
	static public final int UNLIMIT_3G_54 = 54;
	
	static public final int UNLIMIT_3G_64 = 64;
	
	static public final int UNLIMIT_3G_74 = 74;
	
	static public final int UNLIMIT_3G_84 = 84;

	static public final int UNLIMIT_LTE_28 = 280;

	static public final int UNLIMIT_LTE_34 = 340;
	
	static public final int UNLIMIT_LTE_44 = 440;
	
	static public final int UNLIMIT_LTE_54 = 540;
	
	static public final int UNLIMIT_LTE_64 = 640;
	
	static public final int UNLIMIT_LTE_74 = 740;
	
	static public final int UNLIMIT_LTE_84 = 840;
	
	
	
	public IS_INNETWORK() {
	}

	public IS_INNETWORK(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;
		message = -1329812301;
		// The double forms are cast to int, so 550.0 gives 550 and 2.0 * 1024 gives 2048 MB. Data
		// 0 for the 24 tier is a real limit, not the no-limit value, so init still adds refills to
		// it.
		switch (type) {
		case UNLIMIT_3G_24:
			data = 0;
			call = 30;
			break;
		case UNLIMIT_3G_28:
			data = (int)(550.0);
			call = 80;
			break;
		case UNLIMIT_3G_34:
			data = (int)(1150.0);
			call = 130;
			break;
		case UNLIMIT_3G_44:
			data = (int)(2.0 * 1024);
			call = 180;
			break;
		case UNLIMIT_3G_54:
			data = (int)(5.0 * 1024);
			call = 280;
			break;
		case UNLIMIT_3G_64:
			data = (int)(8.0 * 1024);
			call = 380;
			break;
		case UNLIMIT_3G_74:
			data = (int)(12.0 * 1024);
			call = 500;
			break;
		case UNLIMIT_3G_84:
			data = (int)(16.0 * 1024);
			call = 800;
			break;
			
		case UNLIMIT_LTE_28:
			data = (int)(550.0);
			call = 80;
			break;
		case UNLIMIT_LTE_34:
			data = (int)(1150.0);
			call = 130;
			break;
		case UNLIMIT_LTE_44:
			data = (int)(2.0 * 1024);
			call = 180;
			break;
		case UNLIMIT_LTE_54:
			data = (int)(5.0 * 1024);
			call = 280;
			break;
		case UNLIMIT_LTE_64:
			data = (int)(8.0 * 1024);
			call = 380;
			break;
		case UNLIMIT_LTE_74:
			data = (int)(12.0 * 1024);
			call = 500;
			break;
		case UNLIMIT_LTE_84:
			data = (int)(16.0 * 1024);
			call = 800;
			break;
		}
	}

	@Override
	public String toString() {
		String planName = null;
		switch (type) {
		case UNLIMIT_3G_24:
		case UNLIMIT_3G_28:
		case UNLIMIT_3G_34:
		case UNLIMIT_3G_44:
		case UNLIMIT_3G_54:
		case UNLIMIT_3G_64:
		case UNLIMIT_3G_74:
		case UNLIMIT_3G_84:
			planName = "3G 무제한 " + type;
			break;

		case UNLIMIT_LTE_28:
		case UNLIMIT_LTE_34:
		case UNLIMIT_LTE_44:
		case UNLIMIT_LTE_54:
		case UNLIMIT_LTE_64:
		case UNLIMIT_LTE_74:
		case UNLIMIT_LTE_84:
			planName = "LTE 무제한 " + type / 10;
			break;
		}
		return planName;
	}

	@Override
	public int getResetDate() {
		return this.resetDate;
	}

	@Override
	public int getSentMMSWeight() {
		return 0;
	}
}
