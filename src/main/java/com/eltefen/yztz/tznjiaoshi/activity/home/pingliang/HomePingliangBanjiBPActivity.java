/*
 * Lists the classes of one school that the server returns for messageId "1347", starting from the
 * "school_id" passed in the launching Intent. onCreate builds the view and calls askNetGetBanji,
 * which sends the request under tag2. HomePingliangbanjiHandler turns the reply (what 0 or 1) into
 * list contents and a title. schoolId is shared by pull-to-refresh, the chooser result and the
 * handler, which overwrites it with the first returned class's school id; tapping a class opens
 * the per-class student screen.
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

import com.baidu.location.LocationClient;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.HomePingliangBanjiAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomePingliangBanjiNetBean;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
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

//园所中需要补评的班级列表
public class HomePingliangBanjiBPActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    private View view;

    private SwipeRefreshLayout chakan_swipLayout;
    private LoadMoreListView chakanListView;

    HomePingliangBanjiAdapter banjiAdapter;//适配器

    ProgressDialog banjiDialog;

    ArrayList<HomePingliangBanjiNetBean.Data> banjiList;


    String schoolId;//园所ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title stays blank until a reply or failure sets it.
        back_text.setText("返回");
        title_text.setText("  ");

        view = View.inflate(this, R.layout.activity_home_pingliang_banji_bp, null);
        fl.addView(view);

        //保存园所ID
        schoolId = getIntent().getStringExtra("school_id");

        // The adapter is handed this same list object, so clearing it also empties the adapter's
        // view until setBanjiList is given a new list.
        banjiList = new ArrayList<>();
        banjiAdapter = new HomePingliangBanjiAdapter(this);
        banjiAdapter.setBanjiList(banjiList);

        initView();

        // The first load runs only after initView, because the handler uses chakan_swipLayout and
        // the adapter once a reply arrives.
        askNetGetBanji(schoolId);

    }

    private void initView() {
        chakan_swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        chakanListView = (LoadMoreListView) view.findViewById(R.id.listView);

        chakanListView.setAdapter(banjiAdapter);


        chakan_swipLayout.setOnRefreshListener(this);
        chakanListView.setLoadMoreListen(this);

        chakanListView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ClickTime = Calendar.getInstance().getTimeInMillis();

                // Positions at or beyond the list size have no matching item and are ignored.
                if (arg2 < banjiList.size()) {//入班操作
                    Intent banjiIntent = new Intent(HomePingliangBanjiBPActivity.this, HomePingliangBanjixueshengzhanshiActivity.class);
                    banjiIntent.putExtra("classId", banjiList.get(arg2).getClasses_id());
                    banjiIntent.putExtra("className", banjiList.get(arg2).getClassname());
                    banjiIntent.putExtra("schoolId", banjiList.get(arg2).getSchool_id());

                    // Every class is opened with status "0", unlike the location-based list, which
                    // passes each class's report timeline id.
                    banjiIntent.putExtra("zhuangtai", "0");
                    startActivity(banjiIntent);
                }

            }
        });


        title_ll.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                ClickTime = Calendar.getInstance().getTimeInMillis();

                Intent intent = new Intent(HomePingliangBanjiBPActivity.this, HomePingliangXuanzeyuansuoActivity.class);
                // Opens the school chooser with request code 2; its choice comes back in onActivityResult.
                startActivityForResult(intent, 2);
            }
        });
    }

    public LocationClient mLocationClient = null;



    @Override
    public void onRefresh() {
        // Reloads the current schoolId, which may have been replaced by the handler or the chooser
        // since launch.
        askNetGetBanji(schoolId);//需要加载该学校的班级
        // The spinner is hidden after 5000 ms regardless of the reply; the handler hides it sooner
        // when one arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chakan_swipLayout.setRefreshing(false);
            }
        }, 5000);
    }

    @Override
    public void loadMore() {
        // There is no paging: each load-more attempt ends at once and the list is marked as having
        // no more rows.
        chakanListView.onLoadComplete();
        chakanListView.noMore();
    }

    String tag2 = "HomePingliangbanjiActivitytag==dad";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The school chooser answers with result code 22 and its "school_id"; the list reloads for it.
        if (resultCode == 22) {
            schoolId = data.getStringExtra("school_id");
            askNetGetBanji(schoolId);
        }
    }

    //班级
    public void askNetGetBanji(String name) {
        // Any earlier dialog is closed first so it is not left open beneath the new one; the
        // handler closes this one on either reply code.
        DialogUtils.stopDialog(banjiDialog);
        banjiDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        params.put("school_id", name);
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        // The request goes out under tag2, which onDestroy cancels.
        params.put("messageId", "1347");


        //发送Http请求
        LoginNet.askNetToLogin(this, HomePingliangbanjiHandler, params, tag2);
    }



    Handler HomePingliangbanjiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://请求失败
                    DialogUtils.stopDialog(banjiDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    // The list is cleared on failure, so an empty list shows under the failure
                    // title.
                    banjiList.clear();
                    banjiAdapter.setBanjiList(banjiList);//没有数据也要清空
                    banjiAdapter.notifyDataSetChanged();
                    chakan_swipLayout.setRefreshing(false);
                    title_text.setText(getResources().getString(R.string.huoqushujushibai));
                    break;
                case 1://请求成功

                    chakan_swipLayout.setRefreshing(false);
                    String resultJson = msg.obj.toString();
                    // Success is judged only by the raw text containing "data" somewhere, before
                    // any parsing.
                    boolean flag = resultJson.contains("data");
                    if (flag) {//请求成功
                        Type type = new TypeToken<HomePingliangBanjiNetBean>() {
                        }.getType();
                        HomePingliangBanjiNetBean dataUser = (HomePingliangBanjiNetBean) JsonUils.strToClassObj(resultJson, type);
                        // Clearing before reassigning empties the list the adapter still points
                        // to; the adapter is then given the current list and notified either way.
                        banjiList.clear();
                        // A null data list is replaced by a new empty list, so the size check and
                        // adapter below always receive a non-null list.
                        banjiList = (ArrayList<HomePingliangBanjiNetBean.Data>) dataUser.getData();
                        if (banjiList == null) {
                            banjiList = new ArrayList<>();
                        }
                        //获得数据
                        if (banjiList != null && banjiList.size() > 0){
                            banjiAdapter.setBanjiList(banjiList);//设置数据
                            banjiAdapter.notifyDataSetChanged();
                            // The first item's school name and id stand for the whole list; this
                            // id is what the next refresh sends.
                            title_text.setText(banjiList.get(0).getSchool_name());
                            schoolId = banjiList.get(0).getSchool_id();
                        }else {
                            banjiAdapter.setBanjiList(banjiList);
                            banjiAdapter.notifyDataSetChanged();
                            title_text.setText("暂无需要补评班级");
                            T.getInstance().showShort("暂无需要补评班级");
                        }

                        DialogUtils.stopDialog(banjiDialog);
                    } else {//请求失败
                        DialogUtils.stopDialog(banjiDialog);
                        // banjiList is left as it was, so the earlier classes stay visible under
                        // the failure title.
                        banjiAdapter.setBanjiList(banjiList);
                        banjiAdapter.notifyDataSetChanged();
                        T.getInstance().showShort(resultJson);
                        title_text.setText("获取数据失败，刷新重试");

                    }
                    break;
                default:

                    break;

            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the pending request under tag2 and drops queued handler messages so no reply
        // touches views after destruction.
        OkGo.getInstance().cancelTag(tag2);
        HomePingliangbanjiHandler.removeCallbacksAndMessages(null);
        DialogUtils.stopDialog(banjiDialog);
    }
}
