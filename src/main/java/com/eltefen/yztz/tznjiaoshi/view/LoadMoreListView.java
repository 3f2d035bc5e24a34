/*
 * Sets up a ListView with a fixed footer row that shows the paging state. When scrolling stops
 * with the footer visible, more pages remain and no load is running, it sets the loading flag and
 * calls loadMore(). The caller then reports hasMore or noMore and finally onLoadComplete, which
 * clears the flag.
 */
package com.eltefen.yztz.tznjiaoshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;

/**
 * 上拉加载更多的列表：滑到底部停下时，若还有更多且不在加载中，底部显示“正在加载”并回调 loadMore()。
 * 底部栏是列表的最后一行（footer），所以它的 position 等于数据条数。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMore loadMoreListen;
    private View footer;
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * This is set here when a load starts and cleared only by onLoadComplete. Until then, no
     * further loadMore call is made.
     */
    private boolean isLoading;
    private boolean hasMore = true;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = View.inflate(context, R.layout.listview_footer, null);
        footerProgress = (ProgressBar) footer.findViewById(R.id.footer_progress);
        footerText = (TextView) footer.findViewById(R.id.footer_tv);
        // A null data object and false for selectable keep the footer out of item clicks and
        // selection.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
        showFooter();
    }

    public void setLoadMoreListen(OnLoadMore loadMoreListen) {
        this.loadMoreListen = loadMoreListen;
    }

    /** 本次加载结束（无论成功与否）。 */
    public void onLoadComplete() {
        isLoading = false;
        showFooter();
    }

    /** 还有下一页，滑到底部时会再次加载。 */
    public void haseMore() {
        hasMore = true;
        showFooter();
    }

    /** 没有更多了，滑到底部不再加载。 */
    public void noMore() {
        hasMore = false;
        showFooter();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the footer, so the last visible position equals getCount()-1 only
        // when the footer row is on screen. With 20 data rows, that position is 20.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && hasMore && !isLoading && loadMoreListen != null) {
            // The flag is set before the callback, so that a quick idle event inside loadMore
            // cannot start a second load.
            isLoading = true;
            showFooter();
            loadMoreListen.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void showFooter() {
        footerProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // Loading comes first, then hasMore. While a load is running the footer reads as loading,
        // even if noMore was called.
        footerText.setText(isLoading ? R.string.zhengzaijiazai : hasMore ? R.string.shanglajiazaigengduo : R.string.meiyougengduole);
    }

    public interface OnLoadMore {
        void loadMore();
    }
}
