package weldefen.android.sdk.game;

import java.util.HashMap;
import java.util.Map;

public class HGameProxy {

	private static final Map<String, HGamePrice> gamePriceMap = new HashMap<String, HGamePrice>();

	/** The game's products by productId, from the last login answer. */
	public static Map<String, HGamePrice> getGamePriceMap() {
		return gamePriceMap;
	}
}
