/*
 * Holds the SDK's server endpoints: fixed beta and release host/port pairs for two targets, plus
 * mutable host, port and URL fields that HMetaData.init and Weldefen.init fill in at startup.
 */
package weldefen.android.sdk;

public class HConstant {
	/**
	 * Reading PLATFORM_HOST_RELEASE before its declaration works because it is a compile-time
	 * constant, so these defaults hold until HMetaData.init overwrites them.
	 */
	public static String PLATFORM_HOST = HConstant.PLATFORM_HOST_RELEASE;
	public static String PLATFORM_PORT = HConstant.PLATFORM_PORT_RELEASE;
	public static String URL;
	
	public static String PAY_URL;
	public static final String PAY_PORT = "80";
	
	public static boolean DEBUG = false;
	
	public static final String PLATFORM_HOST_BETA = "203.0.113.1";
	public static final String PLATFORM_PORT_BETA = "8002";
	
	public static final String PLATFORM_HOST_RELEASE = "api.platform.example";
	public static final String PLATFORM_PORT_RELEASE = "8002";
	
	public static final String IXRARO_HOST_BETA = "203.0.113.2";
	public static final String IXRARO_PORT_BETA = "8003";
	
	public static final String IXRARO_HOST_RELEASE = "game.partner.example";
	public static final String IXRARO_PORT_RELEASE = "8003";
	
	public static final String VERSION = "1.0.0";
	public static final String SIGN = "YOUR_SIGN_KEY";
	
}
