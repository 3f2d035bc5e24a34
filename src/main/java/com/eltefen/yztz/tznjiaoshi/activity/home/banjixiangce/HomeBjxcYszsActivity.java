/*
 * Shows the schools available to the teacher in a pull-to-refresh list, as the first step of
 * choosing a class album. askNetGetBanji posts the stored teacher and user ids through LoginNet,
 * and homePingliangxuanzeHandler fills datas from the reply and refreshes the adapter. Tapping a
 * school opens HomeBjxcBjzsActivity with that school's id and name. Result 233 from there is
 * passed upward and also closes this page. Loading more only ends the load and marks the list as
 * having no more data.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.banjixiangce;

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

public class HomeBjxcYszsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
    private SwipeRefreshLayout yuansuo_swipLayout;
    private LoadMoreListView yuansuoListView;
    FragmentDanganAdapter yuansuoAdapter;
    private FragmentDanganAdapter mAdapter;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.shouye));
        title_text.setText(getResources().getString(R.string.xuanzeyuansuo));
        // datas must be created before the adapter is given it and before any reply arrives.
        datas = new ArrayList<>();
        yuansuoAdapter = new FragmentDanganAdapter();
        yuansuoAdapter.setDatas(datas);
        view = View.inflate(this, R.layout.activity_pingliang_xuanzeyuansuo, null);
        fl.addView(view);
        initView();
        // 网络申请园所数据
        askNetGetBanji();
    }

    private void initView() {
        yuansuo_swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.dangan_swipe_refresh_layout);
        yuansuoListView = (LoadMoreListView) view.findViewById(R.id.dangan_listView);
        yuansuo_swipLayout.setOnRefreshListener(this);
        yuansuoListView.setLoadMoreListen(this);
        yuansuoListView.setAdapter(yuansuoAdapter);
        // ClickTime is handed to the listener and reset to the current time on each accepted
        // click.
        yuansuoListView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // Only positions inside datas open the class page; any other row is ignored.
                if (i < datas.size()) {
                    Intent intent = new Intent(HomeBjxcYszsActivity.this, HomeBjxcBjzsActivity.class);
                    intent.putExtra("school_id", datas.get(i).getSchool_id() + "");
                    intent.putExtra("schoolName", datas.get(i).getName() + "");
                    // 打开选择班级页面
                    startActivityForResult(intent, 32);
                }

            }
        });
    }

    ProgressDialog banjiDialog;

    /**********************************
     * 网络申请班级相关
     *************************************************/
    public void askNetGetBanji() {
        // Any earlier progress dialog is closed first, so a refresh does not stack a second one.
        DialogUtils.stopDialog(banjiDialog);
        banjiDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(HomeBjxcYszsActivity.this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        // Both ids fall back to "-1" when nothing is stored.
        params.put("tznteacher_id", SPUtils.get(HomeBjxcYszsActivity.this, "tznteacher_id", "-1").toString());
        params.put("user_id", SPUtils.get(HomeBjxcYszsActivity.this, "user_id", "-1").toString());
        params.put("messageId", "2844");
        LoginNet.askNetToLogin(HomeBjxcYszsActivity.this,
                homePingliangxuanzeHandler,
                params, tagxuanzeyaunsuo);
    }


    public List<HomePingliangYuansuoNetBean.Data> datas;
    long ClickTime = 0;
    String tagxuanzeyaunsuo = "HomePingliangXuanzeyuansuoActivityxuanzeyaunsuotag";
    // 网络请求结果处理
    Handler homePingliangxuanzeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    DialogUtils.stopDialog(banjiDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj + "");
                    }
                    // On failure the list is emptied, so schools from an earlier load are not left
                    // on screen.
                    datas.clear();
                    yuansuoAdapter.setDatas(datas);
                    yuansuo_swipLayout.setRefreshing(false);
                    yuansuoAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    yuansuo_swipLayout.setRefreshing(false);
                    String resultJson = msg.obj.toString();
                    // A reply is taken as usable when the text "data" appears anywhere in it.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<HomePingliangYuansuoNetBean>() {
                        }.getType();
                        HomePingliangYuansuoNetBean dataUser = (HomePingliangYuansuoNetBean) JsonUils.strToClassObj(resultJson, type);
                        datas.clear();
                        // datas is replaced by the parsed list, with null becoming an empty list.
                        // The adapter therefore has to be given the new list object again. An
                        // empty list switches the title to the no-schools text.
                        datas = dataUser.getData();
                        if (datas == null) {
                            datas = new ArrayList<>();
                        }
                        yuansuoAdapter.setDatas(datas);
                        if (datas == null || datas.size() == 0) {
                            title_text.setText(getResources().getString(R.string.zanwuyuansuo));
                        } else {
                            title_text.setText(getResources().getString(R.string.xuanzeyuansuo));
                        }
                        yuansuoAdapter.notifyDataSetChanged();
                        DialogUtils.stopDialog(banjiDialog);
                    } else {
                        DialogUtils.stopDialog(banjiDialog);
                        // Any other reply is shown as-is in a toast.
                        T.getInstance().showShort(resultJson);
                        yuansuoAdapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        askNetGetBanji();
        // Two seconds after the request starts, the spinner is stopped and load-more is
        // re-enabled, whether or not the reply has arrived.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a 233 from any launched screen closes this page.
        switch (resultCode) {
            case 233:
                // 下级页面返回 233 时，同样返回并关闭本页
                setResult(233);
                finish();
                break;
            default:
                break;
        }
    }
}
