package com.ixraro.mgp.sdk.mbi.channel;

import android.content.Context;
import android.os.Bundle;

/** What CYMGPlatform hands to a channel call: the context, the caller's bundle, the orientation. */
public class CYMGChannelEntity {
	private Context mContext;
	private Bundle bundle;
	private int mScreenOrientation;

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context context) {
		mContext = context;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public int getmScreenOrientation() {
		return mScreenOrientation;
	}

	public void setmScreenOrientation(int screenOrientation) {
		mScreenOrientation = screenOrientation;
	}
}
