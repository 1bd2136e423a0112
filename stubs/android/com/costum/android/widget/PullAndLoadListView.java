// Stand-in for the pull-and-load list of a widget library that is not served: the pull-to-refresh
// list, which also asks for more when a scroll up reaches its last row, with a footer row shown
// until onLoadMoreComplete().
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.TextView;

public class PullAndLoadListView extends PullToRefreshListView implements AbsListView.OnScrollListener {

    /** Asked for more. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final TextView footer;
    private OnLoadMoreListener loadMoreListener;
    private boolean scrolling;
    private boolean loading;

    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setText("Loading…");
        footer.setVisibility(GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Ends loading more. */
    public void onLoadMoreComplete() {
        loading = false;
        footer.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        scrolling = scrollState != SCROLL_STATE_IDLE;
        onScroll(view, getFirstVisiblePosition(), getChildCount(), getCount());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrolling && pulled < 0 && !loading && loadMoreListener != null && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            footer.setVisibility(VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }
}
