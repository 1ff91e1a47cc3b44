package weldefen.android.shell;

import android.content.Context;

import weldefen.android.sdk.utils.AndroidUtils;

/**
 * The shell's own settings, read from the application's meta-data.
 */
public class MetaData {

	/** The activity that shares to WeChat, named by the meta-data "WechatActivity". */
	public static String WechatActivity;

	public static void init(Context context) {
		WechatActivity = AndroidUtils.instance().getMetaData(context, "WechatActivity");
	}
}
