package com.fennera.manager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as text that sorts in time order (the targeting tables order by it). */
public class DateManager {

	public static String getDateTime() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	public static String getDate() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
