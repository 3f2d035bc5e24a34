/*
 * The home screen has a header of eight tiles and four shortcut layouts, each of which starts an
 * activity. Below them is a list of at most three announcements, fetched when the view is created
 * and on swipe refresh. askNetGetGonggao passes page 1, three rows, the stored user id and the
 * stored dealer id to LoginNet together with homeFHandler. On a reply, the handler puts a new
 * FragmentHomeAdapter over the parsed list. A row tap opens the matching announcement, with the
 * header row taken into account. Load-more never fetches, because only one page is ever requested.
 */
package com.eltefen.yztz.tznjiaoshi.fragment;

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
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeBaifangjiluActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeGonggaoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeGonggaoListActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeHuodongshenqingActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeJifenActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeKechengActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeRichengActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeXinwenActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.banjixiangce.HomeBjxcAvtivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomePingliangBanjiAcitity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomepingliangXuanzeyuansuoBpActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.qiandao.HomeQiandaoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeBaogaoActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.FragmentHomeAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomeGonggaoNetBean;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.LoadMoreListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,LoadMoreListView.OnLoadMore {
    /**
     * Kept across onCreateView calls, so views and listeners are set up only once per fragment
     * instance.
     */
    private View rootView;

    private SwipeRefreshLayout swipLayout;
    private LoadMoreListView HomeListView;
    /**
     * These four shortcut layouts live in the main layout, not in the list header.
     */
    private LinearLayout pingliang_ll;
    private LinearLayout baogao_ll;
    private LinearLayout richeng_ll;
    private LinearLayout qiandao_ll;

    /**
     * These eight tiles live in the header view added to the list.
     */
    private PercentLinearLayout fragment_home_header_01;
    private PercentLinearLayout fragment_home_header_02;
    private PercentLinearLayout fragment_home_header_03;
    private PercentLinearLayout fragment_home_header_04;
    private PercentLinearLayout fragment_home_header_05;
    private PercentLinearLayout fragment_home_header_06;
    private PercentLinearLayout fragment_home_header_07;
    private PercentLinearLayout fragment_home_header_08;

    private FragmentHomeAdapter mAdapter;

    /**
     * Updated on each accepted tap; both listeners get only the value it held when they were
     * constructed.
     */
    long ClickTime = 0;
    /**
     * Tag passed with the request, so onDestroy can cancel it through OkGo.cancelTag.
     */
    String HomeFragmentNetTag = "HomeFragmentnettag";

    /**
     * Replaced wholesale by each reply and read by the row-click listener to find the tapped
     * announcement.
     */
    List<HomeGonggaoNetBean.Data> gonggaoList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first creation inflates and wires the views; later calls reuse them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_indext_home, null);
            if (Build.VERSION.SDK_INT >= 21) {
                rootView.setPadding(0, TznjsApplication.statusBarHeight, 0, 0);
            }
            initView();
        }
        // A view can have only one parent, so the reused root is detached from its old container
        // before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        rootView.setBackgroundColor(getResources().getColor(R.color.homeBackground));
        // The list becomes empty until the reply arrives, so taps on rows still shown from an
        // older adapter do nothing meanwhile.
        gonggaoList = new ArrayList<>();
        askNetGetGonggao();
        return rootView;
    }

    private void initView() {
        pingliang_ll = (LinearLayout) rootView.findViewById(R.id.pingliang_ll);
        baogao_ll = (LinearLayout) rootView.findViewById(R.id.baogao_ll);
        richeng_ll = (LinearLayout) rootView.findViewById(R.id.richeng_ll);
        qiandao_ll = (LinearLayout) rootView.findViewById(R.id.qiandao_ll);

        swipLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        HomeListView = (LoadMoreListView) rootView.findViewById(R.id.home_listView);

        // The header becomes list position 0, so every data row sits one position below its index
        // in gonggaoList.
        View header = View.inflate(getActivity(), R.layout.fragment_index_home_header, null);
        fragment_home_header_01 = (PercentLinearLayout) header.findViewById(R.id.fragment_home_header_01);
        fragment_home_header_02 = (PercentLinearLayout) header.findViewById(R.id.fragment_home_header_02);
        fragment_home_header_03 = (PercentLinearLayout) header.findViewById(R.id.fragment_home_header_03);
        fragment_home_header_04 = (PercentLinearLayout) header.findViewById(R.id.fragment_home_header_04);
        fragment_home_header_05 = (PercentLinearLayout) header.findViewById(R.id.fragment_home_header_05);
        fragment_home_header_06 = (PercentLinearLayout) header.findViewById(R.id.fragment_home_header_06);
        fragment_home_header_07 = (PercentLinearLayout) header.findViewById(R.id.fragment_home_header_07);
        fragment_home_header_08 = (PercentLinearLayout) header.findViewById(R.id.fragment_home_header_08);
        HomeListView.addHeaderView(header);

        // One listener serves all twelve views and chooses the target by view id.
        pingliang_ll.setOnClickListener(HomeFragmentClickListner);
        baogao_ll.setOnClickListener(HomeFragmentClickListner);
        richeng_ll.setOnClickListener(HomeFragmentClickListner);
        qiandao_ll.setOnClickListener(HomeFragmentClickListner);
        fragment_home_header_01.setOnClickListener(HomeFragmentClickListner);
        fragment_home_header_02.setOnClickListener(HomeFragmentClickListner);
        fragment_home_header_03.setOnClickListener(HomeFragmentClickListner);
        fragment_home_header_04.setOnClickListener(HomeFragmentClickListner);
        fragment_home_header_05.setOnClickListener(HomeFragmentClickListner);
        fragment_home_header_06.setOnClickListener(HomeFragmentClickListner);
        fragment_home_header_07.setOnClickListener(HomeFragmentClickListner);
        fragment_home_header_08.setOnClickListener(HomeFragmentClickListner);

        swipLayout.setOnRefreshListener(this);
        HomeListView.setLoadMoreListen(this);
        HomeListView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // position 0 is the header view
                if(position != 0 && position - 1 < gonggaoList.size()) {
                    Intent intent = new Intent(getActivity(), HomeGonggaoListActivity.class);
                    // The id is turned into a string by concatenation before it goes into the
                    // extra.
                    intent.putExtra("announcement_id",""+gonggaoList.get(position - 1).getAnnouncement_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Built when the fragment is constructed, so it receives ClickTime while that value is still
     * 0.
     */
    NoDoubleClickListener HomeFragmentClickListner = new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            // Records the time of this accepted tap.
            ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {

                case R.id.qiandao_ll:
                    Intent intent = new Intent(getActivity(), HomeQiandaoActivity.class);
                    // CLEAR_TOP reuses an existing HomeQiandaoActivity in the task, closing the
                    // activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case R.id.fragment_home_header_01:
                    startActivity(new Intent(getActivity(), HomeBaifangjiluActivity.class));
                    break;
                case R.id.fragment_home_header_02:
                    startActivity(new Intent(getActivity(), HomeGonggaoActivity.class));
                    break;
                case R.id.fragment_home_header_03:
                    startActivity(new Intent(getActivity(), HomeKechengActivity.class));
                    break;
                case R.id.fragment_home_header_04:
                    startActivity(new Intent(getActivity(), HomeXinwenActivity.class));
                    break;
                case R.id.fragment_home_header_05:
                    startActivity(new Intent(getActivity(), HomeHuodongshenqingActivity.class));
                    break;
                case R.id.fragment_home_header_06:
                    startActivity(new Intent(getActivity(), HomeBjxcAvtivity.class));
                    break;
                case R.id.fragment_home_header_07:
                    startActivity(new Intent(getActivity(), HomeJifenActivity.class));
                    break;
                case R.id.fragment_home_header_08:
                    // Stores "2" under isbuping before launching; pingliang_ll stores "1", so the
                    // preference holds whichever of the two entries was used last.
                    SPUtils.put(getActivity(), "isbuping","2");
                    startActivity(new Intent(getActivity(), HomepingliangXuanzeyuansuoBpActivity.class));
                    break;
                case R.id.pingliang_ll:
                    SPUtils.put(getActivity(), "isbuping","1");
                    startActivity(new Intent(getActivity(), HomePingliangBanjiAcitity.class));
                    break;
                case R.id.baogao_ll:
                    startActivity(new Intent(getActivity(), HomeBaogaoActivity.class));
                    break;
                case R.id.richeng_ll:
                    startActivity(new Intent(getActivity(), HomeRichengActivity.class));
                    break;
                // Clicks from any other view id are ignored.
                default:
                    break;
            }
        }
    };

    public void askNetGetGonggao() {
        HttpParams params = new HttpParams();
        params.put("user_id", SPUtils.get(getActivity(), "user_id", "").toString());
        // Always page 1 with 3 rows, so the list never holds more than three announcements.
        params.put("rows", "3");
        params.put("messageId", "5645");
        params.put("page","1");
        // The dealer id comes from preferences, with the default value used when none is stored.
        params.put("dealerid", SPUtils.get(getActivity(), "dealer_id", "").toString());
        LoginNet.askNetToLogin(getActivity(), homeFHandler, params, HomeFragmentNetTag);
    }

    @Override
    public void onRefresh() {
        // A refresh repeats the same single-page request; the spinner stops after five seconds if
        // no reply or failure stops it first.
        askNetGetGonggao();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipLayout.setRefreshing(false);
            }
        }, 5000);
    }

    @Override
    public void loadMore() {
        HomeListView.onLoadComplete();
    }

    /**
     * Created with the fragment, so handleMessage runs on the looper of the thread that built the
     * fragment; what 1 is a reply and what 0 is a failure.
     */
    Handler homeFHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    String resultJson = msg.obj.toString();
                    // A reply counts as data only if its text contains "data"; any other reply is
                    // shown as a toast.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<HomeGonggaoNetBean>() {
                        }.getType();
                        HomeGonggaoNetBean dataUser = (HomeGonggaoNetBean) JsonUils.strToClassObj(resultJson, type);
                        // The parsed list replaces the field, and a null list becomes empty so the
                        // adapter and the row-click listener always have a list.
                        gonggaoList = dataUser.getData();
                        if(gonggaoList == null){
                            gonggaoList = new ArrayList<>();
                        }
                        // Each reply installs a fresh adapter instead of updating the old one in
                        // place.
                        HomeListView.setAdapter((new FragmentHomeAdapter(gonggaoList)));
                        swipLayout.setRefreshing(false);
                    } else {
                        T.getInstance().showShort(resultJson);
                        swipLayout.setRefreshing(false);
                    }
                }
                break;
                // Failure leaves the list and adapter as they were and shows the server text if
                // there is any.
                case 0: {
                    swipLayout.setRefreshing(false);
                    if(msg.obj != null){
                        T.getInstance().showShort(msg.obj.toString());
                    }
                }
                break;

            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the request and dropping queued messages keeps homeFHandler from touching the
        // views after destruction, and any pending toast is cancelled too.
        OkGo.getInstance().cancelTag(HomeFragmentNetTag);
        homeFHandler.removeCallbacksAndMessages(null);
        T.getInstance().cancleToast();
    }
}
