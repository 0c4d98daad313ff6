package kr.mirino.phoneusage.datastore.util;

import android.content.Context;
import android.util.Log;

public class SessionHolder {

	/**
	 * A failed fetch leaves the screen as it was; the error only goes to the log.
	 */
	public static void handleException(Context context, Exception e) {
		Log.w("SessionHolder", "request failed", e);
	}
}
