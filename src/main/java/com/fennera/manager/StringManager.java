package com.fennera.manager;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StringManager {

	public static boolean isNullEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Groups the digits by thousands: "15000" gives "15,000". With withDecimal the fraction is
	 * kept ("1500.5" gives "1,500.5"), otherwise dropped. Text that is not a number comes back
	 * as it is.
	 */
	public static String makeStringWithComma(String str, boolean withDecimal) {
		if (isNullEmpty(str)) return str;
		try {
			BigDecimal value = new BigDecimal(str.trim());
			return new DecimalFormat(withDecimal ? "#,##0.##" : "#,##0").format(value);
		} catch (NumberFormatException e) {
			return str;
		}
	}
}
