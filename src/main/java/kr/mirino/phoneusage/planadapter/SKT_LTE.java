/*
 * Maps each LTE plan code to monthly allowances and to a display label. The int constants are the
 * codes. setType stores a code in the inherited type field and fills the inherited data, call and
 * message fields from one switch, and toString switches on type again to build the label. Many
 * positive codes are a price figure followed by a family digit, and toString removes that digit by
 * arithmetic. Codes that have no case in setType leave data, call and message as they were.
 */
package kr.mirino.phoneusage.planadapter;

public class SKT_LTE extends GeneticPlanAdapter {
	
	/**
	 * Codes are grouped by family, not by range. Positive codes like 371 and 375 pair a price
	 * figure with a trailing family digit, the band and signature plans use negative codes, and
	 * the weekend plans use 2001 to 2003. Every code must stay distinct, because Java rejects
	 * duplicate case labels in the switches below.
	 */
	public static final int LTE_HAND_LOVE_37 = 371;
	public static final int LTE_VOICE_LOVE_37 = 375;
	public static final int LTE_HAND_LOVE_45 = 451;
	public static final int LTE_VOICE_LOVE_45 = 455;
	public static final int LTE_HAND_LOVE_55 = 551;
	public static final int LTE_VOICE_LOVE_55 = 555;
	public static final int LTE_GOLDEN_AGE_34 = 340;
	public static final int LTE_GOLDEN_AGE_42 = 420;
	public static final int LTE_GOLDEN_AGE_52 = 520;
	public static final int LTE_GOLDEN_AGE_FAMILY_36 = 366;
	public static final int LTE_GOLDEN_AGE_FAMILY_44 = 446;
	public static final int LTE_GOLDEN_AGE_FAMILY_54 = 546;
	public static final int LTE_T_KIDS = 232;
	public static final int LTE_YOUTH_PACK = 1232;
	public static final int LTE_T_TING_35 = 35;
	public static final int LTE_T_TING_45 = 45;
	public static final int LTE_T_TING_55 = 55;
	public static final int DATA_KIDS_18 = 186;
	public static final int LTE_HAPPY_PLAN_38 = 383;
	public static final int LTE_HAPPY_PLAN_48 = 483;
	public static final int LTE_HAPPY_PLAN_58 = 583;
	public static final int LTE_HAPPY_PLAN_68 = 683;
	public static final int LTE_HAPPY_PLAN_72 = 723;
	public static final int LTE_HAPPY_PLAN_78 = 783;
	public static final int LTE_HAPPY_PLAN_85 = 853;
	public static final int LTE_CLUB_T_85 = 854;
	public static final int LTE_HAPPY_PLAN_100 = 1003;
	public static final int LTE_CLUB_T_100 = 1004;
	public static final int LTE_SILVER_SMART = 900;
	public static final int LTE_SILVER_SMART_15 = 1500;
	public static final int LTE_GOLDEN_AGE_15 = 150;
	public static final int LTE_GOLDEN_AGE_FAMILY_17 = 176;
	public static final int BAND_ADULT_18 = 185;
	public static final int BAND_ADULT_27 = 275;
	public static final int BAND_TING_28 = 284;
	public static final int BAND_ADULT_34 = 345;
	public static final int BAND_TING_35 = 354;
	public static final int BAND_ADULT_40 = 405;
	public static final int BAND_TING_41 = 414;
	/**
	 * Every negative code is below the type > 100 fallback in toString, so each one needs and has
	 * its own label case there.
	 */
	public static final int BAND_TING_SAVE = -100;
	public static final int BAND_DATA_12 = -212;
	public static final int BAND_DATA_22 = -222;
	public static final int BAND_DATA_35 = -235;
	public static final int BAND_DATA_65 = -265;
	public static final int BAND_DATA_PERFFECT = -300;
	public static final int BAND_DATA_PERFFECT_S = -301;
	public static final int BAND_DATA_SAVE = -200;
	public static final int BAND_TING_2G = -120;
	public static final int BAND_TING_3G = -130;
	public static final int BAND_YT_SAVE = -140;
	public static final int BAND_YT_1G = -150;
	public static final int BAND_YT_3G = -160;
	public static final int BAND_YT_7G = -170;
	public static final int BAND_YT_PERFEECT = -180;
	public static final int T_SIG_CLASSIC = -131;
	public static final int T_SIG_MASTER = -132;
	public static final int BAND_STAR_TING = 4005;
	
