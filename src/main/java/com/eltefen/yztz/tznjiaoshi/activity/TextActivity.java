/*
 * Shows a list screen filled with placeholder rows: the inflated layout is added to BaseActivity's
 * container, a fixed adapter supplies twelve identical rows, and the refresh and load-more
 * callbacks only simulate completion. Tapping any row records the tap time and opens
 * HomeKeyichakanribaoXiangqingActivity.
 */
package com.eltefen.yztz.tznjiaoshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeKeyichakanribaoXiangqingActivity;
import com.eltefen.yztz.tznjiaoshi.view.LoadMoreListView;

import java.util.Calendar;

public class TextActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
    private View view;
    private SwipeRefreshLayout chakan_swipLayout;
    private LoadMoreListView chakanListView;
    long ClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // back_text, title_text and fl come from BaseActivity and are set after super.onCreate.
        back_text.setText("返回");
        title_text.setText("工作汇报");
        view = View.inflate(TextActivity.this, R.layout.activity_home_keyichakanribao, null);
        fl.addView(view);
        initView();
        chakanListView.setAdapter(new myAdapter());
    }

    private void initView() {
        chakan_swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        chakanListView = (LoadMoreListView) view.findViewById(R.id.listView);
        chakan_swipLayout.setOnRefreshListener(this);
        chakanListView.setLoadMoreListen(this);
        chakanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ClickTime holds the time of the last row tap in milliseconds.
                ClickTime = Calendar.getInstance().getTimeInMillis();
                startActivity(new Intent(TextActivity.this, HomeKeyichakanribaoXiangqingActivity.class));

            }
        });

    }

    //模拟刷新
    @Override
    public void onRefresh() {
        // Stops the spinner after a 2000 ms delay and re-enables load more with haseMore.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chakan_swipLayout.setRefreshing(false);
                chakanListView.haseMore();
            }
        }, 2000);
    }

    //模拟加载更多
    @Override
    public void loadMore() {
        // Ends loading at once and marks the list as having no more rows.
        chakanListView.onLoadComplete();
        chakanListView.noMore();

    }

    /**
     * Fixed adapter: 12 rows, null items and id 0; getView inflates a new row on each call without
     * using convertView.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return View.inflate(TextActivity.this, R.layout.activity_home_keyichakanribao_item, null);
        }
    }

}
