package kr.mirino.phoneusage.msgusage;

import android.content.Context;
import android.database.Cursor;

import kr.mirino.phoneusage.callusage.UsageException;

/**
 * A discount rule for messages (msg_exception); discountMax is a message count. The temp
 * histories are MessageUsageExceptionUtil's tallies.
 */
public class MessageUsageException extends UsageException {

	public MessageExceptionHistory tempMonthHistory;
	public MessageExceptionHistory tempDayHistory;
	public MessageExceptionHistory tempDaySumHistory;

	public MessageUsageException() {
	}

	public MessageUsageException(Cursor cur) {
		super(cur);
	}

	public static void clearCache() {
		MessageUsageExceptionUtil.clearCache();
	}

	@Override
	public void insert(Context context) {
		insert(context, MessageUsageProvider.URI_EXCEPTION);
		clearCache();
	}
}
