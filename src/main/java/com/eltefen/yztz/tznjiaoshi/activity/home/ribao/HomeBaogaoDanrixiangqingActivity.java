/*
 * Shows the detail of one report: author name, time, type text, an HTML-formatted body, the
 * author's avatar and a horizontal strip of the viewers' avatars. Depending on the status extra,
 * it either requests the report at once or first logs in again with stored credentials. In the
 * second case it requests the report once that login reply contains "data". Both requests reply to
 * xiangqingHandler, which dispatches on msg.what and offers retry dialogs on failure. The datas
 * list is shared by reference with GalleryAdapter, so the handler changes it and then notifies the
 * adapter.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.ribao;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomeRibaoXQNetBean;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SystemUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeBaogaoDanrixiangqingActivity extends BaseActivity {
	View view;// 根布局
	private RecyclerView mRecyclerView;
	private GalleryAdapter mAdapter;
	TextView name_tv, ribaofabu_time_tv, ribaoleixing_tv, ribaoriqi_tv,
			baogao_neirong_tv;
	ImageView touxiang_iv;
	ArrayList<HomeRibaoXQNetBean.Viewers> datas;
	Dialog baogaoXQDialog;
	/**
	 * Report id from the launching intent; a missing extra becomes the text "null" through the
	 * string concatenation.
	 */
	String reportId;
	/**
	 * Chooses the start path in onCreate; the same concatenation turns a missing extra into
	 * "null".
	 */
	public String status;

	String baogaoXqTag = "baogaoxiangqingwangluoNet";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		back_text.setText(getResources().getString(R.string.fanhui));
		title_text.setText(getResources().getString(
				R.string.gongzuohuibaoxiangqing));
		Intent intent = getIntent();
		reportId = "" + intent.getStringExtra("report_id");
		status=""+intent.getStringExtra("status");
		view = View.inflate(this,
				R.layout.activity_home_baogao_danrixiangqing, null);
		fl.addView(view);
		datas = new ArrayList<>();
		initview();

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		// Horizontal layout for the viewers' avatar strip.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);

		// The adapter keeps this same list object, so later changes to datas appear after
		// notifyDataSetChanged.
		mAdapter = new GalleryAdapter(this, datas);
		mRecyclerView.setAdapter(mAdapter);
		// A non-empty status, including "null" from a missing extra, takes the re-login path; only
		// an extra that is exactly "" requests the report directly.
		if(status!=null&&!status.equals("")&&!status.isEmpty()){
			askNetDENND();
		}else{
			askNetGetBaogao();
		}
	}

	/**
	 * Logs in again with the login name and password saved in SPUtils, which are empty strings if
	 * absent. The reply comes back on xiangqingHandler, where cases 2 and 3 handle this path and a
	 * reply containing "data" leads on to askNetGetBaogao.
	 */
	public void askNetDENND(){
		// Closes any earlier dialog so that a retry does not leave two progress dialogs open.
		DialogUtils.stopDialog(baogaoXQDialog);
		baogaoXQDialog = DialogUtils.CreatProgressDialog(this, getResources()
				.getString(R.string.shujujiazaizhong));

		//再次登录
		HttpParams params=new HttpParams();
		String nameString = (String) SPUtils.get(this, "dengluming", "");
		String passwordString= (String) SPUtils.get(this, "password", "");

		SystemUtils.getDeviceId(this);
		params.put("equip", "1");
		params.put("identity", "tznteacher");
		params.put("messageId", "100");//登录的接口标记
		params.put("user_name", nameString);
		params.put("password", passwordString);
		LoginNet.askNetToLogin2(this, xiangqingHandler, params, "3EEDF");
	}

	private void initview() {
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		ribaofabu_time_tv = (TextView) view
				.findViewById(R.id.ribaofabu_time_tv);// 时间
		ribaoleixing_tv = (TextView) view.findViewById(R.id.ribaoleixing_tv);// 日报类型
		ribaoriqi_tv = (TextView) view.findViewById(R.id.ribaoriqi_tv);
		baogao_neirong_tv = (TextView) view.findViewById(R.id.baogao_neirong_tv);
		touxiang_iv = (ImageView) view.findViewById(R.id.touxiang_iv);
		mRecyclerView = (RecyclerView) view
				.findViewById(R.id.id_recyclerview_horizontal);

		// Placeholder texts stay until a successful reply replaces them.
		name_tv.setText("----------------");
		ribaofabu_time_tv.setText("----------------");// 时间
		ribaoleixing_tv.setText("----------------");// 日报类型
		baogao_neirong_tv.setText("--");

		// The date line stays hidden; the success branch hides it again.
		ribaoriqi_tv.setVisibility(View.GONE);
	}

	/**
	 * Requests one report by reportId; it is also the retry action of the report failure dialogs.
	 */
	public void askNetGetBaogao() {
		// When called from the login reply, this also closes the progress dialog that askNetDENND
		// left open.
		DialogUtils.stopDialog(baogaoXQDialog);
		baogaoXQDialog = DialogUtils.CreatProgressDialog(this, getResources()
				.getString(R.string.shujujiazaizhong));

		HttpParams params = new HttpParams();
		params.put("reportid", reportId + "");// 报告的id
		params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
		params.put("messageId", "7742");

		LoginNet.askNetToLogin(this, xiangqingHandler, params, baogaoXqTag);
	}

	Handler xiangqingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On failure, empties the viewer strip and shows a dialog whose action retries the
			// report request, not the login.
			case 0:// 网络失败
				DialogUtils.stopDialog(baogaoXQDialog);

				if (msg.obj != null) {
					T.getInstance().showShort(msg.obj.toString());
				}
				datas.clear();
				mAdapter.notifyDataSetChanged();

				baogaoXQDialog = DialogUtils
						.CreatDialogNostopActivty(
								HomeBaogaoDanrixiangqingActivity.this,
								getResources().getString(
										R.string.fangwenyichang),
								new DialogUtils.DialogClickListner() {
									@Override
									public void dosomething() {
										askNetGetBaogao();
									}
								});
				break;

			case 1:// 请求成功。解析json
				String resultJson = msg.obj.toString();
				// A reply counts as a report only if its text contains "data"; otherwise the raw
				// text is shown and a retry dialog follows.
				boolean flag = resultJson.contains("data");
				if (flag) {
					Type type = new TypeToken<HomeRibaoXQNetBean>() {
					}.getType();

					HomeRibaoXQNetBean dataUser = (HomeRibaoXQNetBean) JsonUils
							.strToClassObj(resultJson, type);
					// The parsed reply is expected to carry data and report objects; only the
					// viewers list is checked for null.
					List<HomeRibaoXQNetBean.Viewers> viewers = dataUser.getData()
							.getViewers();

					name_tv.setText(dataUser.getData().getReport().getName());
					ribaofabu_time_tv.setText(dataUser.getData().getReport()
							.getCreatetime());// 时间
					ribaoleixing_tv.setText(dataUser.getData().getReport()
							.getParsedate());// 日报类型

					ribaoriqi_tv.setVisibility(View.GONE);
					// Builds five sections, each made of a grey (#d0d0d0) label from string
					// resources, a full-width colon and one report field (finished, summary, plan,
					// assist, remark), separated by <br/> and rendered with Html.fromHtml.
					String textSource = "<font color='#d0d0d0'>"
							+ getResources().getString(R.string.jinriwanchenggongzuo)
							+ "：</font>"
							+ dataUser.getData().getReport().getFinished()
							+ "<br/><font color='#d0d0d0'>"
							+ getResources().getString(R.string.jinrigongzuozongjie)
							+ "：" + "</font>"
							+ dataUser.getData().getReport().getSummary()
							+ "<br/><font color='#d0d0d0'>"
							+ getResources().getString(R.string.mingrigongzuojihua)
							+ "：</font>"
							+ dataUser.getData().getReport().getPlan()
							+ "<br/><font color='#d0d0d0'>"
							+ getResources().getString(R.string.xuyaoxietiaoyubangzhu)
							+ "：</font>"
							+ dataUser.getData().getReport().getAssist()
							+ "<br/><font color='#d0d0d0'>"
							+ getResources().getString(R.string.beizhu)
							+ "：</font>"
							+ dataUser.getData().getReport().getRemark();

					
					baogao_neirong_tv.setText(Html.fromHtml(textSource));

					ImageLoader imageLoader = TznjsApplication.imageLoader;
					// The avatar address is a fixed base path followed by the report's headimg
					// value, loaded with the application's shared loader options.
					imageLoader
							.getInstance()
							.displayImage(
									"http://203.0.113.10/ywtznimg/smallImage/"
											+ dataUser.getData().getReport().getHeadimg(),
									touxiang_iv, TznjsApplication.options);

					// Viewers are appended; the list is emptied only in the failure case, so it is
					// empty before the first successful load.
					if (viewers != null) {
						datas.addAll(viewers);
					}
					mAdapter.notifyDataSetChanged();
					DialogUtils.stopDialog(baogaoXQDialog);

				} else {
					DialogUtils.stopDialog(baogaoXQDialog);
					T.getInstance().showShort(resultJson);

					mAdapter.notifyDataSetChanged();

					baogaoXQDialog = DialogUtils
							.CreatDialogNostopActivty(
									HomeBaogaoDanrixiangqingActivity.this,
									getResources().getString(
											R.string.fangwenyichang),
									new DialogUtils.DialogClickListner() {
										@Override
										public void dosomething() {
											askNetGetBaogao();
										}
									});
				}
				break;
			// The re-login failed: the dialog's action repeats the re-login rather than the report
			// request.
			case 2:
				DialogUtils.stopDialog(baogaoXQDialog);
				baogaoXQDialog = DialogUtils
						.CreatDialogNostopActivty(
								HomeBaogaoDanrixiangqingActivity.this,
								getResources().getString(
										R.string.fangwenyichangshaohouchongshi),
								new DialogUtils.DialogClickListner() {
									@Override
									public void dosomething() {
										askNetDENND();
									}
								});
				break;
			case 3:
				// Login reply: a reply containing "data" goes straight on to the report request;
				// otherwise the same retry dialog as in case 2 appears.
				String resultJson3 = msg.obj.toString();
				boolean flag22 = resultJson3.contains("data");
				if(flag22){
					askNetGetBaogao();
				}else{
					DialogUtils.stopDialog(baogaoXQDialog);
					baogaoXQDialog = DialogUtils
					.CreatDialogNostopActivty(
							HomeBaogaoDanrixiangqingActivity.this,
							getResources().getString(
									R.string.fangwenyichangshaohouchongshi),
							new DialogUtils.DialogClickListner() {
								@Override
								public void dosomething() {
									askNetDENND();
								}
							});
				}
			default:
				break;
			}

		}
	};


	/**
	 * Adapter for the horizontal viewer strip: one avatar image per entry of the list passed in,
	 * which is the activity's datas object.
	 */
	public class GalleryAdapter extends
			RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
		private LayoutInflater mInflater;// 布局加载
		private List<HomeRibaoXQNetBean.Viewers> mDatas;// 数据源

		public GalleryAdapter(Context context, List<HomeRibaoXQNetBean.Viewers> datats) {
			mInflater = LayoutInflater.from(context);
			mDatas = datats;
		}

		@Override
		public int getItemCount() {
			// The count follows the shared list, so it changes as soon as the handler adds or
			// clears viewers.
			return mDatas.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

			View view = mInflater.inflate(
					R.layout.activity_home_ribao_xiangqing_gr_item, viewGroup,
					false);

			ViewHolder viewHolder = new ViewHolder(view);
			// The image view is looked up once here and cached in the holder, since the ViewHolder
			// constructor does not set it.
			viewHolder.mImg = (ImageView) view.findViewById(R.id.ItemImage);

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder,
				final int position) {
			// Loads the avatar of the viewer at this position from the same base path the report
			// avatar uses.
			ImageLoader imageLoader =TznjsApplication.imageLoader;
			imageLoader
					.getInstance()
					.displayImage(
							"http://203.0.113.10/ywtznimg/smallImage/"
									+ mDatas.get(position).getHeadimg(),
							viewHolder.mImg, TznjsApplication.options);

		}

		/**
		 * Holds only the avatar image view of one strip item.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			ImageView mImg;
			public ViewHolder(View itemView) {
				super(itemView);
			}

		}
	}
}
