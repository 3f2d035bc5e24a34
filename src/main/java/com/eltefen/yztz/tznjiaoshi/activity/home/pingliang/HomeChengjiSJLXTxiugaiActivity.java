/*
 * Edits one TznStudentSjlxt row, fetched by the "studentId" extra, as either a numeric score or a
 * free-text reason, chosen by the "leixing" extra ("0" selects score mode). onCreate reads the
 * extras, loads the row, inflates the form and calls initView, which wires the shared click
 * listener and the score input watcher. On the finish button the listener validates the input,
 * writes the row back with insertOrReplace and returns to HomeChengjiSJLXTActivity with CLEAR_TOP.
 * The listener relies on onCreate having already set xuesheng, studentDao and leixing.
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
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSjlxtDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSjlxt;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.math.BigDecimal;
import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 双交联系条修改
 */

public class HomeChengjiSJLXTxiugaiActivity extends BaseActivity {
    View view;
    TextView zhuyi_tv;
    String classid;
    String studentId;
    String name;
    String neirong;
    String leixing;
    String type;
    TznStudentSjlxt xuesheng;
    EditText wenben_et;
    EditText editText;
    public TznStudentSjlxtDao studentDao;
    TextView shuoming_tv;
    /**
     * Index 0 is the title for score mode and index 1 for reason mode; both strings are resolved
     * from the application context when the field is initialised.
     */
    String[] titlename = {
            TznjsApplication.getContext().getResources().getString(R.string.xiugaichengji),
            TznjsApplication.getContext().getResources().getString(R.string.tianjiaweipingliangliyou)};

