/*
 * Holds one purchasable goods item as five strings and converts it to and from JSON under the same
 * five keys. A server object or a game-supplied item ends up in the same shape for the grid and
 * for ordering.
 */
package com.ixraro.mgp.sdk.mbi.entity;

import java.io.Serializable;

import org.json.JSONObject;

/** One goods item of the channel pay server, or the item that the game passes with type 302. */
public class GoodsItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_register_id;
	private String goods_number;
	private String goods_price;
	private String goods_name;

	public GoodsItem(String id, String registerId, String number, String price, String name) {
		goods_id = id;
		goods_register_id = registerId;
		goods_number = number;
		goods_price = price;
		goods_name = name;
	}

	/**
	 * optString turns a missing key into an empty string rather than failing, so a partial server
	 * object still builds an item.
	 */
	public static GoodsItem fromJson(JSONObject o) {
		return new GoodsItem(o.optString("goods_id"), o.optString("goods_register_id"),
				o.optString("goods_number"), o.optString("goods_price"), o.optString("goods_name"));
	}

	/**
	 * The keys match fromJson, so a round trip keeps all five fields. A null field is left out,
	 * because JSONObject.put with a null value removes the key, and it comes back as an empty
	 * string.
	 */
	public JSONObject toJson() throws Exception {
		return new JSONObject().put("goods_id", goods_id).put("goods_register_id", goods_register_id)
				.put("goods_number", goods_number).put("goods_price", goods_price)
				.put("goods_name", goods_name);
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_register_id() {
		return goods_register_id;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_name() {
		return goods_name;
	}
}
