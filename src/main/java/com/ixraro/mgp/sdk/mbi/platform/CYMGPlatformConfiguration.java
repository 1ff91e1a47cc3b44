/*
 * Holds the game's context and screen orientation, built through Builder: the builder collects the
 * values and build() copies them into a new configuration that has no setters.
 */
package com.ixraro.mgp.sdk.mbi.platform;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.config.SDKConfig;

/** The settings that the game passes to CYMGPlatform.init. */
public class CYMGPlatformConfiguration {
	private Context mContext;
	private int mScreenOrientation;

	private CYMGPlatformConfiguration(Builder builder) {
		mContext = builder.context;
		mScreenOrientation = builder.screenOrientation;
	}

	public Context getmContext() {
		return mContext;
	}

	public int getmScreenOrientation() {
		return mScreenOrientation;
	}

	public static class Builder {
		private Context context;
		/**
		 * Stays 0 when setScreenOrientation is never called.
		 */
		private int screenOrientation;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setScreenOrientation(int screenOrientation) {
			this.screenOrientation = screenOrientation;
			return this;
		}

		/**
		 * Unlike the other setter, this writes the global SDKConfig.DEBUG at once, whether or not
		 * build() is called later.
		 */
		public Builder setDebug(boolean debug) {
			SDKConfig.DEBUG = debug;
			return this;
		}

		public CYMGPlatformConfiguration build() {
			return new CYMGPlatformConfiguration(this);
		}
	}
}
