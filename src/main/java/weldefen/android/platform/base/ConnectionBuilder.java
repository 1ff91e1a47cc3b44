package weldefen.android.platform.base;

import android.app.Activity;

import weldefen.android.sdk.utils.AndroidUtils;

/**
 * Creates the channel connection named by the meta-data "platformConnection" once and keeps it.
 */
public class ConnectionBuilder {

	public static final String PLATFORM_CONNECTION = "platformConnection";

	private static PlatformConnection connection;

	public static PlatformConnection build(Activity activity) throws Exception {
		if (connection == null) {
			String className = AndroidUtils.instance().getMetaData(activity, PLATFORM_CONNECTION);
			connection = (PlatformConnection) Class.forName(className).newInstance();
		}
		connection.mainActivity = activity;
		return connection;
	}

	/** Hands a game event to the connection, if one is built. */
	public static void logEvent(Activity activity, int actionId) {
		if (connection != null) {
			connection.logEvent(actionId);
		}
	}
}
