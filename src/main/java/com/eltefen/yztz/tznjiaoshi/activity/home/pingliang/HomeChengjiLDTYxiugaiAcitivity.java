/*
 * Edits one stored TznStudentLdt record, looked up by the "studentId" extra, in one of two modes
 * chosen by the "leixing" extra: "0" enters a numeric score, and any other value enters a text
 * reason. onCreate reads the extras, loads the record, inflates the shared edit layout and
 * configures the widgets for the mode. The title-bar action then validates the input, writes the
 * record back with insertOrReplace and opens HomeChengjiLDTYActivity with FLAG_ACTIVITY_CLEAR_TOP,
 * passing classid and type back.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentLdtDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentLdt;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.math.BigDecimal;
import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 立定跳远成绩修改页面
 */
public class HomeChengjiLDTYxiugaiAcitivity extends BaseActivity {


	View view;
	String classid;
	String name;
	String leixing;
	String type;
	String studentId;
	String neirong;
	public TznStudentLdtDao studentDao;// 数据库学生表
	TznStudentLdt xuesheng;// 学生表实体类
	TextView shuoming_tv;//说明
	EditText wenben_et;//文本框
	EditText editText;//整数框
	TextView zhuyi_tv;//注意事项
	/**
	 * Index 0 is the title for score mode and index 1 for reason mode; both strings are read
	 * through the application context when the activity instance is constructed.
	 */
	String[] titlename = { TznjsApplication.getContext().getResources().getString(R.string.xiugaichengji),
			TznjsApplication.getContext().getResources().getString(R.string.tianjiaweipingliangliyou) };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentLdtDao();
		classid = intent.getStringExtra("classid");
		type = intent.getStringExtra("type");
		studentId = intent.getStringExtra("studentId");
		name = intent.getStringExtra("name");
		neirong = intent.getStringExtra("neirong");
		leixing = intent.getStringExtra("leixing");
		// 获取该学生根据id
		QueryBuilder<TznStudentLdt> qb = studentDao.queryBuilder();
		// The id must match a stored row, because get(0) on an empty result list throws
		// IndexOutOfBoundsException before any view is set up.
		xuesheng = qb.where(TznStudentLdtDao.Properties.Id.eq(studentId)).list().get(0);
		// 设置带返回按钮标题栏的文字
		back_text.setText(getResources().getString(R.string.lidingtiaoyuan));
		xueshengchengji_tv.setVisibility(View.VISIBLE);
		// 设置带返回按钮标题处的更多文字
		xueshengchengji_tv.setText(getResources().getString(R.string.xiugai));
		// The layout has to be inflated and attached here before initView, since every
		// findViewById in initView searches this view.
		view = View.inflate(HomeChengjiLDTYxiugaiAcitivity.this, R.layout.activity_home_chengjixiugai_juli, null);
		fl.addView(view);
		// 主内容的控件
		initView();
		// leixing must be present in the intent; a null value would throw here.
		if (leixing.equals("0")) {
			shuoming_tv.setText(getResources().getString(R.string.xiugai) + name + getResources().getString(R.string.youerchengjilimi));
			title_text.setText(titlename[0]);
			wenben_et.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			zhuyi_tv.setText(" 注意：\n1成绩格式：整数位不超过3位，不计小数。\n例：50、60 ");
		} else {
			shuoming_tv.setText(getResources().getString(R.string.tianjia) + name + getResources().getString(R.string.youerweicepingliyou));
			wenben_et.setVisibility(View.VISIBLE);
			wenben_et.setText(neirong);
			editText.setVisibility(View.GONE);
			title_text.setText(titlename[1]);
			zhuyi_tv.setText("注意：1.录入理由将会清空该学生已录入的成绩");
		}

	}

	private void initView() {
		zhuyi_tv = (TextView)view.findViewById(R.id.zhuyi_tv);


		// Both title-bar views share one listener, which tells them apart by view id.
		xueshengchengji_tv.setOnClickListener(xiugaichengjiNoDoubleClickListener);
		ll_back.setOnClickListener(xiugaichengjiNoDoubleClickListener);
		shuoming_tv = (TextView) view.findViewById(R.id.shuoming_tv);
		wenben_et = (EditText) view.findViewById(R.id.wenben_et);
		editText = (EditText) view.findViewById(R.id.shuzi_et);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

				// 以0开头且第二位不是小数点时只保留0
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1,2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


	}



	NoDoubleClickListener xiugaichengjiNoDoubleClickListener = new NoDoubleClickListener(ClickTime) {
		@Override
		protected void onNoDoubleClick(View v) {
			// Stores this click's time in the activity's ClickTime field.
			HomeChengjiLDTYxiugaiAcitivity.this.ClickTime = Calendar.getInstance().getTimeInMillis();
			switch (v.getId()) {
				case R.id.back:
					finish();
					break;
				case R.id.xueshengchengji_tv://点击修改
					if (leixing.equals("0")) {
						try {
							if (editText.getText().toString().trim().isEmpty()) {
								T.getInstance().showShort(getResources().getString(R.string.chengjibunengweikong));
							} else {

								String cj = editText.getText().toString();
								// Text that is not a number, such as ".", makes the BigDecimal
								// constructor throw, and the catch block below turns that into the
								// input-error message.
								BigDecimal inputshuzi = new BigDecimal(editText.getText().toString());
								BigDecimal zero = new BigDecimal("0");
								BigDecimal maxzhi = new BigDecimal("200");// 最大值


								// compareTo returns 1 only when the input is strictly greater, so
								// the accepted range is above 0 up to and including 200. For
								// example, 200 is saved, 201 is rejected as out of range, and 0
								// gets the must-be-greater-than-0 message.
								if (inputshuzi.compareTo(zero) == 1) {
									if (inputshuzi.compareTo(maxzhi) == 1) {
										T.getInstance().showShort("输入数据超出正常范围，请正常输入！");
									} else {
										// Saving a score marks the record as evaluated and clears
										// any reason stored earlier, so a record never keeps both.
										xuesheng.setIsCeping("1");// 是否已成绩评定 0.未评定 1为已评定
										xuesheng.setTime("");// 未评定理由
										xuesheng.setChengji(inputshuzi + "");// 成绩
										studentDao.insertOrReplace(xuesheng);
										// With CLEAR_TOP, an existing instance of the list
										// activity on the back stack is brought forward and the
										// activities above it are finished. The "233" resultcode
										// extra is passed along with classid and type.
										Intent intent = new Intent(HomeChengjiLDTYxiugaiAcitivity.this, HomeChengjiLDTYActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										// 获取原来成绩页面的内容传递到下一页
										intent.putExtra("classid", classid);// 班级id
										intent.putExtra("type", type);// 类型
										intent.putExtra("resultcode", "233");
										startActivity(intent);
									}

								} else {
									T.getInstance().showShort("成绩必须大于0");
								}
							}

						} catch (Exception e) {
							T.getInstance().showShort("输入有误，请按照规则输入！");
						}

					} else {
						// A reason made only of whitespace is rejected, the same as an empty one.
						if (wenben_et.getText().toString().trim().equals("")
								|| wenben_et.getText().toString().isEmpty()) {
							T.getInstance().showShort(getResources().getString(R.string.liyoubunengweikong));
						} else {
							String t = wenben_et.getText().toString();
							// Saving a reason marks the record as not evaluated and resets its
							// score to "0", which matches the notice shown in this mode.
							xuesheng.setTime(t);// 理由内容
							xuesheng.setIsCeping("0");// 是否已成绩评定 0.未评定 1已评定
							xuesheng.setChengji("0");// 成绩
							studentDao.insertOrReplace(xuesheng);
							Intent intent = new Intent(HomeChengjiLDTYxiugaiAcitivity.this, HomeChengjiLDTYActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// 获取原来成绩页面的内容传递到下一页
							intent.putExtra("classid", classid);// 班级id
							intent.putExtra("type", type);// 类型
							intent.putExtra("resultcode", "233");
							startActivity(intent);
						}
					}
					break;
				default:
					break;
			}
		}
	};
}
