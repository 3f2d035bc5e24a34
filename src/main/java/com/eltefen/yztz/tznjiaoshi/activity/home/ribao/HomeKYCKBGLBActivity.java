/*
 * Shows a paged list of report items for the report type and date given in the starting Intent
 * extras "type" and "riqi". onCreate and onRefresh request page 1, and loadMore requests the next
 * page. Each request goes through LoginNet with baogaoHandler as the reply target. The handler
 * parses the reply, replaces or extends datas, and uses page and hasMore to decide whether the
 * LoadMoreListView may ask for more. The adapter is given datas again after each reply because the
 * page-1 path can put a new list object in the field.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.ribao;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.RibaoItmeAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomeBaogaoNetBean;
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
 * 目的：  报告列表列表
 */
public class HomeKYCKBGLBActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
    /**
     * Read once from the Intent extras and sent unchanged with every request; each is null if the
     * starting Intent lacks that extra.
     */
    String type, riqi;
    private LoadMoreListView lv;
    private View view;
    private SwipeRefreshLayout swipLayout;
    RibaoItmeAdapter mAdapter;
    long ClickTime = 0;
    List<HomeBaogaoNetBean.Data> datas;
    /**
     * page is the page to request next and advances only after a full page arrives, so after a
     * failure it still names the page that failed. hasMore turns false once a short page arrives
     * and is set back to true only by onRefresh.
     */
    Boolean hasMore = true;
    int page = 1;
    Dialog baogaoDialog;
    String baogaoNetTag = "baogaohuoquwangluoewenettag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        type=intent.getStringExtra("type");
        riqi=intent.getStringExtra("riqi");
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.gongzuohuibao));
        datas = new ArrayList<>();
        view = View.inflate(this, R.layout.activity_home_kyckbglb, null);
        fl.addView(view);
        initView();
        page = 1;
        askNetGetBaogao(page);
    }

    private void initView() {
        swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        lv = (LoadMoreListView)view. findViewById(R.id.lv);
        mAdapter=new RibaoItmeAdapter(this);
        mAdapter.setDatas(datas);
        lv.setAdapter(mAdapter);
        //滚动条
        swipLayout.setOnRefreshListener(this);
        //加载更多
        lv.setLoadMoreListen(this);
    }

    @Override
    public void onRefresh() {
        // Paging is reset so the reply replaces the list instead of appending to it. The delayed
        // task stops the spinner and re-enables load-more after 5 seconds whether or not the reply
        // has come.
        hasMore = true;
        page = 1;
        askNetGetBaogao(page);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipLayout.setRefreshing(false);
                lv.haseMore();
            }
        }, 5000);
    }

    @Override
    public void loadMore() {
        // page already points past the last full page, so this asks for the next one. The footer
        // is released after 2 seconds even if the reply is still pending, and no request is made
        // once a short page has been seen.
        if (hasMore) {
            askNetGetBaogao(page);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv.onLoadComplete();
                }
            }, 2000);
        } else {
            lv.onLoadComplete();
            lv.noMore();
        }
    }

    /**
     * 报告
     *
     * @param pageNum 页码
     */
    public void askNetGetBaogao(int pageNum) {
        // The old dialog is passed to stopDialog before a new one replaces it in the field, so
        // repeated requests do not leave an earlier dialog open.
        DialogUtils.stopDialog(baogaoDialog);
        baogaoDialog = DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        params.put("page", pageNum + "");
        // The value 16 must match the handler's 16 * page check, or the end-of-list test goes
        // wrong.
        params.put("rows", "16");
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("messageId", "7744");
        params.put("type", type);
        params.put("report_date",riqi);
        LoginNet.askNetToLogin(this, baogaoHandler, params, baogaoNetTag);
    }

    /**
     * what 0 means the request failed; the list is emptied only when page 1 failed. what 1 carries
     * the response text in obj.
     */
    Handler baogaoHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    DialogUtils.stopDialog(baogaoDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    if (page == 1) {
                        datas.clear();
                    }
                    mAdapter.setDatas(datas);
                    swipLayout.setRefreshing(false);
                    lv.onLoadComplete();
                    lv.haseMore();
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    swipLayout.setRefreshing(false);
                    lv.onLoadComplete();
                    String resultJson = msg.obj.toString();
                    // Any reply whose text contains "data" is parsed as a list. Any other reply is
                    // shown as a toast, and the list is kept.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<HomeBaogaoNetBean>() {
                        }.getType();
                        HomeBaogaoNetBean dataUser = (HomeBaogaoNetBean) JsonUils.strToClassObj(resultJson, type);
                        if (page > 1) {
                            if (dataUser.getData() != null) {
                                datas.addAll(dataUser.getData());
                            }
                        } else {
                            // The old list is emptied, and then the field points at the parsed
                            // list. This is why the adapter is handed datas again below.
                            datas.clear();
                            datas = dataUser.getData();
                        }
                        // With 16 rows per page: if page 1 returns 16 rows, 16 < 16 is false, so
                        // page becomes 2. If page 2 then returns 5 rows, 21 < 32 is true, so
                        // hasMore turns false and the footer shows no more. A null page-1 result
                        // leaves an empty list, with page and hasMore unchanged.
                        if (datas == null) {
                            datas = new ArrayList<>();
                        } else if (datas.size() < 16 * page) {
                            hasMore = false;
                            lv.noMore();
                        } else {
                            page++;
                            lv.haseMore();
                        }
                        mAdapter.setDatas(datas);
                        mAdapter.notifyDataSetChanged();
                        DialogUtils.stopDialog(baogaoDialog);
                    } else {
                        DialogUtils.stopDialog(baogaoDialog);
                        T.getInstance().showShort(resultJson);
                        mAdapter.notifyDataSetChanged();
                        lv.haseMore();
                    }
                    break;
            }
        }

    };

}
