package kr.mirino.phoneusage.phoneadapter;

import android.content.Context;

/**
 * Base of the device adapter that copies the call and message logs and reads the data counters.
 * One process-wide GeneticPhoneAdapter serves every caller.
 */
public abstract class PhoneAdapter {

	public static GeneticPhoneAdapter mPhoneAdapter;

	protected Context mContext;

	public static GeneticPhoneAdapter getAdapter(Context context) {
		if (mPhoneAdapter == null) {
			Context app = context.getApplicationContext();
			mPhoneAdapter = new GeneticPhoneAdapter(app != null ? app : context);
		}
		return mPhoneAdapter;
	}
}
