/*
 * Lets a teacher enter one distance score, in metres, for each student of a class, and stores it
 * in a greenDAO table. The class id comes from the launching intent and is used to load the
 * students into listQuanbu. The adapter draws each student from listQuanbu. When it draws the
 * highlighted row, it also sets positionSelect, which the keyboard's OK handler then reads to know
 * which record to save. A text watcher trims what is typed into the score field, and the OK
 * handler validates the value, writes the record and moves the highlight to the next student. A
 * results screen can be opened; when it returns, this screen either closes with result 233 or
 * reloads the class from the database.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentWangqiuDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentWangqiu;
import com.eltefen.yztz.tznjiaoshi.keyboard.KeyboardUtil;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 项目记录首页面
 */
public class HomeXiangmuJlWQZYActivity extends BaseActivity {

    ListView lv;
    adapter myAdapter;
    View view1;
    /**
     * Index of the highlighted student, or -1 when none. It is assigned only in the adapter's
     * getView, so it changes when the list redraws, not when setSelectedIndex is called.
     */
    int positionSelect = -1;
    TznStudentWangqiuDao studentDao;
    String classid;
    /**
     * Students of the current class, in query order. The adapter reads this field directly, so
     * reassigning it on reload is enough for notifyDataSetChanged to show the new data.
     */
    ArrayList<TznStudentWangqiu> listQuanbu;
    TextView danwei_tv;
    EditText cj_ed;
    TextView ly_tv;
    TextView shuoming_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentWangqiuDao();
        View view = View.inflate(this, R.layout.activity_pingliang_cjlr, null);
        fl.addView(view);
        QueryBuilder<TznStudentWangqiu> qb = studentDao.queryBuilder();
        classid = getIntent().getStringExtra("classid");
        // Loads every stored student whose ClassId equals the intent's "classid" extra; a missing
        // extra makes classid null.
        listQuanbu = (ArrayList<TznStudentWangqiu>) qb.where(TznStudentWangqiuDao.Properties.ClassId.eq(classid)).list();

        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.wangqiuzhiyuanpingce));
        xueshengchengji_tv.setText(getResources().getString(R.string.pingliangjieguo));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent1 = new Intent(HomeXiangmuJlWQZYActivity.this, HomeChengjiWQZYActivity.class);
                mIntent1.putExtra("classid", classid);
                // The request code 44 is not checked in onActivityResult, which reacts only to the
                // result code.
                startActivityForResult(mIntent1, 44);

            }
        });

        danwei_tv = (TextView) view.findViewById(R.id.danwei_tv);
        danwei_tv.setText("米");

        ly_tv = (TextView) view.findViewById(R.id.ly_tv);

        shuoming_tv = (TextView) view.findViewById(R.id.shuoming_tv);
        shuoming_tv.setText("成绩格式：整数位不能超过2位数，小数位必须保留1位，且只能为0或5 \n例：8.5、11.0");

        cj_ed = (EditText) view.findViewById(R.id.cj_ed);
        final KeyboardUtil keyboardUtil = new KeyboardUtil(this, false, true, false);

        cj_ed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardUtil.attachTo(cj_ed);
            }
        });
        // Limits typing to digits and a decimal point; the text watcher below enforces the rest of
        // the format.
        cj_ed.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        lv = (ListView) view.findViewById(R.id.ListView01);
        myAdapter = new adapter();
        lv.setAdapter(myAdapter);
        // Highlights the first row before any row is drawn; positionSelect becomes 0 once row 0 is
        // rendered, and stays -1 for an empty class.
        myAdapter.setSelectedIndex(0);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the highlight to the tapped row and redraws it, which updates
                // positionSelect. Then it fills the score field from that student's record.
                myAdapter.setSelectedIndex(position);
                myAdapter.notifyDataSetChanged();
                keyboardUtil.attachTo(cj_ed);
                lv.smoothScrollToPosition(position);

                //设置成绩
                if (listQuanbu.get(position).getIsCeping().equals("0")) {
                    cj_ed.setText("");
                    // For an unassessed student the time field holds the reason text; the label is
                    // hidden when that text is null or empty.
                    if (listQuanbu.get(position).getTime() == null || listQuanbu.get(position).getTime().equals("")) {
                        ly_tv.setVisibility(View.GONE);
                    } else {
                        ly_tv.setVisibility(View.VISIBLE);
                        ly_tv.setText("未评量理由："+listQuanbu.get(position).getTime());
                    }
                } else {
                    cj_ed.setText(listQuanbu.get(position).getChengji());
                    ly_tv.setVisibility(View.GONE);
                }

            }
        });

        keyboardUtil.setOnOkClick(new KeyboardUtil.OnOkClick() {

            @Override
            public void onOkClick() {
                // Saving needs a highlighted row; otherwise the keyboard is closed.
                if (positionSelect != -1) {
                    if (cj_ed.getText() != null && !cj_ed.getText().toString().trim().isEmpty()) {
                        // A decimal point is required and must not be the last character, so "8"
                        // and "8." are rejected, while "8.5" passes on to parsing.
                        if ((cj_ed.getText().toString().contains(".")) && (cj_ed.getText().toString().indexOf(".") != (cj_ed.getText().toString().length() - 1))) {
                            try {
                                String t = cj_ed.getText().toString();
                                BigDecimal inputshuzi = new BigDecimal(t);
                                BigDecimal zero = new BigDecimal("0");
                                BigDecimal maxzhi = new BigDecimal("30");
                                // compareTo returns 1 only when strictly greater, so accepted
                                // values lie in the range above 0 up to and including 30; "0.0" is
                                // rejected and "30.0" accepted.
                                if (inputshuzi.compareTo(zero) == 1) {
                                    if (inputshuzi.compareTo(maxzhi) == 1) {
                                        T.getInstance().showShort("输入数据超出正常范围，请正常输入！");
                                    } else {
                                        TznStudentWangqiu selected = listQuanbu.get(positionSelect);
                                        // Builds a new record that copies the identity fields,
                                        // stores the score as the BigDecimal's string (a scale of
                                        // one is kept, so "11.0" stays "11.0"), empties the reason
                                        // field and sets the assessed flag to "1".
                                        TznStudentWangqiu updated = new TznStudentWangqiu(selected.getId(), selected.getName(), selected.getTouxiang(), selected.getTeacherId(), selected.getSchoolId(), selected.getClassId(), inputshuzi + "", "", "1");
                                        // Removing and reinserting at the same index keeps list
                                        // order aligned with the rows; insertOrReplace overwrites
                                        // the stored row that has the same id.
                                        listQuanbu.remove(positionSelect);
                                        studentDao.insertOrReplace(updated);
                                        listQuanbu.add(positionSelect, updated);
                                        myAdapter.notifyDataSetChanged();
                                        ly_tv.setVisibility(View.GONE);
                                        // Advances to the next student when there is one.
                                        // positionSelect itself updates only when the new row is
                                        // drawn after notifyDataSetChanged; on the last student
                                        // only a message is shown.
                                        if (positionSelect + 1 < listQuanbu.size()) {
                                            cj_ed.setText("");
                                            myAdapter.setSelectedIndex(positionSelect + 1);
                                            lv.setSelection(positionSelect - 1);

                                        } else {
                                            T.getInstance().showShort("已经到了最后一个幼儿");
                                        }
                                    }
                                } else {
                                    T.getInstance().showShort("成绩必须大于0");
                                }
                            } catch (Exception e) {
                                T.getInstance().showShort("输入有误，请按照规则输入！");
                            }
                        }else {
                            T.getInstance().showShort("成绩格式有误，请重新录入！");
                        }
                    } else {
                        T.getInstance().showShort("请输入成绩，成绩不能为空！");
                    }
                } else {
                    T.getInstance().showShort("未选择幼儿！");
                    keyboardUtil.hideKeyboard();
                }

            }
        });

        cj_ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Keeps one decimal digit that must be 0 or 5. For example, "8.7" has len 1 and
                // the last digit 7, so it becomes "8."; "8.55" has len 2 and is cut to length
                // 4+1-2=3, giving "8.5". Each setText triggers this watcher again on the shortened
                // text.
                if (s.toString().contains(".")) {
                    int index = s.toString().indexOf(".");
                    int len = s.length() - 1 - index;
                    if (len == 1) {
                        String dd = s.toString().substring(s.length() - 1, s.length());
                        if (!dd.equals("0") && !dd.equals("5")) {
                            s = s.toString().substring(0, s.length() - 1);
                            cj_ed.setText(s);
                            cj_ed.setSelection(s.length());
                        }
                    }
                    if (len > 1) {
                        s = s.toString().subSequence(0, s.length() + 1 - len);
                        cj_ed.setText(s);
                        cj_ed.setSelection(s.length());
                    }
                }
                // A leading point gets a zero in front, so ".5" becomes "0.5", and the cursor is
                // placed after "0.".
                if (s.toString().startsWith(".")) {
                    s = "0" + s;
                    cj_ed.setText(s);
                    cj_ed.setSelection(2);
                }
                // A leading zero may only be followed by a point: "05" is reset to "0", while
                // "0.5" is left alone.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        cj_ed.setText(s.subSequence(0, 1));
                        cj_ed.setSelection(1);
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

    /**
     * Draws one row per entry of listQuanbu. getItem and getItemId return placeholders, so click
     * handling works from the position alone.
     */
    class adapter extends BaseAdapter {
        int selectedIndex = -1;

        public adapter() {
            super();
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return listQuanbu.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled; the holder cached in the tag avoids repeated findViewById calls
            // on reused views.
            ViewHoder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(HomeXiangmuJlWQZYActivity.this, R.layout.activity_home_pingliang_juliceliang_item, null);
                viewHolder = new ViewHoder();
                viewHolder.chengji_tv = (TextView) convertView.findViewById(R.id.chengji_tv);
                viewHolder.pingliang_view = (PercentLinearLayout) convertView.findViewById(R.id.chosce_ll);
                viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                viewHolder.jishiqitouxiang_iv = (CircleImageView) convertView.findViewById(R.id.touxiang_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHoder) convertView.getTag();
            }

            // An isCeping value of "0" shows the not-assessed text; any other value shows the
            // stored score followed by the unit string.
            if (listQuanbu.get(position).getIsCeping().equals("0")) {
                viewHolder.chengji_tv.setText(getResources().getString(R.string.weipingliang));
            } else {
                viewHolder.chengji_tv.setText(listQuanbu.get(position).getChengji() + getResources().getString(R.string.mi));
            }
            viewHolder.name_tv.setText(listQuanbu.get(position).getName());

            ImageLoader imageLoader = TznjsApplication.imageLoader;

            //加载图片
            ImageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/" + listQuanbu.get(position).getTouxiang().toString(), viewHolder.jishiqitouxiang_iv, TznjsApplication.options);

            //选中
            if (selectedIndex == position) {
                // Records the highlighted row as a side effect of drawing, which the OK handler
                // relies on.
                positionSelect = position;
                viewHolder.chengji_tv.setTextColor(getResources().getColor(R.color.white));
                viewHolder.name_tv.setTextColor(getResources().getColor(R.color.white));
                viewHolder.pingliang_view.setBackgroundColor(getResources().getColor(R.color.homeBackground));
            } else {
                viewHolder.chengji_tv.setTextColor(getResources().getColor(R.color.black));
                viewHolder.name_tv.setTextColor(getResources().getColor(R.color.black));
                viewHolder.pingliang_view.setBackgroundColor(getResources().getColor(R.color.white));

            }

            return convertView;
        }

    }

    /**
     * Holds one row's child views so getView can refill them without looking them up again.
     */
    class ViewHoder {
        TextView chengji_tv;
        TextView name_tv;
        CircleImageView jishiqitouxiang_iv;
        PercentLinearLayout pingliang_view;
    }

    /**
     * Pads single-digit numbers to two characters, so 7 gives "07" and 12 gives "12".
     */
    public String format(int value) {
        String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    public void onScrollStateChange(NumberPicker view, int scrollState) {
        switch (scrollState) {
            case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:
                break;
        }
    }

    /**
     * 接收学生成绩activity返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 233 from the results screen is passed on to this screen's caller, and
        // this screen closes as well.
        if (resultCode == 233) {
            setResult(233);
            finish();
        } else {
            // For any other result, the class is re-queried so the list shows the current table
            // contents, and then the list is redrawn.
            QueryBuilder<TznStudentWangqiu> qb = studentDao.queryBuilder();
            classid = getIntent().getStringExtra("classid");
            listQuanbu = (ArrayList<TznStudentWangqiu>) qb.where(TznStudentWangqiuDao.Properties.ClassId.eq(classid)).list();
            myAdapter.notifyDataSetChanged();
        }

    }

}
