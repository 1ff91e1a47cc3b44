/*
 * Holds the current payment's uid, goods, order id and pay type in static fields; store overwrites
 * all four, and clear resets them to null and zero.
 */
package com.ixraro.mgp.sdk.mbi.pay.weixin;

import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;

public class PayGood {
	public static String uid;
	public static GoodsItem goodsItem;
	public static String orderID;
	public static int payType;

	public static void store(String u, GoodsItem good, String oId, int payT) {
		uid = u;
		goodsItem = good;
		orderID = oId;
		payType = payT;
	}

	public static void clear() {
		uid = null;
		goodsItem = null;
		orderID = null;
		payType = 0;
	}

}
