/*
 * Shows a paged list of reports fetched from the server, with pull-to-refresh, load-more, a button
 * that opens the add screen and a row that opens another report screen. Every request goes through
 * askNetGetBaogao, which sends a page number. The reply arrives on baogaoHandler, which updates
 * the shared datas list, the page counter and the hasMore flag, then refreshes RibaoItmeAdapter.
 * The first load, a refresh, and a return from the add screen with result 333 all reset to page 1;
 * load-more asks for the page that the last full reply advanced to.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.ribao;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.RibaoItmeAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomeBaogaoNetBean;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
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

public class HomeBaogaoActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
	private View view;// 根布局
	private SwipeRefreshLayout swipLayout;
	private LoadMoreListView lv;
	private RelativeLayout chakanribao_rl;
	Dialog baogaoDialog;
	RibaoItmeAdapter mAdapter;
	/**
	 * Time of the last tap on the view-reports row, set inside its click handler.
	 */
	long ClickTime = 0;
	/**
	 * List shown by the adapter; a page-1 reply replaces this reference, so the adapter has to be
	 * given it again after each reply.
	 */
	List<HomeBaogaoNetBean.Data> datas;// 从网络或许的数据。
	/**
	 * Cleared once a reply holds fewer items than the pages fetched so far; loadMore then stops
	 * requesting.
	 */
	Boolean hasMore = true;
	/**
	 * Next page to request; it advances only after a full page arrives.
	 */
	int page = 1;// 加载更多的页数

	/**
	 * Tag sent with each report request to LoginNet.
	 */
	String baogaoNetTag = "baogaohuoquwangluoewenettag";// 获取报告的网络请求。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		back_text.setText(getResources().getString(R.string.fanhui));
		title_text.setText(getResources().getString(R.string.gongzuohuibao));
		tianjia_iv.setVisibility(View.VISIBLE);
		datas = new ArrayList<>();
		view = View.inflate(this, R.layout.activity_home_gongzuohuibao, null);
		fl.addView(view);

		initView();
		tianjia_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentribao = new Intent(HomeBaogaoActivity.this,
						HomeRibaoActivity.class);
				// Request code 33 is not checked on return; onActivityResult reacts only to result
				// code 333.
				startActivityForResult(intentribao, 33);
			}
		});

		page = 1;
		askNetGetBaogao(page);
	}

	private void initView() {
		swipLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh_layout);
		lv = (LoadMoreListView) view.findViewById(R.id.lv);
		chakanribao_rl = (RelativeLayout) view
				.findViewById(R.id.chakanribao_rl);

		mAdapter = new RibaoItmeAdapter(this);
		mAdapter.setDatas(datas);
		lv.setAdapter(mAdapter);

		swipLayout.setOnRefreshListener(this);
		lv.setLoadMoreListen(this);
		chakanribao_rl.setOnClickListener(new NoDoubleClickListener(ClickTime) {
			@Override
			protected void onNoDoubleClick(View v) {
				ClickTime = Calendar.getInstance().getTimeInMillis();
				Intent intent = new Intent(HomeBaogaoActivity.this,
						HomeKeyichakanbaogaoZsActivity.class);
				startActivity(intent);
			}
		});
	}

	/*
	 * 下拉刷新的时候要把加载更多显示出来。
	 */
	@Override
	public void onRefresh() {
		// Resets paging so that the reply replaces the list instead of appending to it.
		hasMore = true;
		page = 1;
		askNetGetBaogao(page);

		// The spinner and the load-more footer are reset after 5 seconds whatever the outcome; the
		// handler also stops the spinner when a reply arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipLayout.setRefreshing(false);
				lv.haseMore();
			}
		}, 5000);// 5s后刚结束下线刷新。
	}

	/*
	 * 上拉加载更多。
	 */
	@Override
	public void loadMore() {
		// page already points past the last full page, so this asks for the next one; after a full
		// first page of 16, for example, page is 2.
		if (hasMore) {
			askNetGetBaogao(page);
			// Closes the loading footer after 2 seconds, even if the reply has not come yet.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					lv.onLoadComplete();
				}
			}, 2000);
		} else {
			lv.onLoadComplete();
			lv.noMore();
		}
	}

	public void askNetGetBaogao(int page1) {

		// Dismisses any dialog from an earlier call first, so repeated requests do not stack
		// progress dialogs.
		DialogUtils.stopDialog(baogaoDialog);
		baogaoDialog = DialogUtils.CreatProgressDialog(this, getResources()
				.getString(R.string.shujujiazaizhong));

		HttpParams params = new HttpParams();
		params.put("page", page1 + "");
		// Page size 16 matches the 16 used in the handler's end-of-list test.
		params.put("rows", "16");
		params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
		params.put("messageId", "7740");
		params.put("tznteacherid",
				SPUtils.get(this, "tznteacher_id", "-1").toString());
		LoginNet.askNetToLogin(this, baogaoHandler, params, baogaoNetTag);

	}

	Handler baogaoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// On failure, a failed first page empties the list. A failed later page keeps what
				// was already loaded and shows load-more again.
				case 0:// 网络失败
					DialogUtils.stopDialog(baogaoDialog);
					if (msg.obj != null) {
						T.getInstance().showShort(msg.obj.toString());
					}

					if (page == 1) {
						datas.clear();
					}
					mAdapter.setDatas(datas);
					swipLayout.setRefreshing(false);
					lv.onLoadComplete();
					lv.haseMore();
					mAdapter.notifyDataSetChanged();
					break;

				case 1:// 请求成功。解析json
					swipLayout.setRefreshing(false);
					lv.onLoadComplete();

					String resultJson = msg.obj.toString();
					// Only a reply containing the text "data" is parsed; any other reply text is
					// shown to the user as a toast.
					boolean flag = resultJson.contains("data");
					if (flag) {

						Type type = new TypeToken<HomeBaogaoNetBean>() {
						}.getType();

						HomeBaogaoNetBean dataUser = (HomeBaogaoNetBean) JsonUils
								.strToClassObj(resultJson, type);

						// Later pages append; a null page adds nothing.
						if (page > 1) {// 加载更多
							if (dataUser.getData() != null) {
								datas.addAll(dataUser.getData());
							}
						} else {// 不加载更多
							// Clearing first empties the list the adapter still holds; the
							// reference is then replaced by the new page, which may be null.
							datas.clear();
							datas = dataUser.getData();
						}

						// A null list becomes empty and hasMore is left unchanged. Fewer than 16 ×
						// page items means the end. Example: page 1 returns 16 (16 < 16 is false),
						// so page becomes 2. Page 2 then returns 10, giving a total of 26 < 32, so
						// hasMore turns false and the footer shows no more.
						if (datas == null) {
							datas = new ArrayList<>();
						} else if (datas.size() < 16 * page) {
							hasMore = false;
							lv.noMore();
						} else {
							page++;
							lv.haseMore();// 显示加载更多
						}

						// Rebinds because datas may be a new list object after a page-1 reply.
						mAdapter.setDatas(datas);
						mAdapter.notifyDataSetChanged();
						DialogUtils.stopDialog(baogaoDialog);
					} else {
						DialogUtils.stopDialog(baogaoDialog);
						T.getInstance().showShort(resultJson);
						mAdapter.notifyDataSetChanged();
						lv.haseMore();
					}
					break;

				default:
					break;
			}

		}

	};

	/*
	 * 获得添加后返回的resultCode 刷新本界面。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 333 triggers a reload from page 1; any other result leaves the list as
		// it is.
		switch (resultCode) {
			case 333:
				hasMore = true;
				page = 1;
				askNetGetBaogao(page);
				break;
			default:
				break;
		}
	}
}
