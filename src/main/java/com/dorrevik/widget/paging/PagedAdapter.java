/*
 * Shows a list that grows page by page, with a LoadMoreFooter as an extra last row until paging is
 * finished. loadNextPage asks the subclass for the next page's URI and runs a DataTask whose
 * PageCallback appends items, bumps pageIndex and sets finished and loading. The footer's
 * load-more and retry listeners get this adapter. Subclasses supply the URI and build each row's
 * view.
 */
package com.dorrevik.widget.paging;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrevik.CallbackListener;
import com.dorrevik.net.DataTask;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.footer.LoadMoreFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载的Adapter
 */
public abstract class PagedAdapter extends BaseAdapter {
    protected Context context;
    protected CallbackListener listener;
    /**
     * Item views cached by position and appended when first built; getView returns these instead
     * of reusing the convertView.
     */
    private List views;
    protected List items;
    protected LoadMoreFooter footer;

    /**
     * Count of pages loaded so far; the first request asks for page 1.
     */
    int pageIndex = 0;
    boolean finished = false;
    boolean loading = false;

    /**
     * PageCallback compares each page's length with this size.
     */
    static int getPageSize() {
        return 10;
    }

    public PagedAdapter(Context context, CallbackListener callback) {
        this.context = context;
        this.listener = callback;
        this.items = new ArrayList();
        this.views = new ArrayList();

        this.footer = new LoadMoreFooter(context);

        this.footer.setOnLoadMoreListener(new LoadMoreListener(this));

        this.footer.setOnRetryListener(new RetryListener(this));
    }

    /**
     * 构造URI
     *
     * @param pageIndex
     */
    public abstract Uri buildPageUri(int pageIndex);

    protected void onError(int code, String text) {
    }

    private ResTO getResult(int position) {
        return items != null && items.size() > position ? (ResTO) items.get(position) : null;
    }

    public abstract View createItemView(ResTO param);

    public final boolean isFinished() {
        return this.finished;
    }

    public final void loadNextPage() {
        if (loading) {
            return;
        }

        // Without a network the footer shows an error and loading stays false, so a later call can
        // try again.
        if (!Util.checkNet(context)) {
            footer.showError();
            return;
        }

        loading = true;

        footer.showLoading();

        Uri uri = buildPageUri(pageIndex + 1);
        DataTask task = new DataTask(uri, new PageCallback(this));
        task.execute();
    }

    /**
     * One extra row for the footer while not finished: 20 items unfinished gives 21 rows, and the
     * last one is the footer.
     */
    public int getCount() {
        int count = items.size();
        if (!finished) {
            count++;
        }

        return count;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        View itemView;

        if (!finished && position == getCount() - 1) {
            itemView = footer;
        } else {
            if (views.size() > position) {
                itemView = (View) views.get(position);
            } else {
                ResTO result = (ResTO) items.get(position);

                itemView = createItemView(result);

                views.add(itemView);
            }
        }

        return itemView;
    }
}
