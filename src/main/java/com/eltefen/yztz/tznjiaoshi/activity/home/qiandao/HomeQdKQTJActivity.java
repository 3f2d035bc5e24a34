/*
 * Shows a paged list of attendance-statistics rows fetched from the server. Rows whose type is "d"
 * are tappable day entries, and all other rows are styled as blue centred headers. onCreate and
 * onRefresh request page 1, and loadMore requests the current page while hasMore is true; every
 * request goes through askNetGetLiebiao. The reply arrives on HomePingliangbanjiHandler, which
 * replaces or appends to banjiList, then advances page or clears hasMore, and notifies the adapter
 * that reads banjiList directly. onDestroy cancels the tagged request and drops pending handler
 * messages.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.qiandao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomeQiadaoKQSJNetBean;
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

public class HomeQdKQTJActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
    private View view;
    private SwipeRefreshLayout chakan_swipLayout;
    private LoadMoreListView chakanListView;
    HomePingliangBanjiAdapter banjiAdapter;
    /**
     * Single backing store for the adapter: a page-1 reply replaces its contents, and later pages
     * append to it.
     */
    ArrayList<HomeQiadaoKQSJNetBean.Data> banjiList;
    ProgressDialog banjiDialog;
    /**
     * Tags the network request so onDestroy can cancel it through OkGo.
     */
    String tag2 = "HomePingliangbanjiActivitsadasytag==dad";
    Boolean hasMore = true;
    /**
     * Next page to request; it advances only when a reply leaves the list holding at least page*16
     * rows.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置标题的返回键的名称
        back_text.setText(getResources().getString(R.string.fanhui));
        // 设置标题头的名字
        title_text.setText(getResources().getString(R.string.kaoqintongji));
        view = View.inflate(this, R.layout.activity_home_qd_kqtj, null);
        fl.addView(view);
        // The list and adapter must exist before initView binds the adapter to the list view.
        banjiList = new ArrayList<>();
        banjiAdapter = new HomePingliangBanjiAdapter();
        initView();
        page = 1;
        askNetGetLiebiao(page);
    }

    private void initView() {
        chakan_swipLayout = view.findViewById(R.id.swipe_refresh_layout);
        chakanListView = view.findViewById(R.id.listView);
        chakanListView.setAdapter(banjiAdapter);
        chakan_swipLayout.setOnRefreshListener(this);
        chakanListView.setLoadMoreListen(this);
        chakanListView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> parent, View v, int position, long id) {
                HomeQdKQTJActivity.this.ClickTime = Calendar.getInstance().getTimeInMillis();
                // The size check keeps get from throwing when the tapped position lies past the
                // end of banjiList; only "d" rows open the day-detail screen.
                if (position < banjiList.size() && banjiList.get(position).getDtype().equals("d")) {
                    Intent intent = new Intent(HomeQdKQTJActivity.this, HomeQdDRXQActivity.class);
                    // The row's signdate is passed under the key "tznsigninid".
                    intent.putExtra("tznsigninid", banjiList.get(position).getSigndate());
                    String xingqi = banjiList.get(position).getDatename();
                    // Takes the last three characters of datename, so a 10-character name yields
                    // substring(7, 10); the name needs at least three characters.
                    intent.putExtra("xingqi", xingqi.substring(xingqi.length() - 3, xingqi.length()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes the reply replace the list instead of appending, and setting
        // hasMore re-enables paging.
        hasMore = true;
        page = 1;
        askNetGetLiebiao(page);
        // Clears the spinner after 5 seconds even if no reply has arrived; the handler also clears
        // it when a reply comes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chakan_swipLayout.setRefreshing(false);
            }
        }, 5000);
    }

    @Override
    public void loadMore() {
        if (hasMore) {
            // page was already advanced by the last full reply, so this asks for the next unseen
            // page; the footer is released after 2 seconds.
            askNetGetLiebiao(page);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    chakanListView.onLoadComplete();
                }
            }, 2000);
        } else {
            // With no more pages the footer is ended at once and switched to its no-more state.
            chakanListView.onLoadComplete();
            chakanListView.noMore();
        }
    }

    public class HomePingliangBanjiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return banjiList.size();
        }

        @Override
        public Object getItem(int position) {
            // The item and id are not used here; getView reads banjiList by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(HomeQdKQTJActivity.this, R.layout.activity_home_keyichakanribao_item, null);
                holder.riqi_tv = convertView.findViewById(R.id.riqi_tv);
                holder.youjiantou_iv = convertView.findViewById(R.id.youjiantou_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Day rows get black 15-size text with the arrow shown, while other rows get blue
            // 13-size centred text with the arrow hidden.
            if (banjiList.get(position).getDtype().equals("d")) {
                holder.riqi_tv.setText(banjiList.get(position).getDatename());
                holder.riqi_tv.setTextColor(Color.parseColor("#000000"));
                holder.riqi_tv.setGravity(Gravity.CENTER_VERTICAL);
                // This second setGravity call replaces the first, so LEFT is the gravity that
                // takes effect.
                holder.riqi_tv.setGravity(Gravity.LEFT);
                holder.youjiantou_iv.setVisibility(View.VISIBLE);
                holder.riqi_tv.setTextSize(15);
            } else {
                holder.riqi_tv.setTextColor(Color.parseColor("#51b6e7"));
                holder.riqi_tv.setGravity(Gravity.CENTER);
                holder.riqi_tv.setTextSize(13);
                holder.riqi_tv.setText(banjiList.get(position).getDatename());
                holder.youjiantou_iv.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView riqi_tv;
            public ImageView youjiantou_iv;
        }
    }

    public void askNetGetLiebiao(int pageIndex) {
        // Any earlier dialog is stopped first, so only one progress dialog is held in banjiDialog.
        DialogUtils.stopDialog(banjiDialog);
        banjiDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        // The user id comes from SharedPreferences, with "-1" used when none is stored.
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("messageId", "10545");
        // The page size of 16 must match the page*16 check in the handler.
        params.put("crows", "16");
        params.put("cpage", "" + pageIndex);
        // The handler treats what 0 as a failure, with an optional message, and what 1 as a reply
        // body.
        LoginNet.askNetToLogin(this, HomePingliangbanjiHandler, params, tag2);
    }

    Handler HomePingliangbanjiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On failure of page 1 the list is emptied; the footer allows loading again.
                case 0:
                    DialogUtils.stopDialog(banjiDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    if (page == 1) {
                        // Page-1 data is dropped so no stale rows stay after a failed refresh;
                        // later-page failures keep what is already loaded.
                        banjiList.clear();
                    }
                    banjiAdapter.notifyDataSetChanged();
                    chakan_swipLayout.setRefreshing(false);
                    chakanListView.onLoadComplete();
                    chakanListView.haseMore();
                    break;
                case 1:
                    chakan_swipLayout.setRefreshing(false);
                    String resultJson = msg.obj.toString();
                    // A body without the substring "data" is treated as an error, and its text is
                    // shown as a toast.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<HomeQiadaoKQSJNetBean>() {
                        }.getType();
                        HomeQiadaoKQSJNetBean dataUser = (HomeQiadaoKQSJNetBean) JsonUils.strToClassObj(resultJson, type);
                        // Later pages are appended, while page 1 replaces the list; a null data
                        // array adds nothing in either case.
                        if (page > 1) {
                            if (dataUser.getData() != null) {
                                banjiList.addAll(dataUser.getData());
                            }
                        } else {
                            banjiList.clear();
                            if (dataUser.getData() != null) {
                                banjiList.addAll(dataUser.getData());
                            }
                            PrintUtils.printl("wohuilaile=========");
                        }
                        // 16 rows are requested per page
                        if(banjiList.size()<page*16){
                            // For example, on page 2 with 16 + 10 = 26 rows, 26 < 32 ends paging;
                            // with 32 rows, page becomes 3 and loading continues.
                            hasMore = false;
                            chakanListView.noMore();
                        }else{
                            page++;
                            chakanListView.haseMore();
                        }
                        banjiAdapter.notifyDataSetChanged();
                        DialogUtils.stopDialog(banjiDialog);
                    } else {
                        // The list is left unchanged, and the footer is re-enabled so the user can
                        // try loading again.
                        chakanListView.haseMore();
                        DialogUtils.stopDialog(banjiDialog);
                        banjiAdapter.notifyDataSetChanged();
                        T.getInstance().showShort(resultJson);
                        break;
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
        // Cancelling the request and removing queued messages stops the handler from touching
        // views and dialogs after the activity is gone.
        OkGo.getInstance().cancelTag(tag2);
        HomePingliangbanjiHandler.removeCallbacksAndMessages(null);
        DialogUtils.stopDialog(banjiDialog);
    }
}
