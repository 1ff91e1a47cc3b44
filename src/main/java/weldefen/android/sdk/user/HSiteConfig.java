/*
 * Holds one static flag read from the "siteConfig" object of a JSON answer; until build runs,
 * isSupportBalance returns false.
 */
package weldefen.android.sdk.user;

import org.json.JSONObject;

/** The site's settings from the login answer. */
public class HSiteConfig {

	private static boolean supportBalance;

	public static void build(JSONObject obj) {
		JSONObject site = obj.optJSONObject("siteConfig");
		supportBalance = site != null && site.optBoolean("supportBalance");
	}

	public static boolean isSupportBalance() {
		return supportBalance;
	}
}
