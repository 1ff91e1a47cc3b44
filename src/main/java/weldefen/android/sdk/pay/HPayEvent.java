/*
 * Holds one listener in a static field shared by the whole process. Each static method forwards to
 * it, so setPayListener must be called before any of them, and a later call replaces the earlier
 * listener.
 */
package weldefen.android.sdk.pay;

import android.app.Activity;

/** Hands the outcome of Weldefen.pay to the listener it set. */
public class HPayEvent {

	public interface PayListener {
		void onSuccessed(String orderID, String orderNO);
		void onCancle();
		void onError(Exception ex);
		void onPayBegin(HPayInfo payInfo, Activity activity, boolean finishAfterPay);
	}

	private static PayListener listener;

	public static void setPayListener(PayListener payListener) {
		listener = payListener;
	}

	public static void onPayBegin(HPayInfo payInfo, Activity activity, boolean finishAfterPay) {
		listener.onPayBegin(payInfo, activity, finishAfterPay);
	}

	public static void onPayError(Exception ex) {
		listener.onError(ex);
	}

	public static void onPaySuccess(String orderID, String orderNO) {
		listener.onSuccessed(orderID, orderNO);
	}

	public static void onPayCancle() {
		listener.onCancle();
	}
}
