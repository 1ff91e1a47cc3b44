package com.dorrevik.widget.paging;

import com.dorrevik.widget.footer.LoadMoreFooter;

/**
 * Asks the adapter for its next page when the footer is tapped after a failure; the page
 * index did not advance, so the same page is asked for again.
 */
final class RetryListener implements LoadMoreFooter.OnRetryListener {

    final PagedAdapter adapter;

    RetryListener(PagedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onRetry() {
        adapter.loadNextPage();
    }
}
