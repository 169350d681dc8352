package com.meltalia.app;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shared helpers: toasts, today's bounds, the API's date strings and HTML bodies.
 */
public class TexLib {

	/**
	 * The form of the API's dates, read and written in the default time zone.
	 */
	private static final String API_DATE_FORMAT = "yyyy-MM-dd";

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Today at 00:00:00.000.
	 */
	public static long beginningOfDayInMilliseconds() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * Today at 23:59:59.999.
	 */
	public static long endOfDayInMilliseconds() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(beginningOfDayInMilliseconds());
		cal.add(Calendar.DATE, 1);
		return cal.getTimeInMillis() - 1;
	}

	/**
	 * "2026-12-17" gives that day's midnight; null or text that can't be read gives 0.
	 */
	public static long stringToMilliseconds(String date) {
		if (date == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat(API_DATE_FORMAT, Locale.US).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * A readable date, for example "Dec 17, 2026".
	 */
	public static String millisecondsToDateString(long milliseconds) {
		return millisecondsToDateString(milliseconds, "MMM d, yyyy");
	}

	public static String millisecondsToDateString(long milliseconds, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(milliseconds);
	}

	public static Spanned fromHtml(String html) {
		return Html.fromHtml(html);
	}
}
