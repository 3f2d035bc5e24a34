/*
 * Shows a paged list of report entries fetched from the server, with pull-to-refresh and
 * scroll-to-load-more. Every request goes through askNetGetLiebiao, which has LoginNet post the
 * page number, a page size of 16, the type and the stored user id. LoginNet answers baogaoFHandler
 * with what 1 carrying the raw JSON, or what 0 on failure. The handler merges the parsed rows into
 * datas and works out from the row count whether another page exists. The fields page and hasMore
 * carry the paging state from one request to the next. Tapping a row opens a detail screen with
 * the type and that row's date name.
 */
package com.eltefen.yztz.tznjiaoshi.fragment.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeKYCKBGLBActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.HomeBaogaoLbAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.BaogaoLBNetBean;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.LoadMoreListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RibaoLbFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
    private View rootView;
    private SwipeRefreshLayout chakan_swipLayout;
    private LoadMoreListView chakanListView;
    /**
     * Rows shown by the list, handed to mAdapter; a first-page reply clears it and later pages
     * append to it.
     */
    public List<BaogaoLBNetBean.Data> datas;
    HomeBaogaoLbAdapter mAdapter;
    Dialog liebiaoDialog;
    /**
     * Turns false once a reply shows the last page was short; loadMore then stops requesting and
     * only shows the no-more footer.
     */
    Boolean hasMore = true;
    /**
     * Sent as the "type" request parameter and forwarded to the detail screen.
     */
    String type;
    /**
     * Tag put on every request, so LoginNet can cancel an older request with the same tag and
     * onDestroy can cancel the one in flight.
     */
    String netTag;
    /**
     * Next page to request; starts at 1 and only grows after a reply in which every page so far
     * was full.
     */
    int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read on every call, before the cached-view check, so type and tag are set
        // even when the view is reused.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            netTag = bundle.getString("tag");
        }
        // The inflated view is kept in rootView and reused when the fragment's view is recreated,
        // so initView runs only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_home_pingliang_banjiliebiao, null);
            initView();
        }
        // A reused view may still be attached to its old container; it is detached here so the
        // framework can attach it again without an error.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Every view creation restarts paging from page 1 and reloads the list.
        hasMore = true;
        page = 1;
        askNetGetLiebiao(page);
        return rootView;
    }

    /**
     * 初始化界面
     */

    private void initView() {
        chakan_swipLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        chakanListView = (LoadMoreListView) rootView.findViewById(R.id.listView);
        mAdapter = new HomeBaogaoLbAdapter(getActivity());
        datas = new ArrayList<>();
        mAdapter.setDataList(datas);
        chakanListView.setAdapter(mAdapter);
        chakan_swipLayout.setOnRefreshListener(this);
        chakanListView.setLoadMoreListen(this);
        chakanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond datas.size() are ignored, so only real data rows open the
                // detail screen.
                if (position < datas.size()) {
                    Intent detailIntent = new Intent(getActivity(), HomeKYCKBGLBActivity.class);
                    detailIntent.putExtra("type", type);
                    detailIntent.putExtra("riqi", datas.get(position).getDatename());
                    getActivity().startActivity(detailIntent);
                }
            }
        });
    }

    /**
     * 刷新列表
     */

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1. The spinner is hidden by the reply handler, and in any
        // case after 2000 ms.
        hasMore = true;
        page = 1;
        askNetGetLiebiao(page);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chakan_swipLayout.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * 加载更多
     */

    @Override
    public void loadMore() {
        // While more pages exist, the stored page is requested and the footer is reset after 2000
        // ms even if no reply comes. Otherwise the footer switches to the no-more state at once.
        if (hasMore) {
            askNetGetLiebiao(page);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    chakanListView.onLoadComplete();
                }
            }, 2000);
        } else {
            chakanListView.onLoadComplete();
            chakanListView.noMore();
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. It handles LoginNet's what 1 (success, obj is the raw JSON) and what 0
     * (failure, obj is a message or null).
     */
    Handler baogaoFHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    chakan_swipLayout.setRefreshing(false);
                    chakanListView.onLoadComplete();
                    String resultJson = msg.obj.toString();
                    // A success body without the text "data" anywhere is treated as an error, and
                    // its whole text is shown as a toast.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<BaogaoLBNetBean>() {
                        }.getType();
                        BaogaoLBNetBean dataUser = (BaogaoLBNetBean) JsonUils.strToClassObj(resultJson, type);
                        // page still holds the number just requested. So page > 1 means this reply
                        // is a later page to append, while page 1 replaces the list.
                        if (page > 1) {
                            if (dataUser.getData() != null) {
                                datas.addAll(dataUser.getData());
                            }
                        } else {
                            datas.clear();
                            if (dataUser.getData() != null) {
                                datas.addAll(dataUser.getData());
                            }
                            PrintUtils.printl("wohuilaile=========");
                        }
                        // Example: after page 2 is appended, 32 rows mean both pages were full, so
                        // page becomes 3 and more may follow. 29 rows mean the last page was
                        // short, so paging stops.
                        if (datas.size() < 16 * page) {
                            hasMore = false;
                            chakanListView.noMore();
                        } else {
                            page++;
                            chakanListView.haseMore();
                        }
                        mAdapter.setDataList(datas);
                        mAdapter.notifyDataSetChanged();
                        DialogUtils.stopDialog(liebiaoDialog);
                    }else {
                        DialogUtils.stopDialog(liebiaoDialog);
                        T.getInstance().showShort(resultJson);
                        mAdapter.notifyDataSetChanged();
                        chakanListView.haseMore();
                    }
                    break;
                case 0:
                    DialogUtils.stopDialog(liebiaoDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    // On a failed first page the list is emptied. On a later page the rows already
                    // shown are kept and page is unchanged, so the next loadMore asks for the same
                    // page again.
                    if (page == 1) {
                        datas.clear();
                    }
                    mAdapter.setDataList(datas);
                    chakan_swipLayout.setRefreshing(false);
                    chakanListView.onLoadComplete();
                    chakanListView.haseMore();
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 获取列表
     */
    public void askNetGetLiebiao(int pageNum) {
        // The previous loading dialog goes to stopDialog before a new one is created and stored,
        // so liebiaoDialog always refers to the latest request's dialog.
        DialogUtils.stopDialog(liebiaoDialog);
        liebiaoDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(getActivity(), "数据加载中.....");
        HttpParams params = new HttpParams();
        // Page size is fixed at 16 rows, the same 16 used in the handler's 16 * page check.
        params.put("page", "" + pageNum, new boolean[0]);
        params.put("rows", "16", new boolean[0]);
        params.put("type",type, new boolean[0]);
        // user_id comes from stored preferences, with "-1" as the default when none was saved.
        params.put("user_id", SPUtils.get(getActivity(), "user_id", "-1").toString(), new boolean[0]);
        //报告列表 7741
        params.put("messageId", "7741", new boolean[0]);
        // LoginNet cancels any request already tagged with netTag, so a new refresh or load-more
        // replaces one still running.
        LoginNet.askNetToLogin(getActivity(),baogaoFHandler,params,netTag);
    }

    @Override
    public void onDestroy() {
        // Cancels the tagged request, drops any messages already queued on baogaoFHandler, and
        // stops the loading dialog, so no reply reaches the destroyed views.
        super.onDestroy();
        OkGo.getInstance().cancelTag(netTag);
        baogaoFHandler.removeCallbacksAndMessages(null);
        DialogUtils.stopDialog(liebiaoDialog);
    }
}
