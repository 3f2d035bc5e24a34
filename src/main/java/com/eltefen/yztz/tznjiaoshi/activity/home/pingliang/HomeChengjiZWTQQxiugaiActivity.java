/*
 * Edits one stored student record in one of two modes chosen by the "leixing" extra: "0" edits a
 * numeric score and any other value edits a text reason. onCreate reads the intent extras, loads
 * the record through the greenDAO session, fills the inherited header views and inflates the form
 * into the inherited container; initView then finds the fields and wires the handlers. A text
 * watcher reshapes the score as it is typed. The save click checks the input, writes the record
 * back with insertOrReplace and opens HomeChengjiZWTQQActivity with the class extras, and saving
 * either value clears the other on the record.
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
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentZwtqqDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentZwtqq;
import com.eltefen.yztz.tznjiaoshi.keyboard.KeyboardUtil;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.math.BigDecimal;
import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;

public class HomeChengjiZWTQQxiugaiActivity extends BaseActivity {
    View view;
    TextView shuoming_tv;
    EditText wenben_et;
    EditText editText;
    public TznStudentZwtqqDao studentDao;
    TznStudentZwtqq xuesheng;
    String classid;
    String type;
    String studentId;
    String name;
    String neirong;
    String leixing;
    TextView zhuyi_tv;
    /**
     * Titles resolved once from the application context when the field is initialized; index 0 is
     * used in score mode and index 1 in reason mode.
     */
    String[] titlename ={TznjsApplication.getContext().getResources().getString(R.string.xiugaichengji),
            TznjsApplication.getContext().getResources().getString(R.string.tianjiaweipingliangliyou)};
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        studentDao= GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentZwtqqDao();
        classid=intent.getStringExtra("classid");
        type=intent.getStringExtra("type");
        studentId=intent.getStringExtra("studentId");
        name=intent.getStringExtra("name");
        neirong=intent.getStringExtra("neirong");
        leixing=intent.getStringExtra("leixing");
        QueryBuilder<TznStudentZwtqq> qb=studentDao.queryBuilder();
        // The studentId extra must match a stored row, because get(0) on an empty result list
        // throws IndexOutOfBoundsException.
        xuesheng=qb.where(TznStudentZwtqqDao.Properties.Id.eq(studentId)).list().get(0);
        back_text.setText(getResources().getString(R.string.zuoweitiqianqu));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.xiugai));
        view=View.inflate(this,R.layout.activity_home_zwtqq_cjxg,null);
        fl.addView(view);
        initView();
        // Only the exact string "0" selects score mode; every other value shows the reason editor
        // pre-filled with the "neirong" extra.
        if(leixing.equals("0")){
            shuoming_tv.setText(getResources().getString(R.string.xiugai)+name+getResources().getString(R.string.youerchengjilimi));
            title_text.setText(titlename[0]);
            zhuyi_tv.setText("注意：\n1.成绩格式：成绩须区分正负，整数位不超过2位，小数位必须保留1位。\n2.录入成绩将会清空已填写的理由\n例：10.0、-10.1");
            wenben_et.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
        }else {
            shuoming_tv.setText(getResources().getString(R.string.tianjia)+name+getResources().getString(R.string.youerweicepingliyou));
            wenben_et.setVisibility(View.VISIBLE);
            wenben_et.setText(neirong);
            editText.setVisibility(View.GONE);
            title_text.setText(titlename[1]);
            zhuyi_tv.setText("注意：1.录入理由将会清空该学生已录入的成绩");
        }
    }
    //集合点击事件
    private void initView() {
        // Must run after the layout is inflated in onCreate, since every lookup here goes through
        // that inflated view.
        zhuyi_tv=(TextView)view.findViewById(R.id.zhuyi_tv);
        xueshengchengji_tv.setOnClickListener(xiugaichengjiNoDoubleClickListener);
        ll_back.setOnClickListener(xiugaichengjiNoDoubleClickListener);
        shuoming_tv=(TextView)view.findViewById(R.id.shuoming_tv);
        wenben_et=(EditText)view.findViewById(R.id.wenben_et);
        editText=(EditText)view.findViewById(R.id.shuzi_et);
        // One keyboard instance is built here and reused; it is attached to the score field each
        // time that field is tapped.
        final KeyboardUtil  keyboardUtil = new KeyboardUtil(this, false, true,true);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardUtil.attachTo(editText);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Negative input with at least one character after the minus is handled here; a
                // lone "-" falls to the branch below, where none of the checks changes it.
                if(s.toString().startsWith("-")&&s.toString().length()>1){
                    if(s.toString().contains(".")){
                        int index=s.toString().indexOf(".");
                        // Counts the digits after the first dot and keeps only one by cutting the
                        // extra ones. For example, "-1.25" has the dot at 2, so len is 5-1-2=2 and
                        // the first 5+1-2=4 characters, "-1.2", are kept.
                        int len=s.length()-1-index;
                        if(len>1){
                            s=s.toString().subSequence(0,s.length()+1-len);
                            // setText calls this watcher again with the shortened text, which then
                            // passes these checks unchanged.
                            editText.setText(s);
                            editText.setSelection(s.length());
                        }
                    }
                    // A dot right after the minus gets a zero in front, keeping any digit typed
                    // after it, and the cursor goes to the end. For example, "-.5" becomes "-0.5".
                    if(s.length()>2&&s.toString().trim().substring(1,2).equals(".")){
                        s="-0"+s.toString().substring(1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                    // A zero right after the minus may only be followed by a dot, so "-07" is cut
                    // back to "-0". After the step above, "-0.5" is left alone because its third
                    // character is a dot.
                    if(s.toString().trim().substring(1,2).equals("0")&&s.toString().trim().length()>2&&!s.toString().substring(2,3).equals(".")){
                        editText.setText(s.subSequence(0,2));
                        editText.setSelection(2);
                    }
                }else {
                    if(s.toString().contains(".")){
                        int index=s.toString().indexOf(".");
                        // Same one-decimal trimming as the negative branch: "12.34" becomes
                        // "12.3".
                        int len=s.length()-1-index;
                        if(len>1){
                            s=s.toString().subSequence(0,s.length()+1-len);
                            editText.setText(s);
                            editText.setSelection(s.length());
                        }
                    }
                    // A leading dot gets a zero in front, so "." becomes "0." and the cursor sits
                    // after the dot.
                    if(s.toString().startsWith(".")){
                        s="0"+s;
                        editText.setText(s);
                        editText.setSelection(2);
                    }
                    // A leading zero may only be followed by a dot, so "05" is cut back to "0".
                    if(s.toString().startsWith("0")&&s.toString().trim().length()>1&&!s.toString().substring(1,2).equals(".")){
                        editText.setText(s.subSequence(0,1));
                        editText.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    NoDoubleClickListener xiugaichengjiNoDoubleClickListener =new NoDoubleClickListener(ClickTime){
        @Override
        protected void onNoDoubleClick(View v) {
            // Stores the time of each handled click on the activity's ClickTime.
            HomeChengjiZWTQQxiugaiActivity.this.ClickTime=Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.xueshengchengji_tv:
                    if(leixing.equals("0")){
                        if(editText.getText().toString().trim().isEmpty()){
                            T.getInstance().showShort(getResources().getString(R.string.chengjibunengweikong));
                        }else {
                            String t=editText.getText().toString();
                            BigDecimal inputshuzi;
                            try {
                                inputshuzi=new BigDecimal(editText.getText().toString());
                            } catch (NumberFormatException e) {
                                // e.g. only "-" or "-." typed
                                T.getInstance().showShort("请正确输入成绩！");
                                return;
                            }
                            BigDecimal zero=new BigDecimal("-40.1");
                            BigDecimal maxzhi=new BigDecimal("40.0");
                            // BigDecimal.compareTo returns -1, 0 or 1, and it ignores scale. The
                            // lower bound is strict and the upper bound is inclusive, so with one
                            // decimal the accepted range is -40.0 to 40.0: "-40.1" reaches the
                            // message at the end, and "40.1" is stopped just below.
                            if (inputshuzi.compareTo(zero)==1){
                                if (inputshuzi.compareTo(maxzhi)==1) {
                                    T.getInstance().showShort("输入数据超出正常范围，请正常输入！");
                                    return;
                                }
                                // The score must be typed with a dot and a digit after it, so
                                // "10" and "10." are rejected even though they are within range.
                                if(t.trim().indexOf(".")==-1||t.trim().endsWith(".")){
                                    T.getInstance().showShort("请按照规则输入");
                                    return;
                                }
                                xuesheng.setIsCeping("1");//0为未测评,1为测评，改变此状态标志本地为修改成功
                                // The time field holds the reason text (see the reason branch), so
                                // entering a score empties it, as the on-screen note says.
                                xuesheng.setTime("");
                                // BigDecimal.toString keeps the typed scale, so "10.0" is stored
                                // as "10.0". "-0.0" parses to zero and is stored as "0.0".
                                xuesheng.setChengji(inputshuzi+"");
                                // Writes over the row loaded in onCreate, since the same entity
                                // with its key is passed back.
                                studentDao.insertOrReplace(xuesheng);
                                Intent intent=new Intent(HomeChengjiZWTQQxiugaiActivity.this,HomeChengjiZWTQQActivity.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, an existing
                                // HomeChengjiZWTQQActivity in the task has the activities above
                                // it, this one included, finished.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("classid",classid);
                                intent.putExtra("type",type);
                                // Both modes send the same three extras, so the list screen gets
                                // identical input whichever value was saved.
                                intent.putExtra("resultcode","233");
                                startActivity(intent);
                            }else{
                                T.getInstance().showShort("请正确输入成绩！");
                            }
                        }
                    }else {
                        // Whitespace-only text counts as empty, so no reason made only of spaces
                        // is saved.
                        if(wenben_et.getText().toString().trim().equals("")||wenben_et.getText().toString().isEmpty()){
                            T.getInstance().showShort(getResources().getString(R.string.liyoubunengweikong));
                        }else {
                            String t=wenben_et.getText().toString();
                            // The reason is kept in the time field. The score is reset to "0" and
                            // the evaluated flag to "0", which clears any earlier score.
                            xuesheng.setTime(t);
                            xuesheng.setIsCeping("0");//0为未测评,1为测评，改变此状态标志本地为修改成功
                            xuesheng.setChengji("0");
                            studentDao.insertOrReplace(xuesheng);
                            Intent intent=new Intent(HomeChengjiZWTQQxiugaiActivity.this,HomeChengjiZWTQQActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("classid",classid);
                            intent.putExtra("type",type);
                            intent.putExtra("resultcode","233");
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