    /**
     * Built with the base activity's ClickTime; the handler refreshes ClickTime on each accepted
     * click so the next click is measured from it.
     */
    NoDoubleClickListener xiugaichengjiNoDoubleClickListener =new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            HomeChengjiSJLXTxiugaiActivity.this.ClickTime=Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.xueshengchengji_tv: //完成按钮
                    //判断是否是成绩
                    if (leixing.equals("0")) {
                        if (editText.getText().toString().trim().isEmpty()) {
                            T.getInstance().showShort(getResources().getString(R.string.chengjibunengweikong));
                            return;
                        }
                        String t = editText.getText().toString();
                        // The score is stored as a whole number scaled by 1000, for example "90.1"
                        // gives 90100 and "8.05" gives 8050; longValue drops any fraction left
                        // after scaling.
                        BigDecimal inputshuzi = new BigDecimal(editText.getText().toString());
                        BigDecimal danweishuzi = new BigDecimal("1000");
                        String chengjixin = inputshuzi.multiply(danweishuzi).longValue() + "";
                        BigDecimal zero = new BigDecimal("0");
                        BigDecimal maxzhi = new BigDecimal("600");
                        // compareTo returning 1 means strictly greater, so 0 is rejected, 600 is
                        // accepted and 600.01 is rejected.
                        if (inputshuzi.compareTo(zero) == 1) {
                            if (inputshuzi.compareTo(maxzhi) == 1) {
                                T.getInstance().showShort("输入数据超出正常范围，请正常输入！");
                                return;
                            } else {
                                // Only input containing a decimal point is saved: "90" shows the
                                // rule message, while "90.0" is accepted.
                                if (t.trim().indexOf(".") != -1) {
                                    // Score mode marks the row with IsCeping "1" and clears Time,
                                    // the field the reason mode uses for its text, so saving a
                                    // score discards any earlier reason.
                                    xuesheng.setIsCeping("1");
                                    xuesheng.setTime("");
                                    xuesheng.setChengji(chengjixin);
                                    studentDao.insertOrReplace(xuesheng);
                                    Intent intent = new Intent(HomeChengjiSJLXTxiugaiActivity.this, HomeChengjiSJLXTActivity.class);
                                    // CLEAR_TOP brings back the existing list activity, clearing
                                    // the activities above it, and passes classid, type and
                                    // resultcode "233" to it.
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
                            return;
                        }
                    } else {
                        // Input made only of whitespace counts as empty, so no reason is saved.
                        if (wenben_et.getText().toString().trim().equals("") || wenben_et.getText().toString().isEmpty()) {
                            T.getInstance().showShort(getResources().getString(R.string.liyoubunengweikong));
                        } else {
                            String t = wenben_et.getText().toString();
                            // The reason text goes into Time, with IsCeping "0" and Chengji "0",
                            // so saving a reason wipes the stored score, as the notice text warns.
                            xuesheng.setTime(t);
                            xuesheng.setIsCeping("0");
                            xuesheng.setChengji("0");
                            studentDao.insertOrReplace(xuesheng);
                            Intent intent = new Intent(HomeChengjiSJLXTxiugaiActivity.this, HomeChengjiSJLXTActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("classid", classid);
                            intent.putExtra("type", type);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The DAO must be in place before the query below runs.
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentSjlxtDao();
        classid = intent.getStringExtra("classid");
        type = intent.getStringExtra("type");
        studentId = intent.getStringExtra("studentId");
        name = intent.getStringExtra("name");
        neirong = intent.getStringExtra("neirong");
        leixing = intent.getStringExtra("leixing");

        //数据库取出
        QueryBuilder<TznStudentSjlxt> qb = studentDao.queryBuilder();
        // Takes the first row with a matching Id; if no row matches, get(0) throws.
        xuesheng = qb.where(TznStudentSjlxtDao.Properties.Id.eq(studentId)).list().get(0);
        back_text.setText(getResources().getString(R.string.shuangjiaolianxutiao));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.xiugai));
        // The form is inflated into the base frame before initView, because initView looks up its
        // views inside this layout.
        view = View.inflate(this, R.layout.activity_home_chengjixiugai, null);
        fl.addView(view);
        initView();
        // leixing must be present in the intent, because equals is called on it here and again in
        // the click handler.
        if (leixing.equals("0")) {
            shuoming_tv.setText(getResources().getString(R.string.xiugai) + name + getResources().getString(R.string.youerchengjimiao));
            title_text.setText(titlename[0]);
            //控制是成绩还是文本
            wenben_et.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            zhuyi_tv.setText("注意：1、填写该幼儿的评量成绩，未评量理由将会被清空\n2、成绩格式：最大不能超过600.0，小数位必须保留1位     \n例：8.0、90.1\n");
        } else {
            shuoming_tv.setText(getResources().getString(R.string.tianjia) + name + getResources().getString(R.string.youerweicepingliyou));
            wenben_et.setVisibility(View.VISIBLE);
            // Prefills the editor with the existing reason passed in "neirong".
            wenben_et.setText(neirong);
            editText.setVisibility(View.GONE);
            title_text.setText(titlename[1]);
            zhuyi_tv.setText("注意：1.录入理由将会清空该学生已录入的成绩");
        }
    }

    //初始化控件
    private void initView() {
        zhuyi_tv = view.findViewById(R.id.zhuyi_tv);
        // The finish button and the back area share one listener, which tells them apart by view
        // id.
        xueshengchengji_tv.setOnClickListener(xiugaichengjiNoDoubleClickListener);
        ll_back.setOnClickListener(xiugaichengjiNoDoubleClickListener);
        shuoming_tv = (TextView) view.findViewById(R.id.shuoming_tv);
        wenben_et = (EditText) view.findViewById(R.id.wenben_et);
        editText = (EditText) view.findViewById(R.id.shuzi_et);
        // Rewrites the score text as it is typed; each setText fires this watcher again, and the
        // second pass finds nothing left to change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                if (s.toString().contains(".")) {
                    // Keeps at most two digits after the point, so "12.345" becomes "12.34" and
                    // the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A leading point gets a zero in front, so ".5" becomes "0.5", with the cursor
                // placed at index 2, after "0.".
                if (s.toString().startsWith(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // Blocks leading zeros: "05" is cut back to "0", while "0.5" is kept because its
                // second character is the point.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            // Left empty; only onTextChanged does work.
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            // Left empty because the text is already adjusted in onTextChanged.
            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }
}
