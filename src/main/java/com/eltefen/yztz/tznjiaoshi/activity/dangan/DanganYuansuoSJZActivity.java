/*
 * Lists a kindergarten's history of assessment reports and opens the summary screen for a chosen
 * entry. onCreate takes schoolId from the Intent and requests the list; pull-to-refresh repeats
 * that request, and tapping a row sends a second request for that row's term. Both replies arrive
 * at one handler: cases 0 and 1 clear or fill banjiList, and cases 2 and 3 report an error or open
 * MePinglianglishiBaogaoYuansuoActivity from the first returned item. banjiDialog is shared by
 * both requests, and case 3 reads the term stored by the most recent tap.
 */
package com.eltefen.yztz.tznjiaoshi.activity.dangan;

import android.app.Dialog;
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
import com.eltefen.yztz.tznjiaoshi.activity.me.MePinglianglishiBaogaoYuansuoActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Dangan.BanjiSJZNetBean;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomePingliangYuansuoNetBean;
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

public class DanganYuansuoSJZActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
    /**
     * Reads banjiList directly, so each change to that list is followed by notifyDataSetChanged.
     */
    Myadpter adapter;
    private SwipeRefreshLayout chakan_swipLayout;
    private LoadMoreListView chakanListView;
    private View view;
    /**
     * One loading dialog shared by both requests; each request closes the previous dialog before
     * creating a new one.
     */
    Dialog banjiDialog;
    /**
     * Report entries from the last list reply; it is cleared on failure, on a reply without data,
     * and before new items are added.
     */
    ArrayList<BanjiSJZNetBean.Data> banjiList;
    /**
     * Separate tags for the list request and the tapped-row request. onDestroy cancels both.
     */
    String tag1 = "HomePingliangbanjiActivitsadasytag==dad";
    String tag2 = "HomePingliangbanjiActivitsadasytagdsadsfdsa==dad";
    /**
     * Creation date of the most recently tapped row.
     */
    String datesString;
    /**
     * Term of the most recently tapped row; case 3 forwards it as the "date" extra when the report
     * reply arrives.
     */
    String term;
    String schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.yuansuopingliangbaogaolishi));
        view = View.inflate(this, R.layout.activity_dangan_yuansuo_sjz, null);
        fl.addView(view);
        banjiList = new ArrayList<>();
        adapter = new Myadpter();
        initView();
        Intent intent = getIntent();
        // Concatenating with "" means a missing extra becomes the text "null" rather than a null
        // reference.
        schoolId = "" + intent.getStringExtra("schoolId");
        askNetGetBanji(schoolId);

    }

    /**
     * Created on the UI thread, so all cases run there. Cases 0 and 1 handle the list, and cases 2
     * and 3 handle the tapped-row request.
     */
    Handler HomePingliangbanjiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    DialogUtils.stopDialog(banjiDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    banjiList.clear();
                    adapter.notifyDataSetChanged();
                    // On failure the refresh spinner stops and the title switches to the failure
                    // text, while the list is emptied.
                    chakan_swipLayout.setRefreshing(false);
                    title_text.setText(getResources().getString(R.string.huoqushujushibai));
                    break;
                case 1:
                    chakan_swipLayout.setRefreshing(false);
                    String resultJson = msg.obj.toString();
                    // Only replies containing the substring "data" are parsed; any other text is
                    // shown as an error and the list is emptied.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<BanjiSJZNetBean>() {
                        }.getType();
                        BanjiSJZNetBean dataUser = (BanjiSJZNetBean) JsonUils.strToClassObj(resultJson, type);
                        // Cleared before the null check, so a reply with no items still leaves the
                        // list empty rather than stale.
                        banjiList.clear();
                        List<BanjiSJZNetBean.Data> fd = dataUser.getData();
                        if (fd != null && fd.size() != 0) {
                            banjiList.addAll(fd);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            T.getInstance().showShort(getResources().getString(R.string.zanwushuju));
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
                // Unlike case 0, this case only dismisses the dialog and shows the message; the
                // list stays as it is.
                case 2:
                    DialogUtils.stopDialog(banjiDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    break;

                // Uses the first returned item for the kindergarten name, rate and avatar, and the
                // stored term for the date.
                case 3:
                    String resultJson1 = msg.obj.toString();
                    boolean flag1 = resultJson1.contains("data");
                    if (flag1) {
                        Type type = new TypeToken<HomePingliangYuansuoNetBean>() {
                        }.getType();
                        HomePingliangYuansuoNetBean dataUser = (HomePingliangYuansuoNetBean) JsonUils.strToClassObj(resultJson1, type);
                        List<HomePingliangYuansuoNetBean.Data> fa = dataUser.getData();
                        if (fa != null && fa.size() != 0) {
                            Intent cepingIntent = new Intent(DanganYuansuoSJZActivity.this, MePinglianglishiBaogaoYuansuoActivity.class);
                            cepingIntent.putExtra("schoolId", schoolId);
                            cepingIntent.putExtra("yuansuo", fa.get(0).getName());
                            cepingIntent.putExtra("pingliang", fa.get(0).getMeasure_rate());
                            cepingIntent.putExtra("touxiang", fa.get(0).getHeadimg());
                            cepingIntent.putExtra("date", term);
                            startActivity(cepingIntent);
                        } else {
                            T.getInstance().showShort(getResources().getString(R.string.zanwushuju));
                        }
                        DialogUtils.stopDialog(banjiDialog);
                    } else {
                        DialogUtils.stopDialog(banjiDialog);
                        T.getInstance().showShort(resultJson1);
                    }
                    break;
            }
        }
    };

    private void initView() {
        chakan_swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        chakanListView = (LoadMoreListView) view.findViewById(R.id.listView);
        chakanListView.setAdapter(adapter);
        chakan_swipLayout.setOnRefreshListener(this);
        chakanListView.setLoadMoreListen(this);
        // Tap handling passes the row's creation date and term to the report request.
        chakanListView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> arg0, View arg1, int arg2,
                                           long arg3) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // Positions outside banjiList are ignored, so no request is sent for them.
                if (arg2 < banjiList.size()) {
                    askNetGetPingliangjilu(banjiList.get(arg2).getCreatedate(), banjiList.get(arg2).getTerm());
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        askNetGetBanji(schoolId);
        // Stops the spinner after 5000 ms even if no reply has come; the handler also stops it
        // when a reply arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chakan_swipLayout.setRefreshing(false);
            }
        }, 5000);
    }

    @Override
    public void loadMore() {
        // The whole list arrives in one reply, so a load-more request is ended at once and the
        // view is told there is nothing more.
        chakanListView.onLoadComplete();
        chakanListView.noMore();

    }

    public void askNetGetPingliangjilu(String nian, String term1) {
        DialogUtils.stopDialog(banjiDialog);
        // Shows a dialog with empty text for the row request.
        banjiDialog = DialogUtils.showDialog(this, "");
        HttpParams params = new HttpParams();
        datesString = nian;
        term = term1;
        // A fixed request code, together with the school id and the tapped row's term, selects the
        // report to open.
        params.put("messageId", "2851");
        params.put("user_id", SPUtils.get(this, "user_id", "").toString());
        params.put("school_id", schoolId);
        params.put("term", term1);
        // Sent with tag2 so that onDestroy can cancel it separately from the list request.
        LoginNet.askNetToLogin2(this, HomePingliangbanjiHandler, params, tag2);

    }


    public void askNetGetBanji(String schoolIdParam) {
        DialogUtils.stopDialog(banjiDialog);
        banjiDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        // The log prints the field, while the request below uses the parameter; onCreate and
        // onRefresh both pass the field.
        PrintUtils.printl("==============" + schoolId);
        params.put("school_id", schoolIdParam);
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("messageId", "10371");
        LoginNet.askNetToLogin(this, HomePingliangbanjiHandler, params, tag1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both pending requests and drops queued messages, so the handler does not touch
        // views or start an activity after destruction.
        OkGo.getInstance().cancelTag(tag1);
        OkGo.getInstance().cancelTag(tag2);
        HomePingliangbanjiHandler.removeCallbacksAndMessages(null);
        DialogUtils.stopDialog(banjiDialog);
    }


    /**
     * One text row per entry, showing its date name.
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
            ViewHolder holder = null;
            // A new row is inflated only when there is nothing to recycle; otherwise the holder is
            // recovered from the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(DanganYuansuoSJZActivity.this, R.layout.activity_home_keyichakanribao_item, null);
                holder.riqi_tv = (TextView) convertView.findViewById(R.id.riqi_tv);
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
