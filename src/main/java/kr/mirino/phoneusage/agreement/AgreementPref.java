/*
 * Stores three boolean consent flags in one private SharedPreferences file and reads them back.
 * Each getter and setter pair forwards to the generic save and load with its own key. load returns
 * a boxed Boolean that the getters unbox. A flag that was never written reads as false.
 */
package kr.mirino.phoneusage.agreement;

import android.content.Context;
import android.content.SharedPreferences;

public class AgreementPref {

	public static final String KEY_PREF = "pref_agreement";
	public static final String KEY_BOOL_AGREEMENT = "pref_bool_agreement";
	public static final String KEY_BOOL_PERMISSION = "pref_bool_permission";
	public static final String KEY_BOOL_GPS_AGREE = "pref_bool_gps";

	/**
	 * Returns the stored value as it is, so this is true only after setAgreementGPS(true) was last
	 * saved, and false before any save.
	 */
	public static boolean isNeedToAgreeGPS(Context context) {
		return (Boolean) load(context, KEY_BOOL_GPS_AGREE);
	}

	public static void setAgreementGPS(Context context, boolean bSet) {
		save(context, KEY_BOOL_GPS_AGREE, bSet);
	}

	public static boolean isNeedToPermission(Context context) {
		return (Boolean) load(context, KEY_BOOL_PERMISSION);
	}

	public static void setPermissionAgree(Context context, boolean bSet) {
		save(context, KEY_BOOL_PERMISSION, bSet);
	}

	public static boolean isNeedToAgreementPrivacy(Context context) {
		return (Boolean) load(context, KEY_BOOL_AGREEMENT);
	}

	public static void setAgreementPrivacy(Context context, boolean bSet) {
		save(context, KEY_BOOL_AGREEMENT, bSet);
	}

	/**
	 * Only the three known keys are written. For any other key the editor stays empty, but commit
	 * still runs synchronously and the value is ignored. For known keys the value must be a
	 * Boolean or the cast throws ClassCastException.
	 */
	public static void save(Context context, String key, Object value) {
		final SharedPreferences pref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);

		final SharedPreferences.Editor pe = pref.edit();

		if (key.equals(KEY_BOOL_AGREEMENT)) {
			pe.putBoolean(key, (Boolean) value);
		} else if (key.equals(KEY_BOOL_PERMISSION)) {
			pe.putBoolean(key, (Boolean) value);
		} else if (key.equals(KEY_BOOL_GPS_AGREE)) {
			pe.putBoolean(key, (Boolean) value);
		}

		pe.commit();
	}

	/**
	 * Known keys read with a default of false. Any other key returns null, which the typed getters
	 * could not unbox, so they pass only known keys.
	 */
	public static Object load(Context context, String key) {
		final SharedPreferences pref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
		Object _o = null;

		if (key.equals(KEY_BOOL_AGREEMENT)) {
			_o = pref.getBoolean(key, false);
		} else if (key.equals(KEY_BOOL_PERMISSION)) {
			_o = pref.getBoolean(key, false);
		} else if (key.equals(KEY_BOOL_GPS_AGREE)) {
			_o = pref.getBoolean(key, false);
		}

		return _o;
	}

}
