/*
 * Immutable user record that the constructor copies out of a JSON object once; the getters only
 * return the captured fields.
 */
package weldefen.android.sdk.user;

import org.json.JSONObject;

/** The signed-in user, from a login answer (or from the stored token). */
public class HUserInfo {

	private final Long userId;
	private final String userName, accessToken, authValue, roleId;
	private final int authValueType, areaId;

	public HUserInfo(JSONObject obj) {
		// userId stays null when the key is absent, unlike authValueType and areaId, which fall
		// back to 0 through optInt.
		userId = obj.has("userId") ? obj.optLong("userId") : null;
		// optString with a null fallback gives null for a missing key rather than an empty string,
		// and the same holds for the other text fields.
		userName = obj.optString("userName", null);
		accessToken = obj.optString("accessToken", null);
		authValueType = obj.optInt("authValueType");
		authValue = obj.optString("authValue", null);
		roleId = obj.optString("roleId", null);
		areaId = obj.optInt("areaId");
	}

	public Long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public int getAuthValueType() {
		return authValueType;
	}

	public String getAuthValue() {
		return authValue;
	}

	public String getRoleId() {
		return roleId;
	}

	public int getAreaId() {
		return areaId;
	}
}
