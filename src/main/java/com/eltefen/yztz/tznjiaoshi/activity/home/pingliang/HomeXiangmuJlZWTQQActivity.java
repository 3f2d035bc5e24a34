/*
 * Records one signed centimetre score for each student of a class and saves it to the local
 * greenDAO store. onCreate loads the class's records into listQuanbu, and the inner adapter draws
 * them as rows. The adapter also copies the highlighted row's index into positionSelect whenever
 * it redraws that row. Tapping a row shows that row's stored value, or its reason, in the input
 * field. The custom keyboard's OK button checks the typed value, writes the record back in place
 * and moves the highlight to the next row. A TextWatcher tidies input as it is typed, and
 * returning from the results screen reloads the list from the database.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.android.percent.support.PercentLinearLayout;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentZwtqqDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentZwtqq;
import com.eltefen.yztz.tznjiaoshi.keyboard.KeyboardUtil;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 项目记录
 */
public class HomeXiangmuJlZWTQQActivity extends BaseActivity {
    TextView danwei_tv;
    TextView ly_tv;
    ListView lv;
    EditText cj_ed;
    TextView shuoming_tv;
    adapter myAdapter;
    /**
     * Row the OK handler saves into; it is set only by getView when it draws the highlighted row,
     * so it stays -1 until some row has been drawn as selected.
     */
    int positionSelect = -1;
    View view1;
    /**
     * Shared by the adapter and the OK handler; list index equals row position, so replacements
     * must keep each record at its own index.
     */
    ArrayList<TznStudentZwtqq> listQuanbu;
    TznStudentZwtqqDao studentDao;
    String classid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentDao= GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentZwtqqDao();
        View view=View.inflate(this,R.layout.activity_pingliang_cjlr,null);
        fl.addView(view);
        QueryBuilder qb = studentDao.queryBuilder();
        classid = getIntent().getStringExtra("classid");
        // Loads every record whose ClassId equals the intent's classid; the order of this list is
        // the order of the rows.
        listQuanbu =(ArrayList) qb.where(TznStudentZwtqqDao.Properties.ClassId.eq(classid)).list();

        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.zuoweitiqianqupingce));
        xueshengchengji_tv.setText(getResources().getString(R.string.pingliangjieguo));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        // Opens the results screen for the same class.
        xueshengchengji_tv.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                ClickTime=ClickTime= Calendar.getInstance().getTimeInMillis();
                Intent intent=new Intent(HomeXiangmuJlZWTQQActivity.this,HomeChengjiZWTQQActivity.class);
                intent.putExtra("classid",classid);
                // onActivityResult reloads the list for any request or result code, so edits made
                // on that screen show up here.
                startActivityForResult(intent,44);
            }
        });
        danwei_tv=(TextView)view.findViewById(R.id.danwei_tv);
        danwei_tv.setText("厘米");
        ly_tv=(TextView)view.findViewById(R.id.ly_tv);
        shuoming_tv=(TextView)view.findViewById(R.id.shuoming_tv);
        shuoming_tv.setText("成绩格式：成绩须区分正负，整数位不超过2位，小数位必须保留1位。\n例：10.0、-10.1");
        cj_ed=(EditText) view.findViewById(R.id.cj_ed);

        final KeyboardUtil keyboardUtil=new KeyboardUtil(HomeXiangmuJlZWTQQActivity.this,false,true,true);
        cj_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the custom keyboard for the score field instead of the system one.
                keyboardUtil.attachTo(cj_ed);
            }
        });
        lv=(ListView) view.findViewById(R.id.ListView01);
        myAdapter=new adapter();
        lv.setAdapter(myAdapter);
        // Highlights the first row before any tap; with an empty class no row is drawn,
        // positionSelect stays -1, and OK only shows the no-child toast.
        myAdapter.setSelectedIndex(0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myAdapter.setSelectedIndex(position);
                myAdapter.notifyDataSetChanged();
                keyboardUtil.attachTo(cj_ed);
                lv.smoothScrollToPosition(position);
                // A flag of "0" means the student has no score yet: the field is cleared and any
                // stored reason text is shown instead; otherwise the stored score is put into the
                // field.
                if(listQuanbu.get(position).getIsCeping().equals("0")){
                    cj_ed.setText("");
                    if(listQuanbu.get(position).getTime()!=null&&!listQuanbu.get(position).getTime().equals("")){
                        ly_tv.setVisibility(View.VISIBLE);
                        ly_tv.setText("未评量理由："+listQuanbu.get(position).getTime());
                    }else {
                        ly_tv.setVisibility(View.GONE);
                    }
                }else {
                    cj_ed.setText(listQuanbu.get(position).getChengji());
                    ly_tv.setVisibility(View.GONE);
                }
            }
        });
        keyboardUtil.setOnOkClick(new KeyboardUtil.OnOkClick() {
            @Override
            public void onOkClick() {
                // Checks run in order: a row is selected, the field is not blank, the format is
                // right, then the range.
                if(positionSelect!=-1){
                    if(cj_ed.getText()!=null&&!cj_ed.getText().toString().trim().isEmpty()){
                        // A point is required and may not be the last character: "10" and "10."
                        // are rejected, while "10.0" and "-10.1" pass.
                        if(cj_ed.getText().toString().contains(".")&&cj_ed.getText().toString().indexOf(".")!=cj_ed.getText().toString().length()-1 ){
                            try {
                                String t=cj_ed.getText().toString();
                                BigDecimal inputshuzi=new BigDecimal(t);
                                BigDecimal zero = new BigDecimal("-40.1");
                                BigDecimal maxzhi = new BigDecimal("40.0");
                                // Both bounds compare with compareTo, so the value must be
                                // strictly above -40.1 and at most 40.0: -40.1 shows the error
                                // toast, -40.0 and 40.0 are saved, and 40.1 gets the out-of-range
                                // toast.
                                if (inputshuzi.compareTo(zero)==1){
                                    if (inputshuzi.compareTo(maxzhi)==1){
                                        //这里写一个toast提示已超出正常范围
                                        T.getInstance().showShort("输入数据超出正常范围，请正常输入！");
                                    }else {
                                        TznStudentZwtqq selected=listQuanbu.get(positionSelect);
                                        String isceliang="1";
                                        // Builds a fresh record that keeps the selected record's
                                        // id and identity fields and passes the parsed value as
                                        // text, an empty string and the flag "1". BigDecimal keeps
                                        // the typed scale, so "5.0" is stored as "5.0".
                                        TznStudentZwtqq updated=new TznStudentZwtqq(selected.getId(),selected.getName(),selected.getTouxiang(),selected.getTeacherId(),selected.getSchoolId(),selected.getClassId(),inputshuzi+"","",isceliang);
                                        listQuanbu.remove(positionSelect);
                                        // The record with the same id is overwritten, and the new
                                        // object goes back at the same list index, so the row
                                        // order matches the database.
                                        studentDao.insertOrReplace(updated);
                                        listQuanbu.add(positionSelect,updated);
                                        myAdapter.notifyDataSetChanged();
                                        ly_tv.setVisibility(View.GONE);
                                        // Moves the highlight on only if a next row exists; on the
                                        // last row the value is saved, the highlight stays, and a
                                        // toast says so.
                                        if(positionSelect+1<listQuanbu.size()){
                                            cj_ed.setText("");
                                            myAdapter.setSelectedIndex(positionSelect+1);
                                            // positionSelect still holds the row just saved here;
                                            // it moves forward only when getView redraws the next
                                            // row as highlighted.
                                            lv.setSelection(positionSelect-1);
                                        }else {
                                            T.getInstance().showShort("已经到了最后一个幼儿");
                                        }
                                    }
                                }else {
                                    T.getInstance().showShort("请正确输入成绩！");
                                }
                            }catch (Exception e){
                                T.getInstance().showShort("输入有误，请按照规则输入！");
                            }
                        }else {
                            T.getInstance().showShort("成绩格式有误，请重新录入！");
                        }
                    }else {
                        T.getInstance().showShort("请输入成绩，成绩不能为空！");
                    }
                }else {
                    T.getInstance().showShort("未选择幼儿！");
                    keyboardUtil.hideKeyboard();
                }
            }
        });
        cj_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Handles a leading minus sign. Each setText below fires this watcher again on the
                // corrected text.
                if(s.toString().startsWith("-")&&s.toString().length()>1){
                    if(s.toString().contains(".")){
                        int index = s.toString().indexOf(".");
                        int len = s.length() - 1 - index;
                        if (len>1){
                            // Keeps one digit after the point: "-1.25" gives index 2 and len 2, so
                            // it is cut to the first 4 characters, "-1.2".
                            s = s.toString().subSequence(0, s.length() + 1 - len);
                            cj_ed.setText(s);
                            cj_ed.setSelection(s.length());
                        }
                    }
                    // A point straight after the minus gets a zero in front, keeping any digit
                    // typed after it, and the cursor goes to the end: "-.5" turns into "-0.5".
                    if(s.length()>2&&s.toString().trim().substring(1,2).equals(".")){
                        s =  "-0"+s.toString().substring(1);
                        cj_ed.setText(s);
                        cj_ed.setSelection(s.length());
                    }
                    // A zero after the minus may only be followed by a point, so "-05" is cut back
                    // to "-0".
                    if(s.toString().trim().substring(1,2).equals("0")&&s.toString().trim().length()>2){
                        if(!s.toString().substring(2,3).equals(".")){
                            cj_ed.setText(s.subSequence(0,2));
                            cj_ed.setSelection(2);
                        }
                    }
                }else {
                    if(s.toString().contains(".")){
                        int index = s.toString().indexOf(".");
                        int len = s.length() - 1 - index;
                        if (len>1){
                            // Same one-decimal cut without a sign: "3.14" has len 2 and becomes
                            // "3.1".
                            s = s.toString().subSequence(0, s.length() + 1 - len);
                            cj_ed.setText(s);
                            cj_ed.setSelection(s.length());
                        }
                    }
                    // A leading point gets a zero in front, ".5" becoming "0.5", with the cursor
                    // placed after the new "0".
                    if(s.toString().startsWith(".")){
                        s =  "0"+s;
                        cj_ed.setText(s);
                        cj_ed.setSelection(2);
                    }
                    // A leading zero may only be followed by a point, so "07" is cut back to "0".
                    if(s.toString().startsWith("0")&&s.toString().trim().length()>1){
                        if(!s.toString().substring(1,2).equals(".")){
                            cj_ed.setText(s.subSequence(0,1));
                            cj_ed.setSelection(1);
                        }
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * Draws listQuanbu directly, so the list field can be swapped for a new one and a notify picks
     * it up. getItem and getItemId carry no data.
     */
    class adapter extends BaseAdapter {
        /**
         * Row to draw highlighted; -1 highlights none.
         */
        int selectedIndex = -1;
        public adapter (){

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
            ViewHoder viewHolder;
            if(convertView==null){
                convertView=View.inflate(HomeXiangmuJlZWTQQActivity.this,R.layout.activity_home_pingliang_juliceliang_item,null);
                viewHolder=new ViewHoder();
                viewHolder.chengji_tv=(TextView)convertView.findViewById(R.id.chengji_tv);
                viewHolder.pingliang_view=(PercentLinearLayout) convertView.findViewById(R.id.chosce_ll);
                viewHolder.name_tv=(TextView)convertView.findViewById(R.id.name_tv);
                viewHolder.jishiqitouxiang_iv=(CircleImageView) convertView.findViewById(R.id.touxiang_iv);
                convertView.setTag(viewHolder);
            }else {
                viewHolder=(ViewHoder)convertView.getTag();
            }
            // A "0" flag shows the not-measured text; otherwise the stored score is shown with the
            // centimetre unit appended.
            if (listQuanbu.get(position).getIsCeping().equals("0")){
                viewHolder.chengji_tv.setText(getResources().getString(R.string.weipingliang));
            }else {
                viewHolder.chengji_tv.setText(listQuanbu.get(position).getChengji()+getResources().getString(R.string.limi));
            }
            viewHolder.name_tv.setText(listQuanbu.get(position).getName());
            // Loads the avatar by appending the record's image file name to a fixed small-image
            // base path.
            TznjsApplication.imageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/" + listQuanbu.get(position).getTouxiang().toString(),
                    viewHolder.jishiqitouxiang_iv,TznjsApplication.options);

            if (selectedIndex == position) {
                // Drawing the highlighted row is what updates the row the OK handler writes to.
                positionSelect=position;
                viewHolder.chengji_tv.setTextColor(getResources().getColor(R.color.white));
                viewHolder.name_tv.setTextColor(getResources().getColor(R.color.white));
                viewHolder.pingliang_view.setBackgroundColor(getResources().getColor(R.color.homeBackground));
            } else {
                viewHolder.chengji_tv.setTextColor(getResources().getColor(R.color.black));
                viewHolder.name_tv.setTextColor(getResources().getColor(R.color.black));
                viewHolder.pingliang_view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return  convertView;
        }
    }
    /**
     * Caches one row's views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHoder{
        TextView chengji_tv,name_tv;
        PercentLinearLayout pingliang_view;
        CircleImageView jishiqitouxiang_iv;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QueryBuilder qb = studentDao.queryBuilder();
        classid = getIntent().getStringExtra("classid");
        // Rebuilds the list from the database with the same class filter, dropping any unsaved
        // selection state kept only in the rows.
        listQuanbu =(ArrayList) qb.where(TznStudentZwtqqDao.Properties.ClassId.eq(classid)).list();
        myAdapter.notifyDataSetChanged();
    }
}
