/*
 * Maps a result state_code to the text shown with it, by a linear scan over a flat table of code
 * and text pairs.
 */
package com.ixraro.mgp.sdk.mbi.config;

/** The message text that goes with each state_code of a result. */
public class CYMGPrompt {

	/**
	 * Entries alternate an Integer code and its String text. The loop steps by two and relies on
	 * this order, so one entry out of place shifts every later pair.
	 */
	private static final Object[] PROMPTS = {
			99, "init failed: setup error",
			100, "payment succeeded",
			101, "payment failed",
			102, "payment cancelled",
			104, "payment could not be verified",
			200, "logout succeeded",
			202, "logout failed",
			203, "account switched",
			300, "login succeeded",
			301, "login failed",
			400, "init succeeded",
			401, "init failed: channel settings missing",
			801, "goods list loaded",
			802, "goods list failed" };

	public static String getContentByCode(int code) {
		for (int i = 0; i < PROMPTS.length; i += 2) {
			if ((Integer) PROMPTS[i] == code) {
				return (String) PROMPTS[i + 1];
			}
		}
		// A code not in the table, such as 103, yields "unknown code 103" instead of null.
		return "unknown code " + code;
	}
}
