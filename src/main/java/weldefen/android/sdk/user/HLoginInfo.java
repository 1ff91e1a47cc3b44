package weldefen.android.sdk.user;

import org.json.JSONArray;
import org.json.JSONObject;

import weldefen.android.sdk.game.HGamePrice;
import weldefen.android.sdk.game.HGameProxy;

/** What a login answer brings besides the user: the version info and the game's price list. */
public class HLoginInfo {

	public static JSONObject versionInfo;

	public HLoginInfo(JSONObject obj) {
		versionInfo = obj.optJSONObject("versionInfo");
		JSONArray prices = obj.optJSONArray("prices");
		HGameProxy.getGamePriceMap().clear();
		for (int i = 0; prices != null && i < prices.length(); i++) {
			HGamePrice price = new HGamePrice(prices.optJSONObject(i));
			HGameProxy.getGamePriceMap().put(price.getProductId(), price);
		}
	}
}
