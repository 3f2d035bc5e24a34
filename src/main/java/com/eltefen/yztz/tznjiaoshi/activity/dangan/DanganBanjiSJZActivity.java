/*
 * Shows a pull-to-refresh list of dated rows for one class. The rows are fetched with request
 * messageId 10365, using the class id passed in the launching Intent. onCreate inflates the layout
 * into the base container, wires the list and sends the first request through askNetGetBanji.
 * LoginNet is given HomePingliangbanjiHandler and tag2, and the handler refills banjiList, which
 * Myadpter reads directly. Tapping a row opens DanganPingliangbaogaoBanjiActivity with the class
 * id and that row's mrtl_id. onDestroy cancels requests under tag2 and removes pending handler
 * messages.
 */
package com.eltefen.yztz.tznjiaoshi.activity.dangan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Dangan.BanjiSJZNetBean;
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
import java.util.List;

public class DanganBanjiSJZActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    private View view;
    private SwipeRefreshLayout chakan_swipLayout;
    private LoadMoreListView chakanListView;
    Myadpter adapter;
    /**
     * OkGo tag attached to every request from this screen, so onDestroy can cancel them all by it.
     */
    String tag2 = "HomePingliangbanjiActivitsadasytag==dad";
    String pingliang;
    String touxiang;
    String classId;
    String yuansuo;
    String schoolId;
    String schoolName;
    ProgressDialog banjiDialog;
    /**
     * Backing list shared by the handler, Myadpter and the item click; it is cleared and refilled
     * in place, so the adapter keeps pointing at the same object.
     */
    ArrayList<BanjiSJZNetBean.Data> banjiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.banjibaogaolishi));

        // initView looks up its children inside this view, so the inflate must come before
        // initView.
        view = View.inflate(this, R.layout.activity_dangan_banji_sjz, null);
        fl.addView(view);

        // Both are created before initView because initView attaches the adapter to the list view.
        banjiList = new ArrayList<>();
        adapter = new Myadpter();
        initView();
        Intent intent = getIntent();
        // Appending "" turns a missing extra into the text "null", so these fields are never null,
        // and a missing classId is sent as classes_id "null".
        classId = intent.getStringExtra("classId") + "";
        yuansuo = intent.getStringExtra("yuansuo") + "";
        pingliang = intent.getStringExtra("pingliang") + "";
        touxiang = intent.getStringExtra("touxiang") + "";
        askNetGetBanji(classId);
    }

    private void initView() {
        chakan_swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        chakanListView = (LoadMoreListView) view.findViewById(R.id.listView);
        chakanListView.setAdapter(adapter);
        chakan_swipLayout.setOnRefreshListener(this);
        chakanListView.setLoadMoreListen(this);
        chakanListView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Stores the click time in the ClickTime field inherited from BaseActivity, the
                // same field the listener was constructed with.
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // Positions at or past banjiList.size() are ignored, so a tap on any row beyond
                // the data opens nothing.
                if (position < banjiList.size()) {
                    Intent cepingIntent = new Intent(DanganBanjiSJZActivity.this, DanganPingliangbaogaoBanjiActivity.class);
                    cepingIntent.putExtra("classId", classId);
                    cepingIntent.putExtra("date", banjiList.get(position).getMrtl_id());
                    startActivity(cepingIntent);

                }
            }
        });
    }

    Handler HomePingliangbanjiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 carries the response text in msg.obj; what 0 is the failure path, whose
            // msg.obj may be null.
            switch (msg.what) {
                case 1:
                    chakan_swipLayout.setRefreshing(false);
                    String resultJson = msg.obj.toString();
                    // Success is judged only by the raw text containing "data"; any other text is
                    // shown as a message and the title switches to the failure string.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<BanjiSJZNetBean>() {
                        }.getType();
                        BanjiSJZNetBean dataUser = (BanjiSJZNetBean) JsonUils.strToClassObj(resultJson, type);
                        banjiList.clear();
                        List<BanjiSJZNetBean.Data> netList = dataUser.getData();
                        // An empty or missing data list still notifies the adapter, so the rows
                        // cleared above disappear before the no-data message is shown.
                        if (netList == null || netList.size() == 0) {
                            adapter.notifyDataSetChanged();
                            T.getInstance().showShort(getResources().getString(R.string.zanwushuju));
                        } else {
                            banjiList.addAll(netList);
                            adapter.notifyDataSetChanged();
                        }
                        DialogUtils.stopDialog(banjiDialog);
                    } else {
                        DialogUtils.stopDialog(banjiDialog);
                        banjiList.clear();
                        adapter.notifyDataSetChanged();
                        T.getInstance().showShort(resultJson);
                        title_text.setText(getResources().getString(R.string.huoqushujushibai));
                    }
                    break;
                // On failure the list is emptied too, so stale rows from an earlier load are not
                // left on screen.
                case 0:
                    DialogUtils.stopDialog(banjiDialog);
                    if (null != msg.obj) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    banjiList.clear();
                    adapter.notifyDataSetChanged();
                    chakan_swipLayout.setRefreshing(false);
                    title_text.setText(getResources().getString(R.string.huoqushujushibai));
                    break;

            }
        }
    };

    @Override
    public void onRefresh() {
        // Re-sends the same request; a reply stops the spinner through the handler, and the posted
        // runnable stops it after 5000 ms if no reply arrives.
        askNetGetBanji(classId);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                chakan_swipLayout.setRefreshing(false);
            }
        }, 5000);
    }

    @Override
    public void loadMore() {
        chakanListView.onLoadComplete();
        chakanListView.noMore();
    }

    public void askNetGetBanji(String classesId) {
        // Dismisses the previous dialog before creating a new one, so repeated refreshes keep a
        // single dialog referenced in banjiDialog.
        DialogUtils.stopDialog(banjiDialog);
        banjiDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(DanganBanjiSJZActivity.this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        PrintUtils.printl(  "==============" + schoolId);
        params.put("classes_id", classesId);
        // Falls back to "-1" when no user_id has been stored.
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("messageId", "10365");
        LoginNet.askNetToLogin(DanganBanjiSJZActivity.this, HomePingliangbanjiHandler, params, tag2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(tag2);
        HomePingliangbanjiHandler.removeCallbacksAndMessages(null);
        DialogUtils.stopDialog(banjiDialog);
    }

    /**
     * getCount follows banjiList. getView reuses convertView through a ViewHolder and puts the
     * row's datename into riqi_tv.
     */
    class Myadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return banjiList.size();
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(DanganBanjiSJZActivity.this, R.layout.activity_home_keyichakanribao_item, null);
                holder.riqi_tv = (TextView) convertView.findViewById(R.id.riqi_tv);

                // Keeping the holder in the tag lets recycled rows skip findViewById.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.riqi_tv.setText(banjiList.get(position).getDatename());
            return convertView;

        }

        class ViewHolder {

            public TextView riqi_tv;

        }
    }
}
