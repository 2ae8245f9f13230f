/*
 * Stand-in for the in-house xldutils library: a list with pull-down refresh and load-more,
 * built in code — a SwipeRefreshLayout around a RecyclerView (mRecyclerView) with a
 * one-line footer for the load-more state. Written in Java because the app calls its
 * members both as setters (setMode(m)) and as Kotlin properties (mode = m).
 */
package cn.sinata.xldutils.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeRefreshRecyclerLayout extends FrameLayout {

    /** Which gestures are on: None (neither), Both (pull-down and load-more), Bottom (load-more only). */
    public enum Mode { None, Both, Bottom }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public final RecyclerView mRecyclerView;
    private final SwipeRefreshLayout swipeLayout;
    private final TextView footerView;
    private Mode mode = Mode.Both;
    private OnRefreshListener onRefreshListener;
    private String loadMoreText = "";
    private boolean loadingMore;

    public SwipeRefreshRecyclerLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.GRAY);
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) (10 * density);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setVisibility(View.GONE);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(mRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        column.addView(footerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        swipeLayout = new SwipeRefreshLayout(context);
        swipeLayout.addView(column, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The child is the column, so ask the list itself whether it can still scroll up.
        swipeLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return mRecyclerView.canScrollVertically(-1);
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingMore = false;
                setLoadMoreText("");
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
        addView(swipeLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
        setMode(Mode.Both);
    }

    private void startLoadMore() {
        if (loadingMore || swipeLayout.isRefreshing() || onRefreshListener == null
                || (mode != Mode.Both && mode != Mode.Bottom)) {
            return;
        }
        loadingMore = true;
        showFooter("加载中...");
        onRefreshListener.onLoadMore();
    }

    private void showFooter(String text) {
        footerView.setText(text);
        boolean show = text != null && !text.isEmpty() && (mode == Mode.Both || mode == Mode.Bottom);
        footerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        swipeLayout.setEnabled(mode == Mode.Both);
        showFooter(loadMoreText);
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public boolean isRefreshing() {
        return swipeLayout.isRefreshing();
    }

    /** Shows or stops the pull-down spinner; stopping also ends a load-more in progress. */
    public void setRefreshing(boolean refreshing) {
        swipeLayout.setRefreshing(refreshing);
        if (!refreshing && loadingMore) {
            loadingMore = false;
            showFooter(loadMoreText);
        }
    }

    public String getLoadMoreText() {
        return loadMoreText;
    }

    /** The footer line under the list, e.g. "暂无更多数据"; it ends a load-more in progress. */
    public void setLoadMoreText(String text) {
        loadingMore = false;
        loadMoreText = text == null ? "" : text;
        showFooter(loadMoreText);
    }
}
