package com.ixraro.mgp.sdk.mbi.entity;

/** Posted on the EventBus once an order is created and the channel payment has opened. */
public class UPayResultEvent {
	private GoodsItem mItem;
	private String mOrderID;

	public void setmItem(GoodsItem item) {
		mItem = item;
	}

	public void setmOrderID(String orderID) {
		mOrderID = orderID;
	}
}
