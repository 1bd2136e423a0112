// Stand-in for the pull-to-refresh list of a widget library that is not served: a ListView with a
// header row above the data; a pull down at the top asks for a refresh, which onRefreshComplete() ends.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

    /** Asked for a refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView header;
    private OnRefreshListener refreshListener;
    private float downY;
    /** How far the current touch has moved down since it went down; negative when it moved up. */
    protected float pulled;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setText("Pull to refresh");
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends a refresh. */
    public void onRefreshComplete() {
        header.setText("Pull to refresh");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        pulled = event.getY() - downY;
        if (event.getAction() == MotionEvent.ACTION_UP && refreshListener != null && getFirstVisiblePosition() == 0
                && pulled > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            header.setText("Loading…");
            refreshListener.onRefresh();
        }
        return super.onTouchEvent(event);
    }
}
