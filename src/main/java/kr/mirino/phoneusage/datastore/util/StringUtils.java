package kr.mirino.phoneusage.datastore.util;

import java.text.DecimalFormat;

public class StringUtils {

	/**
	 * Groups the digits of a point value by thousands: "12345" gives "12,345". Text that is not a
	 * whole number comes back as it is.
	 */
	public static String pointComma(String point) {
		try {
			return new DecimalFormat("#,##0").format(Long.parseLong(point.trim()));
		} catch (Exception e) {
			return point;
		}
	}

	/**
	 * Drops the double quotes around an SSID as WifiInfo and WifiConfiguration give it:
	 * "\"MyNet\"" gives "MyNet". Null gives "".
	 */
	public static String removeQuotationMark(String text) {
		if (text == null) {
			return "";
		}
		if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
			return text.substring(1, text.length() - 1);
		}
		return text;
	}
}