	/**
	 * These codes are above 100, so without their own toString cases they would fall into the
	 * golden-age fallback label.
	 */
	public static final int TING_SAVE = 2001;
	public static final int TING_WEEK_3_0 = 2002;
	public static final int TING_WEEK_5_0 = 2003;
	
	/**
	 * Codes 985 to 999 come in three blocks of five. Each block shares one call allowance (100,
	 * 150 or 200) and steps through the same data sizes: 250, 700, 1536, 3072 and 6144.
	 */
	public static final int NEW_T_CUSTOMIZED_100_250 = 985;
	public static final int NEW_T_CUSTOMIZED_100_700 = 986;
	public static final int NEW_T_CUSTOMIZED_100_1_5 = 987;
	public static final int NEW_T_CUSTOMIZED_100_3 = 988;
	public static final int NEW_T_CUSTOMIZED_100_6 = 989;
	
	public static final int NEW_T_CUSTOMIZED_150_250 = 990;
	public static final int NEW_T_CUSTOMIZED_150_700 = 991;
	public static final int NEW_T_CUSTOMIZED_150_1_5 = 992;
	public static final int NEW_T_CUSTOMIZED_150_3 = 993;
	public static final int NEW_T_CUSTOMIZED_150_6 = 994;
	
	public static final int NEW_T_CUSTOMIZED_200_250 = 995;
	public static final int NEW_T_CUSTOMIZED_200_700 = 996;
	public static final int NEW_T_CUSTOMIZED_200_1_5 = 997;
	public static final int NEW_T_CUSTOMIZED_200_3 = 998;
	public static final int NEW_T_CUSTOMIZED_200_6 = 999;
	
	/**
	 * Each of these codes equals its price figure. LTE100 is exactly 100, which is not above 100,
	 * so toString gives it the plain "LTE 100" label from its last return.
	 */
	public static final int LTE100 = 100;
	public static final int LTE85 = 85;
	public static final int LTE72 = 72;
	public static final int LTE62 = 62;
	public static final int LTE52 = 52;
	public static final int LTE42 = 42;
	public static final int LTE34 = 34;
	public static final int LTE_NO_LIMIT_80 = 80;

	/**
	 * Assigned only in the LTE34 to LTE100 cases of setType; every other code leaves it at its
	 * previous value.
	 */
	private int price;
	
	/**
	 * Leaves type and the allowances at their defaults, so setType has to run before they describe
	 * any plan.
	 */
	public SKT_LTE() { }
	
	/**
	 * Calls setType at once, so the allowances are filled in as soon as the object is built.
	 */
	public SKT_LTE (int type){
		setType(type);
	}
	
