/*
 * Lists daily reports for the stored user, 16 rows per request, with pull-to-refresh and load-more
 * on a LoadMoreListView. Requests go through LoginNet with baogaoFHandler as the reply target. The
 * handler fills the datas list held by the adapter and updates page and hasMore. Tapping a row
 * opens HomeKYCKBGLBActivity with type "D" and that row's report date, which leads to the per-date
 * item list.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.ribao;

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
import com.eltefen.yztz.tznjiaoshi.adapter.home.HomeBaogaoLbAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.BaogaoLBNetBean;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.LoadMoreListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 目的：  报告列表展示
 */
public class HomeKeyichakanbaogaoZsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    private LoadMoreListView chakanListView;
    View view;
    long ClickTime = 0;

    private SwipeRefreshLayout chakan_swipLayout;
    String netTag = "homekeyichangbanbanbejifbaf";
    /**
     * page is the page to ask for next and advances only after a full page. hasMore becomes false
     * after a short page and is set back to true only by onRefresh.
     */
    Boolean hasMore = true;
    int page = 1;
    Dialog liebiaoDialog;
    HomeBaogaoLbAdapter mAdapter;
    public List<BaogaoLBNetBean.Data> datas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.gongzuohuibao));
        view = View.inflate(this, R.layout.activity_home_keyichakanbaogao_zs, null);
        fl.addView(view);
        initView();
        page = 1;
        askNetGetLiebiao(page);

    }

    private void initView() {
        chakan_swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        chakanListView = (LoadMoreListView) view.findViewById(R.id.listView);
        mAdapter = new HomeBaogaoLbAdapter(this);
        // This class creates datas once here and only clears or appends to it afterwards. So the
        // adapter and the click listener keep working on the same list object.
        datas = new ArrayList<>();
        mAdapter.setDataList(datas);
        chakanListView.setAdapter(mAdapter);
        //滚动条
        chakan_swipLayout.setOnRefreshListener(this);
        //加载更多
        chakanListView.setLoadMoreListen(this);
        //点击列表进去
        chakanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps whose position is not within datas are ignored, so get is never called past
                // the end of the list.
                if (position < datas.size()) {
                    Intent intent=new Intent(HomeKeyichakanbaogaoZsActivity.this,HomeKYCKBGLBActivity.class);//Intent实现跳转
                    // The next screen gets type "D" to match the daily list requested here. riqi
                    // carries the tapped row's report date, which that screen sends as
                    // report_date.
                    intent.putExtra("type","D");
                    intent.putExtra("riqi",datas.get(position).getReport_date());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Paging is reset so the reply replaces the list. The spinner is forced off after 2
        // seconds in case no reply stops it sooner.
        hasMore = true;
        page = 1;
        askNetGetLiebiao(page);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chakan_swipLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void loadMore() {
        // Asks for the page after the last full one and releases the footer after 2 seconds. Once
        // a short page has been seen, it only shows the end of the list.
        if (hasMore) {
            askNetGetLiebiao(page);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    chakanListView.onLoadComplete();
                }
            }, 2000);
        } else {
            chakanListView.onLoadComplete();
            chakanListView.noMore();
        }
    }


    /**
     * 请求列表
     *
     * @param pageNum 页码
     */
    public void askNetGetLiebiao(int pageNum) {
        DialogUtils.stopDialog(liebiaoDialog);
        // The old dialog is stopped first so only the newest one stays open. The cast requires
        // CreatProgressDialog to return a ProgressDialog here.
        liebiaoDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        params.put("page", pageNum + "");
        // The value 16 pairs with the handler's 16 * page check, and type "D" limits this list to
        // daily reports.
        params.put("rows", "16");
        params.put("type", "D");
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("messageId","7741");
        LoginNet.askNetToLogin(this, baogaoFHandler, params, netTag);
    }

    Handler baogaoFHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On a failed request, shows the message if there is one, empties the list only
                // when page 1 failed, and leaves load-more enabled.
                case 0:
                    DialogUtils.stopDialog(liebiaoDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    if (page == 1) {
                        datas.clear();
                    }
                    mAdapter.setDataList(datas);
                    chakan_swipLayout.setRefreshing(false);
                    chakanListView.onLoadComplete();
                    chakanListView.haseMore();
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    chakan_swipLayout.setRefreshing(false);
                    chakanListView.onLoadComplete();
                    String resultJson = msg.obj.toString();
                    // Replies containing "data" anywhere are parsed. Any other text is shown as a
                    // toast, and the list is left as it was.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<BaogaoLBNetBean>() {
                        }.getType();
                        BaogaoLBNetBean dataUser = (BaogaoLBNetBean) JsonUils.strToClassObj(resultJson, type);
                        if (page > 1) {
                            if (dataUser.getData() != null) {
                                datas.addAll(dataUser.getData());
                            }
                        } else {
                            // Page 1 empties and refills the same list object instead of replacing
                            // it, so the adapter's reference stays valid. A null data array leaves
                            // the list empty.
                            datas.clear();
                            if (dataUser.getData() != null) {
                                datas.addAll(dataUser.getData());
                            }
                            PrintUtils.printl("wohuilaile=========");
                        }
                        // If page 1 returns 16 rows, 16 < 16 is false, so page goes to 2. If page
                        // 2 then returns 9 rows, 25 < 32 is true, so hasMore turns false and the
                        // footer shows no more. An empty page-1 reply also ends paging.
                        if (datas.size() < 16 * page) {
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


}
