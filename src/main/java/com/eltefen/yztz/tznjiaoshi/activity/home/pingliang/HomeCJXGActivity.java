/*
 * Shows a choice screen for one child's result in one of eight test items, picked by the leixing
 * extra "1" to "8", and either clears that result or opens an edit screen for it. onCreate reads
 * the intent extras, then initData loads the single record for studentId from the table that
 * leixing selects. After that, initView builds the prompt and wires the three buttons to one click
 * listener. Resetting goes through a confirm dialog that writes the cleared record back with the
 * DAO kept by initData. Editing and adding a reason both go through xiugaichengji, which forwards
 * the extras.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentLdtDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentPinghenmuDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSgDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentShimiDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSjlxtDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentTzDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentWangqiuDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentZwtqqDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentLdt;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentPinghenmu;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSg;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentShimi;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSjlxt;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentTz;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentWangqiu;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentZwtqq;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;

import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;

public class HomeCJXGActivity extends BaseActivity {

	/**
	 * Root of the inflated layout; it is added to fl and used for every findViewById.
	 */
	View view;
	String classid;//班级
	String type;
	String studentId;//学生
	String name;//姓名
	String neirong;//内容
	/**
	 * Every switch in this class branches on this value, so it must be non-null: a switch on a
	 * null String throws NullPointerException.
	 */
	String leixing;//项目类型1-8
	Button chongzhichengji_btn;
	Button xiugaichengji_btn;
	Button tianjialiyou_btn;
	TextView tishi_tv;
	String xiangmumingcheng;

	/**
	 * Record/DAO pairs, one per item; initData fills only the pair matching leixing and the rest
	 * stay null, so later code may touch only that same pair.
	 */
	TznStudentShimi shimi ;
	TznStudentShimiDao shimiDao ;

	TznStudentWangqiu wangqiu ;
	TznStudentWangqiuDao wangqiuDao ;
	
	TznStudentSg shengao ;
	TznStudentSgDao shengaoDao ;
	
	TznStudentTz tizhong ;
	TznStudentTzDao tizhongDao ;
	
	TznStudentSjlxt shuangjiaolianxutiao ;
	TznStudentSjlxtDao shuangjiaolianxutiaoDao ;
	
	TznStudentLdt lidingtiaoyuan ;
	TznStudentLdtDao lidingtiaoyuanDao ;
	
	
	TznStudentZwtqq zuoweitiqianqu ;
	TznStudentZwtqqDao zuoweitiqianquDao ;
	
	TznStudentPinghenmu pinghengmu ;
	TznStudentPinghenmuDao pinghengmuDao ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_home_cjxg,null);
		fl.addView(view);
		title_text.setText("变动提示");

		Intent intent = getIntent();
		classid = intent.getStringExtra("classid");
		type = intent.getStringExtra("type");
		studentId = intent.getStringExtra("studentId");
		name = intent.getStringExtra("name");
		neirong = intent.getStringExtra("neirong");
		leixing = intent.getStringExtra("leixing");
		// initData runs after the extras are read because it needs leixing and studentId.
		initData();
		initView();
	}

	private void initView() {
		chongzhichengji_btn = (Button) view.findViewById(R.id.chongzhichengji_btn);
		xiugaichengji_btn = (Button) view.findViewById(R.id.xiugaichengji_btn);	
		tianjialiyou_btn = (Button) view.findViewById(R.id.tianjialiyou_btn);
		tishi_tv = (TextView) view.findViewById(R.id.tishi_tv);
		// Maps the item code to the display name used in the prompt and the reset dialog; e.g. "4"
		// gives the standing long jump label. For an unknown code the name stays null, and string
		// concatenation prints it as "null".
		switch (leixing) {
		case "1":
			xiangmumingcheng="身高";
			break;
		case "2":
			xiangmumingcheng="体重";
			break;
		case "3":
			xiangmumingcheng="10米折返跑";
			break;
		case "4":
			xiangmumingcheng="立定跳远";
			break;
		case "5":
			xiangmumingcheng="网球掷远";
			break;
		case "6":
			xiangmumingcheng="双脚连续跳";
			break;
		case "7":
			xiangmumingcheng="坐位体前屈";
			break;
		case "8":
			xiangmumingcheng="走平衡木";
			break;

		default:
			break;
		}
		tishi_tv.setText("您正在操作"+name+"幼儿"+xiangmumingcheng+"项目，请选择如下操作选项！");
		chongzhichengji_btn.setOnClickListener(cjxgClickListner);
		xiugaichengji_btn.setOnClickListener(cjxgClickListner);
		tianjialiyou_btn.setOnClickListener(cjxgClickListner);
	}
	/**
	 * Looks up the record whose Id equals studentId in the item's greenDAO table and keeps the DAO
	 * for the later write-back. If no row matches, list() is empty and get(0) throws
	 * IndexOutOfBoundsException; with several matches only the first is used. An unknown leixing
	 * loads nothing.
	 */
	private void initData() {
		switch (leixing) {
		case "1":
			shengaoDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentSgDao();
			QueryBuilder<TznStudentSg> qb7 = shengaoDao.queryBuilder();
			shengao = qb7.where(TznStudentSgDao.Properties.Id.eq(studentId)).list().get(0);
			break;
		case "2":
			tizhongDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentTzDao();
			QueryBuilder<TznStudentTz> qb8 = tizhongDao.queryBuilder();
			tizhong =  qb8.where(TznStudentTzDao.Properties.Id.eq(studentId)).list().get(0);
			break;
		case "3":
			shimiDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentShimiDao();
			QueryBuilder<TznStudentShimi> qb1 = shimiDao.queryBuilder();
			shimi = qb1.where(TznStudentShimiDao.Properties.Id.eq(studentId)).list().get(0);
			break;
		case "4":
			lidingtiaoyuanDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentLdtDao();
			QueryBuilder<TznStudentLdt> qb5 = lidingtiaoyuanDao.queryBuilder();
			lidingtiaoyuan =  qb5.where(TznStudentLdtDao.Properties.Id.eq(studentId)).list().get(0);
			break;
		case "5":
			wangqiuDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentWangqiuDao();
			QueryBuilder<TznStudentWangqiu> qb3 = wangqiuDao.queryBuilder();
			wangqiu = qb3.where(TznStudentWangqiuDao.Properties.Id.eq(studentId)).list().get(0);
			break;
		case "6":
			shuangjiaolianxutiaoDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentSjlxtDao();
			QueryBuilder<TznStudentSjlxt> qb6 = shuangjiaolianxutiaoDao.queryBuilder();
			shuangjiaolianxutiao =  qb6.where(TznStudentSjlxtDao.Properties.Id.eq(studentId)).list().get(0);
			break;

		case "7":
			zuoweitiqianquDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentZwtqqDao();
			QueryBuilder<TznStudentZwtqq> qb2 = zuoweitiqianquDao.queryBuilder();
			zuoweitiqianqu = qb2.where(TznStudentZwtqqDao.Properties.Id.eq(studentId)).list().get(0);
			break;
		case "8":
			pinghengmuDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentPinghenmuDao();
			QueryBuilder<TznStudentPinghenmu> qb4 = pinghengmuDao.queryBuilder();
			pinghengmu =  qb4.where(TznStudentPinghenmuDao.Properties.Id.eq(studentId)).list().get(0);
			break;

		default:
			break;
		}
	}
	private void tiaozhuan(){
	}
	/**
	 * One listener serves all three buttons and dispatches on the view id; ClickTime is passed in
	 * at construction and reset here on each accepted click.
	 */
	NoDoubleClickListener cjxgClickListner = new NoDoubleClickListener(ClickTime) {
		@Override
		protected void onNoDoubleClick(View v) {
			ClickTime = Calendar.getInstance().getTimeInMillis();
			switch (v.getId()) {
			case R.id.chongzhichengji_btn:
				creaChengjiDialog1();
				break;
			case R.id.xiugaichengji_btn:
				// "0" and "1" tell the edit screen which mode to open in: changing the score or
				// adding a reason.
				xiugaichengji("0");
				break;
			case R.id.tianjialiyou_btn:
				xiugaichengji("1");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Note the two names: the field leixing picks the edit activity, while the parameter leixng is
	 * what the target receives under the "leixing" key. So the edit screen gets "0" or "1", not
	 * the item code.
	 */
	private void xiugaichengji(String leixng) {
		Intent intent;
		switch (leixing) {
		case "1":
			intent = new Intent(this, HomeChengjiSGxiugaiAcitivity.class);
			break;
		case "2":
			intent = new Intent(this, HomeChengjiTZxiugaiAcitivity.class);
			break;

		case "3":
			intent = new Intent(this, HomeChengjiSMZFPxiugaiActivity.class);
			break;
		case "4":
			intent = new Intent(this, HomeChengjiLDTYxiugaiAcitivity.class);
			break;
		case "5":
			intent = new Intent(this, HomeChengjiWQZYxiugaiActivity.class);
			break;
		case "6":
			intent = new Intent(this, HomeChengjiSJLXTxiugaiActivity.class);
			break;

		case "7":
			intent = new Intent(this, HomeChengjiZWTQQxiugaiActivity.class);
			break;
		case "8":
			intent = new Intent(this, HomeChengjiZPHMxiugaiActivity.class);
			break;

		default:
			// An unknown item code falls back to the same screen as item "3".
			intent = new Intent(this, HomeChengjiSMZFPxiugaiActivity.class);
			break;
		}

		// The class, type, student, name and content extras are passed through unchanged so the
		// edit screen sees the same context as this one.
		intent.putExtra("classid", classid);
		intent.putExtra("type", type);
		intent.putExtra("studentId", studentId);
		intent.putExtra("name",name);
		intent.putExtra("neirong",neirong);
		intent.putExtra("leixing", leixng);
		startActivity(intent);
	}

	/**
	 * 重置成绩确认对话框
	 */
	public void creaChengjiDialog1() {

		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setTitle(getResources().getString(R.string.tishi));
		ad1.setMessage("你正在进行重置"+name+"幼儿"+xiangmumingcheng+"项目成绩，继续操作该项目成绩、评量理由将清空，是否继续执行？");
		ad1.setPositiveButton("确定重置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				// Each case clears the loaded record (empty time, IsCeping "0", score "0") and
				// saves it with insertOrReplace, which overwrites the existing row by key. It then
				// targets that item's list screen.
				switch (leixing) {
				case "1":
					shengao.setTime("");
					shengao.setIsCeping( "0");
					shengao.setChengji("0");
					shengaoDao.insertOrReplace(shengao);
					intent = new Intent(HomeCJXGActivity.this, HomeChengjiSGActivity.class);
					break;
				case "2":
					tizhong.setTime("");
					tizhong.setIsCeping("0");
					tizhong.setChengji("0");
					tizhongDao.insertOrReplace(tizhong);
					intent = new Intent(HomeCJXGActivity.this, HomeChengjiTZActivity.class);
					break;
				case "3":
					shimi.setTime("");
					shimi.setIsCeping("0");
					shimi.setChengji("0");
					shimiDao.insertOrReplace(shimi);
					intent = new Intent(HomeCJXGActivity.this, HomeChengjiSMZFPActivity.class);
					break;
				case "4":
					lidingtiaoyuan.setTime("");
					lidingtiaoyuan.setIsCeping("0");
					lidingtiaoyuan.setChengji("0");
					lidingtiaoyuanDao.insertOrReplace(lidingtiaoyuan);
					intent = new Intent(HomeCJXGActivity.this, HomeChengjiLDTYActivity.class);
					break;
				case "5":
					wangqiu.setTime("");
					wangqiu.setIsCeping("0");
					wangqiu.setChengji("0");
					wangqiuDao.insertOrReplace(wangqiu);
					intent = new Intent(HomeCJXGActivity.this, HomeChengjiWQZYActivity.class);
					break;
				case "6":
					shuangjiaolianxutiao.setTime("");
					shuangjiaolianxutiao.setIsCeping("0");
					shuangjiaolianxutiao.setChengji("0");
					shuangjiaolianxutiaoDao.insertOrReplace(shuangjiaolianxutiao);
					intent = new Intent(HomeCJXGActivity.this, HomeChengjiSJLXTActivity.class);
					break;

				case "7":
					zuoweitiqianqu.setTime("");
					zuoweitiqianqu.setIsCeping("0");
					zuoweitiqianqu.setChengji("0");
					zuoweitiqianquDao.insertOrReplace(zuoweitiqianqu);
					intent = new Intent(HomeCJXGActivity.this, HomeChengjiZWTQQActivity.class);
					break;
				case "8":
					pinghengmu.setTime("");
					pinghengmu.setIsCeping("0");
					pinghengmu.setChengji("0");
					pinghengmuDao.insertOrReplace(pinghengmu);
					intent = new Intent(HomeCJXGActivity.this, HomeChengjiZPHMActivity.class);
					break;

				default:
					// In this fallback no record is cleared, because initData loaded none for an
					// unknown code.
					intent = new Intent(HomeCJXGActivity.this, HomeChengjiSMZFPActivity.class);
					break;
				}
				// FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the list screen in the
				// task come to the front and finishes everything above it, including this screen.
				// The "resultcode" extra of "233" goes with it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("classid", classid);
				intent.putExtra("type", type);
				intent.putExtra("resultcode","233");
				dialog.dismiss();
				startActivity(intent);
			}
		});
		ad1.setNegativeButton(getResources().getString(R.string.quxiao),null);
		Dialog aDialog = ad1.create();
		aDialog.show();
	}
}
