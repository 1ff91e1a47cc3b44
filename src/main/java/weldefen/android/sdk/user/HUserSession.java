package weldefen.android.sdk.user;

import android.content.Context;

import org.json.JSONObject;

import weldefen.android.sdk.utils.JSONUtils;
import weldefen.android.sdk.utils.PreferenceUtils;

/** The signed-in user, kept in memory and (its token) in the preferences. */
public class HUserSession {

	private static final HUserSession INSTANCE = new HUserSession();
	private static final String TOKEN = "accessToken", AUTH_TYPE = "authValueType";

	private PreferenceUtils prefs;
	private HUserInfo userInfo;
	private String sdkUserId, sdkAccessToken, sdkUsername;

	public static HUserSession instance() {
		return INSTANCE;
	}

	public void init(Context ctx) {
		prefs = PreferenceUtils.instance(ctx);
	}

	/** The user of the stored token (no token when none is stored). */
	public HUserInfo buildCachedUserInfo() {
		JSONObject obj = new JSONObject();
		JSONUtils.put(obj, TOKEN, prefs.getString(TOKEN));
		String type = prefs.getString(AUTH_TYPE);
		JSONUtils.put(obj, AUTH_TYPE, type == null ? 0 : Integer.parseInt(type));
		return new HUserInfo(obj);
	}

	public HUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(HUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void saveToPreference(HUserInfo info) {
		prefs.putString(TOKEN, info.getAccessToken());
		prefs.putString(AUTH_TYPE, String.valueOf(info.getAuthValueType()));
	}

	public void cleanPreference() {
		prefs.clear();
		sdkUserId = sdkAccessToken = sdkUsername = null;
	}

	public String getSdkUserId() {
		return sdkUserId;
	}

	public void setSdkUserId(String sdkUserId) {
		this.sdkUserId = sdkUserId;
	}

	/** The channel SDK's session token; after a plain platform login it is the platform's token. */
	public String getSdkAccessToken() {
		return sdkAccessToken != null || userInfo == null ? sdkAccessToken : userInfo.getAccessToken();
	}

	public void setSdkAccessToken(String sdkAccessToken) {
		this.sdkAccessToken = sdkAccessToken;
	}

	public String getSdkUsername() {
		return sdkUsername;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}
}
