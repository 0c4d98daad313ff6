/*
 * A plan family whose setType maps each type code to a data limit in megabytes and a call limit in
 * minutes, and always sets message to the no-limit value. The 3G codes equal the plan number and
 * the LTE codes are ten times it, so toString divides LTE codes by 10: 750 is shown as 75. The 85
 * and 100 tiers have no call limit. An unknown code leaves data and call unchanged and makes
 * toString return null.
 */
package kr.mirino.phoneusage.planadapter;

public class IS_3G_UNLIMIT extends GeneticPlanAdapter {

	static public final int UNLIMIT_3G_69 = 69;

	static public final int UNLIMIT_3G_75 = 75;

	static public final int UNLIMIT_3G_85 = 85;
	
	static public final int UNLIMIT_3G_100 = 100;
	
	static public final int UNLIMIT_LTE_69 = 690;

	static public final int UNLIMIT_LTE_75 = 750;

	static public final int UNLIMIT_LTE_85 = 850;
	
	static public final int UNLIMIT_LTE_100 = 1000;
	
	public IS_3G_UNLIMIT() {
	}

	public IS_3G_UNLIMIT(int type) {
		setType(type);
	}

	/**
	 * Example: 690 gives data 5 * 1024 = 5120 MB and 200 call minutes, the same as code 69.
	 */
	@Override
	public void setType(int type) {

		this.type = type;
		message = -1329812301;
		
		switch (type) {
		case UNLIMIT_3G_69:
			this.data = 5 * 1024;
			this.call = 200;
			break;
		case UNLIMIT_3G_75:
			this.data = 8 * 1024;
			this.call = 300;
			break;
		case UNLIMIT_3G_85:
			data = 12 * 1024;
			call = -1329812301;
			break;
		case UNLIMIT_3G_100:
			data = 16 * 1024;
			call = -1329812301;
			break;
		case UNLIMIT_LTE_69:
			data = 5 * 1024;
			call = 200;
			break;
		case UNLIMIT_LTE_75:
			data = 8 * 1024;
			call = 300;
			break;
		case UNLIMIT_LTE_85:
			data = 12 * 1024;
			call = -1329812301;
			break;
		case UNLIMIT_LTE_100:
			data = 16 * 1024;
			call = -1329812301;
			break;
		}
	}

	@Override
	public String toString() {
		String planName = null;
		switch (type) {
		case UNLIMIT_3G_69:
		case UNLIMIT_3G_75:
		case UNLIMIT_3G_85:
		case UNLIMIT_3G_100:
			planName = "3G 온국민무제한 " + type;
			break;

		case UNLIMIT_LTE_69:
		case UNLIMIT_LTE_75:
		case UNLIMIT_LTE_85:
		case UNLIMIT_LTE_100:
			planName = "LTE 온국민무제한 " + type / 10;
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
