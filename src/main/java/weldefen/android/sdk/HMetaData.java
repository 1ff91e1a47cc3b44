/*
 * Loads the app's configuration into static fields: game code, site, channel, mode and target come
 * from AndroidUtils.getMetaData lookups, and the version code and name come from PackageManager.
 * init also settles the server endpoint in HConstant. It uses explicit platformHost and
 * platformPort entries when both are present, and otherwise falls back to the built-in beta or
 * release pair chosen by target and mode. Weldefen.init calls it before building URLs from
 * HConstant.
 */
package weldefen.android.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import weldefen.android.sdk.utils.AndroidUtils;
import com.ixraro.mgp.sdk.mbi.utils.StringUtils;

public class HMetaData{
		
	public static int VerionCode;
	public static String VersionName;
	public static String UniqueKey;
	


	public static String GameCode;
	public static String Site;
	public static String Channel;
	public static String Mode;
	public static String Target;
	public static int GameVersion;
	public static String SdkVersion = "1.0";
	
	public static final String GAME_CODE = "gameCode";
	public static final String GAME_VERSION = "gameVersion";
	public static final String SITE = "site";
	public static final String CHANNEL = "channel";
	public static final String MODE = "mode"; // beta release
	public static final String PLATHOST = "plathost";
	public static final String TARGET = "target";
	public static final String PLATFORM_HOST = "platformHost";
	public static final String PLATFORM_PORT = "platformPort";
	public static final String APP_VERSION = "appVersion";
	
	static void init(Application app){
		init(app.getApplicationContext());
	}
	
	static void init(final Context ctx){
		GameCode = AndroidUtils.instance().getMetaData(ctx, GAME_CODE);
		Site = AndroidUtils.instance().getMetaData(ctx, SITE);
		Channel = AndroidUtils.instance().getMetaData(ctx, CHANNEL);
		Mode = AndroidUtils.instance().getMetaData(ctx, MODE);

		Target =  AndroidUtils.instance().getMetaData(ctx, TARGET);
		UniqueKey = AndroidUtils.instance().fetchUdid(ctx);
		
		HConstant.PLATFORM_HOST = AndroidUtils.instance().getMetaData(ctx, PLATFORM_HOST);
		HConstant.PLATFORM_PORT = AndroidUtils.instance().getMetaData(ctx, PLATFORM_PORT);
		// If either the host or the port entry is empty, both are replaced, so a host given
		// without a port is discarded. Example: target "ixraro" with mode "beta" selects the
		// IXRARO beta pair, turns on DEBUG and sets SdkVersion to "2.0".
		if( StringUtils.isEmpty(HConstant.PLATFORM_HOST) || StringUtils.isEmpty(HConstant.PLATFORM_PORT) )
		{
			if( "ixraro".equals(Target) )
			{
				// contains is a substring test, so any mode value that includes beta, not only the
				// exact word, selects the beta pair.
				if (Mode.contains("beta")){
					HConstant.PLATFORM_HOST = HConstant.IXRARO_HOST_BETA;
					HConstant.PLATFORM_PORT = HConstant.IXRARO_PORT_BETA;
					HConstant.DEBUG = true;
				}
				else{
					HConstant.PLATFORM_HOST = HConstant.IXRARO_HOST_RELEASE;
					HConstant.PLATFORM_PORT = HConstant.IXRARO_PORT_RELEASE;
				}
				SdkVersion = "2.0";
			}
			else
			{
				if (Mode.contains("beta")){
					HConstant.PLATFORM_HOST = HConstant.PLATFORM_HOST_BETA;
					HConstant.PLATFORM_PORT = HConstant.PLATFORM_PORT_BETA;
					HConstant.DEBUG = true;
				}
				else{
					HConstant.PLATFORM_HOST = HConstant.PLATFORM_HOST_RELEASE;
					HConstant.PLATFORM_PORT = HConstant.PLATFORM_PORT_RELEASE;
				}
			}
		}
		else if( Mode.contains("beta") )
		{
			HConstant.DEBUG = true;
		}
				
		try
		{
			String pkgName = ctx.getPackageName();
			// 获取packagemanager的实例
			PackageManager packageManager = ctx.getPackageManager();
			
			// 返回包括在包中的应用程序信
			PackageInfo packInfo = packageManager.getPackageInfo(pkgName,
					PackageManager.GET_CONFIGURATIONS);
			VerionCode = packInfo.versionCode;
			VersionName = packInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	

}
