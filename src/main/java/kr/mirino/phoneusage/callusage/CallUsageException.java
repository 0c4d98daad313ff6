package kr.mirino.phoneusage.callusage;

import android.content.Context;
import android.database.Cursor;

/**
 * A discount rule for calls (call_exception); discountMax is in minutes. The temp histories are
 * CallUsageExceptionUtil's tallies.
 */
public class CallUsageException extends UsageException {

	public CallExceptionHistory tempMonthHistory;
	public CallExceptionHistory tempDayHistory;
	public CallExceptionHistory tempDaySumHistory;

	public CallUsageException() {
	}

	public CallUsageException(Cursor cur) {
		super(cur);
	}

	@Override
	public void insert(Context context) {
		insert(context, CallUsageProvider.URI_EXCEPTION);
		CallUsageExceptionUtil.clearCache();
	}
}
