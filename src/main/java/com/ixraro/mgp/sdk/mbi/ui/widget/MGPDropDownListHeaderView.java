/*
 * Pull-to-refresh header for the owning list: it holds one child view pinned to its bottom edge
 * and grows as its own height is set during a pull. When the height crosses the child's measured
 * height, it flips the arrow and tip text. The list drives it in order: setHeaderHeight while
 * dragging, isNeedUpdate on release, then startUpdate, then finishUpdate once refreshing is done.
 * close and startUpdate share mInitHeight, mDistance and mNextState with CloseTimer, which eases
 * the height toward its target. addView must run first, because it looks up the child widgets that
 * the other methods touch.
 */
package com.ixraro.mgp.sdk.mbi.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;

import java.util.Date;

public class MGPDropDownListHeaderView extends ViewGroup{

	/**
	 * Converted to pixels in the constructor; setHeaderHeight ignores any height above the
	 * converted value.
	 */
	private static final int MAX_PULL_HEIGHT_DP = 200;
	
	/**
	 * UPDATE_IDLE covers dragging and closed, UPDATE_READY is set by startUpdate, and UPDATE_ING
	 * follows the first height change after that.
	 */
	private static final int UPDATE_IDLE = 0;
	private static final int UPDATE_READY = 1;
	private static final int UPDATE_ING = 2;
	private static final int UPDATE_FINISH = 3;
	
	/**
	 * Milliseconds, counted from the startline passed to finishUpdate.
	 */
	private static final int MIN_UPDATE_TIME = 1000;
	
	/**
	 * Durations are pixel distances used as milliseconds, so a 500 px collapse lasts 350 ms.
	 */
	private static final int MAX_DURATION = 350;

	/**
	 * Cubic ease-out: f = input - 1 and the result is f³ + 1, so 0 gives 0, 0.5 gives 0.875 and 1
	 * gives 1. Most of the movement happens early.
	 */
	private static final Interpolator mInterpolatot = new Interpolator() {
		@Override
		public float getInterpolation(float input) {
			float f = input - 1.0f;
			return f * f * f + 1.0f;
		}
	};
	/**
	 * Stores the last refresh time, keyed by the activity's local class name.
	 */
	private static final String UPDATE_TIME_SP_NAME = "pull2refresh_update_time";
	private SharedPreferences mSP;
	
	private TextView mTipsTV;
	private TextView mTimeTV;
	private RotateAnimation mAnimationDown;
	private RotateAnimation mAnimationUP;
	private ImageView mArrowIV;
	private ProgressBar mPB;

	/**
	 * True while the header is pulled past mUpdateHeight; the arrow and tip change only when this
	 * flips.
	 */
	private boolean mCanUpdate;

	private Context mContext;
	private MGPDropDownListView mListViewBase;
	
	private int mMaxPullHeight;
	/**
	 * Threshold height, refreshed from the child's measured height in each onMeasure.
	 */
	private int mUpdateHeight;
	private int mState = UPDATE_IDLE;
	private int mHeight;
	private Activity mActivity;
	private boolean mImediateUpdate = false;

	/**
	 * Start height and total travel of the running CloseTimer, which sets the height to
	 * mInitHeight - mDistance * eased progress. A mNextState of -1 means no state change is
	 * pending.
	 */
	private int mInitHeight;
	private int mDistance;
	private int mNextState = -1;
	

