package com.ixraro.mgp.sdk.mbi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** The date as text in the given SimpleDateFormat pattern, e.g. "yyyyMMddHHmmss". */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
