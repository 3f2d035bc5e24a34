/*
 * An Android screen that edits one student's stored record in one of two modes: a numeric score,
 * or a reason the student was not assessed. onCreate reads the intent extras, loads the record by
 * id through greenDAO, and sets up the shared layout for the mode chosen by leixing. initView
 * binds the views and the no-double-click listener, and a TextWatcher reshapes the score text as
 * it is typed. On submit the listener validates the input and writes the record back with
 * insertOrReplace. It then reopens HomeChengjiSGActivity with CLEAR_TOP, passing classid, type and
 * resultcode "233".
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
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSgDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSg;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.greendao.query.QueryBuilder;

public class HomeChengjiSGxiugaiAcitivity extends BaseActivity {
    String classid;
    String studentId;
    String type;
    String name;
    String neirong;
    /**
     * The value "0" selects score entry and any other value selects reason entry; both onCreate
     * and the submit handler branch on it with equals, so it must not be null.
     */
    String leixing;
    TextView shuoming_tv;
    TextView zhuyi_tv;
    EditText wenben_et;
    EditText editText;
    public TznStudentSgDao studentDao;
    /**
     * The record loaded in onCreate; both save paths change its fields in place and write the same
     * object back.
     */
    TznStudentSg xuesheng;
    View view;
    /**
     * Built when the field is initialised, from the application context; index 0 is the title in
     * score mode and index 1 the title in reason mode.
     */
    String[] titlename = {TznjsApplication.getContext().getResources().getString(R.string.xiugaichengji), TznjsApplication.getContext().getResources().getString(R.string.tianjiaweipingliangliyou)};

    //防止重复点击的响应事件
    NoDoubleClickListener xiugaichengjiNoDoubleClickListener = new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            // Stores the time of this click in the activity's ClickTime field.
            HomeChengjiSGxiugaiAcitivity.this.ClickTime = Calendar.getInstance().getTimeInMillis();//记录点击的系统时间
            switch (v.getId()) {
                case R.id.back://返回上一级
                    HomeChengjiSGxiugaiAcitivity.this.finish();
                    break;

                case R.id.xueshengchengji_tv:

                    /**
                     * 验证输入的成绩是否满足规范。
                     */
                    if (leixing.equals("0")) {//如果是录入成绩
                        // Text made only of whitespace trims to "" and counts as empty.
                        if (editText.getText().toString().trim().equals("") || editText.getText().toString().isEmpty()) {
                            T.getInstance().showShort(getResources().getString(R.string.chengjibunengweikong));
                        } else {
                            // The text must contain a dot that is not its last character, so "90"
                            // and "90." are rejected while "90.0" passes; together with the
                            // watcher's one-decimal cap, this makes every saved score carry
                            // exactly one decimal.
                            if (!editText.getText().toString().contains(".") || editText.getText().toString().indexOf(".") == (editText.getText().toString().length() - 1)) {
                                T.getInstance().showShort("成绩格式有误，请重新录入！");
                            } else {
                                String t = editText.getText().toString();
                                BigDecimal inputshuzi = new BigDecimal(editText.getText().toString());
                                BigDecimal zero = new BigDecimal("0");
                                //先判断是否在分数规格内
                                BigDecimal maxzhi = new BigDecimal("200");
                                // compareTo returning 1 means strictly greater, so the accepted
                                // range is above 0 up to 200 inclusive: "0.0" gets the too-low
                                // message, "200.0" is saved and "200.1" is rejected.
                                if (inputshuzi.compareTo(zero)==1) {//当前输入数大于0
                                    if (inputshuzi.compareTo(maxzhi)==1) {//当前输入数据大于maxzhi
                                        T.getInstance().showShort("输入数据超出正常范围，请正常输入！");
                                    } else {
                                        // 判断是否满足小数点格式规范
                                        if (t.trim().indexOf(".") != -1) {
                                            //测评状态置为1
                                            xuesheng.setIsCeping("1");
                                            //未评理由置为空串
                                            xuesheng.setTime("");
                                            // BigDecimal keeps the scale it was parsed with, so
                                            // "90.0" is stored as "90.0", not "90".
                                            xuesheng.setChengji(inputshuzi + "");
                                            studentDao.insertOrReplace(xuesheng);

                                            Intent intent = new Intent(HomeChengjiSGxiugaiAcitivity.this, HomeChengjiSGActivity.class);
                                            // If HomeChengjiSGActivity is already in the back
                                            // stack, every activity above it, this one included,
                                            // is finished and that instance receives the new
                                            // intent.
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
                                    T.getInstance().showShort("成绩低于正常范围，请重新输入！");
                                }
                            }


                        }
                    } else {
                        //录入未测评理由
                        if (wenben_et.getText().toString().trim().equals("") || wenben_et.getText().toString().isEmpty()) {
                            T.getInstance().showShort(getResources().getString(R.string.liyoubunengweikong));
                        } else {
                            // The reason is stored untrimmed; the score is reset to "0" and the
                            // assessed flag to "0", so saving a reason discards any earlier score.
                            String t = wenben_et.getText().toString();
                            xuesheng.setTime(t);
                            xuesheng.setIsCeping("0");
                            xuesheng.setChengji("0");
                            studentDao.insertOrReplace(xuesheng);

                            Intent intent = new Intent(HomeChengjiSGxiugaiAcitivity.this, HomeChengjiSGActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("classid", classid);
                            intent.putExtra("type", type);
                            intent.putExtra("resultcode", "233");
                            startActivity(intent);
                        }
                    }

                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentSgDao();
        classid = intent.getStringExtra("classid");
        type = intent.getStringExtra("type");
        studentId = intent.getStringExtra("studentId");
        name = intent.getStringExtra("name");
        neirong = intent.getStringExtra("neirong");
        leixing = intent.getStringExtra("leixing");
        QueryBuilder<TznStudentSg> qb = studentDao.queryBuilder();
        // get(0) throws IndexOutOfBoundsException if no row has this id, so the caller must pass
        // the id of an existing record.
        xuesheng = qb.where(TznStudentSgDao.Properties.Id.eq(studentId)).list().get(0);
        back_text.setText(getResources().getString(R.string.shengao));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.xiugai));
        // The inflated layout goes into the base class container fl, and initView must run after
        // this because it looks up its views inside view.
        view = View.inflate(this, R.layout.activity_home_chengjixiugai_juli, null);
        fl.addView(view);
        initView();
        if (leixing.equals("0")) {
            shuoming_tv.setText(getResources().getString(R.string.xiugai) + name + getResources().getString(R.string.youerchengjilimi));
            zhuyi_tv.setText("注意：\n1.成绩格式：整数位不超过3位，小数位必须保留1位。\n2.录入成绩将会清空已填写的理由\n例：90.0、100.1");
            //        设置标题
            title_text.setText(titlename[0]);
            wenben_et.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            // A numeric keyboard with a decimal point and no sign flag, so a minus sign cannot be
            // typed.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            shuoming_tv.setText(getResources().getString(R.string.tianjia) + name + getResources().getString(R.string.youerweicepingliyou));
            wenben_et.setVisibility(View.VISIBLE);
            // Prefills the reason box with the text passed in as neirong, so an existing reason
            // can be edited.
            wenben_et.setText(neirong);
            editText.setVisibility(View.GONE);
            title_text.setText(titlename[1]);
            zhuyi_tv.setText("注意：1.录入理由将会清空该学生已录入的成绩");

        }

    }

    //    初始化各控件
    private void initView() {
        zhuyi_tv = (TextView) view.findViewById(R.id.zhuyi_tv);
//设置监听事件
        xueshengchengji_tv.setOnClickListener(xiugaichengjiNoDoubleClickListener);
        ll_back.setOnClickListener(xiugaichengjiNoDoubleClickListener);
        shuoming_tv = (TextView) view.findViewById(R.id.shuoming_tv);
        wenben_et = (EditText) view.findViewById(R.id.wenben_et);
        editText = (EditText) view.findViewById(R.id.shuzi_et);
        /**
         * 限制键盘输入的成绩格式。
         */
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    int index = s.toString().indexOf(".");
                    // len is the number of characters after the dot; for "12.34", index is 2 and
                    // len is (5 - 1) - 2 = 2, so the text is cut to subSequence(0, 5 + 1 - 2) =
                    // "12.3".
                    int len = (s.length() - 1) - index;
                    //小数位最多保留1位
                    if (len > 1) {
                        s = s.toString().subSequence(0, s.length() + 1 - len);
                        editText.setText(s);
                        editText.setSelection(s.length());

                    }
                }
                // A leading dot gets a zero in front, so ".5" becomes "0.5", and the cursor is
                // placed just after the dot at position 2.
                if (s.toString().startsWith(".")) {//如果第一个数是.
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                // "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {//如果第一个数是0，第二个字符不是点，就只保留0
                    //判断第一个字符是不是0，第二个字符是不是.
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

    /**
     * The pattern accepts a positive integer with no leading zero, optionally followed by one or
     * two decimals; "0" on its own; or 0.x / 0.xx with a non-zero last digit. For example, "12.34"
     * and "0.05" match, but "012", "0.0" and "0.10" do not.
     */
    public static boolean isNumber(String value) {

        Pattern pattern = Pattern.compile("^(([1-9]\\d*)(\\.\\d{1,2})?|0\\.([1-9]|\\d[1-9])|0)$");
        Matcher match = pattern.matcher(value);
        if (match.matches())
            return true;
        else
            return false;
    }
}
