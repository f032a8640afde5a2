// Stand-in for Yalantis Phoenix's PullToRefreshView (not served by any registry): the support
// library's SwipeRefreshLayout does the pull-to-refresh work. Like Phoenix's view, it takes
// setRefreshing from any thread.
package com.yalantis.phoenix;

import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullToRefreshView extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener::onRefresh);
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setRefreshing(refreshing);
        } else {
            post(() -> PullToRefreshView.super.setRefreshing(refreshing));
        }
    }
}
