/*
 * Keeps the app's settings and cached values in one private SharedPreferences file named by
 * KEY_PREF, through a pair of generic methods and a few helpers built on them. save and load route
 * each key string through a long if/else chain. The chain picks the typed put or get call and, for
 * reads, the default returned when nothing is stored; a key with no branch is ignored on write and
 * reads back as null. Most helpers call save with fixed keys, while the free-time methods build
 * numbered keys themselves and use the preferences directly. The rate helpers roll a random number
 * against a stored 0–100 percentage to turn a rate into a yes/no flag, and the medium-weather
 * entry is kept as Gson JSON text of a Packet.
 */
package kr.mirino.phoneusage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telredex.packet.pts.DataFreeTime;
import com.telredex.packet.pts.Packet;

/**
 * Every member is static and the class holds no state of its own, so each call reopens the
 * preferences file through the Context it is given.
 */
public class Pref {
	/**
	 * Name of the single preferences file that every method here opens in MODE_PRIVATE; renaming
	 * it would leave all values already saved under the old name unread.
	 */
	public static final String KEY_PREF = "pref_mirino_provider";

	/**
	 * Stored and loaded as a String; load falls back to a fixed eight-digit string when nothing
	 * has been saved.
	 */
	public static final String KEY_STR_TODAY = "pref_today_yyyyMMdd";
	public static final String KEY_STR_MAIN_BANNER = "pref_str_main_banner";
	public static final String KEY_BOOL_REBOOT_DEVICE = "pref_boolean_reboot_device"; // 재부팅 체크
	public static final String KEY_BOOL_PASS_BY_WIFI_STATE = "pref_boolean_pass_by_wifi_state";
	public static final String KEY_BOOL_WIFI_STATE_CHANGED = "pref_bool_wifi_state_changed";
	public static final String KEY_BOOL_CHECK_WIFI_RESET_FIRST = "pref_bool_check_wifi_reset_first";
	public static final String KEY_STR_AD_DELAY_TIME = "pref_str_ad_delay_time"; // add 광고 delay 설정하기 위해
	public static final String KEY_STR_APPLY_THEME_NAME = "pref_str_apply_theme_name"; // apply_threme_name
	/**
	 * This key and the widget keys below end in an underscore and are matched in save and load
	 * with startsWith. Callers append a suffix, and every suffixed key shares the branch's type
	 * and default.
	 */
	public static final String KEY_STR_WIDGET_THEME_TYPE_1_1 = "pref_str_widget_theme_type_1_";
	public static final String KEY_INT_WIDGET_THEME_DATA_VALUE_1_1 = "pref_int_widget_theme_data_value_1_";
	/**
	 * These 3_1 prefixes continue with 3_1_ right after the value name, so keys built from them
	 * never begin with the matching 1_ prefix above and reach their own branches.
	 */
	public static final String KEY_INT_WIDGET_THEME_DATA_VALUE_3_1 = "pref_int_widget_theme_data_value_3_1_";
	public static final String KEY_INT_WIDGET_THEME_CALL_VALUE_3_1 = "pref_int_widget_theme_call_value_3_1_";
	public static final String KEY_INT_WIDGET_THEME_MSG_VALUE_3_1 = "pref_int_widget_theme_msg_value_3_1_";
	public static final String KEY_INT_WIDGET_THEME_RING_VALUE_3_1 = "pref_int_widget_theme_ring_value_3_1_";
	public static final String KEY_INT_WIDGET_THEME_TYPE_3_1 = "pref_int_widget_theme_Type_3_1_";
	public static final String KEY_LONG_NOTY_AD_LAST_SHOW_TIME = "pref_long_noty_ad_last_show_time";
	public static final String KEY_BOOL_NOTY_AD_SHOW = "pref_boolean_noty_ad_show";
	public static final String KEY_STR_NOTY_AD_IMG = "pref_str_noty_ad_img";
	public static final String KEY_STR_NOTY_AD_URL = "pref_str_noty_ad_url";
	public static final String KEY_BOOL_SHOW_THEMESHOP_NEW = "pref_bool_show_themeshop_new";
	/**
	 * Despite the text of its value, this key is written with putInt and read with getInt, default
	 * 0; passing a String to save under it fails the Integer cast.
	 */
	public static final String KEY_INT_NOTY_AD_COUNT = "pref_str_noty_ad_count";
	public static final String KEY_STR_NOTY_AD_PKG = "pref_str_noty_ad_pkg";
	public static final String KEY_BOOL_NOTY_AD_FIRST_LOAD = "pref_bool_noty_ad_first_load";
	public static final String KEY_BOOL_POPUP_AD_USE = "pref_key_bool_popup_ad_use";
	public static final String KEY_STR_POPUP_AD_IMAGE = "pref_key_str_popup_ad_img";
	public static final String KEY_STR_POPUP_AD_URL = "pref_key_str_popup_ad_url";
	public static final String KEY_STR_POPUP_AD_PACKAGE = "pref_key_str_popup_ad_package";
	public static final String KEY_STR_EXIT_AD_IMAGE = "pref_str_exit_ad_image";
	public static final String KEY_STR_EXIT_AD_URL = "pref_str_exit_ad_url";
	public static final String KEY_INT_POPUP_AD_COUNT = "pref_key_int_popup_ad_count";




