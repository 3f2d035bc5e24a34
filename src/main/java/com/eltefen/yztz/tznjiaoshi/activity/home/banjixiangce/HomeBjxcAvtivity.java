/*
 * Shows a teacher's class album entries in a pull-to-refresh list that loads five entries per
 * page. askNetGetBJXC sends each page request through LoginNet, and every reply comes back as a
 * message to BjxcHandler. The handler merges pages into mlist, keeps page and hasMore in step and
 * refreshes the adapter. The same handler is handed to the adapter and also handles the delete
 * outcome codes 12 and 13; after a successful delete the list is loaded again from page 1.
 * Refresh, load-more and a 233 result from the add screen all end in askNetGetBJXC, so page must
 * be set before each call.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.banjixiangce;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.BanjixiangceAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.BanjixiangceNetBean;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.LoadMoreListView2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBjxcAvtivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView2.OnLoadMore {
    BanjixiangceAdapter adapter;
    private LoadMoreListView2 mListView;
    private SwipeRefreshLayout swipLayout;
    public ArrayList<BanjixiangceNetBean.Data> mlist;
    /**
     * Index in mlist of the entry that is removed when a successful delete result (what 13)
     * arrives, so it must be set before that message is handled.
     */
    public int position;
    View view;
    String bjxcTAG = "banjixiangcenetwangluqoingqiu";
    public String bjxcSCTAG = "banjixiangcenetwangluqoingqiu";
    public String bjxcDZTAG = "banjixianCVCXgcenetwangluqoingqiu";
    public Dialog BjxcDialog;
    /**
     * Cleared when a page comes back short; loadMore then stops requesting and only shows the
     * no-more footer.
     */
    Boolean hasMore = true;
    /**
     * Rows per page, sent as rows and also used as the expected page size in the has-more check.
     */
    int value = 5;
    /**
     * Next page to request. It moves forward only after a full page arrives, and resets to 1 on
     * refresh, a 233 result or a deleted entry.
     */
    int page = 1;
    /**
     * Passed to the adapter and read by the handler after each reply: with data, 0 shows the add
     * button and 1 hides it, and without data both hide it.
     */
    int Type = 0;
    @SuppressLint("HandlerLeak")
    Handler BjxcHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On failure any text carried by the message is shown before the generic error,
                // and the spinner, footer and progress dialog are all reset so the list can be
                // tried again.
                case 0://请求失败
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    adapter.notifyDataSetChanged();
                    swipLayout.setRefreshing(false);
                    mListView.onLoadComplete();
                    mListView.haseMore();
                    DialogUtils.stopDialog(BjxcDialog);
                    T.getInstance().showShort(getResources().getString(R.string.fangwenyichang));
                    break;
                case 1://请求成功---加载
                    String resultJson = msg.obj.toString();
                    // A reply counts as data only if its text contains "data"; otherwise the raw
                    // text is shown as a toast.
                    boolean flag = resultJson.contains("data");
                    List<BanjixiangceNetBean.Data> list;
                    if (flag) {
                        Type type = new TypeToken<BanjixiangceNetBean>() {
                        }.getType();
                        BanjixiangceNetBean dataUser = (BanjixiangceNetBean) JsonUils.strToClassObj(resultJson, type);
                        list = dataUser.getData();
                        if (list != null) {
                            // Later pages are appended, while page 1 replaces everything, so a
                            // refresh or reload never duplicates entries.
                            if (page > 1) {
                                mlist.addAll(list);
                            } else {
                                mlist.clear();
                                mlist.addAll(list);
                                PrintUtils.printl("wohuilaile=========");
                            }
                            //判断总集合数--大于---》上面要集合多了所
                            if (mlist.size() < value * page) {
                                hasMore = false;
                                mListView.onLoadComplete();
                                mListView.noMore();
                            } else {
                                page++;
                                mListView.haseMore();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        switch (Type) {
                            case 0:
                                xueshengchengji_tv.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                xueshengchengji_tv.setVisibility(View.INVISIBLE);
                                break;
                        }

                    } else {
                        switch (Type) {
                            case 0:
                                xueshengchengji_tv.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                xueshengchengji_tv.setVisibility(View.INVISIBLE);
                                break;
                        }
                        T.getInstance().showShort(resultJson);
                    }
                    DialogUtils.stopDialog(BjxcDialog);
                    break;
                case 12:// 删除---失败异常
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    DialogUtils.stopDialog(BjxcDialog);
                    T.getInstance().showShort(getResources().getString(R.string.fangwenyichang));
                    break;
                case 13:// 删除结果
                    String resultJso = msg.obj.toString();
                    boolean flag2 = resultJso.contains("data");
                    // Success removes the entry at position locally at once, before the reload
                    // below replaces the whole list.
                    if (flag2) {
                        mlist.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A failure reply with errorMsg shows the server's message; if it can't be
                        // parsed as JSON, a generic delete-failed text is shown instead.
                        if (resultJso.contains("errorMsg")) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(resultJso);
                                T.getInstance().showShort(jsonObject.getString("errorMsg"));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                T.getInstance().showShort(getResources().getString(R.string.shanchushibai));
                                DialogUtils.stopDialog(BjxcDialog);
                            }
                        } else {
                            T.getInstance().showShort(getResources().getString(R.string.shanchushibai));
                        }
                        DialogUtils.stopDialog(BjxcDialog);
                    }
                    DialogUtils.stopDialog(BjxcDialog);
                    if (flag2) {
                        // Entries after the removed one have moved up on the server, so the pages
                        // are loaded again from the start.
                        hasMore = true;
                        page = 1;
                        askNetGetBJXC(page);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.banjixiangce));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.tianjia));
        // The screen layout is placed into the inherited frame fl.
        view = View.inflate(this, R.layout.activity_home_bjxc_avtivity, null);
        fl.addView(view);
        mlist = new ArrayList<>();
        // mlist is shared with the adapter, so the handler changes it in place and then only calls
        // notifyDataSetChanged.
        adapter = new BanjixiangceAdapter(this, mlist, BjxcHandler, Type);
        mListView = (LoadMoreListView2) view.findViewById(R.id.lv);
        swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mListView.setLoadMoreListen(this);
        swipLayout.setOnRefreshListener(this);
        mListView.setAdapter(adapter);
        page = 1;
        askNetGetBJXC(page);
        xueshengchengji_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 23 opens the add screen; its 233 result is handled in
                // onActivityResult.
                startActivityForResult(new Intent(HomeBjxcAvtivity.this, HomeBjxcYszsActivity.class), 23);
            }
        });
    }

    /**
     * @param pageNum 联网请求班级相册接口数据
     */
    public void askNetGetBJXC(int pageNum) {
        // Any dialog still open from an earlier request is closed first, so only one progress
        // dialog is shown at a time.
        DialogUtils.stopDialog(BjxcDialog);
        BjxcDialog = DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        params.put("messageId", "5342", new boolean[0]);
        // user_id comes from stored preferences, with "-1" when none is saved.
        params.put("user_id", SPUtils.get(HomeBjxcAvtivity.this, "user_id", "-1").toString(), new boolean[0]);
        params.put("sidx", "time", new boolean[0]);
        params.put("sord", "desc", new boolean[0]);
        params.put("rows", value + "", new boolean[0]);
        params.put("page", pageNum + "", new boolean[0]);
        LoginNet.askNetToLogin(this, BjxcHandler, params, bjxcTAG);
    }

    @Override
    public void onRefresh() {
        hasMore = true;
        page = 1;
        askNetGetBJXC(page);
        // The spinner is hidden after two seconds whether or not the reply has come; the handler
        // also hides it on failure.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void loadMore() {
        // Each load-more request uses the current page, which the handler advanced only after the
        // last full page; the footer is cleared after two seconds in any case.
        if (hasMore) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onLoadComplete();
                }
            }, 2000);
            askNetGetBJXC(page);
        } else {
            mListView.onLoadComplete();
            mListView.noMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a 233 from any child screen reloads the list from
        // page 1.
        switch (resultCode) {
            case 233:
                hasMore = true;
                page = 1;
                askNetGetBJXC(page);
                break;
            default:
                break;
        }
    }
}
