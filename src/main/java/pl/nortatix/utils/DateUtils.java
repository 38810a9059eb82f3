/*
 * Formats a Date as a date only, or as a date with 24-hour hours and minutes, in the default
 * locale. A new SimpleDateFormat is made on every call, so no formatter is shared between threads.
 */
package pl.nortatix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String dateToStringyyyMMdd(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	public static String dateToStringyyyMMddHHmm(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
	}
}
