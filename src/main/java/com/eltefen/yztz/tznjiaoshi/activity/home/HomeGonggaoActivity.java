/*
 * Shows announcements in a pull-to-refresh list that loads more pages as the user scrolls, seven
 * rows per request. onCreate, onRefresh and loadMore all call askNetGetLiebiao with the shared
 * page counter. homeFHandler parses each reply, replaces the rows for page 1 or appends them for
 * later pages, and decides whether another page exists. Tapping a row opens
 * HomeGonggaoListActivity with that row's announcement id.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.HomeGonggaoAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomeGonggaoNetBean;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.LoadMoreListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 公告信息界面
 */
public class HomeGonggaoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    private SwipeRefreshLayout chakan_swipLayout;
    private LoadMoreListView chakanListView;
    HomeGonggaoAdapter mAdapter;
    View view;
    //最普通List泛型
    List<HomeGonggaoNetBean.Data> datas;
    Dialog liebiaoDialog;
    String netTag;

    long ClickTime = 0;
    /**
     * hasMore becomes false once a short page arrives and gates loadMore; page is the next page to
     * fetch and only goes up after a full page.
     */
    Boolean hasMore = true;
    int page = 1;
    String tag = "gonggaoliebiaotag";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.gonggaoxiaoxi));
        view = View.inflate(this, R.layout.activity_gonggao, null);
        fl.addView(view);
        initView();

        //网络请求开始
        page = 1;
        askNetGetLiebiao(page);
    }

    private void initView() {
        chakan_swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        chakanListView = (LoadMoreListView) view.findViewById(R.id.listView);
        datas = new ArrayList<>();
        mAdapter = new HomeGonggaoAdapter(this);
        mAdapter.setDataList(datas);
        chakanListView.setAdapter(mAdapter);
        chakan_swipLayout.setOnRefreshListener(this);
        chakanListView.setLoadMoreListen(this);
        chakanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at positions past the loaded rows are ignored.
                if (position < datas.size()) {
                    Intent intent = new Intent(HomeGonggaoActivity.this, HomeGonggaoListActivity.class);
                    intent.putExtra("announcement_id", "" + datas.get(position).getAnnouncement_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载最新列表数据
     */
    @Override
    public void onRefresh() {
        // A refresh resets paging and fetches page 1; the spinner is hidden after 2000 ms whatever
        // the reply is.
        hasMore = true;
        page = 1;
        askNetGetLiebiao(page);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //更改状态
                chakan_swipLayout.setRefreshing(false);
            }
        }, 2000);
    }

    Handler homeFHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: /** 网络请求错误返回*/
                    DialogUtils.stopDialog(liebiaoDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    // After an error on the first page the list is emptied, while later pages keep
                    // the rows already loaded.
                    if (page <= 1) {
                        datas.clear();
                    }
                    mAdapter.setDataList(datas);
                    chakan_swipLayout.setRefreshing(false);
                    chakanListView.onLoadComplete();
                    chakanListView.haseMore();
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    String resultJson = msg.obj.toString();

                    Boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<HomeGonggaoNetBean>() {
                        }.getType();//对数据归档、解档过程中、定义表示给定类型实例的静态不变量
                        HomeGonggaoNetBean dataUser = (HomeGonggaoNetBean) JsonUils.strToClassObj(resultJson, type);

                        // Later pages are appended; page 1 replaces the list, so a refresh
                        // discards older rows.
                        if (page > 1) {
                            if (dataUser.getData() != null) {
                                datas.addAll(dataUser.getData());
                            }
                        } else {
                            datas.clear();
                            if (dataUser.getData() != null) {
                                datas.addAll(dataUser.getData());
                            }
                        }
                        // A short page means the end: with page 2, a total of 12 is below 14, so
                        // hasMore turns false; a total of 14 moves page to 3.
                        if (datas.size() < page * 7) {
                            hasMore = false;
                            chakanListView.noMore();
                        } else {
                            page++;
                            chakanListView.haseMore();
                        }
                        mAdapter.setDataList(datas);
                        mAdapter.notifyDataSetChanged();
                        DialogUtils.stopDialog(liebiaoDialog);
                    } else {
                        DialogUtils.stopDialog(liebiaoDialog);
                        T.getInstance().showShort(resultJson);
                        mAdapter.notifyDataSetChanged();
                        chakanListView.haseMore();
                    }
                    break;
            }
        }
    };

    /**
     * The page parameter hides the field of the same name; rows "7" must match the 7 used by the
     * end-of-list check in homeFHandler.
     */
    private void askNetGetLiebiao(int page) {
        DialogUtils.stopDialog(liebiaoDialog);
        liebiaoDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.shujujiazaizhong));

        HttpParams params = new HttpParams();
        params.put("user_id", SPUtils.get(this, "user_id", "").toString());
        params.put("rows", "7");
        params.put("messageId", "5645");
        params.put("page", page);
        params.put("dealerid", SPUtils.get(HomeGonggaoActivity.this, "dealer_id", "").toString());
        LoginNet.askNetToLogin(this, homeFHandler, params, tag);
    }

    @Override
    public void loadMore() {
        // Once hasMore is false, the list is only told that loading is complete and that there is
        // nothing more; no request is sent.
        if (hasMore) {
            askNetGetLiebiao(page);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    chakanListView.onLoadComplete();
                }
            }, 2000);
        } else {
            chakanListView.onLoadComplete();
            chakanListView.noMore();
        }
    }

}
