/*
 * Edits one stored TznStudentWangqiu record in one of two modes chosen by the leixing extra: "0"
 * edits a numeric score, and any other value edits a reason text. onCreate loads the record by the
 * studentId extra, inflates the form into the base layout and shows either the number field or the
 * text field. initView wires the click handler and a TextWatcher that trims score input as it is
 * typed. On save, the listener validates the input, writes the record back with insertOrReplace
 * and returns to HomeChengjiWQZYActivity; each mode overwrites the other's data.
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
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentWangqiuDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentWangqiu;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.math.BigDecimal;
import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;

public class HomeChengjiWQZYxiugaiActivity extends BaseActivity{

    /**
     * Record being edited, loaded once in onCreate and written back on save.
     */
    TznStudentWangqiu xuesheng ;
    /**
     * Titles resolved from the application context at construction: index 0 is used in score mode,
     * index 1 in reason mode.
     */
    String[] titlename = {TznjsApplication.getContext().getResources().getString(R.string.xiugaichengji),TznjsApplication.getContext().getResources().getString(R.string.tianjiaweipingliangliyou)};
    View view;
    TextView shuoming_tv,zhuyi_tv;
    EditText wenben_et;
    EditText editText;
    /**
     * Intent extras; classid and type are only passed back to the list screen, and leixing selects
     * the mode.
     */
    String type,name,classid,studentId,neirong,leixing;
    public TznStudentWangqiuDao studentDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentWangqiuDao();
        classid = intent.getStringExtra("classid");
        type = intent.getStringExtra("type");
        studentId = intent.getStringExtra("studentId");
        name = intent.getStringExtra("name");
        neirong = intent.getStringExtra("neirong");
        leixing = intent.getStringExtra("leixing");

        // Looks the record up by primary key; get(0) throws if no row matches studentId, so the
        // caller must pass an existing id.
        QueryBuilder<TznStudentWangqiu> queryBuilder=studentDao.queryBuilder();
        xuesheng= queryBuilder.where(TznStudentWangqiuDao.Properties.Id.eq(studentId)).list().get(0);

        back_text.setText(getResources().getString(R.string.wangqiuzhiyuan));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.xiugai));
        view = View.inflate(this, R.layout.activity_home_chengjixiugai_juli, null);
        fl.addView(view);

        // Must run after the form is inflated into view and before the mode branch below, which
        // uses the text views that initView looks up.
        initView();

        // leixing must be present, because a null extra makes equals throw here and in the save
        // handler.
        if(leixing.equals("0")){
            shuoming_tv.setText(getResources().getString(R.string.xiugai)+name+getResources().getString(R.string.youerchengjimi));
            title_text.setText(titlename[0]);
            zhuyi_tv.setText("注意：\n" +
                    "1.成绩格式：整数位不能超过2位数，小数位必须保留1位，且只能为0或5\n" +
                    "2.录入成绩将会清空已填写的理由\n" +
                    "例：8.5、11.0");

            wenben_et.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            // Numeric keyboard with a decimal point, with no sign key, so negative input is not
            // typed here.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }else{
            shuoming_tv.setText(getResources().getString(R.string.tianjia)+name+getResources().getString(R.string.youerweicepingliyou));
            wenben_et.setVisibility(View.VISIBLE);
            wenben_et.setText(neirong);
            editText.setVisibility(View.GONE);
            title_text.setText(titlename[1]);
            zhuyi_tv.setText("注意：1.录入理由将会清空该学生已录入的成绩");

        }


    }

    private void initView() {
        zhuyi_tv = (TextView) view.findViewById(R.id.zhuyi_tv);
        xueshengchengji_tv.setOnClickListener(xiugaichengjiNoDoubleClickListener);
        ll_back.setOnClickListener(xiugaichengjiNoDoubleClickListener);
        shuoming_tv = (TextView) view.findViewById(R.id.shuoming_tv);
        wenben_et = (EditText) view.findViewById(R.id.wenben_et);
        editText = (EditText) view.findViewById(R.id.shuzi_et);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each setText below fires this watcher again with the corrected text, so the
                // checks repeat on the new value until it passes unchanged.
                if (s.toString().contains(".")) {
                    // len counts the characters after the first dot, for example "12.5" gives
                    // index 2 and len 1.
                    int index = s.toString().indexOf(".");//第一个小数点的位置
                    int len = s.length() - 1 - index;//小数点位数
                    // Only 0 or 5 may follow the dot: "8.3" is cut back to "8.", while "8.5"
                    // stays.
                    if(len==1){
                        String str=s.toString().substring(s.length()-1,s.length());
                        if(!str.equals("0")&&!str.equals("5")){
                            s = s.toString().substring(0, s.length() - 1);
                            editText.setText(s);
                            editText.setSelection(s.length());
                        }
                    }
                    // Keeps exactly one decimal place: "8.55" has length 4 and len 2, so
                    // subSequence(0, 3) leaves "8.5".
                    if (len > 1) {
                        s = s.toString().subSequence(0, s.length() + 1 - len);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A leading dot gets a zero in front, so ".5" becomes "0.5" with the cursor after
                // the "0.".
                if (s.toString().startsWith(".")) {
                    s = "0"+s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // After a leading 0 only a dot may follow, so "05" is reduced to "0" and leading
                // zeros cannot build up.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {//首位为0时，第二位只能是小数点
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);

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

    NoDoubleClickListener xiugaichengjiNoDoubleClickListener=new NoDoubleClickListener(ClickTime) {

        @Override
        protected void onNoDoubleClick(View v) {
            // Records the time of this accepted click in the inherited ClickTime.
            ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.xueshengchengji_tv:
                    if(leixing.equals("0")){
                        // Score mode: empty input is refused before BigDecimal parsing.
                        if(editText.getText().toString().trim().isEmpty()){
                            T.getInstance().showShort(getResources().getString(R.string.chengjibunengweikong));
                        }else {
                            String str=editText.getText().toString();
                            BigDecimal inputshuzi=new BigDecimal(editText.getText().toString());
                            BigDecimal zero=new BigDecimal("0");
                            BigDecimal maxzhi=new BigDecimal("30.0");
                            // compareTo returns 1 only when strictly greater, so the score must
                            // lie in (0, 30.0]; "0.0" and "30.5" are both refused.
                            if(inputshuzi.compareTo(zero)==1){//是否处于合理区间
                                if (inputshuzi.compareTo(maxzhi)==1){
                                    T.getInstance().showShort("输入数据超出正常范围，请正常输入！");
                                }else{
                                    // A dot with a digit after it is required, so "11" and "11."
                                    // are refused while "11.0" passes, which matches the format
                                    // shown in zhuyi_tv.
                                    if(str.trim().indexOf(".")!=-1&&!str.trim().endsWith(".")){
                                        // Marks the record as scored and clears the reason stored
                                        // in the time field, since a score replaces any reason.
                                        xuesheng.setIsCeping("1");
                                        xuesheng.setTime("");
                                        // BigDecimal keeps the typed scale, so "11.0" is stored as
                                        // "11.0", not "11".
                                        xuesheng.setChengji(inputshuzi+"");
                                        studentDao.insertOrReplace(xuesheng);
                                        Intent nextIntent = new Intent(HomeChengjiWQZYxiugaiActivity.this, HomeChengjiWQZYActivity.class);
                                        // CLEAR_TOP returns to an existing list screen in the task
                                        // and drops the screens above it, including this one.
                                        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        nextIntent.putExtra("classid", classid);
                                        nextIntent.putExtra("type", type);
                                        // The list screen receives "233" in resultcode along with
                                        // the classid and type it was opened with.
                                        nextIntent.putExtra("resultcode", "233");
                                        startActivity(nextIntent);
                                    }else{
                                        T.getInstance().showShort("请按照规则输入");
                                    }

                                }

                            }else{
                                T.getInstance().showShort("成绩必须大于0");
                            }
                        }
                    }else{
                        // Reason mode: blank or whitespace-only text is refused.
                        if(wenben_et.getText().toString().trim().equals("")||wenben_et.getText().toString().isEmpty()){
                            T.getInstance().showShort(getResources().getString(R.string.liyoubunengweikong));
                        }else {
                            String str=wenben_et.getText().toString();
                            // The reason text is kept in the record's time field.
                            xuesheng.setTime(str);//设置理由
                            xuesheng.setIsCeping("0");//不登分
                            // Saving a reason resets the score to "0" and isCeping to "0", which
                            // undoes any earlier score.
                            xuesheng.setChengji("0");//成绩为0
                            studentDao.insertOrReplace(xuesheng);
                            Intent nextIntent = new Intent(HomeChengjiWQZYxiugaiActivity.this, HomeChengjiWQZYActivity.class);
                            nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            nextIntent.putExtra("classid", classid);
                            nextIntent.putExtra("type", type);
                            nextIntent.putExtra("resultcode", "233");
                            startActivity(nextIntent);
                        }
                    }
                    break;
                // A click on the view with id back closes the screen without saving.
                case R.id.back:
                    finish();
                    break;
            }
        }
    };

}
