package weldefen.android.platform.base;

import android.app.Activity;
import android.content.Intent;

import weldefen.android.sdk.pay.HPayInfo;

/**
 * The connection between the shell and one channel's SDK. ConnectionBuilder creates it and hands it
 * the main activity; the shell calls it through the game's life.
 */
public abstract class PlatformConnection {

	protected Activity mainActivity;

	public abstract void init(Activity activity) throws Exception;

	public abstract void preLogin();

	public abstract void synPay(HPayInfo info);

	public abstract void memberCenter(Activity activity);

	public abstract void logout(Activity activity);

	public abstract void onAreaSelected();

	public abstract void logEvent(int actionId);

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onDestory();

	public abstract String getSDKVersion();

	/**
	 * The kind of account that the platform server is told a channel login brings: on a channel's
	 * site it is the channel's account (1), not the platform's own (0).
	 */
	public int getAuthValueTypeByCurrentSite() {
		return 1;
	}

	/** Starts the activity anew, as after a logout or an account switch. */
	public void restart(Activity activity) {
		Intent intent = new Intent(activity, activity.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
