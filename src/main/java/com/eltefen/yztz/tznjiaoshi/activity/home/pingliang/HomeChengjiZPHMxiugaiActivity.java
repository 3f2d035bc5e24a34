/*
 * Edits one student's assessment record held in a local greenDAO table, either as a numeric score
 * or as a text reason for not being assessed. onCreate reads the class, type, student id, name,
 * current text and mode from the launching Intent, loads the matching row, and fits the shared
 * base layout to the chosen mode. A text watcher trims what is typed into the score field, and a
 * click listener on the header action checks the input, writes the row back with insertOrReplace,
 * and returns to HomeChengjiZPHMActivity with the class and type extras. The leixing extra decides
 * the mode in both places, so it must be set before any click.
 */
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
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentPinghenmuDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentPinghenmu;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.math.BigDecimal;
import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;

public class HomeChengjiZPHMxiugaiActivity extends BaseActivity {


    View view;
    TextView zhuyi_tv;
    EditText wenben_et;
    EditText editText;
    TextView shuoming_tv;
    String classid;

    String type;
    String studentId;
    String name;
    String neirong;
    String leixing;
    /**
     * Row loaded once in onCreate; the save handler changes this same object and writes it back,
     * keeping a reason in its time field and a score in chengji.
     */
    TznStudentPinghenmu xuesheng;
    public TznStudentPinghenmuDao studentDao;
    /**
     * Header titles read through the application context when the activity object is built: index
     * 0 is shown in score mode, index 1 in reason mode.
     */
    String[] titlename = {TznjsApplication.getContext().getResources().getString(R.string.xiugaichengji), TznjsApplication.getContext().getResources().getString(R.string.tianjiaweipingliangliyou)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentPinghenmuDao();
        classid = intent.getStringExtra("classid");
        type = intent.getStringExtra("type");
        studentId = intent.getStringExtra("studentId");
        name = intent.getStringExtra("name");
        neirong = intent.getStringExtra("neirong");
        leixing = intent.getStringExtra("leixing");//1为位品量0为成绩


        QueryBuilder<TznStudentPinghenmu> qb = studentDao.queryBuilder();
        // The query must return at least one row for studentId, otherwise get(0) throws; only the
        // first match is edited.
        xuesheng = qb.where(TznStudentPinghenmuDao.Properties.Id.eq(studentId)).list().get(0);


        back_text.setText(getResources().getString(R.string.zoupinghengmu));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.xiugai));
        // The form is inflated and added into the base container fl before initView looks up its
        // children, so initView must run after this addView.
        view = View.inflate(this, R.layout.activity_home_chengjixiugai, null);
        fl.addView(view);
        initView();
        // Only "0" selects score mode; any other leixing value shows the reason editor prefilled
        // with neirong. A null leixing would throw here.
        if (leixing.equals("0")) {
            shuoming_tv.setText(getResources().getString(R.string.xiugai) + name + getResources().getString(R.string.youerchengjimiao));
            title_text.setText(titlename[0]);
            wenben_et.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            zhuyi_tv.setText("注意：1、填写该幼儿的评量成绩，未评量理由将会被清空\n2、成绩格式：最大不能超过600.0，小数位必须保留1位     \n例：8.0、90.1\n");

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

        zhuyi_tv = view.findViewById(R.id.zhuyi_tv);
        // The header action and the back area share one listener, which tells them apart by view
        // id.
        xueshengchengji_tv.setOnClickListener(xiugaichengjiNoDoubleClickListener);
        ll_back.setOnClickListener(xiugaichengjiNoDoubleClickListener);
        shuoming_tv = view.findViewById(R.id.shuoming_tv);
        wenben_et = view.findViewById(R.id.wenben_et);
        editText = view.findViewById(R.id.shuzi_et);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // 判断小数点后一位的数字的长度
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
                // 判断第一个字符是否为.,若是则前缀加0
                if (s.toString().startsWith(".")) {
                    s = "0" + s;
                    // Typing "." alone gives "0.", and selection 2 puts the cursor at its end.
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // 判断如果0后面长度>1,且第二位不为“.”时，去掉首位0
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    // A leading zero followed by a digit shrinks the field to that single zero, so
                    // "05" becomes "0"; "0.5" is kept because its second character is the point.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    NoDoubleClickListener xiugaichengjiNoDoubleClickListener = new NoDoubleClickListener(ClickTime) {


        @Override
        protected void onNoDoubleClick(View v) {
            // 使用Calendar类得到的日历类。
            HomeChengjiZPHMxiugaiActivity.this.ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.xueshengchengji_tv:

                    if (leixing.equals("0")) {
                        if (editText.getText().toString().trim().isEmpty()) {
                            T.getInstance().showShort(getResources().getString(R.string.chengjibunengweikong));
                        } else {
                            String t = editText.getText().toString();

                            // The score is stored multiplied by 1000 and cut to a long: "90.1"
                            // becomes 90100 and "8.0" becomes 8000.
                            BigDecimal inputshuzi = new BigDecimal(editText.getText().toString());
                            BigDecimal danweishuzi = new BigDecimal("1000");
                            BigDecimal shishochengji = inputshuzi.multiply(danweishuzi);

                            String chengjixin = "" + shishochengji.longValue();

                            BigDecimal zero = new BigDecimal("0");
                            BigDecimal maxzhi = new BigDecimal("600");
                            // compareTo returns 1 only when strictly greater, so the accepted
                            // range is above 0 up to and including 600; 600.0 passes, while 0 and
                            // 600.1 are rejected.
                            if (inputshuzi.compareTo(zero) == 1) {
                                if (inputshuzi.compareTo(maxzhi) == 1) {
                                    T.getInstance().showShort("输入数据超出正常范围，请正常输入！");
                                } else {


                                    // A whole number such as "90" is refused even when in range;
                                    // the input must contain a decimal point.
                                    if (t.trim().indexOf(".") != -1) {
                                        // Saving a score marks the row as assessed and empties the
                                        // time field, where a reason is kept, so any earlier
                                        // reason is dropped.
                                        xuesheng.setIsCeping("1");
                                        xuesheng.setTime("");
                                        xuesheng.setChengji(chengjixin);
                                        studentDao.insertOrReplace(xuesheng);
                                        Intent intent = new Intent(HomeChengjiZPHMxiugaiActivity.this, HomeChengjiZPHMActivity.class);
                                        // CLEAR_TOP returns to an existing HomeChengjiZPHMActivity
                                        // in the task and closes the screens above it, and the
                                        // intent carries back the class, the type and the result
                                        // code string "233".
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("classid", classid);
                                        intent.putExtra("type", type);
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
                        // Text made only of whitespace counts as empty, because the trimmed check
                        // runs first.
                        if (wenben_et.getText().toString().trim().equals("") || wenben_et.getText().toString().isEmpty()) {
                            T.getInstance().showShort(getResources().getString(R.string.liyoubunengweikong));
                        } else {
                            String t = wenben_et.getText().toString();
                            // Reason mode stores the text in the time field, sets the assessed
                            // flag to "0" and resets the score to "0", which clears any earlier
                            // score.
                            xuesheng.setTime(t);
                            xuesheng.setIsCeping("0");
                            xuesheng.setChengji("0");
                            studentDao.insertOrReplace(xuesheng);
                            Intent intent = new Intent(HomeChengjiZPHMxiugaiActivity.this, HomeChengjiZPHMActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("classid", classid);
                            intent.putExtra("type", type);
                            intent.putExtra("resultcode", "233");
                            startActivity(intent);
                        }
                    }
                default:
                    break;
            }
        }
    };

}
