/*
 * Carries one payment through the pay flow as a plain serializable bean. Every field is private,
 * with a matching getter and setter.
 */
package weldefen.android.sdk.pay;

import java.io.Serializable;

/** A payment: the game sets productId; Weldefen.pay fills the product, the server the order. */
public class HPayInfo implements Serializable {

	/**
	 * Fixed, so serialized copies can still be read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * cpOrderNO is sent with productId to the platform server. orderId and orderNO stay null until
	 * HPayProxy sets them from the server's answer.
	 */
	private String productId, reProductId, productName, currency, cpOrderNO, payDesc, orderId, orderNO;
	/**
	 * Stays 0 until a price is set.
	 */
	private double productPrice;
	/**
	 * Both gem counts start at 0.
	 */
	private int productGems, activityAwardGems;

	public String getProductId() { return productId; }
	public void setProductId(String productId) { this.productId = productId; }
	public String getReProductId() { return reProductId; }
	public void setReProductId(String reProductId) { this.reProductId = reProductId; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public double getProductPrice() { return productPrice; }
	public void setProductPrice(double productPrice) { this.productPrice = productPrice; }
	public String getCurrency() { return currency; }
	public void setCurrency(String currency) { this.currency = currency; }
	public String getCpOrderNO() { return cpOrderNO; }
	public void setCpOrderNO(String cpOrderNO) { this.cpOrderNO = cpOrderNO; }
	public String getPayDesc() { return payDesc; }
	public void setPayDesc(String payDesc) { this.payDesc = payDesc; }
	public int getProductGems() { return productGems; }
	public void setProductGems(int productGems) { this.productGems = productGems; }
	public int getActivityAwardGems() { return activityAwardGems; }
	public void setActivityAwardGems(int activityAwardGems) { this.activityAwardGems = activityAwardGems; }
	/**
	 * orderId and orderNO are both set from the same server answer, so they change together.
	 */
	public String getOrderId() { return orderId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public String getOrderNO() { return orderNO; }
	public void setOrderNO(String orderNO) { this.orderNO = orderNO; }
}
