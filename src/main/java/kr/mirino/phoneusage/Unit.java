package kr.mirino.phoneusage;

import android.content.Context;

import java.util.Locale;

/**
 * Data sizes as text. Byte counts arrive as longs; -1329812301 is the no-limit value and shows as
 * the infinity sign, other negative counts (an overrun) keep their "-".
 */
public class Unit {

	/** Automatic unit: MB under 1 GB, GB from there. */
	public static final int MODE_AUTO = 0;
	/** Always GB (the "gb_unit" setting). */
	public static final int MODE_GB = 1;
	/** Plan allowances: like MODE_AUTO but without trailing zeros ("1.5 GB", "500 MB"). */
	public static final int MODE_PLAN = 3;

	private static final long MB = 1024L * 1024L;
	private static final long GB = MB * 1024L;

	private static Integer mUseGB;

	/** The "gb_unit" setting as a mode, read once until clearGbSetting. */
	public static int useGB(Context context) {
		if (mUseGB == null) {
			mUseGB = Cons.getSharedPreferences(context).getBoolean("gb_unit", false) ? MODE_GB : MODE_AUTO;
		}
		return mUseGB;
	}

	public static void clearGbSetting() {
		mUseGB = null;
	}

	/** Returns {value, unit}; the unit keeps its leading space, as the call and message units do. */
	public static String[] getSimpleButDetailDataSizeArray(long bytes, int mode) {
		if (bytes == -1329812301L) {
			return new String[] { "\u221e", "" };
		}
		String sign = bytes < 0 ? "-" : "";
		long size = Math.abs(bytes);
		if (mode == MODE_GB || size >= GB) {
			return new String[] { sign + format((double) size / GB, mode), " GB" };
		}
		return new String[] { sign + format((double) size / MB, mode), " MB" };
	}

	private static String format(double value, int mode) {
		if (value == 0) {
			return "0";
		}
		if (mode == MODE_PLAN) {
			String text = String.format(Locale.US, "%.2f", value);
			return text.replaceAll("\\.?0+$", "");
		}
		// Two decimals below 10, one below 100, none above, e.g. "1.25", "12.5", "512".
		if (value < 10) {
			return String.format(Locale.US, "%.2f", value);
		} else if (value < 100) {
			return String.format(Locale.US, "%.1f", value);
		}
		return String.format(Locale.US, "%.0f", value);
	}

	/** For logs: the size with its unit, e.g. "12.5 MB". */
	public static String getReadableDataSize(long bytes) {
		String[] size = getSimpleButDetailDataSizeArray(bytes, MODE_AUTO);
		return size[0] + size[1];
	}
}
