/*
 * Shows one measured item's results for one class on three swipeable pages: every student, those
 * with a result, and those without. onCreate reads the intent extras, sets the title from the
 * "type" extra, puts the layout into the base container and sends the request. LoginHandler parses
 * the reply and splits the student list by whether each entry's result is blank, then updateView
 * gives each list to its own ChengjiFragment and builds the pager, whose tab titles are the list
 * sizes. The retry button sends the same request again.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.Base.BaseZtActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.ChengjiNetBean;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomePingliangChengjiNetBean;
import com.eltefen.yztz.tznjiaoshi.fragment.home.ChengjiFragment;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.PagerTabJieguo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class HomePingliangWcChengjiActivity extends BaseZtActivity {
	View view;
	private ViewPager viewpager;
	private PagerTabJieguo pagertab;
	private MyPagerAdapter myPagerAdapter;
	ChengjiFragment quanbuFragment;
	ChengjiFragment yicelingFragment;
	ChengjiFragment weipingliangFragment;
	private ArrayList<ChengjiFragment> mPagerList;
	ChengjiFragment quexiFragment;
	/**
	 * Filled from the "danwei" extra, falling back to "1", and passed unchanged to every page
	 * fragment under the key "type".
	 */
	String type;
	/**
	 * Filled from the "type" extra; it picks the title and is sent as the request's "type" field.
	 */
	String netType;
	String schoolid;
	String classid;
	ArrayList<ChengjiNetBean> listQuanbu;
	ArrayList<ChengjiNetBean> listYiceling;
	ArrayList<ChengjiNetBean> listWeiceling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		type = intent.getStringExtra("danwei");
		netType = intent.getStringExtra("type");
		schoolid = intent.getStringExtra("schoolid");
		classid = intent.getStringExtra("classid");

		if (type == null) {
			type = "1";
		}
		// netType must be present, because a switch on a null String throws NullPointerException;
		// values other than "1" to "8" leave the title as it was.
		switch (netType) {
		case "1":
			title_text.setText(getResources()
					.getString(R.string.shengao));
			break;
		case "2":
			title_text.setText(getResources()
					.getString(R.string.tizhong));
			break;
		case "3":
			title_text.setText(getResources()
					.getString(R.string.shimizhefanpaoceping));
			break;
		case "4":
			title_text.setText(getResources()
					.getString(R.string.lidingtiaoyuan));
			break;
		case "5":
			title_text.setText(getResources()
					.getString(R.string.wangqiuzhiyuan));
			break;
		case "6":
			title_text.setText(getResources()
					.getString(R.string.shuangjiaolianxutiao));
			break;
		case "7":
			title_text.setText(getResources()
					.getString(R.string.zuoweitiqianqu));
			break;
		case "8":
			title_text.setText(getResources()
					.getString(R.string.zoupinghengmu));
			break;
		}
		back_text.setText(getResources().getString(R.string.pingliangjieguo));
		view = View.inflate(this, R.layout.activity_dangan_xueshengchengji,
				null);
		fl.addView(view);

		pagertab = (PagerTabJieguo) view.findViewById(R.id.pagertab);
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		mPagerList = new ArrayList<ChengjiFragment>();
		listQuanbu = new ArrayList<ChengjiNetBean>();
		listYiceling = new ArrayList<ChengjiNetBean>();
		listWeiceling = new ArrayList<ChengjiNetBean>();

		
		// The retry button records the click time before sending the request again, so the
		// double-click guard measures from this tap.
		shibaiBtn.setOnClickListener(new NoDoubleClickListener(ClickTime) {

			@Override
			protected void onNoDoubleClick(View v) {
				ClickTime = Calendar.getInstance().getTimeInMillis();
				askNetGetChengji();
			}
		});
		askNetGetChengji();
	}

	public void askNetGetChengji() {
		// The view state goes to 2 here; the handler later sets it to 1 on failure or to 0 once
		// the pages are built.
		ShowView(2);
		HttpParams params = new HttpParams();
		params.put("classes_id", classid, new boolean[0]);
		params.put("school_id", schoolid, new boolean[0]);
		// Values read from SPUtils fall back to an empty user id and to "-1" for isbuping when
		// nothing is stored.
		params.put("user_id", SPUtils.get(this, "user_id", "").toString(),
				new boolean[0]);
		params.put("messageId", "10242", new boolean[0]);

		params.put("type", netType, new boolean[0]);
		params.put("isBuping",
				SPUtils.get(this, "isbuping", "-1").toString(), new boolean[0]);
		LoginNet.askNetToLogin(this, LoginHandler, params, "fajfeiww");
	}

	Handler LoginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String resultJson;
			// what 0 is a failed request, with an optional message shown as a toast; what 1
			// carries the reply text in obj.
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					T.getInstance().showShort(msg.obj.toString());
				}
				ShowView(1);
				break;
			case 1:
				resultJson = msg.obj.toString();
				// A reply without the text "data" anywhere is treated as a failure and only
				// switches the view to state 1.
				boolean flag = resultJson.contains("data");
				PrintUtils.printl("=====成绩查询我回来了===");
				if (flag) {
					Type type = new TypeToken<HomePingliangChengjiNetBean>() {
					}.getType();
					HomePingliangChengjiNetBean dataUser = (HomePingliangChengjiNetBean) JsonUils.strToClassObj(resultJson, type);
					// listQuanbu is replaced by the parsed list, while the two sub-lists are
					// cleared and refilled so they always match this reply.
					listQuanbu = (ArrayList<ChengjiNetBean>) dataUser.getData()
							.getResult();

					listYiceling.clear();
					listWeiceling.clear();
					for (int i = 0; i < listQuanbu.size(); i++) {
						// A null or whitespace-only result counts as not yet measured; for results
						// "12.5", null and " " the result page gets one student and the no-result
						// page gets two.
						if (listQuanbu.get(i).getResult() == null
								|| listQuanbu.get(i).getResult().trim()
										.isEmpty()) {
							listWeiceling.add(listQuanbu.get(i));
						} else {
							listYiceling.add(listQuanbu.get(i));
						}
					}

					updateView();
				} else {
					ShowView(1);

				}

				break;
			}
		};
	};

	/**
	 * 创建成绩界面
	 */
	public void updateView() {
		PrintUtils.printl("-=====我在刷新界面=");
		if (quanbuFragment == null) {
			quanbuFragment = new ChengjiFragment();
		}
		Bundle b1 = new Bundle();
		b1.putString("type", type);
		b1.putString("leixing", "0");
		b1.putParcelableArrayList("student", listQuanbu);

		quanbuFragment.setArguments(b1);

		if (yicelingFragment == null) {
			yicelingFragment = new ChengjiFragment();
		}
		Bundle b2 = new Bundle();
		b2.putString("type", type);
		b2.putString("leixing", "1");
		b2.putParcelableArrayList("student", listYiceling);
		yicelingFragment.setArguments(b2);
		if (weipingliangFragment == null) {
			weipingliangFragment = new ChengjiFragment();
		}
		Bundle b3 = new Bundle();
		b3.putString("type", type);
		b3.putString("leixing", "2");
		b3.putParcelableArrayList("student", listWeiceling);
		weipingliangFragment.setArguments(b3);

		// getItem reads positions 0 to 2 from this list, so the order must stay all, with result,
		// without result.
		mPagerList.add(quanbuFragment);
		mPagerList.add(yicelingFragment);
		mPagerList.add(weipingliangFragment);
		// A new adapter is built after the lists are filled because its constructor reads their
		// sizes for the tab titles.
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewpager.setAdapter(myPagerAdapter);
		pagertab.setViewPager(viewpager);
		pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				mPagerList.get(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		viewpager.setCurrentItem(0);

		ShowView(0);
	};

	class MyPagerAdapter extends FragmentPagerAdapter implements
			PagerTabJieguo.IconTabProvider {
		/**
		 * Student counts used as tab titles; the array length of three also sets the page count.
		 */
		private String[] stringArrays;
		private String[] stringLeixing;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);

			String zongrenshu = listQuanbu.size() + "";
			String yipingliang = listYiceling.size() + "";
			String weipingliang = listWeiceling.size() + "";
			stringArrays = new String[] { zongrenshu, yipingliang,
					weipingliang };
			// Fixed labels matching the three pages by position: participants, measured, not
			// measured.
			stringLeixing = new String[] { "本次参评人数", "本次已评量", "本次未评量" };
		}

		@Override
		public Fragment getItem(int position) {
			return mPagerList.get(position);
		}

		@Override
		public int getCount() {
			return stringArrays.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return stringArrays[position];
		}

		@Override
		public String getPageLeixing(int position) {
			return stringLeixing[position];
		}

		/**
		 * Every tab uses the same black text color, whatever its position.
		 */
		@Override
		public int getTexctColor(int position) {
			return R.color.black;
		}

	}

}
