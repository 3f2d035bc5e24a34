/*
 * Lists the schools assigned to the signed-in teacher and returns the chosen one's id to the
 * caller. onCreate links one shared data list to the adapter, puts the layout into the base
 * container, wires the list in initView and sends the request. The handler refills that same list
 * in place and notifies the adapter. Tapping a row sets result code 22 with a "school_id" extra
 * and closes the screen. Pull-to-refresh sends the request again, and load-more reports at once
 * that there is nothing more.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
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

public class HomePingliangXuanzeyuansuoActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
	ProgressDialog banjiDialog;
	private View view;
	private SwipeRefreshLayout yuansuo_swipLayout;
	private LoadMoreListView yuansuoListView;
	FragmentDanganAdapter yuansuoAdapter;
	/**
	 * The adapter holds this same list, so it is only cleared and refilled, never replaced.
	 */
	public List<HomePingliangYuansuoNetBean.Data> datas;
	private FragmentDanganAdapter mAdapter;
	long ClickTime = 0;
	String tagxuanzeyaunsuo = "HomePingliangXuanzeyuansuoActivityxuanzeyaunsuotag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		back_text.setText(getResources().getString(R.string.shouye));
		title_text.setText(getResources()
				.getString(R.string.xuanzeyuansuo));

		datas = new ArrayList<HomePingliangYuansuoNetBean.Data>();
		yuansuoAdapter = new FragmentDanganAdapter();
		yuansuoAdapter.setDatas(datas);

		view = View.inflate(this, R.layout.activity_pingliang_xuanzeyuansuo,
				null);
		fl.addView(view);
		initView();
		askNetGetBanji();
	}

	private void initView() {
		yuansuo_swipLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.dangan_swipe_refresh_layout);
		yuansuoListView = (LoadMoreListView) view
				.findViewById(R.id.dangan_listView);
		yuansuo_swipLayout.setOnRefreshListener(this);
		yuansuoListView.setLoadMoreListen(this);
		yuansuoListView.setAdapter(yuansuoAdapter);
		yuansuoListView
				.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {

					@Override
					protected void onNoDoubleClick(AdapterView<?> parent,
							View view, int position, long id) {
						ClickTime = Calendar.getInstance().getTimeInMillis();
						// Taps on positions at or past the data count are ignored, so only rows
						// backed by a school return a result.
						if (position < datas.size()) {
							Intent intent = new Intent();
							intent.putExtra("school_id", datas.get(position)
									.getSchool_id());
							setResult(22, intent);
							finish();
						}

					}
				});
	}

	public void askNetGetBanji() {
		// Any earlier progress dialog is stopped before a new one is created, so repeated
		// refreshes do not stack dialogs.
		DialogUtils.stopDialog(banjiDialog);
		banjiDialog = (ProgressDialog) DialogUtils
				.CreatProgressDialog(this,getResources().getString(R.string.shujujiazaizhong));
		HttpParams params = new HttpParams();
		// Both ids fall back to "-1" when nothing is stored.
		params.put("tznteacher_id",
				SPUtils.get(this, "tznteacher_id", "-1").toString(),
				new boolean[0]);
		params.put("user_id", SPUtils.get(this, "user_id", "-1").toString(),
				new boolean[0]);
		params.put("messageId", "2844", new boolean[0]);
		LoginNet.askNetToLogin(this, homePingliangxuanzeHandler, params,
				tagxuanzeyaunsuo);
	}

	Handler homePingliangxuanzeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String resultJson;
			switch (msg.what) {
			// On failure the list is emptied and the adapter notified, so no schools from an
			// earlier reply stay visible.
			case 0:
				DialogUtils.stopDialog(banjiDialog);
				if (msg.obj != null) {
					T.getInstance().showShort(msg.obj.toString());
				}
				datas.clear();
				yuansuoAdapter.setDatas(datas);
				yuansuo_swipLayout.setRefreshing(false);
				yuansuoAdapter.notifyDataSetChanged();
				break;
			case 1:
				yuansuo_swipLayout.setRefreshing(false);
				resultJson = msg.obj.toString();
				// A reply without the text "data" is shown as a toast and leaves the current list
				// unchanged.
				boolean flag = resultJson.contains("data");
				if (flag) {
					Type type = new TypeToken<HomePingliangYuansuoNetBean>() {
					}.getType();
					HomePingliangYuansuoNetBean dataUser = (HomePingliangYuansuoNetBean) JsonUils
							.strToClassObj(resultJson, type);
					datas.clear();
					// The adapter shares this list, so it is refilled in place and the adapter is
					// notified whether or not the reply holds any schools.
					if (dataUser != null && dataUser.getData() != null) {
						datas.addAll(dataUser.getData());
					}
					yuansuoAdapter.setDatas(datas);
					yuansuoAdapter.notifyDataSetChanged();
					// The title doubles as the empty-state message when the reply holds no
					// schools.
					if (datas.size() > 0) {
						title_text.setText("选择园所");
					} else {
						title_text.setText("没有需要负责的合作园所");
						T.getInstance().showShort("没有需要负责的合作园所");
					}
					DialogUtils.stopDialog(banjiDialog);
				} else {
					DialogUtils.stopDialog(banjiDialog);
					T.getInstance().showShort(resultJson);
					yuansuoAdapter.notifyDataSetChanged();
				}

				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		askNetGetBanji();
		// The refresh spinner is turned off after 2000 ms whether or not the reply has arrived,
		// and loading more is enabled again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				yuansuo_swipLayout.setRefreshing(false);
				yuansuoListView.haseMore();
			}
		}, 2000);
	}

	@Override
	public void loadMore() {
		yuansuoListView.onLoadComplete();
		yuansuoListView.noMore();
	}
}