	public static final String KEY_BOOL_SHOW_DATASTORE_NEW = "pref_bool_show_datastore_new";
	public static final String KEY_STR_USER_ID = "pref_str_user_id";
	public static final String KEY_STR_USER_CODE = "pref_str_user_code";
	public static final String KEY_STR_USER_RECOMMAND = "pref_str_user_recoomand";
	public static final String KEY_STR_USER_POINT = "pref_str_user_point";
	public static final String KEY_STR_AD_IDX = "pref_key_ad_idx";
	public static final String KEY_STR_AD_TYPE = "pref_str_ad_type";
	public static final String KEY_STR_AD_KEY = "pref_str_ad_key";
	public static final String KEY_STR_AD_PKG = "pref_str_ad_pkg";
	public static final String KEY_BOOL_DATA_CHECK_FROM_WIFI_TOTAL_RX = "pref_bool_data_check_from_wifi_total_rx";
	public static final String KEY_BOOL_WIFI_AP_NOW_ON = "pref_bool_wifi_ap_now_on";
	/**
	 * Matched by startsWith in save and load, so any key beginning with this text is handled as an
	 * int with default 0; the gift key below does not begin with it and gets its own branch.
	 */
	public static final String KEY_INT_REFILL_DATA = "pref_int_refill_data";
	public static final String KEY_INT_REFILL_GET_GIFT_DATA = "pref_int_refill_get_gift_data";
	public static final String KEY_BOOL_DATA_AP_OFF = "pref_bool_data_ap_off";
	public static final String KEY_BOOL_DATA_TO_WIFI = "pref_bool_data_to_wifi";
	public static final String KEY_BOOL_WIFI_TO_DATA = "pref_bool_wifi_to_data";
	public static final String KEY_BOOL_DATA_TO_DATA_OFF = "pref_bool_data_to_data_off";
	public static final String KEY_WARNING_UNIT = "pref_warning_unit";
	public static final String KEY_UPDATE_DATE = "pref_update_date";
	public static final String KEY_WARNING_DATA = "pref_warning_data";
	public static final String KEY_WARNING_CALL = "pref_warning_call";
	public static final String KEY_WARNING_MESSAGE = "pref_warning_message";
	public static final String KEY_WARNING_UNIT_CLICK = "pref_warning_unit_click";
	public static final String KEY_WARNING_DATA_CLICK = "pref_warning_data_click";
	public static final String KEY_WARNING_CALL_CLICK = "pref_warning_call_click";
	public static final String KEY_WARNING_MESSAGE_CLICK = "pref_warning_message_click";
	public static final String KEY_WIFI_ROW_SIGNAL = "pref_bool_wifi_row_signal";
	public static final String KEY_WIFI_HIDE_MOBILE= "pref_bool_wifi_hide_mobile";
	public static final String KEY_DATA_STORE_FIRST = "pref_bool_data_store_first";
	public static final String KEY_WIFI_CONNECT_PASSWORD_STATE = "pref_bool_wifi_see_state";
	public static final String KEY_WIFI_CONNECTED_PASSWORD = "pref_str_password";
	public static final String KEY_WIFI_CONNECTED_POPUP = "pref_str_connected";
	public static final String KEY_WIFI_CONNECTED_USED_TIME = "pref_str_wifi_used_time";
	public static final String KEY_MIRINO_INFO_SERVER_DATE = "pref_str_mirino_server_info_date";
	public static final String KEY_MIRINO_INFO_SERVER_DATA = "pref_str_mirino_server_info_data";
	public static final String KEY_POINT_TOTAL_VALUE = "pref_point_total_value";
	public static final String KEY_BOOL_ANDROID_6_0_PROGRESS_PERMISSION = "pref_key_boolean_android_6_0_permission_progress";



	/**
	 * Seek bar values are ints that read 0 when unset, which is also what resetCalSeekBarData
	 * writes.
	 */
	public static final String KEY_SEEKBAR_DATA = "pref_seekbar_data";
	public static final String KEY_SEEKBAR_CALL = "pref_seekbar_call";
	public static final String KEY_SEEKBAR_MSG = "pref_seekbar_msg";

	public static final String KEY_WIFI_USED = "pref_wifi_used";
	public static final String KEY_BOOL_USE_CHARGE_LOCKER = "pref_key_bool_use_charge_locker";
	public static final String KEY_BOOL_USE_WEATHER_INFO = "pref_key_bool_weather_info";

