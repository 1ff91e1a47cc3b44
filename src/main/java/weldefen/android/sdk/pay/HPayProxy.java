package weldefen.android.sdk.pay;

import org.json.JSONObject;

import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.web.HServiceException;
import weldefen.android.sdk.web.HWebApiImpl;

/** The user's balance and the payments on the platform server. */
public class HPayProxy {

	private static final HPayProxy INSTANCE = new HPayProxy();
	private volatile double balance;

	public static HPayProxy instance() {
		return INSTANCE;
	}

	private static String token() {
		return HUserSession.instance().getUserInfo().getAccessToken();
	}

	public double getBalance() {
		return balance;
	}

	/** Asks the server for the balance; keeps the last one when that fails. */
	public double loadBalance() {
		try {
			balance = HWebApiImpl.instance().post("/pay/balance", "accessToken", token()).optDouble("balance");
		} catch (HServiceException e) {
			e.printStackTrace();
		}
		return balance;
	}

	/** Gets a charge order for the payment from the server and puts it into the pay info. */
	public HPayInfo getChargeOrderForPay(HPayInfo payInfo) throws HServiceException {
		JSONObject order = HWebApiImpl.instance().post("/pay/chargeOrder", "accessToken", token(),
				"productId", payInfo.getProductId(), "cpOrderNO", payInfo.getCpOrderNO());
		payInfo.setOrderId(order.optString("orderId"));
		payInfo.setOrderNO(order.optString("orderNO"));
		return payInfo;
	}

	/** Pays the product from the balance; the server refuses when the balance is short. */
	public HPayInfo payByBalance(HPayInfo payInfo) throws HServiceException {
		JSONObject order = HWebApiImpl.instance().post("/pay/balancePay", "accessToken", token(),
				"productId", payInfo.getProductId(), "cpOrderNO", payInfo.getCpOrderNO());
		balance = order.optDouble("balance");
		payInfo.setOrderId(order.optString("orderId"));
		payInfo.setOrderNO(order.optString("orderNO"));
		return payInfo;
	}
}
