package weldefen.android.sdk;

import android.app.Activity;

import weldefen.android.sdk.pay.HPayInfo;

/** The callbacks a game hands to Weldefen. */
public interface WeldefenCallback {

	interface LoginCallback {
		void onSuccess(String userId, String sign);
		void onCancle();
		void onError(Exception ex);
	}

	interface PayCallback {
		void onSuccess(String orderID, String orderNO);
		void onCancle();
		void onError(Exception ex);
		void onPayBegin(HPayInfo payInfo, Activity activity, boolean finishAfterPay);
	}

	/** Called when the member screen logs out. */
	interface LogoutCallback {
		void onLogout();
	}
}
