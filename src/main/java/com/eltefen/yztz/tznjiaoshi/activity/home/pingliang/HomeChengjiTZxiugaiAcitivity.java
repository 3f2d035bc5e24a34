/*
 * Lets a user edit one student's record from the local greenDAO database, either as a numeric
 * grade or as a text reason for not being assessed, chosen by the "leixing" extra. onCreate reads
 * the intent extras, loads the student row by id, inflates the shared form into the base layout
 * and shows only the input that fits the mode. A text watcher reshapes the grade field as the user
 * types. The submit click checks the input, writes the grade or the reason into the same row, and
 * goes back to HomeChengjiTZActivity with the class id and type.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentTzDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentTz;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.math.BigDecimal;
import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;

public class HomeChengjiTZxiugaiAcitivity extends BaseActivity {
    TznStudentTz xuesheng;
    View view;
    TextView zhuyi_tv;
    TextView shuoming_tv;
    EditText wenben_et;
    EditText editText;
    /**
     * Titles are read once, when the field is set up, through the application context. Index 0 is
     * the grade-edit title and index 1 is the reason title.
     */
    String[] titlename = {TznjsApplication.getContext().getResources().getString(R.string.xiugaichengji),
            TznjsApplication.getContext().getResources().getString(R.string.tianjiaweipingliangliyou)};
    String leixing;
    String neirong;
    public TznStudentTzDao studentDao;
    String classid, name, studentId, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentTzDao();
        classid = intent.getStringExtra("classid");
        type = intent.getStringExtra("type");
        studentId = intent.getStringExtra("studentId");
        name = intent.getStringExtra("name");
        neirong = intent.getStringExtra("neirong");
        leixing = intent.getStringExtra("leixing");//0是登记成绩，1是未评聊
        QueryBuilder<TznStudentTz> qb = studentDao.queryBuilder();
        // The query filters on Id and takes the first row, so studentId must match a stored
        // student; with an empty list, get(0) throws.
        xuesheng = qb.where(TznStudentTzDao.Properties.Id.eq(studentId)).list().get(0);
        back_text.setText(getResources().getString(R.string.tizhong));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.xiugai));
        // The form is inflated into the base container fl. initView must run after this, because
        // it finds its views inside view, and before the branch below, which uses them.
        view = View.inflate(this, R.layout.activity_home_chengjixiugai_juli, null);
        fl.addView(view);
        initView();
        // Any value other than "0" takes the reason branch, and leixing must not be null here.
        if (leixing.equals("0")) {
            shuoming_tv.setText(getResources().getString(R.string.xiugai) + name + getResources().getString(R.string.youerchengjikg));
            title_text.setText(titlename[0]);
            zhuyi_tv.setText("注意：\n" + "1.成绩格式：整数位不超过2位，小数位必须保留1位。\n" + "2.录入成绩将会清空已填写的理由\n" + "例：25.0、30.1");
            wenben_et.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            // This gives a numeric keyboard that allows a decimal point, so the watcher below only
            // has to handle the shape of the number.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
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
        zhuyi_tv = (TextView) view.findViewById(R.id.zhuyi_tv);
        // Both the submit text and the back control share one listener, which tells them apart by
        // view id.
        xueshengchengji_tv.setOnClickListener(xiugaichengjiNoDoubleClickListener);
        ll_back.setOnClickListener(xiugaichengjiNoDoubleClickListener);
        shuoming_tv = (TextView) view.findViewById(R.id.shuoming_tv);
        wenben_et = (EditText) view.findViewById(R.id.wenben_et);
        editText = (EditText) view.findViewById(R.id.shuzi_et);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, final int before, int count) {
                // 判断小数点后只能输入一位
                if (s.toString().contains(".")) {
                    int index = s.toString().indexOf(".");// 得到小数点的位置
                    // This counts the characters after the point. For "12.34": length 5, index 2,
                    // so len = 5-1-2 = 2.
                    int len = s.length() - 1 - index;// 得到小数点后的字符串位数
                    if (len > 1) {// 小数点后的位数大于1位
                        // This keeps one digit after the point. For "12.34": subSequence(0, 5+1-2)
                        // gives "12.3". A pasted "1.234" gives subSequence(0, 3), which is "1.2".
                        s = s.toString().subSequence(0, s.length() + 1 - len);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                //判断小数点开头只能是0.1
                if (s.toString().startsWith(".")) {
                    // A leading point gets a zero in front, so "." becomes "0." and the caret sits
                    // after "0.".
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                //判断首位是"0"只能输入".",否则只保留首位的"0"
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    // Only "0." may follow a leading zero. For "05", the text is cut back to "0",
                    // and the return skips any further checks on the discarded text.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    //***************成绩点击登记以及修改理由登记同一个点击事件btn***************//

    NoDoubleClickListener xiugaichengjiNoDoubleClickListener = new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View view) {
            // This stores the time of this click in the activity's ClickTime field.
            HomeChengjiTZxiugaiAcitivity.this.ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.xueshengchengji_tv:
                    if (leixing.equals("0")) {
                        if (editText.getText().toString().trim().isEmpty()) {
                            T.getInstance().showShort(getResources().getString(R.string.chengjibunengweikong));
                            return;
                        }
                        String t = editText.getText().toString();
                        // The text is parsed as it stands; only the emptiness check above trims
                        // it.
                        BigDecimal inputshuzi = new BigDecimal(editText.getText().toString());
                        Log.v("dave", "inputshuzi========" + inputshuzi);
                        BigDecimal zero = new BigDecimal("0");

                        BigDecimal maxzhi = new BigDecimal("99.9");
                        // compareTo returns -1, 0 or 1, so "!= 1" rejects zero and negative
                        // values.
                        if (inputshuzi.compareTo(zero) != 1) {
                            T.getInstance().showShort("成绩必须大于0");
                            return;
                        }
                        // This rejects anything above 99.9, so "100.0" is refused while "99.9"
                        // passes.
                        if (inputshuzi.compareTo(maxzhi) == 1) {
                            T.getInstance().showShort("输入数据超出正常范围，请正常输入！");
                            return;
                        }


                        // The value must contain a point with a digit after it. "25" and "25." are
                        // refused; "25.0" passes.
                        if (t.trim().indexOf(".") == -1 || t.trim().endsWith(".")) {
                            T.getInstance().showShort("请按照规则输入");
                            return;
                        }
                        // Entering a grade clears the stored reason, which is kept in the time
                        // field. isCeping "1" marks the student as graded. BigDecimal keeps the
                        // typed scale, so "25.0" is stored as "25.0".
                        xuesheng.setTime("");
                        xuesheng.setIsCeping("1");
                        xuesheng.setChengji("" + inputshuzi);
                        studentDao.insertOrReplace(xuesheng);
                        Intent intent = new Intent(HomeChengjiTZxiugaiAcitivity.this, HomeChengjiTZActivity.class);
                        // With CLEAR_TOP, if HomeChengjiTZActivity is already in the task, the
                        // activities above it, this one included, are removed and it receives this
                        // intent.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("classid", classid);
                        intent.putExtra("type", type);
                        intent.putExtra("resultcode", "233");
                        startActivity(intent);
                    } else {
                        // Trimming here rejects a reason made only of spaces.
                        if (wenben_et.getText().toString().trim().equals("") || wenben_et.getText().toString().isEmpty()) {
                            T.getInstance().showShort(getResources().getString(R.string.liyoubunengweikong));
                            return;
                        }
                        String t = wenben_et.getText().toString();
                        // The reason goes into the time field. isCeping "0" and chengji "0" clear
                        // any grade, as the note in the reason mode says.
                        xuesheng.setTime(t);
                        xuesheng.setIsCeping("0");
                        xuesheng.setChengji("0");
                        studentDao.insertOrReplace(xuesheng);
                        // This returns to the list the same way as the grade branch, with the same
                        // extras.
                        Intent intent = new Intent(HomeChengjiTZxiugaiAcitivity.this, HomeChengjiTZActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("classid", classid);
                        intent.putExtra("type", type);
                        intent.putExtra("resultcode", "233");
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
}
