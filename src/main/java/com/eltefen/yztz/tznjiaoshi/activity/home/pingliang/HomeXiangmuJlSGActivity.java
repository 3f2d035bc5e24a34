/*
 * Records a measurement for each child of one class, one child at a time. On start it loads every
 * TznStudentSg row whose class id matches the "classid" extra into listQuanbu. The inner adapter
 * renders and highlights that list, and the highlighted row's position becomes positionSelect when
 * it is drawn. Values are typed through a custom keyboard into cj_ed, where a text watcher
 * normalizes the format. The OK handler then validates the value, writes it to the database,
 * replaces the list entry and moves the highlight to the next child. A results screen can be
 * opened from the title bar; returning from it either closes this screen as well or reloads the
 * list.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSgDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSg;
import com.eltefen.yztz.tznjiaoshi.keyboard.KeyboardUtil;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 项目 -  测量
 */
public class HomeXiangmuJlSGActivity extends BaseActivity {
    TznStudentSgDao studentDao;//数据库
    EditText cj_ed;//输入成绩值
    TextView danwei_tv;//单位
    TextView shuoming_tv;//规则说明
    /**
     * Shared by the adapter, the OK handler and the item click handler, which all index it by list
     * position; onActivityResult replaces the whole list.
     */
    ArrayList<TznStudentSg> listQuanbu;//此班级中所有学生名单
    ListView lv;
    adapter myAdapter;//适配
    /**
     * Position of the child whose value the OK handler will save; -1 means no child is selected.
     * It is written only in getView, when the highlighted row is drawn.
     */
    int positionSelect = -1;
    View view1;
    TextView ly_tv;//未评量理由
    String classid;//班级id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentSgDao();

        View view = View.inflate(this, R.layout.activity_pingliang_cjlr, null);
        fl.addView(view);

