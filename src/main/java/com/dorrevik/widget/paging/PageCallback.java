/*
 * Takes one page request's result for a PagedAdapter: it appends the items, advances pageIndex and
 * decides whether paging is finished. It clears the adapter's loading flag on every path so
 * loadNextPage can run again.
 */
package com.dorrevik.widget.paging;

import com.dorrevik.to.ResTO;

final class PageCallback implements com.dorrevik.android.base.data.DataCallback {

    final PagedAdapter adapter;

    PageCallback(PagedAdapter pagedAdapter) {
        this.adapter = pagedAdapter;
    }

    @Override
    public final void onFailure(Throwable e) {
        adapter.footer.showError();

        if (adapter.listener != null) {
            String message = null != e ? e.getMessage() : ""; //$NON-NLS-1$
            adapter.listener.onError(new Error(message));
        }
        adapter.loading = false;
    }

    @Override
    public final void onSuccess(Object object) {
        ResTO result = (ResTO) object;
        if (result.message == null && result.code <= 0) {
            adapter.items.addAll(result.getList());
            adapter.pageIndex++;

            // a page shorter than the page size means there is nothing more to load
            if (result.getList().size() != PagedAdapter.getPageSize()) {
                // With a page size of 10, a page of 7 items sets finished, so getCount drops the
                // footer row; a page of exactly 10 leaves the footer idle for another load.
                adapter.finished = true;
            } else {
                adapter.footer.showIdle();
            }

            adapter.notifyDataSetChanged();

            adapter.loading = false;
        } else {
            adapter.footer.showError();
            adapter.onError(result.code, result.message);
            adapter.loading = false;
        }
    }

}
