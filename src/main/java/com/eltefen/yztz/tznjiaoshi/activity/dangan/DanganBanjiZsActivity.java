/*
 * Shows the classes of one school as a list fetched from the server, with pull-to-refresh and a
 * button for a school report. onCreate builds the adapter around banjiList, reads the school id
 * from the intent and calls askNetGetBanji, which sends the request together with
 * HomePingliangbanjiHandler. The handler takes what 0 as a failure (optional toast, list emptied)
 * and what 1 as the response text, which it parses into the list. It also sets the title from the
 * first class and replaces schoolId. Refresh reuses schoolId, item clicks read banjiList by
 * position, and onDestroy cancels requests under tag2 and drops queued messages.
 */
package com.eltefen.yztz.tznjiaoshi.activity.dangan;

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

public class DanganBanjiZsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore{


    private View view;
    private LoadMoreListView chakanListView;
    private SwipeRefreshLayout chakan_swipLayout;

    HomePingliangBanjiAdapter banjiAdapter;
    ProgressDialog  banjiDialog;
    /**
     * Shared by the handler, the adapter and the item-click listener; case 1 swaps in a new list
     * object, so the adapter must be handed it again every time.
     */
    ArrayList<HomePingliangBanjiNetBean.Data> banjiList;

    String schoolId;
    String schoolName;

    /**
     * Request tag passed to LoginNet; onDestroy cancels pending requests with this same value.
     */
    String tag2="HomePingliangbanjiActivitsadasytag==dad";
    /**
     * Created while the activity is constructed, so the no-argument Handler binds to the main
     * thread's looper and handleMessage may touch views.
     */
    android.os.Handler HomePingliangbanjiHandler=new android.os.Handler(){
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    DialogUtils.stopDialog(banjiDialog);

                    if(msg.obj!=null)
                    {
                        T.getInstance().showShort(msg.obj.toString());
                    }

                    // Empties the list so classes from an earlier load do not stay on screen after
                    // a failure.
                    banjiList.clear();
                    banjiAdapter.setBanjiList(banjiList);
                    banjiAdapter.notifyDataSetChanged();

                    chakan_swipLayout.setRefreshing(false);
                    title_text.setText(getResources().getString(R.string.huoqushujushibai));
                    break;

                case 1: // 更新列表
                    chakan_swipLayout.setRefreshing(false);
                    String resultJson = msg.obj.toString();
                    // Plain substring test: any response text containing "data" anywhere takes the
                    // parse path, even if parsing then yields no list.
                    boolean flag = resultJson.contains("data");
                    if( flag ) {
                            Type type = new TypeToken<HomePingliangBanjiNetBean>() {
                            }.getType();
                            HomePingliangBanjiNetBean dataUser =
                                    (HomePingliangBanjiNetBean) JsonUils.strToClassObj(resultJson, type);
                            // The old list is cleared before its reference is replaced, so the
                            // adapter, which still holds it, shows nothing until setBanjiList
                            // gives it the new one.
                            banjiList.clear();
                            banjiList = (ArrayList<HomePingliangBanjiNetBean.Data>) dataUser.getData();
                            // getData returns null when the parsed bean has no data, and the rest
                            // of the code needs a non-null list.
                            if (banjiList == null) {
                                banjiList = new ArrayList<>();
                            }
                            // On null or empty data the adapter is given the empty list and the
                            // failure title is set.
                            if(banjiList!=null&&banjiList.size()>0) {
                                banjiAdapter.setBanjiList(banjiList);
                                banjiAdapter.notifyDataSetChanged();
                                title_text.setText(banjiList.get(0).getSchool_name());
                                // The first class's school id replaces the intent value, and later
                                // refreshes and the report button both use it.
                                schoolId=banjiList.get(0).getSchool_id();
                            }else {
                                banjiAdapter.setBanjiList(banjiList);
                                banjiAdapter.notifyDataSetChanged();
                                title_text.setText(getResources().getString(R.string.huoqushujushibai));
                            }

                            DialogUtils.stopDialog(banjiDialog);
                    }else {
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

        back_text.setText(getResources().getString(R.string.shouye));
        title_text.setText("       ");
        view= View.inflate(this,R.layout.activity_home_pingliang_banjiliebiao,null);
        fl.addView(view);
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.yuansuobaogao));

