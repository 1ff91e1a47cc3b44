/*
 * Global settings: the debug switch that CYLog checks and the SDK version string.
 */
package com.ixraro.mgp.sdk.mbi.config;

public class SDKConfig {
	/** Set from CYMGPlatformConfiguration.Builder.setDebug. */
	public static boolean DEBUG = false;
	public static final String VERSION = "1.08";
}
