/*
 * Fetches a list of HomePingliangYuansuoNetBean.Data entries over the network and shows them in a
 * swipe-refresh list. Tapping an entry opens HomePingliangBanjiBPActivity with that entry's
 * school_id. askNetGetBanji sends the request through LoginNet.askNetToLogin, which reports back
 * to homePingliangxuanzeHandler: what 0 for failure and what 1 with the raw JSON. The handler
 * rebinds datas to yuansuoAdapter and updates the title. Pull-to-refresh repeats the same request,
 * and load-more reports at once that there is nothing further, so all data comes from one
 * response.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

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
import com.eltefen.yztz.tznjiaoshi.adapter.FragmentDanganAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomePingliangYuansuoNetBean;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.LoadMoreListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomepingliangXuanzeyuansuoBpActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    private View view;
    private LoadMoreListView yuansuoListView;
    private SwipeRefreshLayout yuansuo_swipLayout;
    private FragmentDanganAdapter mAdapter;
    /**
     * Shared with yuansuoAdapter, but replaced with a new list on a successful response, so
     * setDatas must be called again after every reassignment.
     */
    public List<HomePingliangYuansuoNetBean.Data> datas;
    FragmentDanganAdapter yuansuoAdapter;
    ProgressDialog banjiDialog;
    long ClickTime = 0;
    /**
     * Passed with every request to LoginNet.askNetToLogin.
     */
    String tagxuanzeyaunsuo = "HomePingliangXuanzeyuansuoActivityxuanzeyaunsuotag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        back_text.setText(getResources().getString(R.string.shouye));
        title_text.setText("选择需要补评园所");



        datas = new ArrayList<>();
        yuansuoAdapter = new FragmentDanganAdapter();
        // The adapter starts with an empty list, so the list stays empty until the first response
        // arrives.
        yuansuoAdapter.setDatas(datas);
        view = View.inflate(this, R.layout.activity_homepingliang_xuanzeyuansuo_bp, null);
        fl.addView(view);
        initView();
        // The request is sent after initView, because the handler uses yuansuo_swipLayout, which
        // initView looks up.
        askNetGetBanji();

    }

    private void initView() {
        yuansuo_swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.dangan_swipe_refresh_layout);
        yuansuoListView = (LoadMoreListView) view.findViewById(R.id.dangan_listView);
        yuansuo_swipLayout.setOnRefreshListener(this);
        yuansuoListView.setLoadMoreListen(this);
        yuansuoListView.setAdapter(yuansuoAdapter);

        yuansuoListView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> parent, View itemView, int position, long id) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // Positions at or past datas.size() are ignored, so only indexes that exist in
                // datas start the next screen.
                if(position<datas.size()){
                    Intent intent = new Intent(HomepingliangXuanzeyuansuoBpActivity.this,HomePingliangBanjiBPActivity.class);
                    intent.putExtra("school_id",datas.get(position).getSchool_id());
                    startActivity(intent);
                }

            }
        });
    }

    public void askNetGetBanji() {
        // Any earlier dialog in banjiDialog goes to stopDialog before the field is replaced with a
        // new one.
        DialogUtils.stopDialog(banjiDialog);
        banjiDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(HomepingliangXuanzeyuansuoBpActivity.this,getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        // Each of the three stored values is read with "-1" as the default argument to
        // SPUtils.get.
        params.put("tznteacher_id", SPUtils.get(this, "tznteacher_id", "-1").toString());
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("isBuping", SPUtils.get(this, "isbuping", "-1").toString());
        params.put("messageId", "2844");
        LoginNet.askNetToLogin(this, homePingliangxuanzeHandler, params, tagxuanzeyaunsuo);
    }

    /**
     * Only what values 0 and 1 are handled; any other message passes through with no effect.
     */
    Handler homePingliangxuanzeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On failure the list is emptied, the adapter is notified and the refresh spinner
                // stops; msg.obj is shown only when present.
                case 0:
                    DialogUtils.stopDialog(banjiDialog);
                    if(msg.obj!=null){
                        T.getInstance().showShort(msg.obj.toString());
                    }

                    title_text.setText("获取数据失败，刷新重试");
                    datas.clear();
                    yuansuoAdapter.setDatas(datas);
                    yuansuo_swipLayout.setRefreshing(false);
                    yuansuoAdapter.notifyDataSetChanged();

                    break;
                case 1:
                    yuansuo_swipLayout.setRefreshing(false);
                    String resultJson = msg.obj.toString();
                    // The test is a plain substring search for "data" in the raw text; a response
                    // without it counts as failure and its raw text is shown.
                    Boolean flag = resultJson.contains("data");
                    if (flag) {
                        // Gson's TypeToken gives the target type for JsonUils.strToClassObj.
                        Type type = new TypeToken<HomePingliangYuansuoNetBean>() {}.getType();
                        HomePingliangYuansuoNetBean dataUser = (HomePingliangYuansuoNetBean) JsonUils.strToClassObj(resultJson, type);

                        // clear() empties the list the adapter still holds before the reference is
                        // replaced. With an empty or null result, the adapter is given an empty
                        // list and notified.
                        datas.clear();
                        datas = dataUser != null ? dataUser.getData() : null;
                        if (datas == null) {
                            datas = new ArrayList<>();
                        }
                        // datas is never null here, so only its size picks the branch; both
                        // branches rebind the adapter and differ only in the title and the message
                        // shown.
                        if (datas != null && datas.size() > 0) {
                            yuansuoAdapter.setDatas(datas);
                            yuansuoAdapter.notifyDataSetChanged();
                            title_text.setText("选择需要补评园所");
                        } else {
                            yuansuoAdapter.setDatas(datas);
                            yuansuoAdapter.notifyDataSetChanged();
                            title_text.setText("暂无需要补评园所");
                            T.getInstance().showShort("暂无需要补评园所");
                        }
                        DialogUtils.stopDialog(banjiDialog);

                    } else {
                        DialogUtils.stopDialog(banjiDialog);
                        T.getInstance().showShort(resultJson);
                        title_text.setText("获取数据失败，刷新重试");
                        // On this branch datas is left as it was, so the list keeps showing the
                        // last good result.
                        yuansuoAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {

        askNetGetBanji();

        // The spinner is stopped and haseMore is called 2000 ms after the request is sent, whether
        // or not a response has arrived by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                yuansuo_swipLayout.setRefreshing(false);
                yuansuoListView.haseMore();
            }
        }, 2000);

    }

    @Override
    public void loadMore() {
        yuansuoListView.onLoadComplete();
        yuansuoListView.noMore();
    }
}
