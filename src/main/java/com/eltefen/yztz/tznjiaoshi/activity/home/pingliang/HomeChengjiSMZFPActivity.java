/*
 * Shows one class's locally stored ten-metre shuttle-run results in three tabs and uploads them to
 * the server. onCreate reads the class's TznStudentShimi rows from greenDAO into an all-students
 * list, a measured list (IsCeping not "0") and an unmeasured list (IsCeping "0"). It hands each
 * list to a ChengjiSMZFPFragment and labels the tabs with the list sizes. The submit button
 * blocks, asks for confirmation or calls tijiao, which range-checks measured times, turns each
 * student into a JSON entry and posts it. LoginHandler takes the reply: on success it deletes the
 * class's local rows, opens a screen chosen by isCompleted and finishes; otherwise it shows an
 * error and closes the progress dialog.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.ChengjitijiaoBean;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.DanxiangchengjiTJNetBean;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentShimiDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentShimi;
import com.eltefen.yztz.tznjiaoshi.fragment.home.ChengjiSMZFPFragment;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.PagerTabJieguo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeChengjiSMZFPActivity extends BaseActivity {
	String classid;
	private PagerTabJieguo pagertab;
	private ViewPager viewpager;

	private MyPagerAdapter myPagerAdapter;
	private ArrayList<ChengjiSMZFPFragment> mPagerList;

	/**
	 * Set to true only when the user confirms the out-of-range dialog and never reset, so every
	 * later tijiao in this activity skips the range check.
	 */
	Boolean isToguo = false;
	/**
	 * Receives the handler passed to LoginNet in tijiao: what 1 carries the response text and what
	 * 0 an optional message. Every path through case 0, and both outcomes of case 1, stop
	 * tijiaoDialog.
	 */
	Handler LoginHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String resultJson = msg.obj.toString();
				// Success needs the substring "data" in the raw response and a data object
				// parsed from it. Anything else is treated as a failure and shows errorMsg or a
				// generic message.
				DanxiangchengjiTJNetBean.Data md = DanxiangchengjiTJNetBean.dataOf(resultJson);
				if (md != null) {
					// Once the server accepts the upload, the class's local rows are removed, so
					// the next visit starts without the submitted results.
					for (int i = 0; i < listQuanbu.size(); i++) {
						studentDao.delete(listQuanbu.get(i));
					}

					// isCompleted is compared as text, which works whether the getter returns a
					// number or a string. "0" opens the single-item page and "1" the report with
					// school, term and rate extras. "-1" opens HomeCgBaogaosbActivity with type
					// "1", and any other value opens it with type "2". Every branch sends xiangmu
					// "3", the same as the type "3" in the request.
					if ((md.getIsCompleted() + "").equals("0")) {
						Intent intent = new Intent(HomeChengjiSMZFPActivity.this,
								HomeCgDanxiangActivity.class);
						intent.putExtra("xiangmu", "3");
						intent.putExtra("school_id", md.getSchool_id() + "");
						intent.putExtra("classesid", classid);
						startActivity(intent);
					} else if ((md.getIsCompleted() + "").equals("1")) {
						Intent intent = new Intent(HomeChengjiSMZFPActivity.this,
								HomeCgBaogaoActivity.class);
						intent.putExtra("xiangmu", "3");
						intent.putExtra("school_name", md.getSchool_name() + "");
						intent.putExtra("term", md.getTerm() + "");
						intent.putExtra("headimg", md.getHeadimg() + "");
						intent.putExtra("measure_rate", md.getMeasure_rate() + "");
						intent.putExtra("school_id", md.getSchool_id() + "");
						intent.putExtra("mrtl_id", md.getMrtl_id() + "");
						intent.putExtra("classesid", classid);
						startActivity(intent);
					} else if ((md.getIsCompleted() + "").equals("-1")) {
						Intent intent = new Intent(HomeChengjiSMZFPActivity.this,
								HomeCgBaogaosbActivity.class);
						intent.putExtra("xiangmu", "3");
						intent.putExtra("type", "1");
						intent.putExtra("school_id", md.getSchool_id() + "");
						intent.putExtra("classesid", classid);
						startActivity(intent);
					} else {
						Intent intent = new Intent(HomeChengjiSMZFPActivity.this,
								HomeCgBaogaosbActivity.class);
						intent.putExtra("xiangmu", "3");
						intent.putExtra("type", "2");
						intent.putExtra("school_id", md.getSchool_id() + "");
						intent.putExtra("classesid", classid);
						startActivity(intent);
					}
					DialogUtils.stopDialog(tijiaoDialog);
					// The activity finishes after starting the next screen, so it is not left on
					// the back stack.
					finish();
				} else {
					// The errorMsg text is shown only if the body parses as JSON and has that key;
					// a parse or lookup failure falls back to the generic failure string.
					if (resultJson.contains("errorMsg")) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(resultJson);
							T.getInstance().showShort(
									jsonObject.getString("errorMsg"));
						} catch (JSONException e) {
							e.printStackTrace();
							T.getInstance().showShort(
									getResources().getString(
											R.string.tijiaoshibai));
						}
					} else {
						T.getInstance().showShort(
								getResources().getString(R.string.tijiaoshibai));
					}
					DialogUtils.stopDialog(tijiaoDialog);
				}
				break;
			case 0:
				if (msg.obj != null) {
					T.getInstance().showShort(msg.obj.toString());
				}
				DialogUtils.stopDialog(tijiaoDialog);
				break;

			default:
				break;
			}
		}

	};
	String schoolid;

	/**
	 * Supplies the three pages from mPagerList. Tab titles are the student counts, and the second
	 * label per tab reads "participants this time", "measured this time" and "not measured this
	 * time".
	 */
	class MyPagerAdapter extends FragmentPagerAdapter implements
			PagerTabJieguo.IconTabProvider {
		private String[] stringArrays;
		private String[] stringLeixing;

		/**
		 * POSITION_NONE makes ViewPager treat every page as changed when notifyDataSetChanged is
		 * called, so pages are rebuilt.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Counts are read once here, so the tab titles do not follow later changes to the lists.
		 */
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			String zongrenshuString = "" + listQuanbu.size();
			String yipingliangString = "" + listYiceling.size();
			String weipingliangString = "" + listWeiceling.size();
			stringArrays = new String[] { zongrenshuString, yipingliangString,
					weipingliangString };
			stringLeixing = new String[] { "本次参评人数", "本次已评量", "本次未评量" };

		}

		@Override
		public Fragment getItem(int position) {
			return mPagerList.get(position);
		}

		@Override
		public int getCount() {
			// Page count comes from the three titles, so mPagerList must hold at least three
			// fragments.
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

		@Override
		public int getTexctColor(int position) {
			return R.color.black;
		}
	}

	public TznStudentShimiDao studentDao;

	ArrayList<TznStudentShimi> listQuanbu;
	ArrayList<TznStudentShimi> listYiceling;
	ArrayList<TznStudentShimi> listWeiceling;
	ChengjiSMZFPFragment quanbuFragment;
	ChengjiSMZFPFragment quexiFragment;
	ChengjiSMZFPFragment yicelingFragment;
	ChengjiSMZFPFragment weipingliangFragment;
	String type;
	/**
	 * Unmeasured students in the class whose Time is empty. If there are any, the submit button is
	 * blocked.
	 */
	ArrayList<TznStudentShimi> listmeiliyou;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		xueshengchengji_tv.setVisibility(View.VISIBLE);
		xueshengchengji_tv.setText(getResources().getString(R.string.tijiao));
		studentDao = GreenDaoUtils.getSingleTon().getmDaoSession()
				.getTznStudentShimiDao();
		back_text.setText(getResources().getString(R.string.pingliangjieguo));
		title_text.setText(getResources().getString(
				R.string.shimizhefanpao));
		Intent intent = this.getIntent();

		classid = intent.getStringExtra("classid");
		type = intent.getStringExtra("type");
		// Defaults to "0" when no type extra is given, and is passed on to every fragment.
		if (type == null) {
			type = "0";
		}
		view = View.inflate(this, R.layout.activity_dangan_xueshengchengji,
				null);

		fl.addView(view);

		// 全部
		QueryBuilder qb = studentDao.queryBuilder();
		// qb is reused for listmeiliyou. greenDAO's where() adds to the builder's existing
		// conditions, so the second query keeps the ClassId filter and adds IsCeping "0" and an
		// empty Time.
		listQuanbu = (ArrayList<TznStudentShimi>) qb.where(
				TznStudentShimiDao.Properties.ClassId.eq(classid)).list();
		// 没评量有
		listmeiliyou = (ArrayList<TznStudentShimi>) qb.where(
				TznStudentShimiDao.Properties.ClassId.eq(classid),
				TznStudentShimiDao.Properties.IsCeping.eq("0"),
				TznStudentShimiDao.Properties.Time.eq("")).list();

		// 已测量
		QueryBuilder qb1 = studentDao.queryBuilder();
		listYiceling = (ArrayList<TznStudentShimi>) qb1.where(
				TznStudentShimiDao.Properties.IsCeping.notEq("0"),
				TznStudentShimiDao.Properties.ClassId.eq(classid)).list();
		// 未测量
		QueryBuilder qb2 = studentDao.queryBuilder();
		listWeiceling = (ArrayList<TznStudentShimi>) qb2.where(
				TznStudentShimiDao.Properties.IsCeping.eq("0"),
				TznStudentShimiDao.Properties.ClassId.eq(classid)).list();
		pagertab = (PagerTabJieguo) view
				.findViewById(com.eltefen.yztz.tznjiaoshi.R.id.pagertab);
		viewpager = (ViewPager) view
				.findViewById(com.eltefen.yztz.tznjiaoshi.R.id.viewpager);
		mPagerList = new ArrayList<ChengjiSMZFPFragment>();

		// Each fragment gets the shared type, a leixing of "0", "1" or "2" matching its tab, and
		// its own student list.
		if (quanbuFragment == null) {
			quanbuFragment = new ChengjiSMZFPFragment();
		}
		Bundle bundle1 = new Bundle();
		bundle1.putString("type", type);
		bundle1.putString("leixing", "0");
		bundle1.putParcelableArrayList("student", listQuanbu);
		quanbuFragment.setArguments(bundle1);

		// 已测量
		if (yicelingFragment == null) {
			yicelingFragment = new ChengjiSMZFPFragment();
		}
		Bundle bundle2 = new Bundle();
		bundle2.putString("type", type);
		bundle2.putString("leixing", "1");
		bundle2.putParcelableArrayList("student", listYiceling);
		yicelingFragment.setArguments(bundle2);

		if (weipingliangFragment == null) {
			weipingliangFragment = new ChengjiSMZFPFragment();
		}
		Bundle bundle3 = new Bundle();
		bundle3.putString("type", type);
		bundle3.putString("leixing", "2");
		bundle3.putParcelableArrayList("student", listWeiceling);
		weipingliangFragment.setArguments(bundle3);

		// Order must match stringArrays in MyPagerAdapter: all, measured, unmeasured.
		mPagerList.add(quanbuFragment);
		mPagerList.add(yicelingFragment);
		mPagerList.add(weipingliangFragment);

		// Built only after the lists and mPagerList are filled, because the constructor reads list
		// sizes and getItem reads mPagerList.
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewpager.setAdapter(myPagerAdapter);
		pagertab.setViewPager(viewpager);
		pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mPagerList.get(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewpager.setCurrentItem(0);
		xueshengchengji_tv.setOnClickListener(new NoDoubleClickListener(
				ClickTime) {

			@Override
			protected void onNoDoubleClick(View v) {
				ClickTime = Calendar.getInstance().getTimeInMillis();
				// Only one branch runs. For example, two unmeasured students with empty Time show
				// a hint and nothing is sent. Three unmeasured students who all have a Time show a
				// confirm dialog with the count 3. With none unmeasured, a non-empty class is
				// submitted directly, and an empty class does nothing.
				if (listmeiliyou != null && listmeiliyou.size() > 0) {
					DialogUtils.CreatTishiDialog(
							HomeChengjiSMZFPActivity.this,
							getResources().getString(R.string.banjizhongyou)
									+ listmeiliyou.size()
									+ getResources().getString(
											R.string.youertijiao));
				} else if (listWeiceling != null && listWeiceling.size() > 0) {
					creaChengjiDialog(listWeiceling.size());
				} else if (listQuanbu != null && listQuanbu.size() > 0) {
					tijiao();
				}
			}
		});
	}

	/**
	 * positive is the unmeasured count shown in the message. Confirm runs tijiao; cancel only
	 * closes the dialog.
	 */
	public void creaChengjiDialog(int positive) {
		AlertDialog.Builder ad1 = new AlertDialog.Builder(
				HomeChengjiSMZFPActivity.this);
		ad1.setTitle(getResources().getString(R.string.tishi));

		ad1.setMessage(getResources().getString(R.string.banjizhongyou)
				+ positive
				+ getResources().getString(R.string.weipingliangjixutijiao));
		ad1.setPositiveButton(getResources().getString(R.string.lijitijiao),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tijiao();
						dialog.dismiss();
					}
				});
		ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
		Dialog aDialog = ad1.create();
		aDialog.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only classid and type are replaced here; the queries and tabs built in onCreate are not
		// rerun.
		if (intent.getStringExtra("resultcode") != null) {
			if (intent.getStringExtra("resultcode").equals("233")) {
				classid = intent.getStringExtra("classid");
				type = intent.getStringExtra("type");
			}
		}

	}

	Boolean isHefa = true;
	Dialog tijiaoDialog;

	/**
	 * Builds the upload from the measured and unmeasured lists. isHefa is reset on each call, so
	 * only the current scores decide whether the range dialog appears.
	 */
	public void tijiao() {
		isHefa = true;
		DialogUtils.stopDialog(tijiaoDialog);
		tijiaoDialog = DialogUtils.CreatProgressNoCancleDialog(
				HomeChengjiSMZFPActivity.this,
				getResources().getString(R.string.chengjizhengzaitijiao));
		// 所有已测量的提交
		List<ChengjitijiaoBean> personList = new ArrayList<ChengjitijiaoBean>();
		if (listYiceling != null) {
			for (int i = 0; i < listYiceling.size(); i++) {
				// Scores are compared as decimals against 3000 and 30000, with both bounds
				// allowed. These match the 3s-30s text in the range dialog, since results are
				// later divided by 1000. For example, 2500 is below the lower bound and clears
				// isHefa.
				BigDecimal bz_bt = new BigDecimal("3000");
				BigDecimal bz_tp = new BigDecimal("30000");

				// getChengji must be a decimal string; otherwise the BigDecimal constructor
				// throws.
				BigDecimal cj = new BigDecimal(listYiceling.get(i).getChengji());
				if (cj.compareTo(bz_tp) == 1) {
					isHefa = false;
				} else if (cj.compareTo(bz_bt) == -1) {
					isHefa = false;
				}

				// Measured entries carry an empty reason and the raw score as their result.
				ChengjitijiaoBean person = new ChengjitijiaoBean(listYiceling.get(i)
						.getId(), "", listYiceling.get(i).getChengji());
				personList.add(person);
			}
		}

		// Unmeasured students are added only when the check passes or was overridden. Their Time
		// goes into the reason slot, with an empty result.
		if (isToguo || isHefa) {
			// 未测量
			if (listWeiceling != null) {
				for (int i = 0; i < listWeiceling.size(); i++) {
					ChengjitijiaoBean person = new ChengjitijiaoBean(listWeiceling
							.get(i).getId(), listWeiceling.get(i).getTime(), "");
					personList.add(person);
					Log.v("dave",
							"listWeiceling.get(i).getTime()"
									+ listWeiceling.get(i).getTime());
				}
			}

			JSONArray jsonArray = new JSONArray();
			int count = personList.size();

			for (int i = 0; i < count; i++) {
				JSONObject tmpObj = new JSONObject();

				try {
					tmpObj.put("studentid", personList.get(i).getStudentid());
					// Locale.US fixes '.' as the decimal point, so the BigDecimal constructor
					// below can parse the formatted text.
					DecimalFormat df = new DecimalFormat("######0.00",
							DecimalFormatSymbols.getInstance(Locale.US));
					double efg = 0.00;
					String changeshjian;
					// An empty result leaves efg at 0.0.
					if (personList.get(i).getResult() == null
							|| personList.get(i).getResult().toString().trim()
									.isEmpty()) {
					} else {
						// Example: result "12341" gives 12.341, which formats to "12.34";
						// setScale(1, ROUND_UP) then gives 12.4, sent as "12.4".
						double shjian = (double) ((Double
								.valueOf(personList.get(i).getResult())) / 1000);
						changeshjian = df.format(shjian);

						BigDecimal b = new BigDecimal(changeshjian);
						efg = b.setScale(1, BigDecimal.ROUND_UP)
								.doubleValue();
						Log.v("tests", "成绩是======" + df);
					}

					tmpObj.put("reason", personList.get(i).getReason());
					// A non-empty reason sends an empty result. An entry with both reason and
					// result empty would send "0.0", a case the submit button blocks through
					// listmeiliyou.
					if (!(personList.get(i).getReason()).equals("")) {
						tmpObj.put("result", "");
					} else {
						tmpObj.put("result", efg + "");
					}

				} catch (Exception e) {
				}

				jsonArray.put(tmpObj);
			}
			String personInfos = jsonArray.toString();
			Log.v("dave", "personInfos======" + personInfos);

			// schoolid comes from the "UserData" preferences under the key "schollId", while the
			// other ids come from SPUtils. isBuping defaults to "-1".
			SharedPreferences sp = getSharedPreferences("UserData",
					Context.MODE_PRIVATE);
			HttpParams params = new HttpParams();
			params.put("messageId", "10211", new boolean[0]);
			params.put("user_id",
					SPUtils.get(HomeChengjiSMZFPActivity.this, "user_id", "")
							.toString(), new boolean[0]);
			params.put("type", "3", new boolean[0]);
			params.put("data", personInfos, new boolean[0]);
			params.put("isBuping", SPUtils.get(HomeChengjiSMZFPActivity.this,"isbuping", "-1").toString(), new boolean[0]);
			params.put("tznteacherid", SPUtils.get(HomeChengjiSMZFPActivity.this,"tznteacher_id", "").toString(), new boolean[0]);
			params.put("dealerid", SPUtils.get(HomeChengjiSMZFPActivity.this,"dealer_id", "").toString(), new boolean[0]);
			params.put("classesid", classid, new boolean[0]);
			params.put("schoolid", sp.getString("schollId", ""), new boolean[0]);
			// get(0) needs at least one student; every path into tijiao from the submit button
			// requires listQuanbu or listWeiceling to be non-empty, and both hold only this
			// class's students.
			Log.v("tests",
					"十米折返跑====schoolid====="
							+ listQuanbu.get(0).getSchoolId());
			// The reply arrives in LoginHandler, which closes tijiaoDialog and, on success, leaves
			// this screen.
			LoginNet.askNetToLogin(HomeChengjiSMZFPActivity.this, LoginHandler,
					params, "hahhah");
		} else {
			// Out-of-range scores send nothing: the progress dialog is closed and the range dialog
			// is shown.
			DialogUtils.stopDialog(tijiaoDialog);
			creatFanweiDialog(
					getResources().getString(R.string.shimizhefanpaoxiangmu),
					"3s-30s");
		}

	}

	/**
	 * xmmc is the item name and fanwei the range text placed in the message. Confirm sets isToguo
	 * and calls tijiao again, which rebuilds the whole upload list from the current lists.
	 */
	public void creatFanweiDialog(String xmmc, String fanwei) {
		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setTitle(getResources().getString(R.string.tishi));

		ad1.setMessage(xmmc
				+ getResources().getString(R.string.chengjihelifanweiwei)
				+ fanwei
				+ getResources().getString(R.string.tijiaochengjichaofanwei));
		ad1.setPositiveButton(getResources().getString(R.string.lijitijiao),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isToguo = true;
						dialog.dismiss();
						tijiao();
					}
				});
		ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
		Dialog aDialog = ad1.create();
		aDialog.show();
	}
}
