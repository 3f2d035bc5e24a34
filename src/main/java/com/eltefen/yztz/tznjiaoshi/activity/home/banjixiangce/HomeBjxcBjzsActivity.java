/*
 * Lists the classes of one school so the teacher can pick one to post to the class album. The
 * school id arrives in the launching intent. askNetGetBanji requests the classes through LoginNet,
 * and the reply comes back to HomePingliangbanjiHandler, which replaces banjiList, hands it to the
 * adapter and sets the title from the first class. Tapping a class opens HomeBjxcFbActivity. A 233
 * result from that screen is passed back with setResult before this screen closes, so the screen
 * that opened this one receives it too.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.banjixiangce;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.HomePingliangBanjiAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomePingliangBanjiNetBean;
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

/**
 * 班级相册班级展示
 */
public class HomeBjxcBjzsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {


    HomePingliangBanjiAdapter banjiAdapter;
    private LoadMoreListView chakanListView;
    private SwipeRefreshLayout chakan_swipLayout;
    ProgressDialog banjiDialog;

    String tag2 = "HomePingliangbanjiActivitsadasytag==dad";
    private View view;
    String schoolId;
    String schoolName;
    /**
     * Holds the classes shown and is read by the item click; the handler swaps in a new list
     * object, so the adapter must be given it again with setBanjiList each time.
     */
    ArrayList<HomePingliangBanjiNetBean.Data> banjiList;

    @SuppressLint("HandlerLeak")
    Handler HomePingliangbanjiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On failure the list is emptied and the title shows a load-failed text, so no old
                // classes stay tappable.
                case 0://失败
                    DialogUtils.stopDialog(banjiDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    banjiList.clear();
                    banjiAdapter.setBanjiList(banjiList);
                    banjiAdapter.notifyDataSetChanged();
                    chakan_swipLayout.setRefreshing(false);
                    title_text.setText(getResources().getString(R.string.huoqushujushibai));
                    break;
                case 1:// 已成功---数据存不存在
                    chakan_swipLayout.setRefreshing(false);
                    String resultJson = msg.obj.toString();
                    // Text containing "data" counts as success; anything else is shown raw as a
                    // toast.
                    boolean success = resultJson.contains("data");//请求成功
                    if (success) {
                        Type type = new TypeToken<HomePingliangBanjiNetBean>() {
                        }.getType();
                        HomePingliangBanjiNetBean dataUser = (HomePingliangBanjiNetBean) JsonUils.strToClassObj(resultJson, type);
                        // The old list is cleared before being replaced by the parsed one, and a
                        // null data array becomes an empty list.
                        banjiList.clear();
                        banjiList = (ArrayList<HomePingliangBanjiNetBean.Data>) dataUser.getData();
                        if (banjiList == null) banjiList = new ArrayList<>();
                        if(banjiList!=null&&banjiList.size()>0){
                            banjiAdapter.setBanjiList(banjiList);
                            banjiAdapter.notifyDataSetChanged();
                            title_text.setText(banjiList.get(0).getSchool_name());
                            // schoolId is taken from the first class, so later refreshes use the
                            // id the server returned.
                            schoolId=banjiList.get(0).getSchool_id();
                        }else{
                            banjiAdapter.setBanjiList(banjiList);
                            banjiAdapter.notifyDataSetChanged();
                            title_text.setText(getResources().getString(R.string.huoqushujushibai));
                        }
                        DialogUtils.stopDialog(banjiDialog);
                    } else {
                        DialogUtils.stopDialog(banjiDialog);
                        banjiAdapter.setBanjiList(banjiList);
                        banjiAdapter.notifyDataSetChanged();
                        T.getInstance().showShort(resultJson);
                        title_text.setText(getResources().getString(R.string.huoqushujushibai));
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.banjixuanze));
        view = View.inflate(this, R.layout.activity_home_pingliang_banjiliebiao, null);
        fl.addView(view);
        banjiList = new ArrayList<>();
        banjiAdapter = new HomePingliangBanjiAdapter(HomeBjxcBjzsActivity.this);
        banjiAdapter.setBanjiList(banjiList);
        initView();
        Intent intent = getIntent();
        // String concatenation turns a missing extra into the text "null", so schoolId and
        // schoolName are never null references.
        schoolId = "" + intent.getStringExtra("school_id");
        schoolName="" + intent.getStringExtra("schoolName");
        // 开始联网请求数据
        askNetGetBanji(schoolId);
    }


    private void initView() {
        chakan_swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        chakanListView = (LoadMoreListView) view.findViewById(R.id.listView);
        chakanListView.setAdapter(banjiAdapter);
        chakan_swipLayout.setOnRefreshListener(this);
        chakanListView.setLoadMoreListen(this);
        // Clicks are filtered by NoDoubleItemClickListener using the inherited ClickTime, which is
        // set to the current time on each accepted tap.
        chakanListView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> parent, View itemView, int position, long id) {
                HomeBjxcBjzsActivity.this.ClickTime = Calendar.getInstance().getTimeInMillis();
                // Positions at or past the size of banjiList open nothing.
                if (position < banjiList.size()) {//默认有一个，需要判断---
                    Intent banjiIntent = new Intent(HomeBjxcBjzsActivity.this, HomeBjxcFbActivity.class);
                    banjiIntent.putExtra("classId", banjiList.get(position).getClasses_id());
                    banjiIntent.putExtra("className", banjiList.get(position).getClassname());
                    banjiIntent.putExtra("schoolId", banjiList.get(position).getSchool_id());
                    banjiIntent.putExtra("yuansuo", schoolName);
                    // Request code 33; only the result code is checked in onActivityResult.
                    startActivityForResult(banjiIntent, 33);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        askNetGetBanji(schoolId);
        // The spinner is hidden after two seconds whether or not the reply has come.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chakan_swipLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void loadMore() {
        // The class list arrives in one reply, so load-more only shows the no-more footer.
        chakanListView.onLoadComplete();
        chakanListView.noMore();//没有更多了
    }


    /**
     * @param schoolIdArg 请求班级数据
     */
    public void askNetGetBanji(String schoolIdArg) {
        DialogUtils.stopDialog(banjiDialog);
        // Any earlier dialog is closed first, so a refresh never leaves two progress dialogs open.
        banjiDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        PrintUtils.printl("==============" + schoolId);
        // The request uses the argument, while the log line above prints the schoolId field.
        params.put("school_id", schoolIdArg, new boolean[0]);
        params.put("user_id", SPUtils.get(HomeBjxcBjzsActivity.this, "user_id", "-1").toString(), new boolean[0]);
        params.put("messageId", "1343", new boolean[0]);
        LoginNet.askNetToLogin(this, HomePingliangbanjiHandler, params, tag2);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 233:
                // Passing 233 on and closing at once means a 233 from the post screen reaches
                // whichever screen started this one.
                setResult(233);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending class request is cancelled by its tag and queued messages are dropped, so
        // the handler does not touch views after destroy; the dialog is closed last.
        OkGo.getInstance().cancelTag(tag2);
        HomePingliangbanjiHandler.removeCallbacksAndMessages(null);
        DialogUtils.stopDialog(banjiDialog);
    }
}
