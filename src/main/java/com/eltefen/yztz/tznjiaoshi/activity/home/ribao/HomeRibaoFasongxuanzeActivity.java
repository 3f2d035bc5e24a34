/*
 * Lets the user pick recipients by checking rows in a LoadMoreListView and returns the picks to
 * the caller. Each tap toggles the row's checkbox and records the state in the adapter's shared
 * selection map. The same tap updates checkNum and selectedList, and the title shows checkNum. The
 * done button returns selectedList with result code 22, inside a "jieguo" bundle under "mingdan",
 * which is the shape HomeRibaoActivity.onActivityResult reads. Pull-to-refresh and load-more only
 * reset the list's loading indicators.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.ribao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.HomeRibaoFasongxuanzeAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.HomeRibaoFasongxuanzeYuangong;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.Calendar;

public class HomeRibaoFasongxuanzeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore{
    private SwipeRefreshLayout yuangong_swipLayout;
    private LoadMoreListView yuangongListView;
    private HomeRibaoFasongxuanzeAdapter mAdapter;
    ArrayList<HomeRibaoFasongxuanzeYuangong> mlist;
    private View view;
    /**
     * Number of checked rows shown in the title. It rises and falls with each toggle, so it should
     * match selectedList.size().
     */
    private int checkNum;
    private ArrayList<HomeRibaoFasongxuanzeYuangong> selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.quxiao));
        // checkNum is still 0 here, so the title starts at zero selected.
        title_text.setText(getResources().getString(R.string.yixuanzhong) + checkNum + getResources().getString(R.string.ren));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.wancheng));
        selectedList = new ArrayList<>();
        view = View.inflate(HomeRibaoFasongxuanzeActivity.this, R.layout.activity_home_ribao_fasongxuanze, null);
        fl.addView(view);
        initView();
        mlist = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
        }
        // mlist starts empty and the adapter gets that same instance, so rows appear only once
        // entries are added to mlist.
        yuangongListView.setAdapter(new HomeRibaoFasongxuanzeAdapter(mlist, this));
    }

    private void initView(){
        yuangong_swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.dangan_swipe_refresh_layout);
        yuangongListView = (LoadMoreListView) view.findViewById(R.id.yuangong_listView);
        yuangong_swipLayout.setOnRefreshListener(HomeRibaoFasongxuanzeActivity.this);
        yuangongListView.setLoadMoreListen(this);
        yuangongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at positions past the end of mlist are ignored, so mlist.get below stays in
                // range.
                if (position < mlist.size()) {
                    HomeRibaoFasongxuanzeAdapter.TestViewHolder holder = (HomeRibaoFasongxuanzeAdapter.TestViewHolder) view.getTag();
                    holder.check_cb.toggle();
                    // The selection map is reached through the adapter class rather than mAdapter,
                    // so its state is shared by every adapter of that class.
                    HomeRibaoFasongxuanzeAdapter.getIsSelected().put(position, holder.check_cb.isChecked());
                    if (holder.check_cb.isChecked()){
                        // For example, checking two rows and then unchecking one leaves checkNum
                        // at 1 and one entry in selectedList.
                        checkNum++;
                        selectedList.add(mlist.get(position));
                    } else {
                        checkNum--;
                        // Removes the first entry equal to the row's item.
                        selectedList.remove(mlist.get(position));
                    }
                    title_text.setText(getResources().getString(R.string.yixuanzhong) + checkNum + getResources().getString(R.string.ren));
                }
            }
        });
        xueshengchengji_tv.setOnClickListener(new NoDoubleClickListener(ClickTime) {

            @Override
            protected void onNoDoubleClick(View v) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                // selectedList is handed over in selection order.
                bundle.putParcelableArrayList("mingdan",selectedList);
                resultIntent.putExtra("jieguo",bundle);
                setResult(22, resultIntent);
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // After 2000 ms the spinner is stopped and the list is marked as having more to load;
        // nothing is fetched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                yuangong_swipLayout.setRefreshing(false);
                yuangongListView.haseMore();
            }
        }, 2000);
    }

    @Override
    public void loadMore() {
        // Ends the load right away and marks that nothing more can be loaded.
        yuangongListView.onLoadComplete();
        yuangongListView.noMore();
    }
}
