/*
 * Decides on the UI thread whether the game may start. With no version info, or a versionCode not
 * above HMetaData.VerionCode, the game is entered at once. Otherwise a non-cancelable dialog
 * appears: its positive button opens the info's url, and its negative button either ends a forced
 * update or enters the game.
 */
package weldefen.android.sdk.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.R;

/** Compares the login answer's version info with the app's version and offers the update. */
public class HVersionChecker {

	public interface CheckVersionCallback {
		void onEnterGame();
		void onUpdate();
		void onCancleForceUpdate();
	}

	private static final HVersionChecker INSTANCE = new HVersionChecker();

	public static HVersionChecker instance() {
		return INSTANCE;
	}

	/** Runs on the UI thread; the callback is called there too. */
	public void checkVersion(final Activity activity, final JSONObject versionInfo, final CheckVersionCallback callback) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Example: a versionCode of 12 against a local 11 shows the dialog, while 11, or a
				// missing versionCode that optInt reads as 0, enters the game.
				if (versionInfo == null || versionInfo.optInt("versionCode") <= HMetaData.VerionCode) {
					callback.onEnterGame();
					return;
				}
				final boolean force = versionInfo.optBoolean("force");
				new AlertDialog.Builder(activity).setTitle(R.string.hl_update_title)
						.setMessage(activity.getString(R.string.hl_update_tip, versionInfo.optString("versionName")))
						.setCancelable(false)
						.setPositiveButton(R.string.hl_update, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The view intent is started before onUpdate, so the caller is
								// told only after the update page has been requested.
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.optString("url"))));
								callback.onUpdate();
							}
						})
						.setNegativeButton(force ? R.string.hl_exit : R.string.hl_later, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// setCancelable(false) leaves the two buttons as the only ways to
								// close the dialog, so a choice always reaches the callback.
								if (force) callback.onCancleForceUpdate();
								else callback.onEnterGame();
							}
						}).show();
			}
		});
	}
}
