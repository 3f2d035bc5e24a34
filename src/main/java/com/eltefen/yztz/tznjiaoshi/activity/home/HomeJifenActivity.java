/*
 * Shows a user's point summary and point history. onCreate inflates the layout into the base
 * activity's fl container, sets the inner adapter on the list and sends a request through LoginNet
 * while a progress dialog shows. The reply arrives on JifenHandler, which either fills the header
 * text views and swaps in the returned PointHistory list, or resets the header to "--" and empties
 * the list. Pull-to-refresh repeats the request, and load-more ends at once with no more pages.
 * The handler, adapter and refresh callbacks share jifenData and jifenDialog.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomeJfNetBean;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.LoadMoreListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分
 *
 */
public class HomeJifenActivity extends BaseActivity implements  SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

	// 明细
	private LoadMoreListView mingxiListView;
	private SwipeRefreshLayout mingxi_swipLayout;
	private View view;
	ImageView touxiang_iv;
	TextView name_tv, zhiwei_tv, jifenyue_tv, jinrijifen_tv, yishiyongjifen_tv;

	/**
	 * The adapter reads this field on every call, so the handler may replace the reference itself,
	 * and the next notifyDataSetChanged shows the new list.
	 */
	List<HomeJfNetBean.PointHistory> jifenData;
	myAdapter jifenAdapter;
	class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows, so getView is never asked for a row in that case.
			return jifenData == null ? 0 : jifenData.size();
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

			// Rows are recycled. A new row inflates the item layout once and keeps its three text
			// views in a ViewHolder tag, and a reused convertView reads that tag back.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = View.inflate(HomeJifenActivity.this,
						R.layout.activity_home_jifen_item, null);
				holder.mingxi_tv = (TextView) convertView
						.findViewById(R.id.mingxi_tv);
				holder.shijian_tv = (TextView) convertView
						.findViewById(R.id.shijian_tv);
				holder.shiyou_tv = (TextView) convertView
						.findViewById(R.id.shiyou_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row shows the entry's datetime, change and action strings as they come, with no
			// formatting.
			holder.shijian_tv.setText(jifenData.get(position).getDatetime());
			holder.mingxi_tv.setText(jifenData.get(position).getChange());
			holder.shiyou_tv.setText(jifenData.get(position).getAction());
			return convertView;
		}
	}

	class ViewHolder {
		public TextView mingxi_tv,shijian_tv,shiyou_tv;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		back_text.setText(getResources().getString(R.string.jifen));
		title_text.setText("");
		view = View.inflate(this, R.layout.activity_home_jifen, null);
		// Created before the adapter is set, so getCount has a list before the first reply
		// arrives.
		jifenData=new ArrayList<HomeJfNetBean.PointHistory>();
		jifenAdapter = new myAdapter();
		fl.addView(view);
		// Must run before setAdapter and the request, because it looks up mingxiListView and every
		// view the handler writes to.
		initView();
		mingxiListView.setAdapter(jifenAdapter);
		askNetGetjifen();
	}

	private void initView() {
		mingxi_swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		mingxiListView = (LoadMoreListView) view.findViewById(R.id.listView);
		touxiang_iv = (ImageView) view.findViewById(R.id.touxiang_iv);
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		zhiwei_tv = (TextView) view.findViewById(R.id.zhiwei_tv);
		jifenyue_tv = (TextView) view.findViewById(R.id.jifenyue_tv);
		jinrijifen_tv = (TextView) view.findViewById(R.id.jinrijifen_tv);
		yishiyongjifen_tv = (TextView) view.findViewById(R.id.yishiyongjifen_tv);
		mingxi_swipLayout.setOnRefreshListener(this);
		mingxiListView.setLoadMoreListen(this);
		// This placeholder text stays until a reply with a header block arrives.
		name_tv.setText("--");
		zhiwei_tv.setText("--");
		jifenyue_tv.setText("--");
		jinrijifen_tv.setText("--");
		yishiyongjifen_tv.setText("--");
	}
    Dialog jifenDialog;
    /**
     * Sent with each request to LoginNet and the same for every request from this screen.
     */
    String tag="jifenhuoqunettag";
	public void askNetGetjifen() {
		// Closes any dialog still open from an earlier call, so repeated refreshes leave at most
		// one progress dialog.
		DialogUtils.stopDialog(jifenDialog);
		jifenDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this,
				getResources().getString(R.string.shujujiazaizhong));
		HttpParams params = new HttpParams();
		// Sends the stored user id as text, or "-1" when nothing was saved.
		params.put("user_id", SPUtils.get(this,"user_id","-1") .toString());
		params.put("messageId", "9313");
		LoginNet.askNetToLogin(this, JifenHandler, params,tag);
	}

	/**
	 * Built with the activity on the main thread, so handleMessage runs there and may change views
	 * directly. A what of 0 is the failure path, and a what of 1 carries the response body in obj.
	 */
	@SuppressLint("HandlerLeak") Handler JifenHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					DialogUtils.stopDialog(jifenDialog);
					if(msg.obj!=null){
						T.getInstance().showShort(msg.obj.toString());
					}
					// On failure the list and header are cleared, so no stale data stays on
					// screen.
					jifenData.clear();
					jifenAdapter.notifyDataSetChanged();
					mingxi_swipLayout.setRefreshing(false);
					name_tv.setText("--");
					zhiwei_tv.setText("--");
					jifenyue_tv.setText("--");
					jinrijifen_tv.setText("--");
					yishiyongjifen_tv.setText("--");

					break;
				case 1:
					mingxi_swipLayout.setRefreshing(false);
					String resultJson=msg.obj.toString();
					// Any body without the text "data", or without a parsed data block, is treated
					// as an error and shown as a toast.
					boolean flag=resultJson.contains("data");
					HomeJfNetBean dataUser=null;
					if(flag){
						Type type=new TypeToken<HomeJfNetBean>(){}.getType();
						dataUser= (HomeJfNetBean) JsonUils.strToClassObj(resultJson,type);
						// If parsing gives null or the bean has no data block, flag turns false
						// and the else branch treats the reply as an error.
						flag=dataUser!=null&&dataUser.getData()!=null;
					}
					if(flag){
						// Empties the old list object before the field is pointed at the list from
						// the bean.
						jifenData.clear();
						jifenData = (ArrayList<HomeJfNetBean.PointHistory>) dataUser.getData().getPointHistory();
						if (jifenData != null
								&& jifenData.size() >= 0) {
							jifenAdapter.notifyDataSetChanged();
						}else{
							// A null history becomes an empty list, so later clear() calls here
							// have an object to act on.
							jifenData = new ArrayList<HomeJfNetBean.PointHistory>();
							jifenAdapter.notifyDataSetChanged();
						}
						// A missing header resets the five text views to "--", while the history
						// list is still shown.
						if(dataUser.getData().getPointHead()==null){
							name_tv.setText("--");
							zhiwei_tv.setText("--");
							jifenyue_tv.setText("--");
							jinrijifen_tv.setText("--");
							yishiyongjifen_tv.setText("--");
						}else{
							name_tv.setText(dataUser.getData().getPointHead().getTznteacer_name());
							zhiwei_tv.setText(dataUser.getData().getPointHead().getRole_name());
							jifenyue_tv.setText(dataUser.getData().getPointHead().getPoints());
							jinrijifen_tv.setText(dataUser.getData().getPointHead().getToday_point());
							yishiyongjifen_tv.setText(dataUser.getData().getPointHead().getUsed_point());
							// The avatar URL is a fixed base path plus the header's img value, and
							// TznjsApplication.options supplies the display settings.
							ImageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/"+dataUser.getData().getPointHead().getImg(), touxiang_iv,TznjsApplication.options);
						}
						DialogUtils.stopDialog(jifenDialog);
					}else{
						DialogUtils.stopDialog(jifenDialog);
						jifenData.clear();
						jifenAdapter.notifyDataSetChanged();
						name_tv.setText("--");
						zhiwei_tv.setText("--");
						jifenyue_tv.setText("--");
						jinrijifen_tv.setText("--");
						yishiyongjifen_tv.setText("--");
						// The raw response text itself becomes the toast.
						T.getInstance().showShort(resultJson);
					}
					break;
			}
		}
	};

	@Override
	public void onRefresh() {
		askNetGetjifen();
		// Five seconds after a refresh, the spinner stops and the list may load more again,
		// whether or not the reply has arrived.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mingxi_swipLayout.setRefreshing(false);
				mingxiListView.haseMore();
			}
		}, 5 * 1000);
	}

	@Override
	public void loadMore() {
		// There is no paging: each load-more ends at once and marks the list as having nothing
		// more.
		mingxiListView.onLoadComplete();

		mingxiListView.noMore();
	}

}