	@Override
	public void setType(int type) {
		this.type = type;
		switch (type) {
		case LTE_NO_LIMIT_80:
			//데이터 무제한 80
			data = 8 * 1024;
			call = 300;
			// -1329812301 is a constant that many later cases also store in call or message in
			// place of a count. Treat it as one shared marker value, not as an amount.
			message = -1329812301;
			break;
		// Only this block of cases also sets price. Gigabyte allowances are written as multiples
		// of 1024, so 18 * 1024 stores 18432.
		case LTE100:
			price = 1000 * 1000;
			data = 18 * 1024;
			call = 1050;
			message = 1050;
			break;
		case LTE85: 
			price = 85 * 1000;
			data = 13 * 1024;
			call = 650;
			message = 650;
			break;
		case LTE72: 
			price = 72 * 1000;
			data = 9 * 1024;
			call = 450;
			message = 450;
			break;
		case LTE62: 
			price = 62 * 1000;
			data = 5 * 1024;
			call = 350;
			message = 350;
			break;
		case LTE52: 
			price = 52 * 1000;
			// 2662 and 1638 are not whole multiples of 1024, so these plans give their data
			// directly in megabytes.
			data = 2662;
			call = 250;
			message = 250;
			break;
		case LTE42: 
			price = 42 * 1000;
			data = 1638;
			call = 180;
			message = 200;
			break;
		case LTE34: 
			price = 34 * 1000;
			data = 800;
			call = 120;
			message = 200;
			break;
			
		case LTE_GOLDEN_AGE_34:
			//골든에이지 34
			data = 1024;
			call = 150;
			message = 200;
			break;
		case LTE_GOLDEN_AGE_42: 
			//골든에이지 42
			data = 2048;
			call = 200;
			message = 250;
			break;			
		case LTE_GOLDEN_AGE_52: 
			//골든에이지 52
			data = 3072;
			call = 300;
			message = 300;
			break;
			
		case LTE_HAND_LOVE_37: 
			//손사랑 온가족 3.7
			data = 1536;
			// A zero allowance is stored as a real 0, which is a different value from the
			// -1329812301 constant used by other plans.
			call = 0;
			message = 0;
			break;
		case LTE_HAND_LOVE_45: 
			//손사랑 온가족 4.5
			data = 3072;
			call = 0;
			message = 1500;
			break;
		case LTE_HAND_LOVE_55: 
			//손사랑 온가족 5.5
			data = 4608;
			call = 0;
			message = 2000;
			break;			
			
		case LTE_VOICE_LOVE_37:
			//소리사랑 온가족 3.7
			data = 1536;
			call = 350;
			message = 0;
			break;
		case LTE_VOICE_LOVE_45: 
			//소리사랑 온가족 4.5
			data = 4300;
			call = 500;
			message = 0;
			break;
		case LTE_VOICE_LOVE_55: 
			//소리사랑 온가족 5.5
			data = 4608;
			call = 600;
			message = 0;
			break;
			
		case LTE_T_KIDS:
			//LTE T키즈전용 
			data = 100;
			call = 30;
			message = 0;
			break;
			
		case LTE_YOUTH_PACK:
			//LTE 청춘팩
			data = 250;
			call = 100;
			message = 50;
			break;
			
		case LTE_T_TING_35:
			//LTE T팅 3.5
			data = 750;
			call = 80;
			message = -1329812301;
			break;
		case LTE_T_TING_45:	
			//LTE T팅 4.5
			data = 1536;
			call = 130;
			message = -1329812301;
			break;
		case LTE_T_TING_55:	
			//LTE T팅 5.5
			data = 2560;
			call = 180;
			message = -1329812301;
			break;
			
		case DATA_KIDS_18: 
			//쿠키즈 18
			data = 500;
			call = 60;
			message = -1329812301;
			break;
			
		case LTE_HAPPY_PLAN_38: 
			//온가족 행복플랜 3.8
			data = 800;
			call = 130;
			message = -1329812301;
			break;
		case LTE_HAPPY_PLAN_48: 
			//온가족 행복플랜 4.8
			data = 1536;
			call = 200;
			message = -1329812301;
			break;
		case LTE_HAPPY_PLAN_58: 
			//온가족 행복플랜 5.8
			data = 3072;
			// In this family, call drops to 0 from 5.8 and 6.8 and becomes -1329812301 from 7.2
			// upward, while message stays -1329812301 throughout.
			call = 0;
			message = -1329812301;
			break;
		case LTE_HAPPY_PLAN_68: 
			//온가족 행복플랜 6.8
			data = 7168;
			call = 0;
			message = -1329812301;
			break;
		case LTE_HAPPY_PLAN_72: 
			//온가족 행복플랜 7.2
			data = 7168;
			call = -1329812301;
			message = -1329812301;
			break;
		case LTE_HAPPY_PLAN_78: 
			//온가족 행복플랜 7.8
			data = 12 * 1024;
			call = -1329812301;
			message = -1329812301;
			break;
		case LTE_HAPPY_PLAN_85: 
			//온가족 행복플랜 8.5
			data = 17 * 1024;
			call = -1329812301;
			message = -1329812301;
			break;
		case LTE_CLUB_T_85: 
			//CLUB T 8.5
			data = 8 * 1024;
			call = -1329812301;
			message = -1329812301;
			break;			
		case LTE_HAPPY_PLAN_100: 
			//온가족 행복플랜 10.0
			data = 21 * 1024;
			call = -1329812301;
			message = -1329812301;
			break;	
		case LTE_CLUB_T_100: 
			//CLUB T 10.0
			data = 12 * 1024;
			call = -1329812301;
			message = -1329812301;
			break;		
			
		case LTE_SILVER_SMART:
			//실버요금제
			data = 0;
			call = 30;
			message = 80;
			break;
		case LTE_SILVER_SMART_15:
			//실버스마트 1.5
			data = 150;
			call = 50;
			message = 80;
			break;
		case LTE_GOLDEN_AGE_15: 
			//골든에이지 15
			data = 300;
			call = 70;
			message = 80;
			break;
		case LTE_GOLDEN_AGE_FAMILY_17: 
			//골든에이지 가족플랜
			data = 450;
			call = 100;
			message = 80;
			break;			
			
		// From here on, the band cases mostly set both call and message to -1329812301 and differ
		// only in data. BAND_ADULT_18 and BAND_STAR_TING keep a numeric call allowance.
		case BAND_ADULT_18: 
			//밴드 어르신 18
			data = 300;
			call = 70;
			message = -1329812301;
			break;
		case BAND_ADULT_27: 
			//밴드 어르신 27
			data = 500;
			call = -1329812301;
			message = -1329812301;
			break;
		case BAND_TING_28: 
			//밴드팅 2.8
			data = 750;
			call = -1329812301;
			message = -1329812301;
			break;									
		case BAND_ADULT_34: 
			//밴드 어른 34
			data = 1228;
			call = -1329812301;
			message = -1329812301;
			break;
		case BAND_TING_35: 
			//밴드팅 3.5
			data = 2048;
			call = -1329812301;
			message = -1329812301;
			break;
		case BAND_ADULT_40: 
			//밴드 어른 40
			data = 2252;
			call = -1329812301;
			message = -1329812301;
			break;
		case BAND_TING_41: 
			//밴드팅 4.1
			data = 3072;
			call = -1329812301;
			message = -1329812301;
			break;
		case BAND_TING_SAVE: 
			//밴드팅 세이브
			data = 750;
			call = -1329812301;
			message = -1329812301;
			break;
		case BAND_DATA_12: 
			//밴드데이터 1.2
			data = 1228;
			call = -1329812301;
			message = -1329812301;
			break;
		case BAND_DATA_22:
			//밴드데이터 2.2
			data = 2252;
			call = -1329812301;
			message = -1329812301;
			break;
		case BAND_DATA_35: 
			//밴드데이터 3.5
			data = 3584;
			call = -1329812301;
			message = -1329812301;
			break;
		case BAND_DATA_65: 
			//밴드데이터6.5
			data = 6656;
			call = -1329812301;
			message = -1329812301;
			break;
		case  BAND_DATA_PERFFECT: 
			//밴드데이터 퍼펙트
			data = 11264;
			call = -1329812301;
			message = -1329812301;			
			break;
		case BAND_DATA_PERFFECT_S: 
			//밴드데이터 퍼펙트S
			data = 16384;
			call = -1329812301;
			message = -1329812301;
			break;
		case BAND_DATA_SAVE:
			//밴드데이터 세이브
			data = 300;
			call = -1329812301;
			message = -1329812301;
			break;			
		case BAND_YT_SAVE:
			//밴드 YT 세이브
			data = 500;
			call = -1329812301;
			message = -1329812301;			
			break;			
		case BAND_YT_1G:
			//밴드 YT 1G
			data = 1 * 1024;
			call = -1329812301;
			message = -1329812301;			
			break;			
		case  BAND_YT_3G:
			//밴드 YT 3G
			data = 3 * 1024;
			call = -1329812301;
			message = -1329812301;
			break;	
		case BAND_YT_7G:
			//밴드 YT 7G
			data = 7 * 1024;
			call = -1329812301;
			message = -1329812301;			
			break;
		case BAND_YT_PERFEECT:
			//밴드 YT 퍼펙트
			data = 12 * 1024;
			call = -1329812301;
			message = -1329812301;			
			break;
		case BAND_TING_2G:
			//밴드팅 2.0G
			data = 2 * 1024;
			call = -1329812301;
			message = -1329812301;			
			break;
		case BAND_TING_3G:
			//밴드팅 3.0G
			data = 3 * 1024;
			call = -1329812301;
			message = -1329812301;			
			break;	
		case BAND_STAR_TING:
			//STAR 스타팅
			data = 500;
			call = 60;
			message = -1329812301;			
			break;
		case T_SIG_CLASSIC:
			//T 시그니처 CLASSIC
			data = 20 * 1024;
			call = -1329812301;
			message = -1329812301;			
			break;	
		case T_SIG_MASTER:
			//T 시그니처 MASTER
			data = 35 * 1024;
			call = -1329812301;
			message = -1329812301;			
			break;		
			
			
			
			/**
			 * 주말엔 Ting
			 */
		case TING_SAVE:
			//주말엔 팅 세이브
			data = 800;
			call = -1329812301;
			message = -1329812301;
			break;
		case TING_WEEK_3_0:
			//주말엔 팅 3.0
			data = 3 * 1024;
			call = -1329812301;
			message = -1329812301;
			break;	
		case TING_WEEK_5_0:
			//주말엔 팅 5.0
			data = 5 * 1024;
			call = -1329812301;
			message = -1329812301;
			break;
			
			
			
		// Each case mirrors its constant name: the middle number is call minutes and the tail is
		// data. 250 and 700 are megabytes, and 1_5, 3 and 6 become 1536, 3072 and 6144.
		case NEW_T_CUSTOMIZED_100_250:
			data = 250;
			call = 100;
			message = -1329812301;
			break;
		case NEW_T_CUSTOMIZED_100_700:
			data = 700;
			call = 100;
			message = -1329812301;
			break;
		case NEW_T_CUSTOMIZED_100_1_5:
			data = 1536;
			call = 100;
			message = -1329812301;
			break;
		case NEW_T_CUSTOMIZED_100_3:
			data = 3072;
			call = 100;
			message = -1329812301;
			break;
		case NEW_T_CUSTOMIZED_100_6:
			data = 6144;
			call = 100;
			message = -1329812301;
			break;
			
		case NEW_T_CUSTOMIZED_150_250:
			data = 250;
			call = 150;
			message = -1329812301;
			break;
		case NEW_T_CUSTOMIZED_150_700:
			data = 700;
			call = 150;
			message = -1329812301;
			break;
		case NEW_T_CUSTOMIZED_150_1_5:
			data = 1536;
			call = 150;
			message = -1329812301;
			break;
		case NEW_T_CUSTOMIZED_150_3:
			data = 3072;
			call = 150;
			message = -1329812301;
			break;
		case NEW_T_CUSTOMIZED_150_6:
			data = 6144;
			call = 150;
			message = -1329812301;
			break;
			
		case NEW_T_CUSTOMIZED_200_250:
			data = 250;
			call = 200;
			message = -1329812301;
			break;
		case NEW_T_CUSTOMIZED_200_700:
			data = 700;
			call = 200;
			message = -1329812301;
			break;
		case NEW_T_CUSTOMIZED_200_1_5:
			data = 1536;
			call = 200;
			message = -1329812301;
			break;
		case NEW_T_CUSTOMIZED_200_3:
			data = 3072;
			call = 200;
			message = -1329812301;
			break;
		case NEW_T_CUSTOMIZED_200_6:
			data = 6144;
			call = 200;
			message = -1329812301;
			break;			
		}
	}
	