	public MGPDropDownListHeaderView(Context context, MGPDropDownListView need2PulLToRefreshListView) {
		super(context);

		mListViewBase = need2PulLToRefreshListView;
		
		// 根据屏幕显示度信息来设置最大拉动高度
		mMaxPullHeight = (int) (context.getResources().getDisplayMetrics().density * MAX_PULL_HEIGHT_DP + 0.5f);

		// Down restores the arrow from -180° to 0 and UP flips it; fillAfter keeps the final
		// angle.
		mAnimationDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimationDown.setFillAfter(true);
		mAnimationDown.setDuration(200);
		mAnimationDown.setInterpolator(new LinearInterpolator());

		mAnimationUP = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimationUP.setFillAfter(true);
		mAnimationUP.setDuration(200);
		mAnimationUP.setInterpolator(new LinearInterpolator());

		mContext = context;
		
		mSP = mContext.getSharedPreferences(UPDATE_TIME_SP_NAME, Context.MODE_PRIVATE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View view = getChildView();
		if (view != null) {
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			int headerMeasuredHeight = getMeasuredHeight();
			// The child is anchored to the bottom, so a header shorter than the child shows only
			// its lower part. With a 40 px header and a 100 px child, the child's top is at -60.
			view.layout(0, headerMeasuredHeight - height, width, headerMeasuredHeight);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (mHeight < 0) {
			mHeight = 0;
		}
		// The header's own height comes from mHeight, not from the spec; the child is measured
		// with the parent's specs.
		setMeasuredDimension(width, mHeight);

		View view = getChildView();
		if (view != null) {
			view.measure(widthMeasureSpec, heightMeasureSpec);
			mUpdateHeight = view.getMeasuredHeight();
		}
	}

	@Override
	public void addView(View child) {
		// Passing a resource id to setText makes TextView load that string.
		mTipsTV = (TextView) child.findViewById(PayResource.getInstance(mContext).pull_fresh_tipstv);
		mTipsTV.setText(PayResource.getInstance(mContext).mgp_drop_down_list_header_pull_text);
		mTimeTV=(TextView)child.findViewById(PayResource.getInstance(mContext).pull_fresh_timetv);
		
		mArrowIV = (ImageView) child.findViewById(PayResource.getInstance(mContext).pull_fresh_arrowiv);
		mPB = (ProgressBar) child.findViewById(PayResource.getInstance(mContext).pull_fresh_pb);
		super.addView(child);
	}

	private View getChildView() {
		// Only a single child counts; with no child or several children, layout and measuring skip
		// it.
		return getChildCount() == 1 ? getChildAt(0) : null;
	}

	public void setHeaderHeight(int height) {
		// Skipped only when both the old and new heights are 0.
		if (mHeight != height || height != 0) {
			if (height <= mMaxPullHeight) {
				int updateHeight = mUpdateHeight;
				mHeight = height;
				// Crossing the threshold flips mCanUpdate once in each direction; a height exactly
				// equal to it changes nothing.
				if (mState == UPDATE_IDLE) {
					if (height < updateHeight && mCanUpdate) {
						mCanUpdate = false;
						onViewChanged();
					} else if (height > updateHeight && !mCanUpdate) {
						mCanUpdate = true;
						onViewChanged();
					}
				} else if (mState == UPDATE_READY) {
					// 更新就绪状态时，显示刷新中的界面
					onViewUpdating();
					// 修改当前状态为更新状态
					mState = UPDATE_ING;
				}
				requestLayout();
				// Reaching 0, the end of a close animation, resets the header to idle whatever
				// state it was in.
				if (height == 0) {
					mState = UPDATE_IDLE;
					mCanUpdate = false;
				}
			}
		}
	}

	private void onViewChanged() {
		if (mCanUpdate) {
			mArrowIV.clearAnimation();
			mArrowIV.startAnimation(mAnimationUP);
			mTipsTV.setText(mContext.getString(PayResource.getInstance(mContext).mgp_drop_down_list_header_release_text));
		} else {
			mArrowIV.clearAnimation();
			mArrowIV.startAnimation(mAnimationDown);
			mTipsTV.setText(mContext.getString(PayResource.getInstance(mContext).mgp_drop_down_list_header_pull_text));
		}
	}
	
	@SuppressWarnings("unused")
	private void onViewStartFresh() {
		mPB.setVisibility(View.GONE);
		mArrowIV.clearAnimation();
		mArrowIV.setVisibility(View.VISIBLE);
		mTipsTV.setText(mContext.getString(PayResource.getInstance(mContext).mgp_drop_down_list_header_pull_text));
	}

	/**
	 * Without the one-shot flag, returns true when the height is at least the threshold, for
	 * example 120 px against 100 px.
	 */
	public boolean isNeedUpdate() {
		if (mImediateUpdate) {
			mImediateUpdate = false;
			 return true;
		} else {
			int distance = mHeight - mUpdateHeight;
			return distance >= 0;
		}
	}

	public void startUpdate() {
		Log.d("pengyou", "startUpdate");
		// Animates from the current height down to the threshold. Pulled to 180 px with a 100 px
		// threshold, it travels 80 px in 80 ms. If the pull stayed below the threshold, the whole
		// height collapses to 0 and the state returns to idle.
		mState = UPDATE_READY;
		mInitHeight = mHeight;
		mDistance = mInitHeight - mUpdateHeight;
		if (mDistance < 0) {
			mDistance = mInitHeight;
		}

		int duration = mDistance;
		if (duration > MAX_DURATION) {
			duration = MAX_DURATION;
		}
		CloseTimer timer = new CloseTimer(duration);
		timer.startTimer();
	}

	/**
	 * A background thread sleeps whatever remains of MIN_UPDATE_TIME, then posts close to the
	 * list's UI thread. If startline was 300 ms ago, it sleeps 700 ms.
	 */
	public void finishUpdate(final int nextState, final long startline, final ListView listview) {
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				// The header stays open for MIN_UPDATE_TIME from the start of the refresh.
				long wait = MIN_UPDATE_TIME - (System.currentTimeMillis() - startline);
				if (wait > 0) {
					try {
						Thread.sleep(wait);
					} catch (InterruptedException e) {
					}
				}
				listview.post(new Runnable() {
					
					@Override
					public void run() {
						close(nextState);
					}
				});
				
			}
		};
		Thread thread = new Thread(run);
		thread.start();
	}