        banjiList = new ArrayList<>();
        banjiAdapter = new HomePingliangBanjiAdapter(this);
        banjiAdapter.setBanjiList(banjiList);
        initView();

        Intent intent=getIntent();
        // Concatenating with an empty string turns a missing extra into the text "null" instead of
        // a null reference, and that text is then sent as school_id.
        schoolId=""+intent.getStringExtra("school_id");
        schoolName=""+intent.getStringExtra("schoolName");
        askNetGetBanji(schoolId);

        xueshengchengji_tv.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                // Stores the tap time in the shared ClickTime field that the no-double-click
                // listeners are built with.
                ClickTime = Calendar.getInstance().getTimeInMillis();

                Intent cepingIntent = new Intent(DanganBanjiZsActivity.this, DanganYuansuoSJZActivity.class);
                // Sends the current schoolId, which may already have been replaced by the first
                // class's school id.
                cepingIntent.putExtra("schoolId", schoolId);
                startActivity(cepingIntent);

            }
        });

    }

    private void initView(){
        //获取控件
        chakan_swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        chakanListView = (LoadMoreListView) view.findViewById(R.id.listView);
        //设置添加试图
        chakanListView.setAdapter(banjiAdapter);
        //设置控件监听
        chakan_swipLayout.setOnRefreshListener(this);
        chakanListView.setLoadMoreListen(this);
        chakanListView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // Positions at or past the list size are ignored, so a tap on any row beyond the
                // loaded classes opens nothing.
                if(position<banjiList.size()) {
                    Intent banjiIntent = new Intent(DanganBanjiZsActivity.this, DanganBanjiXSZSActivity.class);
                    banjiIntent.putExtra("classId", banjiList.get(position).getClasses_id());
                    banjiIntent.putExtra("className", banjiList.get(position).getClassname());
                    banjiIntent.putExtra("renshu", banjiList.get(position).getCount());
                    banjiIntent.putExtra("schoolId", banjiList.get(position).getSchool_id());
                    // The school name comes from the intent, not from the clicked class.
                    banjiIntent.putExtra("yuansuo", schoolName);
                    banjiIntent.putExtra("pinglianglv", banjiList.get(position).getMeasure_rate());

                    startActivity(banjiIntent);
                }
            }
        });


    }


    @Override
    public void onRefresh() {
        askNetGetBanji(schoolId);
        // Stops the spinner after 5000 ms even if no response arrives; a response that comes
        // earlier stops it through the handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chakan_swipLayout.setRefreshing(false);
            }
        },5000);
    }
    @Override
    public void loadMore() {
        // No paging: every load-more request finishes at once and tells the list view there is no
        // more data.
        chakanListView.onLoadComplete();
        chakanListView.noMore();
    }


    public void askNetGetBanji(String schoolId){
        // Closes any dialog still open from an earlier request, so repeated refreshes do not stack
        // progress dialogs.
        DialogUtils.stopDialog(banjiDialog);
        banjiDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this,
                getResources().getString(R.string.shujujiazaizhong));

        HttpParams params=new HttpParams();
        PrintUtils.printl("=============="+this.schoolId);
        // The parameter is used here while the log above prints the field; both callers pass the
        // field, so the two match.
        params.put("school_id",schoolId,new boolean[0]);
        // Falls back to "-1" when no user id is stored.
        params.put("user_id", SPUtils.get(this,"user_id","-1").toString(),new boolean []{});
        params.put("messageId", "1344",new boolean []{});
        LoginNet.askNetToLogin(DanganBanjiZsActivity.this,HomePingliangbanjiHandler,params,tag2);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(tag2);
        // Drops messages already queued, so a late response cannot update views after the activity
        // is destroyed.
        HomePingliangbanjiHandler.removeCallbacksAndMessages(null);
        DialogUtils.stopDialog(banjiDialog);
    }
}