	@Override
	public int getSentMMSWeight() {
		return 2;
	}

	@Override
	public String toString() {
		switch (type) {
		case LTE_T_TING_35:
		case LTE_T_TING_45:
		case LTE_T_TING_55:
			// For these three the raw code is the price figure, so 45 gives "LTE T끼리 팅 45".
			return  "LTE T끼리 팅 " + type;
		case LTE_NO_LIMIT_80:
			return "LTE 데이터 무제한 80팩";
		case LTE_HAPPY_PLAN_38: 
		case LTE_HAPPY_PLAN_48:
		case LTE_HAPPY_PLAN_58:
		case LTE_HAPPY_PLAN_68:
		case LTE_HAPPY_PLAN_72:
		case LTE_HAPPY_PLAN_78:
		case LTE_HAPPY_PLAN_85:
		case LTE_HAPPY_PLAN_100:
			// Removing the family digit 3 and dividing by 10 gives the price figure: 583 becomes
			// 580 / 10 = 58, and 1003 becomes 100. CLUB T 85 and 100 end in 4, so they take their
			// own cases below.
			return "온가족 행복플랜 "  + (type - 3) / 10;
			
		case LTE_HAND_LOVE_37: 
		case LTE_HAND_LOVE_45:		
		case LTE_HAND_LOVE_55:
			// Family digit 1: 451 becomes 450 / 10 = 45.
			return "손사랑 온가족 " + (type - 1) / 10;
			
		case LTE_VOICE_LOVE_37:
		case LTE_VOICE_LOVE_45:
		case LTE_VOICE_LOVE_55:
			// Family digit 5: 555 becomes 550 / 10 = 55.
			return "소리사랑 온가족 " + (type - 5) / 10;
			
		case LTE_GOLDEN_AGE_FAMILY_17: //176
		case LTE_GOLDEN_AGE_FAMILY_36: //366
		case LTE_GOLDEN_AGE_FAMILY_44: //446
		case LTE_GOLDEN_AGE_FAMILY_54: //546
			// Family digit 6: 176 gives 17 and 546 gives 54.
			return "골든에이지 온가족 " + (type - 6) / 10;
			
		case LTE_GOLDEN_AGE_42: //420		
		case LTE_GOLDEN_AGE_52:
			// 420 / 10 = 42. LTE_GOLDEN_AGE_34 has no case here but reaches the same wording
			// through the fallback, as 340 / 10 = 34.
			return "LTE 골든에이지 " + type / 10;
			
		case DATA_KIDS_18:
			return "쿠키즈 18";
			
		case BAND_ADULT_18:
			return "band 데이터 어르신18"; //185LTE band 데이터 어르신18
		case BAND_ADULT_27:
			return "band 데이터 어르신27"; //275LTE band 데이터 어르신27
		case BAND_ADULT_34:
			return "band 데이터 어르신34"; //345LTE band 데이터 어르신34
		case BAND_ADULT_40:
			return "band 데이터 어르신40"; //405LTE band 데이터 어르신40
			
		case BAND_TING_28:
			return "band 팅 세이브"; //284LTE band 팅 세이브
		case BAND_TING_35:
			return "band 팅 2.0G"; //354LTE band 팅 2.0G
		case BAND_TING_41:
			return "band 팅 3.0G"; //414LTE band 팅 3.0G
			
		case LTE_YOUTH_PACK: 
			return "LTE 청춘팩";
		case LTE_T_KIDS:
			return "T키즈전용";
		case LTE_SILVER_SMART:
			// Integer division of 900 by 10 gives "뉴실버요금제 90".
			return "뉴실버요금제 " + type / 10;
		case LTE_SILVER_SMART_15:
			// Dividing by 100 instead of 10 turns 1500 into 15.
			return "실버 스마트 " + type / 100;
			
		case BAND_STAR_TING:
			return "Star Ting";
			
		case LTE_CLUB_T_85:
			return "Club T 85";
		case LTE_CLUB_T_100:
			return "Club T 100";
		
		//band 추가 
		case BAND_DATA_12:
			return "band 데이터 1.2G";//-212LTE band 데이터 1.2G
		case BAND_DATA_22:
			return "band 데이터 2.2G";//-222LTE band 데이터 2.2G
		case BAND_DATA_35:
			return "band 데이터 3.5G";//-235LTE band 데이터 3.5G
		case BAND_DATA_65:
			return "band 데이터 6.5G";//-265LTE band 데이터 6.5G
		case BAND_DATA_PERFFECT:
			return "band 데이터 퍼펙트";//-300LTE band 데이터 퍼펙트
		case BAND_DATA_PERFFECT_S:
			return "band 데이터 퍼펙트S";//-301LTE band 데이터 퍼펙트S
		case BAND_DATA_SAVE:
			return "band 데이터 세이브";//-200LTE band 데이터 세이브
		case BAND_TING_2G:
			return "band 팅 2.0G";//-120LTE band 팅 2.0G
		case BAND_TING_3G:
			return "band 팅 3.0G";//-130LTE band 팅 3.0G
		case BAND_TING_SAVE:
			return "band 팅 세이브";//-100LTE band 팅 세이브
		case BAND_YT_1G:
			return "band YT 1G";//-150LTE band YT 1G
		case BAND_YT_3G:
			return "band YT 3G";//-160LTE band YT 3G
		case BAND_YT_7G:
			return "band YT 7G";//-170LTE band YT 7G
		case BAND_YT_PERFEECT:
			return "band YT 퍼펙트";//-180LTE band YT 퍼펙트
		case BAND_YT_SAVE:
			return "band YT 세이브";//-140LTE band YT 세이브			
		case T_SIG_CLASSIC:
			return "T시그니쳐 Classic";//-131LTE T시그니쳐 Classic
		case T_SIG_MASTER:
			return "T시그니쳐 Master";//-132LTE T시그니쳐 Master
			
			
		case TING_SAVE:
			return "주말엔 팅 세이브";//2001LTE 주말엔 팅 세이브
		case TING_WEEK_3_0:
			return "주말엔 팅 3.0G";//2002LTE 주말엔 팅 3.0G
		case TING_WEEK_5_0:
			return "주말엔 팅 5.0G";//2003LTE 주말엔 팅 5.0G
			
		case NEW_T_CUSTOMIZED_100_250:
			return "뉴 T끼리 맞춤형(100분+250MB)";
		case NEW_T_CUSTOMIZED_100_700:
			return "뉴 T끼리 맞춤형(100분+700MB)";
		case NEW_T_CUSTOMIZED_100_1_5:
			return "뉴 T끼리 맞춤형(100분+1.5GB)";
		case NEW_T_CUSTOMIZED_100_3:
			return "뉴 T끼리 맞춤형(100분+3GB)";
		case NEW_T_CUSTOMIZED_100_6:
			return "뉴 T끼리 맞춤형(100분+6GB)";
						
		case NEW_T_CUSTOMIZED_150_250:
			return "뉴 T끼리 맞춤형(150분+250MB)";
		case NEW_T_CUSTOMIZED_150_700:
			return "뉴 T끼리 맞춤형(150분+700MB)";
		case NEW_T_CUSTOMIZED_150_1_5:
			return "뉴 T끼리 맞춤형(150분+1.5GB)";
		case NEW_T_CUSTOMIZED_150_3:
			return "뉴 T끼리 맞춤형(150분+3GB)";
		case NEW_T_CUSTOMIZED_150_6:
			return "뉴 T끼리 맞춤형(150분+6GB)";
			
		case NEW_T_CUSTOMIZED_200_250:
			return "뉴 T끼리 맞춤형(200분+250MB)";
		case NEW_T_CUSTOMIZED_200_700:
			return "뉴 T끼리 맞춤형(200분+700MB)";
		case NEW_T_CUSTOMIZED_200_1_5:
			return "뉴 T끼리 맞춤형(200분+1.5GB)";
		case NEW_T_CUSTOMIZED_200_3:
			return "뉴 T끼리 맞춤형(200분+3GB)";
		case NEW_T_CUSTOMIZED_200_6:
			return "뉴 T끼리 맞춤형(200분+6GB)";
		}
		
		// Reached only by codes without a case above. Any such code over 100 gets the golden-age
		// label: LTE_GOLDEN_AGE_15 (150) shows as 15 and LTE_GOLDEN_AGE_34 (340) as 34.
		if(type > 100) {
			return "LTE 골든에이지 " + type / 10;
		}
		
		// Reached by the plain LTE34 to LTE100 codes and any other unlisted code of 100 or less,
		// so LTE62 gives "LTE 62".
		return "LTE " + type;
	}

}
