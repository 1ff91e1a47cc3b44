/*
 * Reads one product from a JSON object into final fields, which are read back only through
 * getters.
 */
package weldefen.android.sdk.game;

import org.json.JSONObject;

/** One product of the game's price list. */
public class HGamePrice {

	private final String productId, productName, relatedProductId, currency, priceDesc;
	private final double amount, discount;
	private final int productGems, activityAwardGems;
	private final HGamePriceType priceType;

	public HGamePrice(JSONObject obj) {
		// A missing text field becomes "" through optString, not null.
		productId = obj.optString("productId");
		productName = obj.optString("productName");
		relatedProductId = obj.optString("relatedProductId");
		currency = obj.optString("currency");
		priceDesc = obj.optString("priceDesc");
		// A missing or non-numeric amount or discount becomes 0.
		amount = obj.optDouble("amount", 0);
		discount = obj.optDouble("discount", 0);
		// A missing gem count becomes 0.
		productGems = obj.optInt("productGems");
		activityAwardGems = obj.optInt("activityAwardGems");
		// A missing priceType counts as NORMAL; any text other than the exact names STEP or NORMAL
		// makes valueOf throw IllegalArgumentException, so the constructor fails.
		priceType = HGamePriceType.valueOf(obj.optString("priceType", "NORMAL"));
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getRelatedProductId() {
		return relatedProductId;
	}

	public String getCurrency() {
		return currency;
	}

	public String getPriceDesc() {
		return priceDesc;
	}

	public double getAmount() {
		return amount;
	}

	public double getDiscount() {
		return discount;
	}

	public int getProductGems() {
		return productGems;
	}

	public int getActivityAwardGems() {
		return activityAwardGems;
	}

	public HGamePriceType getPriceType() {
		return priceType;
	}
}
