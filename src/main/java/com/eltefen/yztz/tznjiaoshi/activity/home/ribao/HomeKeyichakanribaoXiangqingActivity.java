/*
 * Shows a report detail list whose RibaoItmeAdapter is given no data in this class.
 * Pull-to-refresh and load-more make no request: refresh stops its spinner after two seconds, and
 * load-more ends at once.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.ribao;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.RibaoItmeAdapter;
import com.eltefen.yztz.tznjiaoshi.view.LoadMoreListView;

/**
 * 目的：  报告详情
 */
public class HomeKeyichakanribaoXiangqingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
    private LoadMoreListView chakanListView;
    long ClickTime = 0;
    private View view;

    private SwipeRefreshLayout chakan_swipLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.gongzuohuibao));
        title_text.setText("");
        view = View.inflate(this, R.layout.activity_home_keyichakanribao_xiangqing, null);
        fl.addView(view);
        initView();
        // The adapter is attached after initView because the list view is looked up there.
        chakanListView.setAdapter(new RibaoItmeAdapter(this));
    }

    private void initView() {
        chakan_swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        chakanListView = (LoadMoreListView) view.findViewById(R.id.lv);
        //滚动条
        chakan_swipLayout.setOnRefreshListener(this);
        //加载更多
        chakanListView.setLoadMoreListen(this);
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded; after 2 seconds the spinner stops and load-more is enabled again on
        // the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chakan_swipLayout.setRefreshing(false);
                chakanListView.haseMore();
            }
        }, 2000);
    }

    @Override
    public void loadMore() {
        // Each load-more ends at once and marks the list as having no more rows.
        chakanListView.onLoadComplete();
        chakanListView.noMore();
    }
}
