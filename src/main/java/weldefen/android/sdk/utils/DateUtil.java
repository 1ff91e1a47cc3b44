/*
 * Formats a Date through the mbi DateUtils, and parses text with a new SimpleDateFormat per call
 * in the default locale, throwing ParseException for text it cannot read.
 */
package weldefen.android.sdk.utils;

import com.ixraro.mgp.sdk.mbi.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String dateFormat(Date date, String pattern) {
		return DateUtils.formatDate(date, pattern);
	}

	public static Date parseStringToDate(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}
}