	public static final String KEY_BOOL_ALREADY_RECEIVED_POWER_CONNECT = "pref_key_bool_already_received_power_connect";
	public static final String KEY_LONG_LAST_POWER_CONNECTED_RECEIVER = "pref_key_long_last_power_connected_receiver";
	public static final String KEY_STR_LAST_SHOW_WEATHER_POPUP_MORNING_TIME = "pref_key_str_last_show_weather_popup_moring_time"; // 팝업된 시점(오전)
	public static final String KEY_STR_LAST_SHOW_WEATHER_POPUP_AFTERNOON_TIME = "pref_key_str_last_show_weather_popup_afternoon_time"; // 팝업된 시점(오후)
	public static final String KEY_INT_LAST_SHOW_WEATHER_POPUP_MORNING_CNT = "pref_key_int_last_show_weather_popup_morning_cnt";     // 날씨 팝업 띄운 횟수(오전)
	public static final String KEY_INT_LAST_SHOW_WEATHER_POPUP_AFTERNOON_CNT = "pref_key_int_last_show_weather_popup_afternoon_cnt"; // 날씨 팝업 띄운 횟수(오후)
	public static final String KEY_STR_LAST_SHOW_CHARGE_LOCK_SCREEN_WEATHER_INFO_MORNING_TIME = "pref_key_str_last_show_charge_lock_screen_weather_info_morning_time";
	public static final String KEY_STR_LAST_SHOW_CHARGE_LOCK_SCREEN_WEATHER_INFO_AFTERNOON_TIME = "pref_key_str_last_show_charge_lock_screen_weather_info_afternoon_time";
	public static final String KEY_STR_LAST_UPDATE_WEATHER_LOCATION = "pref_key_str_last_update_weather_location"; // 강남구
	public static final String KEY_STR_LAST_UPDATE_WEATHER_SHORT_LOCATION = "pref_key_str_last_update_weather_short_location"; // 동이름이 짧게 나와야할때 표시되는 위치값
	public static final String KEY_STR_LAST_UPDATE_WEATHER_TEMP = "pref_key_str_last_update_weather_temp"; // 업데이트 결과 받아온 기온
	public static final String KEY_STR_LAST_UPDATE_WEATHER_WF = "pref_key_str_last_update_weather_wf"; // 업데이트 결과 받아온 날씨정보(예 : 대체로 맑음)
	public static final String KEY_STR_LAST_UPDATE_WEATHER_TIME = "pref_key_str_last_update_weather_time"; // yyyyMMddHHmmss
	public static final String KEY_LONG_LAST_UNLOCK_TIME = "pref_key_long_last_unlock_time"; // yyyyMMddHHmmss : 현재는 마지막 wakeup을 의미(즉 충전기열린시간)
	public static final String KEY_LONG_LAST_CHARGE_AD_RECEIVED = "pref_key_long_last_charge_ad_received"; // 충전해제 광고를 받은 시점
	public static final String KEY_STR_CHARGE_LOCK_AD_SEQUENCE = "pref_key_str_charge_lock_ad_sequence"; // 충전해제 광고 시퀀스 저장. 최근 광고아이디만 쉼표기반으로 저장
	public static final String KEY_LONG_LAST_CHARGE_LOCK_AD_UPDATE_TIME = "pref_key_long_last_charge_lock_update_time"; // 충전UI(피니시하기안한충전)로 올라온시간저장
	public static final String KEY_STR_LAST_UPDATE_DUST_STATE = "pref_key_str_last_update_dust_state"; // 마지막 업데이트 미세먼지 상태를 저장
	public static final String KEY_BOOL_LOCATION_SERVICE_PERMISSON = "pref_key_boolean_location_service_permission"; // latlng를 가져오다가 권한에대한 다이얼로그를 처음엔 날리고 그후엔 로케이션권한 기작안함. only 마시멜로
	/**
	 * Holds a Packet serialized to JSON by parserFromClass; load turns it back into an object with
	 * parserToClass and yields null when it is missing or fails to parse.
	 */
	public static final String KEY_STR_LAST_UPDATE_MEDIUM_WEATHER = "pref_key_str_last_update_medium_weather_info"; // 주간예보(로컬)
	public static final String KEY_LONG_LAST_UPDATE_MEDIUM_WEATHER_TIME = "pref_key_long_last_update_medium_weather_time"; // 주간예보 업데이트 시간
	public static final String KEY_INT_LAST_UPDATE_BATTERY_TEMP = "pref_key_int_last_update_battery_temp"; // 배터리 온도정보
	public static final String KEY_INT_LAST_UPDATE_BATTERY_CAPACITY = "pref_key_int_last_update_battery_capacity"; // 배터리 총용량값이 아닌, 배터리 현재 사용량
	public static final String KEY_INT_LAST_UPDATE_BATTERY_LEVEL = "pref_key_int_last_update_battery_level"; // 배터리 %값
	public static final String KEY_INT_CHARGE_LOCK_TOUCH_MOVE_RATE = "pref_key_int_charge_lock_touch_move_rate"; // 충전해제터치방지비율(보호율 0-100)
	public static final String KEY_INT_CHARGE_LOCK_AD_NEW_TYPE_RATE = "pref_key_int_charge_lock_ad_new_type_rate"; // 충전해제 광고형태를 FULLVECTOR의 광고형태로 보여줄 비율. 0~100
	public static final String KEY_BOOL_CHARGE_LOCK_USE_TOUCH_MOVE_PROTECT = "pref_key_bool_charge_lock_use_touch_lock_protect"; // 충전해제 터치해제방지를 사용할것인가
	public static final String KEY_BOOL_CHARGE_LOCK_USE_NEW_AD_TYPE = "pref_key_bool_charge_lock_use_new_ad_type"; // 충전해제 광고타입 FULLVECTOR를 사용할것인가
	public static final String KEY_STR_CHARGE_LOCK_USAGE_DATA = "pref_key_str_charge_lock_usage_data"; // 충전해제 화면상 보여지는 사용량(데이터).
	public static final String KEY_STR_CHARGE_LOCK_USAGE_CALL = "pref_key_str_charge_lock_usage_call"; // 충전해제 화면상 보여지는 사용량(전화)
	public static final String KEY_STR_CHARGE_LOCK_USAGE_MSG = "pref_key_str_charge_lock_usage_msg"; // 충전해제 화면상 보여지는 사용량(메세지)
	/**
	 * Written and read as longs with default 0; the plain set and the TRAFFIC set below are
	 * separate keys with identical handling.
	 */
	public static final String KEY_LONG_LAST_MOBILE_RX = "pref_key_long_last_mobile_rx";
	public static final String KEY_LONG_LAST_MOBILE_TX = "pref_key_long_last_mobile_tx";
	public static final String KEY_LONG_LAST_MOBILE_DIFF_RX = "pref_key_long_last_mobile_diff_rx";
	public static final String KEY_LONG_LAST_MOBILE_DIFF_TX = "pref_key_long_last_mobile_diff_tx";

	public static final String KEY_LONG_LAST_MOBILE_TRAFFIC_RX = "pref_key_long_last_mobile_traffic_rx";
	public static final String KEY_LONG_LAST_MOBILE_TRAFFIC_TX = "pref_key_long_last_mobile_traffic_tx";
	public static final String KEY_LONG_LAST_MOBILE_DIFF_TRAFFIC_RX = "pref_key_long_last_mobile_diff_traffic_rx";
	public static final String KEY_LONG_LAST_MOBILE_DIFF_TRAFFIC_TX = "pref_key_long_last_mobile_diff_traffic_tx";

	/**
	 * load returns 20 for this key when unset, and isMopubTest rolls against it on every call.
	 */
	public static final String KEY_INT_MOPUB_RATE = "pref_key_int_m_rate"; // 모팝 광고등의 광고단위들의 노출 가능성 비율. 0~100
	public static final String KEY_BOOL_IS_GET_PACKAGE_USAGE = "pref_key_bool_is_Get_package_usage"; // getPackageUsageStats사용한적이 있는지


	/**
	 * Writes one free-time slot as three ints under keys built from the slot number; for example,
	 * number 2 gives pref_int_free_time_zone_start_2, pref_int_free_time_zone_end_2 and
	 * pref_int_free_time_zone_type_2. These literals match KEY_INT_FREE_TIME_ZONE_START, END and
	 * TYPE and the ones in loadFreeTimeInfo, so all must change together. The method writes
	 * directly rather than through save because save has no branch for these numbered keys.
	 */
	public static void saveFreemTime(Context context, int number, int start_time, int end_time, int save_type) {
		SharedPreferences pref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor pe = pref.edit();

		String str_start_time = "pref_int_free_time_zone_start_" + number;
		String str_end_time = "pref_int_free_time_zone_end_" + number;
		String str_zone_time = "pref_int_free_time_zone_type_" + number;
		
		/*시작 지역번호 FREE_TIME_ZONE_START + number 
		   끝지역 번호 FREE_TIME_ZONE_END + number
		      타입의 지역번호 FREE_TIME_ZONE_TYPE + number*/
		pe.putInt(str_start_time, start_time);
		pe.putInt(str_end_time, end_time);
		pe.putInt(str_zone_time, save_type);

		// commit writes all three values in one atomic step and blocks until the file is written;
		// its boolean result is discarded.
		pe.commit();
	}

	/**
	 * Same prefixes that saveFreemTime and loadFreeTimeInfo spell out as literals; a slot number
	 * is appended to form each key.
	 */
	public static final String KEY_INT_FREE_TIME_ZONE_START = "pref_int_free_time_zone_start_";
	public static final String KEY_INT_FREE_TIME_ZONE_END = "pref_int_free_time_zone_end_";
	public static final String KEY_INT_FREE_TIME_ZONE_TYPE = "pref_int_free_time_zone_type_";
	/**
	 * Per-slot flag and mode prefixes: saveFreemTimeZoneState writes both, and isTimeZoneStarted
	 * and getTimeZoneMode read them back, each keyed by the same appended number.
	 */
	public static final String KEY_BOOL_DATA_FREE_TIME_START = "pref_bool_data_free_time_start_";
	public static final String KEY_INT_DATA_FREE_TIME_MODE = "pref_int_data_free_time_mode_";

