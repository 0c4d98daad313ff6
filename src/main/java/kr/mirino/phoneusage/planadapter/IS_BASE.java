/*
 * A plan family whose setType sets data in megabytes, call minutes and a message count for each
 * type code. Here message gets a real limit instead of being reset to the no-limit value. The 4 to
 * 29 codes match the number in the displayed name. An unknown code leaves all three limits
 * unchanged and makes toString return null.
 */
package kr.mirino.phoneusage.planadapter;

public class IS_BASE extends GeneticPlanAdapter {

	/**
	 * 올인원4
	 */
	public static final int ALL_IN_ONE_4 = 4;
	/**
	 * 올인원9
	 */
	public static final int ALL_IN_ONE_9 = 9;
	/**
	 * 올인원15
	 */
	public static final int ALL_IN_ONE_15 = 15;
	/**
	 * 올인원20
	 */
	public static final int ALL_IN_ONE_20 = 20;
	/**
	 * 올인원29
	 */
	public static final int ALL_IN_ONE_29 = 29;
	
	
	/**
	 * 알뜰LTE 14
	 */
	public static final int SAVE_LTE_14 = 1;
	
	
	public IS_BASE() {

	}
	
	public IS_BASE(int type) {
		setType(type);
	}
	
	@Override
	public void setType(int type) {
		this.type = type;
		
		switch(type) {
		// 올인원 계열
		case ALL_IN_ONE_4:
			// Data 0 is a real limit and not the no-limit value, so init still adds refills to it.
			data = 0 * 1024;
			call = 80;
			message = 400;
			break;
		case ALL_IN_ONE_9:
			data = 300;
			call = 100;
			message = 200;
			break;
		case ALL_IN_ONE_15:
			data = 500;
			call = 100;
			message = 100;
			break;
		case ALL_IN_ONE_20:
			data = 1 * 1024;
			call = 100;
			message = 100;
			break;
		case ALL_IN_ONE_29:
			data = 1 * 1024;
			call = 200;
			message = 200;
			break;
		// 알뜰 계열
		case SAVE_LTE_14:
			// The cast truncates: 1.2 * 1024 = 1228.8 becomes 1228 MB.
			data = (int) (1.2 * 1024);
			call = 80;
			message = 100;
			break;
		}
		
	}
	
	@Override
	public String toString() {
		String planName = null;
		switch(type) {
		// 올인원 계열
		case ALL_IN_ONE_4:
			planName = "뉴올인원4";
			break;
		case ALL_IN_ONE_9:
		case ALL_IN_ONE_15:
		case ALL_IN_ONE_20:
		case ALL_IN_ONE_29:
			planName = "올인원 " + type;
			break;
		
		// 알뜰 계열
		case SAVE_LTE_14:
			planName = "알뜰LTE 14";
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
