/*
 * Locates the device with the Baidu location client, sends the coordinates to the server to get
 * the classes of a nearby school, and lists them; tapping a class opens the per-class student
 * screen. Control runs from onCreate through kaishiDingwei to MyLocationListener, which posts
 * message 5 on success or 4 otherwise to HomePingliangbanjiHandler. Message 5 triggers
 * askNetGetXuexiao, whose reply comes back to the same handler as what 0 or 1. banjiList, schoolId
 * and banjiDialog are shared between the request methods and the handler. schoolId also feeds
 * pull-to-refresh and is replaced by the school chooser's result, and the first school id of each
 * non-empty reply is written to the "UserData" preferences that onCreate clears.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.LoadMoreListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class HomePingliangBanjiAcitity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    private View view;

    private SwipeRefreshLayout chakan_swipLayout;
    private LoadMoreListView chakanListView;

    HomePingliangBanjiAdapter banjiAdapter;//适配器

    ProgressDialog banjiDialog;

    ArrayList<HomePingliangBanjiNetBean.Data> banjiList;

    String schoolId;//当前保存的学校ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wipes every key in the "UserData" preferences on each creation, so the "schollId" saved
        // later by the handler only ever holds a value from this screen's own replies; commit()
        // writes synchronously before setup continues.
        SharedPreferences sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();//清除掉


        dingwei_iv.setVisibility(View.VISIBLE);
        xiajiatou_iv.setVisibility(View.VISIBLE);
        back_text.setText(getResources().getString(R.string.shouye));
        title_text.setText("   ");//获取数据之前没数据

        view = View.inflate(this, R.layout.activity_home_pingliang_banjiliebiao, null);
        fl.addView(view);


        // The adapter is handed this same list object, so a later clear() on it also empties what
        // the adapter shows until setBanjiList is called with a new list.
        banjiList = new ArrayList<>();
        banjiAdapter = new HomePingliangBanjiAdapter(this);
        banjiAdapter.setBanjiList(banjiList);
        initView();

        //开始定位
        LocationClientOption option = new LocationClientOption();
        // Address, description and POI data are requested in bd09ll coordinates, but only latitude
        // and longitude reach the server request; the address parts only go into a log line.
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        // The client must be assigned before kaishiDingwei runs, because that method calls stop()
        // and start() on it without a null check.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
        kaishiDingwei();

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
                // Stores the tap time in the inherited ClickTime field, the same field the
                // no-double-click listeners are constructed with.
                ClickTime = Calendar.getInstance().getTimeInMillis();

                // arg2 is the tapped row position; positions at or beyond the list size have no
                // matching item and are ignored.
                if (arg2 < banjiList.size()) {//入班操作
                    Intent banjiIntent = new Intent(HomePingliangBanjiAcitity.this, HomePingliangBanjixueshengzhanshiActivity.class);
                    banjiIntent.putExtra("classId", banjiList.get(arg2).getClasses_id());
                    banjiIntent.putExtra("className", banjiList.get(arg2).getClassname());
                    banjiIntent.putExtra("schoolId", banjiList.get(arg2).getSchool_id());
                    // Concatenating with "" turns the report timeline id into a String, so the
                    // student screen receives "zhuangtai" as text.
                    banjiIntent.putExtra("zhuangtai", banjiList.get(arg2).getReporttimelineid() + "");

                    Log.v("mira", "zhuangtai========" + banjiList.get(arg2).getReporttimelineid());

                    startActivity(banjiIntent);
                }

            }
        });


        // Tapping the title area opens the school chooser; a reply with result code 22 is handled
        // in onActivityResult.
        title_ll.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                ClickTime = Calendar.getInstance().getTimeInMillis();

                Intent intent = new Intent(HomePingliangBanjiAcitity.this, HomePingliangXuanzeyuansuoActivity.class);
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Null until onCreate creates it, which is why onDestroy checks it before stopping.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    String tag = "HomePingliangbanjiActivitytag==";
    /**
     * Location callback that hands results to the handler instead of touching views, and stops the
     * client at the end so each kaishiDingwei call yields a single fix.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Only location type 161 is treated as a usable fix here; every other type posts
            // message 4 and no request is made.
            if (location.getLocType() == 161) {

                String city = location.getCity();
                String xian = location.getDistrict();
                String jiedao = location.getStreet();
                String jiedaohao = location.getStreetNumber();
                // Coordinates become strings by concatenation, for example 31.2304 becomes
                // "31.2304", because they travel in a Bundle and as request parameters.
                String weidu = location.getLatitude() + "";
                String jingdu = location.getLongitude() + "";

                PrintUtils.printl(city + xian + jiedao + jiedaohao + "wodafkalsdfjalsdjf");

                // Message 5 carries longitude under "jingdu" and latitude under "weidu"; the
                // handler reads them back by exactly these keys.
                Message msg = HomePingliangbanjiHandler.obtainMessage();
                msg.what = 5;
                Bundle bundle = new Bundle();
                bundle.putString("jingdu", jingdu);
                bundle.putString("weidu", weidu);
                msg.setData(bundle);

                HomePingliangbanjiHandler.sendMessage(msg);

            } else {
                HomePingliangbanjiHandler.sendEmptyMessage(4);
            }
            //定位完毕停止
            mLocationClient.stop();
        }


        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    //按经纬度请求附近园所的班级
    private void askNetGetXuexiao(String jingdu, String weidu) {
        // Any dialog still showing is closed first so an earlier one is not left open beneath the
        // new one; the handler closes the new one on a reply.
        DialogUtils.stopDialog(banjiDialog);
        banjiDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();

        // Longitude is sent under "longitude" and latitude under "dimensions".
        params.put("longitude", jingdu);
        params.put("dimensions", weidu);

        // Both stored ids fall back to "-1" when the preference is missing.
        params.put("tznteacher_id", SPUtils.get(this, "tznteacher_id", "-1").toString());
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("messageId", "2846");

        //发送Http请求
        LoginNet.askNetToLogin(this, HomePingliangbanjiHandler, params, tag);
    }


    //开始定位
    public void kaishiDingwei() {
        //开启定位
        mLocationClient.stop();
        // Stopping before starting restarts a client that may already be running, so every call
        // begins a fresh fix.
        mLocationClient.start();
    }


    @Override
    public void onRefresh() {
        // schoolId is set only by a non-empty reply or by the chooser, so a refresh before either
        // sends whatever it holds, initially null.
        askNetGetBanji(schoolId);//需要加载该学校的班级
        // The spinner is hidden after 5000 ms whatever happens to the request; a reply reaching
        // the handler hides it sooner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chakan_swipLayout.setRefreshing(false);
            }
        }, 5000);
    }

    @Override
    public void loadMore() {
        // There is no paging: each load-more attempt is closed at once and the list is marked as
        // having no more rows.
        chakanListView.onLoadComplete();
        chakanListView.noMore();
    }

    String tag2 = "HomePingliangbanjiActivitytag==dad";

    //班级
    public void askNetGetBanji(String name) {
        // Uses messageId "1343" and the same tag as the location request, so both share one reply
        // handler and the single cancelTag(tag) in onDestroy.
        DialogUtils.stopDialog(banjiDialog);
        banjiDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        params.put("school_id", name);
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("messageId", "1343");
        //发送Http请求
        LoginNet.askNetToLogin(this, HomePingliangbanjiHandler, params, tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch keys on the result code alone; for 22 the chooser's "school_id" becomes the
        // current school and its classes are reloaded.
        switch (resultCode) {
            case 22://点击选择园所，然后列表也要更换
                schoolId = data.getStringExtra("school_id");//哪个学校
                askNetGetBanji(schoolId);
                break;

        }
    }

    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity and can
     * update views; what 0 and 1 come from LoginNet, 4 and 5 from the location listener.
     */
    Handler HomePingliangbanjiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://请求失败
                    DialogUtils.stopDialog(banjiDialog);
                    // A failure may arrive without a message object, and only a non-null one is
                    // shown as a toast.
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    banjiList.clear();
                    banjiAdapter.setBanjiList(banjiList);//没有数据也要清空
                    banjiAdapter.notifyDataSetChanged();
                    chakan_swipLayout.setRefreshing(false);
                    title_text.setText("请手动选择园所");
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
                        // If parsing yields null or no data list, banjiList stays the cleared list
                        // and the else branch below shows an empty list.
                        if (dataUser != null && dataUser.getData() != null) {
                            banjiList = (ArrayList<HomePingliangBanjiNetBean.Data>) dataUser.getData();
                        }
                        //获得数据
                        if (banjiList != null && banjiList.size() > 0){
                            banjiAdapter.setBanjiList(banjiList);//设置数据
                            banjiAdapter.notifyDataSetChanged();
                            // The first item's school name and id stand for the whole list; the id
                            // stored here is what pull-to-refresh sends next.
                            title_text.setText(banjiList.get(0).getSchool_name());
                            schoolId = banjiList.get(0).getSchool_id();
                            SharedPreferences mSharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            // Saved under the key "schollId" as spelled; anything reading it must
                            // use the same key.
                            editor.putString("schollId", banjiList.get(0).getSchool_id() + "");
                            editor.commit();
                        }else {
                            banjiAdapter.setBanjiList(banjiList);
                            banjiAdapter.notifyDataSetChanged();
                            T.getInstance().showShort("附近没有园所");
                            title_text.setText("附近没有园所，点此选择");
                        }

                        DialogUtils.stopDialog(banjiDialog);
                    } else {//请求失败
                        DialogUtils.stopDialog(banjiDialog);

                        // banjiList is not touched here, so the previously shown classes stay on
                        // screen under the failure title.
                        banjiAdapter.setBanjiList(banjiList);
                        banjiAdapter.notifyDataSetChanged();

                        T.getInstance().showShort(resultJson);
                        title_text.setText(getResources().getString(R.string.huoqushujushibai));

                    }
                    break;

                case 4://定位失败

                    // Only the title and a toast change; the list keeps its contents and the user
                    // can pick a school through the title.
                    title_text.setText("请手动选择园所");
                    T.getInstance().showShort(getResources().getString(R.string.jianchashoujishezhi));
                    break;
                case 5://定位成功

                    Bundle bundle = msg.getData();
                    // Reads back the two strings the location listener put in the Bundle and
                    // starts the nearby-school request.
                    askNetGetXuexiao(bundle.get("jingdu").toString(), bundle.get("weidu").toString());
                    break;

            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }

        // Cancels pending requests under tag, which both request methods use; clearing the
        // handler's queue stops queued messages from touching views after destruction.
        OkGo.getInstance().cancelTag(tag);
        HomePingliangbanjiHandler.removeCallbacksAndMessages(null);
        DialogUtils.stopDialog(banjiDialog);
    }

}
