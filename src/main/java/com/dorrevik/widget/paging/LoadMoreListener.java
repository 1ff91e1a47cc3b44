package com.dorrevik.widget.paging;

import com.dorrevik.widget.footer.LoadMoreFooter;

/**
 * Asks the adapter for its next page when the footer is tapped.
 */
final class LoadMoreListener implements LoadMoreFooter.OnLoadMoreListener {

    final PagedAdapter adapter;

    LoadMoreListener(PagedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onLoadMore() {
        adapter.loadNextPage();
    }
}
