/*
 * Static string helpers: an emptiness test, an all-digits test and a builder for small, partly
 * underlined, clickable protocol text.
 */
package com.ixraro.mgp.sdk.mbi.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;

public class StringUtils {
	
	/** 判断字符串是否为null或长度为0
	*
	 * @param s 待校验字符串
	 * @return {@code true}: 空<br> {@code false}: 不为空<br>
	 */
	public static boolean isEmpty(String s) {
		return null == s || "".equals(s);
	}

	/**
	*
	 * 判断字符串是否为数字
	*
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// Scans backwards from the last character, returning true once the index passes the start
		// and false at the first non-digit. "12a" fails at index 2, and an empty string returns
		// true.
		int i = str.length();
		do {
			if (--i < 0) {
				return true;
			}
		} while (Character.isDigit(str.charAt(i)));
		return false;
	}

	/**
	 *
	 * 将文本字体设置为较小，从第8个字符到倒数第二个字符加下划线并设置点击事件
	 *
	 * @param protocolStr
	 * @param protocolItem
	 * @return
	 */
	public static SpannableString getCYProtocol(String protocolStr, ClickableSpan protocolItem) {

		SpannableString spannable = new SpannableString(protocolStr);

		// 13 with true means 13 dip, applied to the whole text.
		spannable.setSpan(new AbsoluteSizeSpan(13, true), 0, protocolStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Covers indices 8 up to the last character, excluding it: indices 8 to 10 for 12
		// characters. Inputs shorter than eight characters make end precede start.
		spannable.setSpan(new UnderlineSpan(), 8, protocolStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(protocolItem, 8, protocolStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannable;
	}
}