	/**
	 * Stores whether slot type_num is started and its mode in a single commit, so the two values
	 * are written together; for example, type_num 1 writes pref_bool_data_free_time_start_1 and
	 * pref_int_data_free_time_mode_1.
	 */
	public static void saveFreemTimeZoneState(Context context, int type_num, int mode, boolean state) {
		SharedPreferences pref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor pe = pref.edit();

		String str_start_state = KEY_BOOL_DATA_FREE_TIME_START + type_num;
		String str_data_free_mode = KEY_INT_DATA_FREE_TIME_MODE  + type_num;

		pe.putBoolean(str_start_state, state);
		pe.putInt(str_data_free_mode, mode);

		pe.commit();
	}

	/**
	 * Returns false for any slot that was never passed to saveFreemTimeZoneState.
	 */
	public static boolean isTimeZoneStarted(Context context, int curPos) {
		SharedPreferences pref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
       
		String str_start_state = KEY_BOOL_DATA_FREE_TIME_START + curPos;
		return pref.getBoolean(str_start_state, false);
	}

	/**
	 * Returns -1 when no mode was stored for curPos, so an unset slot reads the same as one
	 * explicitly saved with mode -1.
	 */
	public static int getTimeZoneMode(Context context, int curPos) { // mode값
		SharedPreferences pref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);

