/*
 * UI and device helpers. Meta-data and device-id lookups are delegated to the mbi utils. A single
 * static ProgressDialog is shown and dismissed on the activity's UI thread, and toasts are posted
 * to the main looper, so callers on worker threads can use all three.
 */
package weldefen.android.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;

import weldefen.android.sdk.web.HThread;

public class AndroidUtils {

	private static final AndroidUtils INSTANCE = new AndroidUtils();
	/**
	 * Static, so showProgress and closeProgress share one dialog whichever activity calls them;
	 * dismiss always resets it to null.
	 */
	private static ProgressDialog progress;

	public static AndroidUtils instance() {
		return INSTANCE;
	}

	/** A meta-data value of the application tag as text, or "" when it is not there. */
	public String getMetaData(Context ctx, String key) {
		return MetaDataValueUtils.getMetaDataValue(ctx, key, "");
	}

	public String fetchUdid(Context ctx) {
		return SystemUtils.getDeviceId(ctx);
	}

	/** Shows one progress dialog (from any thread); cancelling it destroys the thread. */
	public static void showProgress(final Activity activity, final CharSequence title, final CharSequence text,
			final boolean indeterminate, final boolean cancelable, final HThread thread) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Dismissing first means a second showProgress replaces the earlier dialog instead
				// of leaving it on screen with no reference to close it.
				dismiss();
				progress = ProgressDialog.show(activity, title, text, indeterminate, cancelable, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (thread != null) thread.destroy();
					}
				});
			}
		});
	}

	public static void closeProgress(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				dismiss();
			}
		});
	}

	private static void dismiss() {
		if (progress != null && progress.isShowing()) {
			// The try keeps an exception thrown by dismiss, such as one from a window that is
			// already gone, from escaping; progress is cleared either way.
			try {
				progress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		progress = null;
	}

	public static void showToast(final Context ctx, final String text, final int duration) {
		// A Handler on the main looper needs no Activity, so any thread holding a Context can show
		// a toast.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(ctx, text, duration).show();
			}
		});
	}
}
