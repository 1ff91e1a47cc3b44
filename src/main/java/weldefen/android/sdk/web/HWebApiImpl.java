package weldefen.android.sdk.web;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import weldefen.android.sdk.HConstant;
import weldefen.android.sdk.HMetaData;

/** The platform server's calls; each answer is a JSON object whose code 0 means done, else msg says why. */
public class HWebApiImpl {

	private static final HWebApiImpl INSTANCE = new HWebApiImpl();

	public static HWebApiImpl instance() {
		return INSTANCE;
	}

	/** Posts name/value pairs (with the game's settings) to a path of the platform server. */
	public JSONObject post(String path, String... nameValues) throws HServiceException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameCode", HMetaData.GameCode));
		params.add(new BasicNameValuePair("site", HMetaData.Site));
		params.add(new BasicNameValuePair("channel", HMetaData.Channel));
		params.add(new BasicNameValuePair("udid", HMetaData.UniqueKey));
		for (int i = 0; i < nameValues.length; i += 2) {
			params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		JSONObject answer;
		try {
			answer = new JSONObject(HHttpConnection.syncConnect(HConstant.URL + path, params));
		} catch (Exception e) {
			e.printStackTrace();
			throw new HServiceException(null);
		}
		if (answer.optInt("code", -1) != 0) {
			throw new HServiceException(answer.optString("msg", null));
		}
		return answer;
	}

	public JSONObject login(String account, String password) throws HServiceException {
		return post("/user/login", "account", account, "password", password);
	}

	public JSONObject loginWithToken(String accessToken, int authValueType) throws HServiceException {
		return post("/user/loginWithToken", "accessToken", accessToken, "authValueType", String.valueOf(authValueType));
	}

	/** Signs in with a channel SDK's login data (user and password may be empty). */
	public JSONObject autoLogin(String user, String password, String data, String extra, int authValueType) throws HServiceException {
		return post("/user/autoLogin", "user", user, "password", password, "data", data, "extra", extra,
				"authValueType", String.valueOf(authValueType));
	}

	public void exitGame(String accessToken) throws HServiceException {
		post("/user/exitGame", "accessToken", accessToken);
	}

	/** Returns the server's text for a used promote code. */
	public String promoteCode(String accessToken, String code) throws HServiceException {
		return post("/game/promoteCode", "accessToken", accessToken, "code", code).optString("msg");
	}
}
