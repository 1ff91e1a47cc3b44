/*
 * Wraps the private SharedPreferences file "weldefen_sdk" in a lazily built singleton; every write
 * commits synchronously.
 */
package weldefen.android.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored settings (the signed-in user). */
public class PreferenceUtils {

	private static PreferenceUtils instance;
	private final Context app;
	private final SharedPreferences sp;

	private PreferenceUtils(Context app) {
		this.app = app;
		sp = app.getSharedPreferences("weldefen_sdk", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtils instance(Context ctx) {
		// The instance is rebuilt whenever the caller's application context differs from the
		// cached one, so reads always go through the current application context.
		if (instance == null || instance.app != ctx.getApplicationContext()) {
			instance = new PreferenceUtils(ctx.getApplicationContext());
		}
		return instance;
	}

	public String getString(String key) {
		return sp.getString(key, null);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void clear() {
		sp.edit().clear().commit();
	}
}
