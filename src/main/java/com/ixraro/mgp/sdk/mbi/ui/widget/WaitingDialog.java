package com.ixraro.mgp.sdk.mbi.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/** The "please wait" dialog of the payment screens; the statics take a dialog that may be null. */
public class WaitingDialog extends ProgressDialog {

	public interface MyDialogDismissListener {
		void onTimeOutDismiss();
	}

	private int mTimeout;
	private MyDialogDismissListener mListener;
	private Activity mActivity;

	private final Runnable mTimeoutRun = new Runnable() {
		public void run() {
			if (isShowing()) {
				dismiss();
				mListener.onTimeOutDismiss();
			}
		}
	};

	public WaitingDialog(Activity activity) {
		super(activity);
		mActivity = activity;
		setCancelable(false);
	}

	/** Once shown, the dialog closes itself after timeout ms and tells the listener. */
	public void setDismissListener(int timeout, MyDialogDismissListener listener) {
		mTimeout = timeout;
		mListener = listener;
	}

	@Override
	public void show() {
		super.show();
		if (mListener != null) {
			getWindow().getDecorView().postDelayed(mTimeoutRun, mTimeout);
		}
	}

	public static void showWaitingDialog(WaitingDialog dialog) {
		if (dialog != null && !dialog.isShowing() && !dialog.mActivity.isFinishing()) {
			dialog.show();
		}
	}

	public static void DismissWaitingDialog(WaitingDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void DestroyWaitingDialog(WaitingDialog dialog) {
		if (dialog != null) {
			dialog.getWindow().getDecorView().removeCallbacks(dialog.mTimeoutRun);
			DismissWaitingDialog(dialog);
		}
	}
}
