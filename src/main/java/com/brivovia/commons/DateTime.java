package com.brivovia.commons;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the stored strings, so that they compare in time order.
 */
public class DateTime {

	public static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
