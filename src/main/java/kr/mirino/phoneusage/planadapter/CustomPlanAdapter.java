/*
 * Holds a hand-entered plan: init(Hashtable) reads limits and outgoing-only flags from strings,
 * saveSetting stores them in the plan's preferences, and init(Context) restores them.
 */
package kr.mirino.phoneusage.planadapter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Hashtable;

/**
 * A plan entered by hand: data in MB, call in minutes and message count from
 * CustomDataCallMsgDialogFragment ("-1329812301" for none), with the outgoing-only choices.
 */
public class CustomPlanAdapter extends GeneticPlanAdapter {

	public CustomPlanAdapter() {
	}

	@Override
	public void init(Hashtable<String, String> series) {
		super.init(series);
		// A missing or empty entry keeps the current limit; "500" gives 500, and non-numeric text
		// throws NumberFormatException.
		data = parse(series.get("data"), data);
		call = parse(series.get("call"), call);
		message = parse(series.get("message"), message);
		// Flags change only when the key is present; any value but "true", ignoring case, gives
		// false.
		if (series.get("call_outgoing_only") != null) {
			callOutgoingOnly = Boolean.parseBoolean(series.get("call_outgoing_only"));
		}
		if (series.get("message_outgoing_only") != null) {
			messageOutgoingOnly = Boolean.parseBoolean(series.get("message_outgoing_only"));
		}
	}

	private static int parse(String value, int current) {
		if (value == null || value.length() == 0) {
			return current;
		}
		return Integer.valueOf(value);
	}

	@Override
	public void saveSetting(Context context) {
		super.saveSetting(context);
		SharedPreferences.Editor edit = getPlanSharedPreferences(context).edit();
		saveLimits(this, edit);
		edit.putBoolean("call_outgoing_only", callOutgoingOnly);
		edit.putBoolean("message_outgoing_only", messageOutgoingOnly);
		edit.commit();
	}

	@Override
	public void init(Context context) {
		// Limits are read back before the base init, which then runs with them in place.
		restoreLimits(this, getPlanSharedPreferences(context));
		super.init(context);
	}

	@Override
	public String toString() {
		return "직접 입력 요금제";
	}
}
