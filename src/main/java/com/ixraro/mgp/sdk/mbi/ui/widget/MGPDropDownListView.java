/*
 * Turns touch moves into header height and hands the refresh to a listener. onTouchEvent records
 * the press, sizes the header while the list shows its first row, and on release either sets the
 * state to refreshing and calls OnRefreshListener, or closes the header. While refreshing, touches
 * go straight to ListView until onRefreshComplete passes the close and the refresh start time to
 * the header.
 */
package com.ixraro.mgp.sdk.mbi.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;

/**
 * A list with pull to refresh: pulling down from the top opens the MGPDropDownListHeaderView
 * (mgp_pull_fresh_head); released past the header's height it refreshes until onRefreshComplete.
 */
public class MGPDropDownListView extends ListView {
	public static final int STATE_IDLE = 0;
	public static final int STATE_REFRESHING = 1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private MGPDropDownListHeaderView mHeader;
	private OnRefreshListener mListener;
	private boolean mOpenDropDown = true;
	private int mState = STATE_IDLE;
	private float mDownY;
	private boolean mPulling;
	private long mRefreshStart;

	public MGPDropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		PayResource res = PayResource.getInstance(context);
		// The styleable may be absent, and then the drop-down stays on by default.
		if (res.mgp_drop_down_list_attr != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, res.mgp_drop_down_list_attr);
			mOpenDropDown = a.getBoolean(res.mgp_drop_down_list_attr_isOpenDropDown, true);
			a.recycle();
		}
		mHeader = new MGPDropDownListHeaderView(context, this);
		mHeader.addView(LayoutInflater.from(context).inflate(res.mgp_pull_fresh_head, null));
		if (context instanceof Activity) {
			mHeader.setActivity((Activity) context);
		}
		// Added as a header that cannot be selected, so it sits at list position 0, which the pull
		// check below depends on.
		addHeaderView(mHeader, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setState(int state) {
		mState = state;
	}

	/** Closes the header once the refresh has its data; the list is idle again when it is shut. */
	public void onRefreshComplete() {
		mHeader.finishUpdate(STATE_IDLE, mRefreshStart, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With the drop-down off or a refresh running, every event goes straight to ListView.
		if (mOpenDropDown && mState == STATE_IDLE) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Half the finger's travel becomes the header height, so a 200 px drag opens it by
				// 100 px; moving up gives a negative height and falls through to normal scrolling.
				int height = (int) ((ev.getY() - mDownY) / 2);
				if (getFirstVisiblePosition() == 0 && height > 0) {
					mPulling = true;
					mHeader.setHeaderHeight(height);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling) {
					mPulling = false;
					if (mHeader.isNeedUpdate()) {
						mState = STATE_REFRESHING;
						// Stored so that onRefreshComplete can tell the header when the refresh
						// began.
						mRefreshStart = System.currentTimeMillis();
						mHeader.startUpdate();
						if (mListener != null) {
							mListener.onRefresh();
						}
					} else {
						mHeader.close(STATE_IDLE);
					}
					// Consumes the release so that the list does not also handle the end of a pull
					// as a normal touch.
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
