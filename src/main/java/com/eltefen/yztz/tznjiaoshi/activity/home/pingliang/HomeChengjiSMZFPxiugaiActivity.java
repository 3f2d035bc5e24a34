package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentShimiDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentShimi;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.math.BigDecimal;
import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;

public class HomeChengjiSMZFPxiugaiActivity extends BaseActivity {
	View view;
	String classid,type, studentId, name, neirong, leixing;
	EditText editText, wenben_et;
	TextView zhuyi_tv;
	String[] titlename = {
			TznjsApplication.getContext().getResources().getString(R.string.xiugaichengji), TznjsApplication.getContext().getResources().getString(R.string.tianjiaweipingliangliyou)};
	public TznStudentShimiDao studentDao;
	TznStudentShimi xuesheng;
	TextView shuoming_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentShimiDao();
		classid = intent.getStringExtra("classid");

		type = intent.getStringExtra("type");
		studentId = intent.getStringExtra("studentId");
		name = intent.getStringExtra("name");
		neirong = intent.getStringExtra("neirong");
		leixing = intent.getStringExtra("leixing");


		QueryBuilder<TznStudentShimi> qb = studentDao.queryBuilder();
		// get(0) throws if no row has this studentId, so the caller must pass the id of a stored
		// student.
		xuesheng = qb.where(
								TznStudentShimiDao.Properties.Id.eq(studentId)).list().get(0);

		back_text.setText(getResources().getString(R.string.shimizhefanpao));
		xueshengchengji_tv.setVisibility(View.VISIBLE);
		xueshengchengji_tv.setText(getResources().getString(R.string.xiugai));

		view = View.inflate(this, R.layout.activity_home_chengjixiugai, null);
		fl.addView(view);
		// Must run after view is inflated, since it looks its widgets up in view, and before the
		// branch below fills them in.
		initView();

		// Any leixing other than "0" opens the reason form.
		if (leixing.equals("0")) {
			shuoming_tv.setText(getResources().getString(R.string.xiugai)  +name+getResources().getString(R.string.youerchengjimiao));
			title_text.setText(titlename[0]);
			wenben_et.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);

			zhuyi_tv.setText("注意：1、填写该幼儿的评量成绩，未评量理由将会被清空\n2、成绩格式：最大不能超过600.0 ，小数位必须保留1位     \n例：8.0、90.1\n");
		} else {
			shuoming_tv.setText(getResources().getString(R.string.tianjia)  + name+getResources().getString(R.string.youerweicepingliyou));
			wenben_et.setVisibility(View.VISIBLE);
			wenben_et.setText(neirong);
			editText.setVisibility(View.GONE);
			title_text.setText(titlename[1]);

			zhuyi_tv.setText("注意：1.录入理由将会清空该学生已录入的成绩");
		}

	}

	/**
	 * 用于修改成绩和添加未评量理由的点击事件
	 */
	NoDoubleClickListener xiugaichengjiNoDoubleClickListener = new NoDoubleClickListener(ClickTime) {
		@Override
		protected void onNoDoubleClick(View v) {
			ClickTime = Calendar.getInstance().getTimeInMillis();
			switch (v.getId()) {
				case R.id.back:
					finish();
					break;

				case R.id.xueshengchengji_tv:
					if (leixing.equals("0")) {
						// 成绩


						if(editText.getText().toString().trim().isEmpty())
						{
							T.getInstance().showShort( getResources().getString (R.string.chengjibunengweikong));

						}else {

							String t = editText.getText().toString().trim();

							BigDecimal inputshuzi = new BigDecimal(editText.getText().toString());
							BigDecimal danweishuzi = new BigDecimal("1000");
							// The score is stored as a whole number of thousandths, with any finer
							// part dropped: "90.1" is saved as "90100" and "8.0" as "8000".
							String chengjixin = inputshuzi.multiply(danweishuzi).longValue() + "";

							BigDecimal ling = new BigDecimal("0");
							BigDecimal maxzhi = new BigDecimal("600");
							// Only values above 0 and up to 600 inclusive are accepted; exactly
							// 600 passes.
							if (inputshuzi.compareTo(ling) == 1) {
								if (inputshuzi.compareTo(maxzhi) == 1) {
									T.getInstance().showShort("输入数据超出正常范围，请正常输入！");
								} else {
									// A decimal point is required, so "8" is rejected and "8.0"
									// accepted; the watcher below limits the digits after it to
									// two.
									if (t.trim().indexOf(".") != -1) {

										//走缓存
										xuesheng.setIsCeping("1");
										xuesheng.setTime("");
										xuesheng.setChengji(chengjixin);
										studentDao.insertOrReplace(xuesheng);
										Intent intent = new Intent(HomeChengjiSMZFPxiugaiActivity.this, HomeChengjiSMZFPActivity.class);
										// CLEAR_TOP returns to the existing list screen and
										// removes this one from the stack, so back does not reopen
										// this form.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("classid",classid);
										intent.putExtra("type",type);
										intent.putExtra("resultcode", "233");
										startActivity(intent);
									} else {
										T.getInstance().showShort("请按照规则输入");
									}

								}
							} else {
								T.getInstance().showShort("成绩必须大于0");
							}

						}
					} else {
						// 理由
						if (wenben_et.getText().toString().trim().equals("") || wenben_et.getText().toString().isEmpty()) {
							T.getInstance().showShort( getResources().getString (R.string.liyoubunengweikong));
						} else {
							String t = wenben_et.getText().toString();


							//走缓存

							xuesheng.setTime(t);
							xuesheng.setIsCeping("0");
							xuesheng.setChengji("0");
							studentDao.insertOrReplace(xuesheng);
							Intent intent = new Intent(HomeChengjiSMZFPxiugaiActivity.this, HomeChengjiSMZFPActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("classid",classid);
							intent.putExtra("type",type);
							intent.putExtra("resultcode", "233");
							startActivity(intent);

						}
					}
					break;
			}
		}

	};

	private void initView() {
		zhuyi_tv = (TextView) view.findViewById(R.id.zhuyi_tv);
		xueshengchengji_tv.setOnClickListener(xiugaichengjiNoDoubleClickListener);
		ll_back.setOnClickListener(xiugaichengjiNoDoubleClickListener);

		shuoming_tv = (TextView) view.findViewById(R.id.shuoming_tv);
		wenben_et = (EditText) view.findViewById(R.id.wenben_et);
		editText = (EditText) view.findViewById(R.id.shuzi_et);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
									  int arg3) {
				//删除“.”后面超过2位后的数据
				if (s.toString().contains(".")) {
					// Keeps at most two digits after the point: "12.345" becomes "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				//如果第一个字符是.
				if (s.toString().startsWith(".")) {
					// ".5" becomes "0.5", with the cursor placed after "0.".
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(2);
				}
				//如果第一个字符为0，第二个字符不为.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					// A leading zero may only be followed by a point: "05" is cut back to "0".
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}


}
