/*
 * Shows a paged list of schools pulled from the server. View creation, swipe refresh and load-more
 * all call askNetGetBanji. That method opens a progress dialog and passes a request for 16 rows of
 * the current page to LoginNet together with dananHandler. In dananHandler, what 1 is a reply and
 * what 0 is a failure. The handler replaces or extends the shared datas list depending on page,
 * moves page on after a full page, and clears hasMore after a short one. Tapping a row opens
 * DanganBanjiZsActivity for that school. onDestroy cancels the tagged requests, drops queued
 * messages and closes the dialog.
 */
package com.eltefen.yztz.tznjiaoshi.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.dangan.DanganBanjiZsActivity;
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

public class DanganFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
    /**
     * Kept across onCreateView calls, so the layout is inflated and wired only once per fragment
     * instance.
     */
    private View rootView;

    private SwipeRefreshLayout dangan_swipLayout;
    private LoadMoreListView DanganListView;

    /**
     * Updated on each accepted row tap; the listener gets only the value it held at construction.
     */
    long ClickTime = 0;
    /**
     * Tag passed with every request, so onDestroy can cancel all of them at once through
     * OkGo.cancelTag.
     */
    String danganNetTag = "DanganFragmentNetTag";

    Dialog danganFDialog;

    FragmentDanganAdapter mAdapter;
    /**
     * The same list instance the adapter holds; the handler clears and fills it in place.
     */
    public List<HomePingliangYuansuoNetBean.Data> datas;
    Boolean hasMore = true;
    /**
     * Number of the next page to request; reset to 1 on refresh and view creation, and advanced
     * only after a full page.
     */
    int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first creation inflates and wires the views; later calls reuse them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_indext_dangan, null);
            // From API 21 the content is pushed down by the status bar height stored in the
            // application.
            if (Build.VERSION.SDK_INT >= 21) {
                rootView.setPadding(0, TznjsApplication.statusBarHeight, 0, 0);
            }
            initView();
        }
        // A view can have only one parent, so the reused root is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        rootView.setBackgroundColor(getResources().getColor(R.color.homeBackground));

        // Every new view starts over at page 1, so the reply replaces the list rather than
        // appending to it.
        page = 1;
        hasMore = true;
        askNetGetBanji(page);
        return rootView;
    }

    private void initView() {
        ((PercentLinearLayout) rootView.findViewById(R.id.dangan_fh_ll)).setVisibility(View.INVISIBLE);
        datas = new ArrayList<>();
        mAdapter = new FragmentDanganAdapter();
        // The adapter is handed the datas list itself, so later changes to datas need only
        // notifyDataSetChanged.
        mAdapter.setDatas(datas);

        dangan_swipLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.dangan_swipe_refresh_layout);
        DanganListView = (LoadMoreListView) rootView.findViewById(R.id.dangan_listView);
        dangan_swipLayout.setOnRefreshListener(this);
        DanganListView.setLoadMoreListen(this);

        DanganListView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // Taps at or past the number of loaded rows are ignored.
                if (position < datas.size()) {
                    Intent danganIntent = new Intent(getActivity(), DanganBanjiZsActivity.class);
                    // CLEAR_TOP reuses an existing DanganBanjiZsActivity in the task, closing the
                    // activities above it.
                    danganIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    danganIntent.putExtra("school_id", datas.get(position).getSchool_id());
                    danganIntent.putExtra("schoolName", datas.get(position).getName());
                    startActivity(new Intent(danganIntent));
                }
            }
        });
        DanganListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes the handler clear the list before adding the new rows.
        hasMore = true;
        page = 1;
        askNetGetBanji(page);
        // The spinner stops after two seconds even without a reply; a reply or failure also stops
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dangan_swipLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void loadMore() {
        // hasMore turns false only after a page shorter than 16 rows. It becomes true again on
        // refresh and when the view is created again.
        if (hasMore) {
            // page was already advanced by the handler. For example, once page 1 returns 16 rows,
            // page is 2 and this call requests page 2.
            askNetGetBanji(page);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DanganListView.onLoadComplete();
                }
            }, 2000);
        } else {
            DanganListView.onLoadComplete();
            DanganListView.noMore();
        }
    }

    /**
     * Created with the fragment, so handleMessage runs on the looper of the thread that built the
     * fragment.
     */
    Handler dananHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    dangan_swipLayout.setRefreshing(false);
                    DanganListView.onLoadComplete();
                    String resultJson = msg.obj.toString();
                    // A reply counts as data only if its text contains "data"; any other reply is
                    // shown as a toast.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<HomePingliangYuansuoNetBean>() {
                        }.getType();
                        HomePingliangYuansuoNetBean dataUser = (HomePingliangYuansuoNetBean) JsonUils.strToClassObj(resultJson, type);
                        // A null parse result or null data list is treated as an empty page.
                        List<HomePingliangYuansuoNetBean.Data> pageRows = (dataUser == null || dataUser.getData() == null)
                                ? new ArrayList<HomePingliangYuansuoNetBean.Data>() : dataUser.getData();
                        // Page 1 replaces the list and later pages append. With page 2, 16 old
                        // rows plus 5 new rows gives 21 rows.
                        if (page > 1) {
                            datas.addAll(pageRows);
                        } else {
                            datas.clear();
                            datas.addAll(pageRows);
                        }

                        // a page shorter than the requested 16 rows is the last one
                        if (pageRows.size() < 16) {
                            hasMore = false;
                            DanganListView.noMore();
                        } else {
                            page++;
                            DanganListView.haseMore();
                        }

                        mAdapter.setDatas(datas);
                        mAdapter.notifyDataSetChanged();
                        DialogUtils.stopDialog(danganFDialog);
                    } else {
                        DialogUtils.stopDialog(danganFDialog);
                        T.getInstance().showShort(resultJson);
                        mAdapter.notifyDataSetChanged();
                        DanganListView.haseMore();
                    }
                }
                break;
                // Failure path: the dialog closes and the server text, if any, is shown.
                case 0: {
                    DialogUtils.stopDialog(danganFDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    // A failed first page empties the list; a failed further page keeps the rows
                    // already shown.
                    if (page <= 1) {
                        datas.clear();
                    }
                    mAdapter.setDatas(datas);
                    dangan_swipLayout.setRefreshing(false);
                    DanganListView.onLoadComplete();
                    DanganListView.haseMore();
                    mAdapter.notifyDataSetChanged();
                }
                break;

            }
        }

    };

    public void askNetGetBanji(int pageNum) {
        // Any dialog still open is closed first, so at most one progress dialog exists at a time.
        DialogUtils.stopDialog(danganFDialog);
        danganFDialog = DialogUtils.CreatProgressDialog(getActivity(), "数据加载中.....");

        HttpParams params = new HttpParams();
        params.put("page", pageNum + "");
        // The 16 rows requested here must match the 16-row threshold in dananHandler that detects
        // the last page.
        params.put("rows", "16");
        // Sends "-1" when no user_id has been stored.
        params.put("user_id", SPUtils.get(getActivity(), "user_id", "-1").toString());
        params.put("messageId", "2847");
        LoginNet.askNetToLogin(getActivity(), dananHandler, params, danganNetTag);
    }

    @Override
    public void onDestroy() {
        // Cancelling requests and dropping queued messages first keeps dananHandler from touching
        // the views after the fragment is destroyed.
        OkGo.getInstance().cancelTag(danganNetTag);
        dananHandler.removeCallbacksAndMessages(null);
        DialogUtils.stopDialog(danganFDialog);
        super.onDestroy();
    }
}
