package com.ixraro.mgp.sdk.mbi.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** The goods list of the channel pay server. */
public class GoodsList {
	private List<GoodsItem> goods = new ArrayList<GoodsItem>();

	public GoodsList(JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			goods.add(GoodsItem.fromJson(array.optJSONObject(i)));
		}
	}

	public List<GoodsItem> getGoods() {
		return goods;
	}

	/** The goods as a JSON array string, for the game's callback. */
	public String toJsonString() throws Exception {
		JSONArray array = new JSONArray();
		for (GoodsItem item : goods) {
			array.put(item.toJson());
		}
		return array.toString();
	}
}