        QueryBuilder qb = studentDao.queryBuilder();
        classid =getIntent().getStringExtra("classid");
        // Only rows whose ClassId equals the extra are loaded; if the extra is missing, the query
        // compares against null.
        listQuanbu =(ArrayList<TznStudentSg>) qb.where(TznStudentSgDao.Properties.ClassId.eq(classid)).list();
        for (int i = 0; i < listQuanbu.size(); i++) {

            Log.v("tests","姓名       "+listQuanbu.get(i).getName());

        }
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.shengaopingce));

        xueshengchengji_tv.setText(getResources().getString(R.string.pingliangjieguo));
        xueshengchengji_tv.setVisibility(View.VISIBLE);

        // Opens the results screen with request code 44 and the same class id; its outcome is
        // handled in onActivityResult.
        xueshengchengji_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent1 = new Intent(HomeXiangmuJlSGActivity.this,HomeChengjiSGActivity.class);
                mIntent1.putExtra("classid",classid);
                startActivityForResult(mIntent1, 44);
            }
        });

        ly_tv = (TextView) view.findViewById(R.id.ly_tv);//未评量理由
        shuoming_tv = (TextView) view.findViewById(R.id.shuoming_tv);//分数的规格以及说明
        danwei_tv = (TextView) view.findViewById(R.id.danwei_tv);//单位
        danwei_tv.setText(getResources().getString(R.string.limi));
        shuoming_tv.setText("成绩格式：整数位不超过3位，小数位必须保留1位。\n例：90.0、100.1");
        cj_ed = (EditText) view.findViewById(R.id.cj_ed);//输入成绩

        /**
         * 添加自定义键盘
         */
        final KeyboardUtil keyboardUtil = new KeyboardUtil(this, false, true, false);
        lv = (ListView) view.findViewById(R.id.ListView01);
        cj_ed.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        //点击edittext 让自定义键盘显示
        cj_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardUtil.attachTo(cj_ed);
            }
        });
        // Runs when OK is pressed on the custom keyboard. Checks are made in this order: a child
        // is selected, the text is not blank, the text has a decimal point that is not last, and
        // the number lies in (0, 200].
        keyboardUtil.setOnOkClick(new KeyboardUtil.OnOkClick() {
            @Override
            public void onOkClick() {
                if(positionSelect != -1){
                    if(cj_ed.getText() == null || cj_ed.getText().toString().trim().isEmpty()){
                        T.getInstance().showShort("请输入成绩，成绩不能为空！");
                    } else {
                        // Rejects whole numbers such as "90" and a trailing point such as "90.";
                        // the text watcher has already limited the text to one decimal digit.
                        if(!cj_ed.getText().toString().contains(".") || cj_ed.getText().toString().indexOf(".") == cj_ed.getText().toString().length() - 1){
                            T.getInstance().showShort("成绩格式有误，请重新录入！");
                        } else {
                            try{

                                String t=cj_ed.getText().toString();//获取输入成绩
                                BigDecimal inputshuzi=new BigDecimal(t);
                                BigDecimal zero=new BigDecimal("0");
                                BigDecimal maxzhi=new BigDecimal("200");//最大值   有更改需求在这
                                // compareTo returns 1 only when the value is greater, so 0 and
                                // negatives fall through to the "too low" message. 200.0 is
                                // accepted, while 200.1 is rejected below.
                                if(inputshuzi.compareTo(zero)==1){
                                    if(inputshuzi.compareTo(maxzhi)==1){
                                        T.getInstance().showShort("输入数据超出正常范围，请正常输入！");
                                    }else{//一切无误进行下面代码
                                        TznStudentSg selected=listQuanbu.get(positionSelect);
                                        String isceliang="1";//0表示未测量   1已测量

                                        // Builds a fresh entity that keeps the selected child's
                                        // id, name, avatar, teacher, school and class. It stores
                                        // the score as BigDecimal text and passes an empty string
                                        // in the slot after the score.
                                        TznStudentSg updated = new TznStudentSg(selected.getId(),
                                                selected.getName(), selected.getTouxiang(),selected.getTeacherId(), selected.getSchoolId(),selected.getClassId(),  inputshuzi+"", "",isceliang);
                                        // The entry is removed and the new one is reinserted at
                                        // the same index, so list order matches the screen.
                                        // insertOrReplace overwrites the database row with the
                                        // same id.
                                        listQuanbu.remove(positionSelect);
                                        studentDao.insertOrReplace(updated);//插入
                                        listQuanbu.add(positionSelect,updated);
                                        myAdapter.notifyDataSetChanged();
                                        ly_tv.setVisibility(View.GONE);
                                        // Advances to the next child and clears the input, but
                                        // only if one exists. On the last child the highlight
                                        // stays put and a message is shown.
                                        if(((positionSelect+1) < listQuanbu.size())){
                                            cj_ed.setText("");
                                            myAdapter.setSelectedIndex(positionSelect + 1);
                                            // Scrolls so the row above the one just saved is at
                                            // the top of the list.
                                            lv.setSelection(positionSelect - 1);
                                        }else {
                                            T.getInstance().showShort("已经到了最后一个幼儿");
                                        }
                                    }
                                }else{
                                    T.getInstance().showShort("成绩低于正常范围，请重新输入！");
                                }
                            }catch (Exception e){
                                T.getInstance().showShort("输入有误，请按照规则输入！");
                            }
                        }
                    }
                } else {
                    T.getInstance().showShort("未选择幼儿！");
                    keyboardUtil.hideKeyboard();
                }
            }
        });

        myAdapter = new adapter();
        lv.setAdapter(myAdapter);

        // Preselects the first row. With an empty class no row is drawn, positionSelect stays -1,
        // and OK reports that no child is selected.
        myAdapter.setSelectedIndex(0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myAdapter.setSelectedIndex(position);
                myAdapter.notifyDataSetChanged();
                keyboardUtil.attachTo(cj_ed);
                lv.smoothScrollToPosition(position);

                // For an unmeasured child the input is cleared. The text from getTime is then
                // shown as the reason the child was not assessed, provided it is non-empty.
                if (listQuanbu.get(position).getIsCeping().equals("0")) {//没测量过
                    cj_ed.setText("");
                    if(listQuanbu.get(position).getTime() != null && !listQuanbu.get(position).getTime().equals("")) {
                        ly_tv.setVisibility(View.VISIBLE);
                        ly_tv.setText("未评量理由：" + listQuanbu.get(position).getTime());
                    } else {
                        ly_tv.setVisibility(View.GONE);
                    }
                } else {
                    // For a measured child the stored score is loaded back into the input, so
                    // pressing OK again overwrites it.
                    cj_ed.setText(listQuanbu.get(position).getChengji());
                    ly_tv.setVisibility(View.GONE);
                }
            }
        });


        //限制小数点后的位数
        cj_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                /**
                 * 设置小数点位数
                 * 判断小数点后一位的数字的长度
                 */
                if (s.toString().contains(".")) {//输入内容包含“.”
                    // Example: "12.345" has its point at index 2, so len = 6 - 1 - 2 = 3. The cut
                    // end is 6 + 1 - 3 = 4, giving "12.3".
                    int index = s.toString().indexOf(".");//“.”的位置
                    int len = s.length() - 1 - index;//小数点后面的位数
                    if (len > 1) {//当位数大于1
                        s = s.toString().subSequence(0, s.length() + 1 - len);//截取小数点后面位数得内容
                        // Calling setText here fires this watcher again. That is harmless because
                        // the shortened text passes every rule unchanged.
                        cj_ed.setText(s);
                        cj_ed.setSelection(s.length());//设置新的光标所在位置
                    }
                }
                /**
                 * 首位是“.”的解决方案：前面增加一个“0”  (例如.1   转化成0.1 )
                 */
                if (s.toString().startsWith(".")) {
                    s = "0" + s;
                    cj_ed.setText(s);
                    cj_ed.setSelection(2);
                }
                /**
                 * 如果首位是0且第二位不是小数点，只保留0     例：输入08    转换成0
                 */
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        cj_ed.setText(s.subSequence(0, 1));
                        cj_ed.setSelection(1);
                    }
                }

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 233 from the results screen is passed on to this screen's caller, and this
        // screen closes as well.
        if (resultCode == 233) {
            setResult(233);
            finish();
        } else {
            // Any other result reloads the class list from the database, since the results screen
            // may have changed rows. The adapter reads the listQuanbu field directly, so notifying
            // it is enough. The request code is not checked.
            QueryBuilder qb = studentDao.queryBuilder();
            classid =getIntent().getStringExtra("classid");
            listQuanbu =(ArrayList<TznStudentSg>) qb.where(TznStudentSgDao.Properties.ClassId.eq(classid)).list();
            myAdapter.notifyDataSetChanged();
        }
    }




    /**
     * Row data always comes from listQuanbu by position, which is why getItem and getItemId return
     * no real values.
     */
    class adapter extends BaseAdapter {

        public adapter() {
        }

        /**
         * Row to highlight; -1 highlights none. Setting it has no visible effect until the list is
         * redrawn.
         */
        int selectedIndex = -1;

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

            ViewHoder viewHolder = null;
            // New rows are inflated and their views are cached in a ViewHoder tag; recycled rows
            // reuse the cached views.
            if (convertView == null) {
                convertView = View.inflate(HomeXiangmuJlSGActivity.this, R.layout.activity_home_pingliang_juliceliang_item, null);
                viewHolder = new ViewHoder();
                viewHolder.chengji_tv = (TextView) convertView.findViewById(R.id.chengji_tv);
                viewHolder.pingliang_view = (PercentLinearLayout) convertView.findViewById(R.id.chosce_ll);
                viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                viewHolder.jishiqitouxiang_iv = (CircleImageView) convertView.findViewById(R.id.touxiang_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHoder) convertView.getTag();
            }
            // Rows for unmeasured children show the "not assessed" text instead of a value;
            // measured rows show the stored score with the unit appended.
            if(listQuanbu .get(position).getIsCeping().equals("0")){//0表示未测量   1已测量
                viewHolder.chengji_tv.setText(getResources().getString(R.string.weipingliang));
            }else {
                viewHolder.chengji_tv.setText(listQuanbu .get(position).getChengji()+getResources().getString(R.string.limi));
            }

            viewHolder.name_tv.setText(listQuanbu .get(position).getName());

            // The avatar is loaded by appending the child's stored touxiang value to a fixed image
            // server path, using the application-wide display options.
            ImageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/"+listQuanbu .get(position).getTouxiang().toString(), viewHolder.jishiqitouxiang_iv, TznjsApplication.options);

            // Both branches set every color, so recycled rows do not keep a stale highlight.
            // Drawing the selected row is also what records positionSelect.
            if (selectedIndex == position) {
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
     * Caches one row's views so getView avoids repeated findViewById calls.
     */
    class ViewHoder {

       CircleImageView jishiqitouxiang_iv;//头像
        TextView chengji_tv;//成绩计时值
        PercentLinearLayout pingliang_view;
        TextView name_tv;//名字
    }
}
