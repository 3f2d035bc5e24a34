/*
 * Gives the class album its own subclass of LoadMoreListView with the same behavior.
 */
package com.eltefen.yztz.tznjiaoshi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 班级相册用的上拉加载列表，行为与 LoadMoreListView 相同。
 */
public class LoadMoreListView2 extends LoadMoreListView {

    public LoadMoreListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Because this interface extends the parent's, its implementations can be passed to
     * setLoadMoreListen.
     */
    public interface OnLoadMore extends LoadMoreListView.OnLoadMore {
    }
}
