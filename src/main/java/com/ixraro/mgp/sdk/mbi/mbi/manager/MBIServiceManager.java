/*
 * Keeps one instance that is configured with an activity, a directory name, a debug flag and a
 * version. On onCreate it opens mbi.log, and afterwards it appends a timestamped line for each
 * lifecycle and event call. The setters must run before onCreate, which reads the activity and the
 * directory name. write is static and synchronized on the class, and it drops events while there
 * is no instance or no file.
 */
package com.ixraro.mgp.sdk.mbi.mbi.manager;

import android.app.Activity;
import android.content.Context;

import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * MBI statistics: each event becomes a line "time|event|details" of mbi.log in the directory that
 * initMBI names, under the app's files dir. Nothing is uploaded; before onCreate events are dropped.
 */
public class MBIServiceManager {
	private static MBIServiceManager instance;
	private static CYLog log = CYLog.getInstance();

	private Activity mActivity;
	private String mLogDirName;
	private boolean mDebug;
	private String mSdkVersion;
	private File mLogFile;

	public static synchronized MBIServiceManager getInstance() {
		if (instance == null) {
			instance = new MBIServiceManager();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void setLogDirName(String logDirName) {
		mLogDirName = logDirName;
	}

	public void setDebug(boolean debug) {
		mDebug = debug;
	}

	public void setSdkVersion(String sdkVersion) {
		mSdkVersion = sdkVersion;
	}

	/**
	 * Needs setActivity and setLogDirName to have run first. The file is set here, so events
	 * written before this call are lost.
	 */
	public void onCreate() {
		File dir = new File(mActivity.getFilesDir(), mLogDirName);
		// The mkdirs result is not checked; if the directory cannot be made, the writes that
		// follow fail and are only logged.
		dir.mkdirs();
		mLogFile = new File(dir, "mbi.log");
		write("create", "device=" + getDeviceId(mActivity) + ",channel="
				+ MetaDataValueUtils.getCMBIChannelID(mActivity) + ",sdk=" + mSdkVersion + ",debug=" + mDebug);
	}

	public void onResume() {
		write("resume", "");
	}

	public void onStop() {
		write("stop", "");
	}

	public void onDestroy() {
		write("destroy", "");
	}

	public static String getDeviceId(Context context) {
		return SystemUtils.getDeviceId(context);
	}

	static synchronized void write(String event, String details) {
		File file = instance == null ? null : instance.mLogFile;
		if (file == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		try {
			// Opens the file in append mode and closes it for each line, so every event is written
			// out at once.
			FileWriter out = new FileWriter(file, true);
			out.write(time + "|" + event + "|" + details + "\n");
			out.close();
		} catch (Exception e) {
			log.e(e);
		}
	}
}