	private void onViewUpdating() {
		Log.d("pengyou", "onViewUpdating");
		mPB.setVisibility(View.VISIBLE);
		mArrowIV.clearAnimation();
		mArrowIV.setVisibility(View.GONE);
		mTipsTV.setText(PayResource.getInstance(mContext).mgp_drop_down_list_header_loading_text);
	}

	private void onUpdateFinish() {
		mPB.setVisibility(View.GONE);
		mArrowIV.clearAnimation();
		mArrowIV.setVisibility(View.VISIBLE);
		mTipsTV.setText(PayResource.getInstance(mContext).mgp_drop_down_list_header_pull_text);

		String date = new Date().toLocaleString();
		mTimeTV.setText(date);
		// The time is saved only if setActivity has been called.
		if (mActivity != null) {
			mSP.edit().putString(mActivity.getLocalClassName(), date).commit();
		}
	}

	public void close(int nextState) {
		mState = UPDATE_IDLE;
		// Collapses the whole current height; mNextState is applied when CloseTimer finishes.
		mDistance = mInitHeight = mHeight;
		int duration = mDistance;
		if (duration > MAX_DURATION) {
			duration = MAX_DURATION;
		}
		mNextState = nextState;
		CloseTimer timer = new CloseTimer(duration);
		timer.startTimer();
	}
	
	public void setActivity(Activity activity) {
		mActivity = activity;
	
		// Shows the stored time for this activity, or the current time if none is stored. mTimeTV
		// exists only after addView has run.
		if (mTimeTV != null) {
			mTimeTV.setText(mContext.getString(PayResource.getInstance(mContext).mgp_pull_to_refresh_update_time,
					mSP.getString(activity.getLocalClassName(), new Date().toLocaleString())));
		}
	}

	/**
	 * Ticks every 15 ms on the thread that started it, each tick setting the eased height.
	 */
	private class CloseTimer extends CountDownTimer {

		private static final int COUNT_DOWN_INTERVAL = 15;
		private float mDurationReciprocal;
		private long mStart;

		public CloseTimer(long millisInFuture) {
			super(millisInFuture, COUNT_DOWN_INTERVAL);
			mDurationReciprocal = 1.0f / millisInFuture;
		}

		public void startTimer() {
			mStart = AnimationUtils.currentAnimationTimeMillis();
			start();
		}

		@Override
		public void onFinish() {
			float input = 1f;
			// Applies any pending list state and refresh-finish UI, then snaps to the exact final
			// height mInitHeight - mDistance.
			if (mNextState != -1) {
				mListViewBase.setState(mNextState);
				mNextState = -1;
				onUpdateFinish();
			}
			setHeaderHeight((int) (mInitHeight - mDistance * input));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			int delta = (int) (AnimationUtils.currentAnimationTimeMillis() - mStart);
			// Elapsed fraction of the duration; for example, 70 ms into 140 ms gives 0.5.
			float input = ((float) delta) * mDurationReciprocal;
			float out = mInterpolatot.getInterpolation(input);
			setHeaderHeight((int) (mInitHeight - mDistance * out));
		}

	}

}