		String str_data_free_mode = KEY_INT_DATA_FREE_TIME_MODE  + curPos;
		return pref.getInt(str_data_free_mode, -1);
	}

	/**
	 * Rebuilds a slot from the three ints that saveFreemTime wrote for dataFreePos. Every missing
	 * value defaults to -1, so an unsaved slot has start equal to end and comes back as null. A
	 * slot saved with equal start and end times is also returned as null, so callers must
	 * null-check the result.
	 */
	public static DataFreeTime loadFreeTimeInfo(Context context, int dataFreePos) {
		DataFreeTime df = new DataFreeTime();
		SharedPreferences pref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);

		String str_start_time = "pref_int_free_time_zone_start_" + dataFreePos;
		String str_end_time = "pref_int_free_time_zone_end_" + dataFreePos;
		String str_zone_time = "pref_int_free_time_zone_type_" + dataFreePos;
		
		// -1 is the shared fallback for all three reads; the equality check below is what turns an
		// absent slot into null.
		int startTime = pref.getInt(str_start_time, -1);
		int endTime = pref.getInt(str_end_time, -1);
		int timeZone = pref.getInt(str_zone_time, -1);

		// 시작과 끝이 같으면 저장된 구간이 없는 것으로 본다
		if(startTime == endTime) {
			df = null;
		}
		else {
			// number is copied from the requested position rather than read from storage, and
			// saveMode comes from the type key.
			df.number = dataFreePos;
			df.startTime = startTime;
			df.endTime = endTime;
			df.saveMode = timeZone;
		}

		return df;
	}

	/**
	 * Records an ad join through three separate save calls, each with its own commit. The idx
	 * argument is stored under KEY_STR_AD_KEY, not KEY_STR_AD_IDX, so code reading it back must
	 * load KEY_STR_AD_KEY.
	 */
	public static void addIadJoin(Context context , String idx , String pkg , String type){
		Pref.save(context, KEY_STR_AD_KEY , idx);
		Pref.save(context, KEY_STR_AD_PKG , pkg);
		Pref.save(context, KEY_STR_AD_TYPE , type);
	}

	/**
	 * Passing null reaches putString(key, null), which SharedPreferences treats as removing the
	 * key; load then returns its null default for all three.
	 */
	public static void resetIadJoin(Context context ){		
		Pref.save(context, KEY_STR_AD_KEY , null);
		Pref.save(context, KEY_STR_AD_PKG , null);
		Pref.save(context, KEY_STR_AD_TYPE , null);
	}	

	/**
	 * Zeroes both refill counters through save's prefix-matched int branches, with one commit per
	 * key.
	 */
	public static void resetRefillData(Context countext){
		Pref.save(countext, Pref.KEY_INT_REFILL_GET_GIFT_DATA , 0);
		Pref.save(countext, Pref.KEY_INT_REFILL_DATA , 0);
	}	

	public static void resetCalSeekBarData(Context context){
		Pref.save(context , Pref.KEY_SEEKBAR_DATA , 0);
		Pref.save(context , Pref.KEY_SEEKBAR_CALL , 0);
		Pref.save(context , Pref.KEY_SEEKBAR_MSG , 0);
	}



	/**
	 * Re-decides both charge-lock ad flags by rolling isRateOver once per stored rate and saving
	 * the outcome, so repeated calls can flip either flag. With the unset rate of 0, a flag comes
	 * out true only when the roll is 0, which is 1 chance in 100. A rate of 99 or 100 always
	 * yields true.
	 */
	public static void resetChargeLockADState(Context ctx) { // 광고 세트 초기화
		// first. 광고터치방지진행여부판정
		int lock_touch_move_rate = (Integer) Pref.load(ctx, Pref.KEY_INT_CHARGE_LOCK_TOUCH_MOVE_RATE);
		if (isRateOver(lock_touch_move_rate) == true) { // 무조건 적용하려면 100
			Pref.save(ctx, Pref.KEY_BOOL_CHARGE_LOCK_USE_TOUCH_MOVE_PROTECT, true); // 터치해제방지적용을 사용하겠다 true
		} else {
			Pref.save(ctx, Pref.KEY_BOOL_CHARGE_LOCK_USE_TOUCH_MOVE_PROTECT, false); // 터치해제방지적용을 프리징한다(막겠다) false
		}
		// end. 광고터치방지진행여부판정

		// first. 광고FULLVECTOR형태진행여부판정
		int lock_new_ad_type_show_rate = (Integer) Pref.load(ctx, Pref.KEY_INT_CHARGE_LOCK_AD_NEW_TYPE_RATE);
		if (isRateOver(lock_new_ad_type_show_rate) == true) { // 무조건 적용하려면 100
			Pref.save(ctx, Pref.KEY_BOOL_CHARGE_LOCK_USE_NEW_AD_TYPE, true); // FULLVECTOR 타입 광고 사용(처리)하겠다 true
		} else {
			Pref.save(ctx, Pref.KEY_BOOL_CHARGE_LOCK_USE_NEW_AD_TYPE, false); // 기존처럼. false
		}
		// end. 광고FULLVECTOR형태진행여부판정
	}

	/**
	 * Rolls afresh on every call against KEY_INT_MOPUB_RATE, so the answer can change between
	 * calls. With the default 20 it is true when the roll is 0 to 20, which is 21 of 100 outcomes.
	 */
	public static boolean isMopubTest(Context context) { // 모팝테스트신청자인경우
		int value = (Integer)Pref.load(context, Pref.KEY_INT_MOPUB_RATE);

		return isRateOver(value);
	}

	// # 0~100까지의, 랜덤값넘기기
	private static int getRandData(final int max) {
		return (int)(Math.random()*max);
	}

	// # 적용여부판정값(블로킹)
	private static boolean isRateOver(final int val) { // 이 값보다 랜덤값이 크면 끝이다
		int maxvalue = getRandData(100);
		return val >= maxvalue ? true : false;
	}

	/**
	 * Writes obj under key with the put call chosen by that key's branch, then commits
	 * synchronously. obj's runtime type must match the branch: a wrong type throws
	 * ClassCastException, and null for an Integer, Long or Boolean key throws NullPointerException
	 * when unboxed. Null for a String key removes the entry. A key with no branch writes nothing.
	 * A null context returns silently, but a null key throws at key.equals.
	 */
	public static void save(Context context,String key, Object obj) { 
		if(context == null){
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
		if(pref !=null){
			SharedPreferences.Editor pe = pref.edit();
			// Branches are tested top to bottom, and the startsWith ones capture every key that
			// begins with their text. A new key must not start with any of those prefixes, or it
			// will take the earlier branch's type.
			if(key.equals(KEY_STR_TODAY)){
				pe.putString(key, (String)obj);
			}else if (key.equals(KEY_STR_MAIN_BANNER)) {
				pe.putString(key, (String)obj);
			}else if (key.equals(KEY_BOOL_REBOOT_DEVICE)) {
				pe.putBoolean(key, (Boolean)obj);
			}else if (key.equals(KEY_BOOL_PASS_BY_WIFI_STATE)) {
				pe.putBoolean(key, (Boolean)obj);
			}else if (key.equals(KEY_BOOL_WIFI_STATE_CHANGED)) {
				pe.putBoolean(key, (Boolean)obj);
			}else if (key.equals(KEY_BOOL_CHECK_WIFI_RESET_FIRST)){
				pe.putBoolean(key, (Boolean)obj);
			}else if (key.equals(KEY_STR_AD_DELAY_TIME)){
				pe.putString(key, (String)obj);
			}else if (key.equals(KEY_STR_APPLY_THEME_NAME)){
				pe.putString(key, (String)obj);
			}else if (key.startsWith(KEY_STR_WIDGET_THEME_TYPE_1_1)){
				pe.putString(key, (String)obj);
			} else if (key.startsWith(KEY_INT_WIDGET_THEME_DATA_VALUE_1_1)){
				pe.putInt(key, (Integer)obj);
			} else if (key.startsWith(KEY_INT_WIDGET_THEME_DATA_VALUE_3_1)){
				pe.putInt(key, (Integer)obj);
			} else if (key.startsWith(KEY_INT_WIDGET_THEME_CALL_VALUE_3_1)){
				pe.putInt(key, (Integer)obj);
			} else if (key.startsWith(KEY_INT_WIDGET_THEME_MSG_VALUE_3_1)){
				pe.putInt(key, (Integer)obj);
			} else if (key.startsWith(KEY_INT_WIDGET_THEME_RING_VALUE_3_1)){
				pe.putInt(key, (Integer)obj);
			} else if (key.startsWith(KEY_INT_WIDGET_THEME_TYPE_3_1)){
				pe.putInt(key, (Integer)obj);
			} else if (key.equals(KEY_LONG_NOTY_AD_LAST_SHOW_TIME)){
				pe.putLong(key, (Long)obj);
			}else if (key.equals(KEY_BOOL_NOTY_AD_SHOW)){
				pe.putBoolean(key, (Boolean)obj);
			}else if (key.equals(KEY_STR_NOTY_AD_IMG)){
				pe.putString(key, (String)obj);
			}else if (key.equals(KEY_STR_NOTY_AD_URL)){
				pe.putString(key, (String)obj);
			}else if(key.equals(KEY_BOOL_SHOW_THEMESHOP_NEW)){
				pe.putBoolean(key , (Boolean)obj);
			}else if(key.equals(KEY_INT_NOTY_AD_COUNT)){
				pe.putInt(key , (Integer) obj);
			}else if (key.equals(KEY_STR_NOTY_AD_PKG)){
				pe.putString(key, (String)obj);
			}else if (key.equals(KEY_BOOL_NOTY_AD_FIRST_LOAD)){
				pe.putBoolean(key, (Boolean)obj);
			}else if(key.equals(KEY_BOOL_POPUP_AD_USE)){
				pe.putBoolean(key, (Boolean)obj);
			}else if (key.equals(KEY_STR_POPUP_AD_IMAGE)){
				pe.putString(key, (String)obj);
			}else if (key.equals(KEY_STR_POPUP_AD_URL)){
				pe.putString(key, (String)obj);
			}else if (key.equals(KEY_STR_POPUP_AD_PACKAGE)){
				pe.putString(key, (String)obj);
			}else if(key.equals(KEY_STR_EXIT_AD_IMAGE)){
				pe.putString(key, (String)obj);
			}else if(key.equals(KEY_STR_EXIT_AD_URL)){
				pe.putString(key, (String)obj);
			}else if (key.equals(KEY_INT_POPUP_AD_COUNT)){
				pe.putInt(key, (Integer)obj);
			}else if(key.equals(KEY_BOOL_SHOW_DATASTORE_NEW)){
				pe.putBoolean(key , (Boolean) obj);
			}else if (key.equals(KEY_STR_USER_ID)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_USER_CODE)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_USER_RECOMMAND)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_USER_POINT)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_AD_IDX)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_AD_TYPE)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_AD_KEY)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_AD_PKG)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_BOOL_DATA_CHECK_FROM_WIFI_TOTAL_RX)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_BOOL_WIFI_AP_NOW_ON)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.startsWith(KEY_INT_REFILL_DATA)) {
				pe.putInt(key, (Integer) obj);
			}else if (key.startsWith(KEY_INT_REFILL_GET_GIFT_DATA)) {
				pe.putInt(key, (Integer) obj);
			}else if (key.equals(KEY_BOOL_DATA_AP_OFF)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_BOOL_DATA_TO_WIFI)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_BOOL_WIFI_TO_DATA)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_BOOL_DATA_TO_DATA_OFF)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_WARNING_UNIT)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_WARNING_DATA)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_WARNING_CALL)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_WARNING_MESSAGE)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_WIFI_ROW_SIGNAL)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_WIFI_HIDE_MOBILE)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_DATA_STORE_FIRST)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_WIFI_CONNECT_PASSWORD_STATE)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_UPDATE_DATE)) {
				pe.putString(key , (String) obj);
			}else if (key.equals(KEY_WIFI_USED)) {
				pe.putBoolean(key , (Boolean) obj);
			}else if (key.equals(KEY_WARNING_UNIT_CLICK)) {
				pe.putBoolean(key , (Boolean) obj);
			}else if (key.equals(KEY_WARNING_DATA_CLICK)) {
				pe.putBoolean(key , (Boolean) obj);
			}else if (key.equals(KEY_WARNING_CALL_CLICK)) {
				pe.putBoolean(key , (Boolean) obj);
			}else if (key.equals(KEY_WARNING_MESSAGE_CLICK)) {
				pe.putBoolean(key , (Boolean) obj);
			}else if (key.equals(KEY_WIFI_CONNECTED_PASSWORD)) {
				pe.putString(key , (String) obj);
			}else if (key.equals(KEY_WIFI_CONNECTED_POPUP)) {
				pe.putString(key , (String) obj);
			}else if (key.equals(KEY_WIFI_CONNECTED_USED_TIME)) {
				pe.putString(key , (String) obj);
			}else if (key.equals(KEY_MIRINO_INFO_SERVER_DATE)) {
				pe.putString(key , (String) obj);
			}else if (key.equals(KEY_MIRINO_INFO_SERVER_DATA)) {
				pe.putString(key , (String) obj);
			}else if (key.equals(KEY_POINT_TOTAL_VALUE)){
				pe.putInt(key , (Integer) obj);
			}else if (key.equals(KEY_SEEKBAR_DATA)){
				pe.putInt(key , (Integer) obj);
			}else if (key.equals(KEY_SEEKBAR_CALL)){
				pe.putInt(key , (Integer) obj);
			}else if (key.equals(KEY_SEEKBAR_MSG)){
				pe.putInt(key , (Integer) obj);
			}else if (key.equals(KEY_BOOL_USE_CHARGE_LOCKER)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_BOOL_ANDROID_6_0_PROGRESS_PERMISSION)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_BOOL_ALREADY_RECEIVED_POWER_CONNECT)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_LONG_LAST_POWER_CONNECTED_RECEIVER)) {
				pe.putLong(key, (Long) obj);
			}else if (key.equals(KEY_STR_LAST_SHOW_WEATHER_POPUP_MORNING_TIME) || key.equals(KEY_STR_LAST_SHOW_WEATHER_POPUP_AFTERNOON_TIME)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_LAST_UPDATE_WEATHER_LOCATION)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_LAST_UPDATE_WEATHER_TEMP)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_LAST_UPDATE_WEATHER_WF)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_LAST_UPDATE_WEATHER_TIME)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_LAST_UPDATE_WEATHER_SHORT_LOCATION)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_LONG_LAST_UNLOCK_TIME)) {
				pe.putLong(key, (Long) obj);
			}else if (key.equals(KEY_LONG_LAST_CHARGE_AD_RECEIVED)) {
				pe.putLong(key, (Long) obj);
			}else if (key.equals(KEY_STR_CHARGE_LOCK_AD_SEQUENCE)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_LONG_LAST_CHARGE_LOCK_AD_UPDATE_TIME)) {
				pe.putLong(key, (Long) obj);
			}else if (key.equals(KEY_STR_LAST_UPDATE_DUST_STATE)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_BOOL_LOCATION_SERVICE_PERMISSON)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_STR_LAST_UPDATE_MEDIUM_WEATHER)) {
				// Unlike every other branch, this one converts its value: obj must be a Packet and
				// is stored as its Gson JSON text, which load parses back. Any other type throws
				// ClassCastException.
				pe.putString(key, parserFromClass((Packet) obj)); // 클래스를 문자열로 변환
			}else if (key.equals(KEY_LONG_LAST_UPDATE_MEDIUM_WEATHER_TIME)) {
				pe.putLong(key, (Long) obj);
			}else if (key.equals(KEY_INT_LAST_UPDATE_BATTERY_TEMP)) {
				pe.putInt(key, (Integer) obj);
			}else if (key.equals(KEY_INT_LAST_UPDATE_BATTERY_CAPACITY)) {
				pe.putInt(key, (Integer) obj);
			}else if (key.equals(KEY_INT_LAST_UPDATE_BATTERY_LEVEL)) {
				pe.putInt(key, (Integer) obj);
			}else if (key.equals(KEY_INT_CHARGE_LOCK_TOUCH_MOVE_RATE)) {
				pe.putInt(key, (Integer) obj);
			}else if (key.equals(KEY_INT_CHARGE_LOCK_AD_NEW_TYPE_RATE)) {
				pe.putInt(key, (Integer) obj);
			}else if (key.equals(KEY_BOOL_CHARGE_LOCK_USE_TOUCH_MOVE_PROTECT)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_BOOL_CHARGE_LOCK_USE_NEW_AD_TYPE)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_STR_CHARGE_LOCK_USAGE_DATA)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_CHARGE_LOCK_USAGE_CALL)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_STR_CHARGE_LOCK_USAGE_MSG)) {
				pe.putString(key, (String) obj);
			}else if (key.equals(KEY_LONG_LAST_MOBILE_RX)) {
				pe.putLong(key, (Long) obj);
			}else if (key.equals(KEY_LONG_LAST_MOBILE_TX)) {
				pe.putLong(key, (Long) obj);
			}else if (key.equals(KEY_LONG_LAST_MOBILE_DIFF_RX)) {
				pe.putLong(key, (Long) obj);
			}else if (key.equals(KEY_LONG_LAST_MOBILE_DIFF_TX)) {
				pe.putLong(key, (Long) obj);
			}else if (key.equals(KEY_LONG_LAST_MOBILE_TRAFFIC_RX)) {
				pe.putLong(key, (Long) obj);
			}else if (key.equals(KEY_LONG_LAST_MOBILE_TRAFFIC_TX)) {
				pe.putLong(key, (Long) obj);
			}else if (key.equals(KEY_LONG_LAST_MOBILE_DIFF_TRAFFIC_RX)) {
				pe.putLong(key, (Long) obj);
			}else if (key.equals(KEY_LONG_LAST_MOBILE_DIFF_TRAFFIC_TX)) {
				pe.putLong(key, (Long) obj);
			}else if (key.equals(KEY_BOOL_IS_GET_PACKAGE_USAGE)) {
				pe.putBoolean(key, (Boolean) obj);
			}else if (key.equals(KEY_INT_MOPUB_RATE)) {
				pe.putInt(key, (Integer) obj);
			}



		// commit runs even when no branch matched, persisting an empty edit; it blocks the calling
		// thread until the write finishes, and its success flag is dropped.
		pe.commit();
		}
	}

	// 클래스를 String값으로 직렬화하는 함수
	public static String parserFromClass(Packet<?> data) {
		String result;
		
		Gson gson = new Gson();
		String postData = gson.toJson(data);
		result = postData;
		
		return result;				
	}
	
	// String값을 클래스형태로 역직렬화하는 함수
	public static Object parserToClass(String data) throws Exception {
		Object result = null;
		
		result = Packet.toPacket(data);
		
		return result;
	}

	/**
	 * Returns the stored value for key as an Integer, Long, Boolean or String, or the parsed
	 * object for the medium-weather key, falling back to each branch's own default. A key with no
	 * branch returns null, so callers that unbox the result with casts such as (Integer) must only
	 * pass keys handled here. Unlike save, this method uses context without a null check, so
	 * context must not be null.
	 */
	public static Object load(Context context,String key) { 

		Object obj = null;
		SharedPreferences pref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
		// Branches mirror save in order and prefix matching. Each key's type must agree between
		// the two methods, because a SharedPreferences getter throws ClassCastException on a value
		// stored with another type.
		if(key.equals(KEY_STR_TODAY)){
			obj = pref.getString(key, "19000101"); 
		}else if (key.equals(KEY_STR_MAIN_BANNER)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_BOOL_REBOOT_DEVICE)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_BOOL_PASS_BY_WIFI_STATE)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_BOOL_WIFI_STATE_CHANGED)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_BOOL_CHECK_WIFI_RESET_FIRST)){
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_STR_AD_DELAY_TIME)){
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_APPLY_THEME_NAME)){
			// An unset theme name reads as base.
			obj = pref.getString(key, "base");
		}else if (key.startsWith(KEY_STR_WIDGET_THEME_TYPE_1_1)){
			// Every suffixed widget type key reads as data when unset.
			obj = pref.getString(key, "data");
		}else if (key.startsWith(KEY_INT_WIDGET_THEME_DATA_VALUE_1_1)){
			obj = pref.getInt(key, 0);
		}else if (key.startsWith(KEY_INT_WIDGET_THEME_DATA_VALUE_3_1)){
			obj = pref.getInt(key, 0);
		}else if (key.startsWith(KEY_INT_WIDGET_THEME_CALL_VALUE_3_1)){
			obj = pref.getInt(key, 0);
		}else if (key.startsWith(KEY_INT_WIDGET_THEME_MSG_VALUE_3_1)){
			obj = pref.getInt(key, 0);
		}else if (key.startsWith(KEY_INT_WIDGET_THEME_RING_VALUE_3_1)){
			obj = pref.getInt(key, 0);
		}else if (key.startsWith(KEY_INT_WIDGET_THEME_TYPE_3_1)){
			obj = pref.getInt(key, 0);
		}else if (key.equals(KEY_LONG_NOTY_AD_LAST_SHOW_TIME)){
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_BOOL_NOTY_AD_SHOW)){
			// This notification ad flag and the first-load flag below both default to true, so
			// they read true until a false is saved.
			obj = pref.getBoolean(key, true);
		}else if (key.equals(KEY_STR_NOTY_AD_IMG)){ 
			obj = pref.getString(key , null);
		}else if (key.equals(KEY_STR_NOTY_AD_URL)){
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_BOOL_SHOW_THEMESHOP_NEW)){
			obj = pref.getBoolean(key , false);
		}else if(key.equals(KEY_INT_NOTY_AD_COUNT)){
			obj = pref.getInt(key , 0);
		}else if (key.equals(KEY_STR_NOTY_AD_PKG)){
			// Unlike the other ad strings, this one has a non-null package name default.
			obj = pref.getString(key, "gogolook.callgogolook2");
		}else if (key.equals(KEY_BOOL_NOTY_AD_FIRST_LOAD)){
			obj = pref.getBoolean(key, true);
		}else if(key.equals(KEY_BOOL_POPUP_AD_USE)){
			obj = pref.getBoolean(key, false); // default : False. 사용하지않게함.
		}else if (key.equals(KEY_STR_POPUP_AD_IMAGE)){
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_POPUP_AD_URL)){
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_POPUP_AD_PACKAGE)){
			obj = pref.getString(key, null);
		}else if(key.equals(KEY_STR_EXIT_AD_IMAGE)){
			obj = pref.getString(key, null);
		}else if(key.equals(KEY_STR_EXIT_AD_URL)){
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_INT_POPUP_AD_COUNT)){
			obj = pref.getInt(key, 0);
		}else if(key.equals(KEY_BOOL_SHOW_DATASTORE_NEW)){
			obj = pref.getBoolean(key , false);
		}else if (key.equals(KEY_STR_USER_ID)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_USER_CODE)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_USER_RECOMMAND)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_USER_POINT)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_AD_IDX)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_AD_TYPE)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_AD_KEY)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_AD_PKG)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_BOOL_DATA_CHECK_FROM_WIFI_TOTAL_RX)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_BOOL_WIFI_AP_NOW_ON)) {
			obj = pref.getBoolean(key, false);
		}else if (key.startsWith(KEY_INT_REFILL_DATA)) {
			obj = pref.getInt(key, 0);
		}else if (key.startsWith(KEY_INT_REFILL_GET_GIFT_DATA)) {
			obj = pref.getInt(key, 0);
		}else if (key.equals(KEY_BOOL_DATA_AP_OFF)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_BOOL_DATA_TO_WIFI)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_BOOL_WIFI_TO_DATA)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_BOOL_DATA_TO_DATA_OFF)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_WARNING_UNIT)) {
			// The warning strings default to an empty string rather than null, so reads of these
			// keys never yield null.
			obj = pref.getString(key, "");
		}else if (key.equals(KEY_WARNING_DATA)) {
			obj = pref.getString(key, "");
		}else if (key.equals(KEY_WARNING_CALL)) {
			obj = pref.getString(key, "");
		}else if (key.equals(KEY_WARNING_MESSAGE)) {
			obj = pref.getString(key, "");
		}else if (key.equals(KEY_WIFI_ROW_SIGNAL)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_WIFI_HIDE_MOBILE)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_DATA_STORE_FIRST)) {
			// KEY_DATA_STORE_FIRST, KEY_WIFI_CONNECT_PASSWORD_STATE and KEY_WIFI_USED all read
			// true until a false is stored.
			obj = pref.getBoolean(key, true);
		}else if (key.equals(KEY_WIFI_CONNECT_PASSWORD_STATE)) {
			obj = pref.getBoolean(key, true);
		}else if (key.equals(KEY_UPDATE_DATE)) {
			obj = pref.getString(key, "");
		}else if (key.equals(KEY_WIFI_USED)) {
			obj = pref.getBoolean(key, true);
		}else if (key.equals(KEY_WARNING_UNIT_CLICK)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_WARNING_DATA_CLICK)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_WARNING_CALL_CLICK)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_WARNING_MESSAGE_CLICK)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_WIFI_CONNECTED_PASSWORD)) {
			obj = pref.getString(key, "");
		}else if (key.equals(KEY_WIFI_CONNECTED_POPUP)) {
			obj = pref.getString(key, "");
		}else if (key.equals(KEY_WIFI_CONNECTED_USED_TIME)) {
			obj = pref.getString(key, "");
		}else if (key.equals(KEY_MIRINO_INFO_SERVER_DATE)) {
			obj = pref.getString(key, "");
		}else if (key.equals(KEY_MIRINO_INFO_SERVER_DATA)) {
			obj = pref.getString(key, "");
		}else if (key.equals(KEY_POINT_TOTAL_VALUE)) {
			obj = pref.getInt(key, 0);
		}else if (key.equals(KEY_SEEKBAR_DATA)){
			obj = pref.getInt(key, 0);
		}else if (key.equals(KEY_SEEKBAR_CALL)){
			obj = pref.getInt(key, 0);
		}else if (key.equals(KEY_SEEKBAR_MSG)){
			obj = pref.getInt(key, 0);
		}else if (key.equals(KEY_BOOL_USE_CHARGE_LOCKER)) {
			// The charge locker reads as enabled until a false is saved.
			obj = pref.getBoolean(key, true);
		}else if (key.equals(KEY_BOOL_ANDROID_6_0_PROGRESS_PERMISSION)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_BOOL_ALREADY_RECEIVED_POWER_CONNECT)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_LONG_LAST_POWER_CONNECTED_RECEIVER)) {
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_STR_LAST_SHOW_WEATHER_POPUP_MORNING_TIME) || key.equals(KEY_STR_LAST_SHOW_WEATHER_POPUP_AFTERNOON_TIME)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_LAST_UPDATE_WEATHER_LOCATION)) {
			// Both weather location keys fall back to fixed location strings instead of null, so
			// these reads never yield null.
			obj = pref.getString(key, "서울특별시 강남구");
		}else if (key.equals(KEY_STR_LAST_UPDATE_WEATHER_TEMP)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_LAST_UPDATE_WEATHER_WF)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_LAST_UPDATE_WEATHER_TIME)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_LAST_UPDATE_WEATHER_SHORT_LOCATION)) {
			obj = pref.getString(key, "강남구");
		}else if (key.equals(KEY_LONG_LAST_UNLOCK_TIME)) {
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_LONG_LAST_CHARGE_AD_RECEIVED)) {
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_STR_CHARGE_LOCK_AD_SEQUENCE)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_LONG_LAST_CHARGE_LOCK_AD_UPDATE_TIME)) {
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_STR_LAST_UPDATE_DUST_STATE)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_BOOL_LOCATION_SERVICE_PERMISSON)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_STR_LAST_UPDATE_MEDIUM_WEATHER)) {
			// Reads the raw JSON first; parserToClass runs only when a string exists, and any
			// exception from it is swallowed, leaving obj null. Callers therefore get null both
			// for a missing entry and for text that no longer parses.
			String packetStr = (String) pref.getString(key, null);
			if(packetStr != null) {
				try {
					obj = parserToClass(packetStr);
				}
				catch(Exception e) {
					// 파싱에 실패하면 null을 반환한다
				}
			}
		}else if (key.equals(KEY_LONG_LAST_UPDATE_MEDIUM_WEATHER_TIME)) {
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_INT_LAST_UPDATE_BATTERY_TEMP)) {
			obj = pref.getInt(key, 0);
		}else if (key.equals(KEY_INT_LAST_UPDATE_BATTERY_CAPACITY)) {
			obj = pref.getInt(key, 0);
		}else if (key.equals(KEY_INT_LAST_UPDATE_BATTERY_LEVEL)) {
			obj = pref.getInt(key, 0);
		}else if (key.equals(KEY_INT_CHARGE_LOCK_TOUCH_MOVE_RATE)) {
			obj = pref.getInt(key, 0);
		}else if (key.equals(KEY_INT_CHARGE_LOCK_AD_NEW_TYPE_RATE)) {
			obj = pref.getInt(key, 0);
		}else if (key.equals(KEY_BOOL_CHARGE_LOCK_USE_TOUCH_MOVE_PROTECT)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_BOOL_CHARGE_LOCK_USE_NEW_AD_TYPE)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_STR_CHARGE_LOCK_USAGE_DATA)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_CHARGE_LOCK_USAGE_CALL)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_STR_CHARGE_LOCK_USAGE_MSG)) {
			obj = pref.getString(key, null);
		}else if (key.equals(KEY_LONG_LAST_MOBILE_RX)) {
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_LONG_LAST_MOBILE_TX)) {
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_LONG_LAST_MOBILE_DIFF_RX)) {
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_LONG_LAST_MOBILE_DIFF_TX)) {
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_LONG_LAST_MOBILE_TRAFFIC_RX)) {
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_LONG_LAST_MOBILE_TRAFFIC_TX)) {
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_LONG_LAST_MOBILE_DIFF_TRAFFIC_RX)) {
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_LONG_LAST_MOBILE_DIFF_TRAFFIC_TX)) {
			obj = pref.getLong(key, 0);
		}else if (key.equals(KEY_BOOL_IS_GET_PACKAGE_USAGE)) {
			obj = pref.getBoolean(key, false);
		}else if (key.equals(KEY_INT_MOPUB_RATE)) {
			// This is the only rate key with a non-zero default; the two charge-lock rates read 0
			// when unset.
			obj = pref.getInt(key, 20); // defaults 20%
		}



		// Null here means an unhandled key, a String key whose default is null and that was never
		// set, or a medium-weather entry that is missing or failed to parse.
		return obj;
	}
}
