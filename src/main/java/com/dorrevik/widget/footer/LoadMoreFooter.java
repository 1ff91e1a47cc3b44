/*
 * Keeps one of three states, each set by showIdle, showLoading or showError together with its text
 * and spinner. The state routes a tap: idle calls the load-more listener, error calls the retry
 * listener, and loading does nothing, so a page in flight is not asked for twice.
 */
package com.dorrevik.widget.footer;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * The last row of a paged list: tap to load more, a spinner while loading, tap to retry after a
 * failure.
 */
public class LoadMoreFooter extends LinearLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Set only through show; the footer starts IDLE because the constructor calls showIdle.
     */
    private static final int IDLE = 0, LOADING = 1, ERROR = 2;

    private final TextView text;
    private final View progress;
    private OnLoadMoreListener loadMoreListener;
    private OnRetryListener retryListener;
    private int state;

    public LoadMoreFooter(Context context) {
        super(context);
        inflate(context, R.layout.dcn_load_more_footer, this);
        text = (TextView) findViewById(R.id.dcn_footer_text);
        progress = findViewById(R.id.dcn_footer_progress);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set for the current state, a tap does nothing.
                if (state == IDLE && loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                } else if (state == ERROR && retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        showIdle();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void showIdle() {
        show(IDLE, R.string.dcn_load_more);
    }

    public void showLoading() {
        show(LOADING, R.string.dcn_loading);
    }

    public void showError() {
        show(ERROR, R.string.dcn_load_retry);
    }

    private void show(int state, int textId) {
        this.state = state;
        text.setText(textId);
        // Only LOADING shows the spinner; the text comes from the id given with each state.
        progress.setVisibility(state == LOADING ? VISIBLE : GONE);
    }
}
