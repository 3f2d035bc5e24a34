/*
 * Shows the children of one class, loaded from a greenDAO table by the "classid" extra, and lets
 * the teacher enter a kilogram value for each through a custom keyboard. Tapping a row highlights
 * it and loads its stored value into the input field. The keyboard's OK button checks the text,
 * writes an updated record to both the database and the in-memory list, and moves the highlight to
 * the next child. The OK handler never reads the adapter's selected index directly. It relies on
 * positionSelect, which is set only when the adapter draws the highlighted row. A text watcher
 * reshapes the input as it is typed, and returning from the results screen either closes this
 * screen or reloads the list.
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
import android.widget.TextView;

import com.zhy.android.percent.support.PercentLinearLayout;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentTzDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentTz;
import com.eltefen.yztz.tznjiaoshi.keyboard.KeyboardUtil;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.greendao.query.QueryBuilder;

public class HomeXiangmuJlTZActivity extends BaseActivity {

    ListView lv;
    EditText cj_ed;
    adapter myAdapter;

    TextView shuoming_tv;
    /**
     * -1 means no child is selected, and the OK handler refuses input in that state. Only the
     * adapter's getView assigns it, when it draws the row that matches selectedIndex.
     */
    int positionSelect = -1;
    TextView danwei_tv;
    TextView ly_tv;
    TznStudentTzDao studentDao;
    /**
     * Backs the adapter, so each index here equals a ListView position. Updates replace elements
     * in place to keep that alignment.
     */
    ArrayList<TznStudentTz> listQuanbu;


    View view1;
    String classid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentTzDao();
        View view = View.inflate(this, R.layout.activity_pingliang_cjlr, null);
        fl.addView(view);
        QueryBuilder qb = studentDao.queryBuilder();
        classid = getIntent().getStringExtra("classid");
        // Only records whose ClassId equals the intent extra are loaded. The same query is
        // repeated in onActivityResult.
        listQuanbu = (ArrayList<TznStudentTz>) qb.where(TznStudentTzDao.Properties.ClassId.eq(classid)).list();
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.tizhongpingce));
        xueshengchengji_tv.setText(getResources().getString(R.string.pingliangjieguo));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent1 = new Intent(HomeXiangmuJlTZActivity.this,HomeChengjiTZActivity.class);
                mIntent1.putExtra("classid",classid);
                // Request code 44 opens the results screen; onActivityResult handles whatever
                // comes back.
                startActivityForResult(mIntent1, 44);
            }
        });
        danwei_tv = (TextView) view.findViewById(R.id.danwei_tv);
        danwei_tv.setText("千克");
        ly_tv = (TextView) view.findViewById(R.id.ly_tv);
        shuoming_tv = (TextView) view.findViewById(R.id.shuoming_tv);
        shuoming_tv.setText("成绩格式：整数位不超过2位，小数位必须保留1位。\n例：25.0、30.1");
        cj_ed = (EditText) view.findViewById(R.id.cj_ed);
        final KeyboardUtil keyboardUtil=new KeyboardUtil(this,false,true,false);
        cj_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field attaches the custom keyboard, whose OK button drives the save
                // logic below.
                keyboardUtil.attachTo(cj_ed);
            }
        });
        cj_ed.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        lv = (ListView) view.findViewById(R.id.ListView01);
        myAdapter = new adapter();
        lv.setAdapter(myAdapter);
        // Highlights the first row from the start, so once the list first draws, positionSelect
        // becomes 0 and OK works without a tap.
        myAdapter.setSelectedIndex(0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myAdapter.setSelectedIndex(position);
                myAdapter.notifyDataSetChanged();
                keyboardUtil.attachTo(cj_ed);
                lv.smoothScrollToPosition(position);
                // An isCeping of "0" marks a record with no value yet. The field is then cleared,
                // and any reason shown is read from the record's time field.
                if (listQuanbu.get(position).getIsCeping().equals("0") ){
                    cj_ed.setText("");
                    if (listQuanbu.get(position).getTime() != null && !listQuanbu.get(position).getTime().equals("")){
                        ly_tv.setVisibility(View.VISIBLE);
                        ly_tv.setText("未评量理由：" + listQuanbu.get(position).getTime());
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
                if (positionSelect != -1) {
                    if (cj_ed.getText() != null
                            && !cj_ed.getText().toString().trim().isEmpty()) {
                        // Requires a dot that is not the last character. "25.0" passes; "25" and
                        // "25." get the format message.
                        if (cj_ed.getText().toString().contains(".") && cj_ed.getText().toString().indexOf(".") != (cj_ed.getText().toString().length()-1)){

                            try{
                                String t = cj_ed.getText().toString();
                                // A string BigDecimal cannot parse throws, and the catch below
                                // turns that into an error message instead of a crash.
                                BigDecimal  inputshuzi=new BigDecimal(t);
                                BigDecimal zero=new BigDecimal("0");
                                BigDecimal maxzhi=new BigDecimal("99.9");
                                // compareTo returning 1 means strictly greater. So 0.0 is rejected
                                // here, 99.9 is accepted and 100.0 is rejected by the next check.
                                if (inputshuzi.compareTo(zero)==1){
                                    if (inputshuzi.compareTo(maxzhi)==1){
                                        T.getInstance().showShort("输入数据超出正常范围，请正常输入！");
                                    }else {
                                        TznStudentTz selected = listQuanbu.get(positionSelect);
                                        String isceliang = "1";
                                        // Builds a fresh record with the same identity fields. Its
                                        // value is the BigDecimal's text (for example "30.1"), its
                                        // time field is an empty string and its isCeping is "1",
                                        // so it now counts as measured.
                                        TznStudentTz updated = new TznStudentTz(selected.getId(),selected.getName(),selected.getTouxiang(), selected.getTeacherId(), selected.getSchoolId(), selected.getClassId(), inputshuzi + "","",isceliang);
                                        listQuanbu.remove(positionSelect);
                                        // insertOrReplace overwrites the stored row with the same
                                        // id, so no duplicate is created for the child.
                                        studentDao.insertOrReplace(updated);
                                        // Putting the record back at the same index keeps list
                                        // positions matching the ListView rows.
                                        listQuanbu.add(positionSelect, updated);
                                        myAdapter.notifyDataSetChanged();
                                        ly_tv.setVisibility(View.GONE);
                                        // Moves the highlight to the next child. positionSelect
                                        // catches up only when the list redraws and getView paints
                                        // that row.
                                        if (positionSelect + 1 < listQuanbu.size()) {
                                            cj_ed.setText("");
                                            myAdapter.setSelectedIndex(positionSelect + 1);
                                            lv.setSelection(positionSelect - 1);
                                        } else {
                                            // On the last child the selection stays put, so
                                            // pressing OK again overwrites that child's value.
                                            T.getInstance().showShort("已经到了最后一个幼儿");
                                        }
                                    }

                                }else {
                                    T.getInstance().showShort("成绩必须大于0");
                                }
                            }catch (Exception e){
                                T.getInstance().showShort("输入有误，请按照规则输入！");
                            }
                        }else {
                            T.getInstance().showShort("成绩格式有误，请重新录入！");
                        }
                    } else {
                        T.getInstance().showShort("请输入成绩，成绩不能为空！");
                    }

                }else{
                    T.getInstance().showShort("未选择幼儿！");
                    keyboardUtil.hideKeyboard();
                }
            }
        });
        cj_ed.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s){
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }
            // Keeps at most one digit after the dot. For "25.37": index=2 and len=5-1-2=2, so
            // subSequence(0, 4) gives "25.3". Each setText here runs this callback again, and the
            // second pass finds nothing left to change.
            public void onTextChanged(CharSequence s, int start, int before, int count){
                if(s.toString().contains(".")){
                    int index=s.toString().indexOf(".");
                    int len=s.length()-1-index;
                    if(len>1){
                        s=s.toString().subSequence(0, s.length()+1-len);
                        cj_ed.setText(s);
                        cj_ed.setSelection(s.length());
                    }
                }
                // A leading dot gets a zero in front: "." becomes "0." with the cursor after the
                // dot.
                if(s.toString().startsWith(".")){
                    s="0"+s;
                    cj_ed.setText(s);
                    cj_ed.setSelection(2);
                }
                // A leading zero may only be followed by a dot. "05" is cut back to "0", while
                // "0.5" is left alone.
                if(s.toString().startsWith("0")
                        &&s.toString().trim().length()>1
                        &&!s.toString().substring(1, 2).equals(".")){
                    cj_ed.setText(s.subSequence(0, 1));
                    cj_ed.setSelection(1);
                }
            }
        });
    }

    /**
     * Draws one row per entry in listQuanbu. Its size is read on every call, so reassigning
     * listQuanbu and calling notifyDataSetChanged is enough to show new data.
     */
    class adapter extends BaseAdapter {

        /**
         * Index of the highlighted row, compared against each position in getView. -1 highlights
         * nothing.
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

            ViewHoder viewHolder;

            // Rows are inflated only when no recycled view is offered. Recycled views reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = View.inflate(HomeXiangmuJlTZActivity.this, R.layout.activity_home_pingliang_juliceliang_item, null);
                viewHolder = new ViewHoder();
                viewHolder.chengji_tv = (TextView) convertView.findViewById(R.id.chengji_tv);
                viewHolder.pingliang_view = (PercentLinearLayout) convertView.findViewById(R.id.chosce_ll);
                viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                viewHolder.jishiqitouxiang_iv = (CircleImageView) convertView.findViewById(R.id.touxiang_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHoder) convertView.getTag();
            }
            // Unmeasured rows show the weipingliang text; measured rows show the stored value
            // followed by the kilogram unit.
            if (listQuanbu.get(position).getIsCeping().equals("0") ){
                viewHolder.chengji_tv.setText(getResources().getString(R.string.weipingliang));
            }else {
                viewHolder.chengji_tv.setText(listQuanbu.get(position).getChengji()+"千克");
            }
            viewHolder.name_tv.setText(listQuanbu.get(position).getName());

            // The avatar is loaded asynchronously by the application's shared image loader, using
            // the record's touxiang value appended to a fixed image path.
            TznjsApplication.imageLoader. getInstance().displayImage("http://203.0.113.1/ywtznimg/smallImage/"+listQuanbu.get(position).getTouxiang().toString(), viewHolder.jishiqitouxiang_iv, TznjsApplication.options);
            if (selectedIndex == position) {
                // This assignment is what lets the OK handler know which child is being edited. It
                // runs as a side effect of drawing.
                positionSelect = position;
                // 改变背景颜色
                viewHolder.chengji_tv.setTextColor(getResources().getColor(R.color.white));
                viewHolder.name_tv.setTextColor(getResources().getColor(R.color.white));
                viewHolder.pingliang_view
                        .setBackgroundColor(getResources().getColor(R.color.homeBackground));
            } else {
                viewHolder.chengji_tv.setTextColor(getResources().getColor(R.color.black));
                viewHolder.name_tv.setTextColor(getResources().getColor(R.color.black));
                viewHolder.pingliang_view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return convertView;
        }
    }

    /**
     * Holds a row's child views so getView can skip findViewById on recycled rows.
     */
    class ViewHoder {
        TextView name_tv, chengji_tv;
        PercentLinearLayout pingliang_view;
        CircleImageView jishiqitouxiang_iv;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 233 from the results screen is passed up to this screen's caller, and this
        // screen closes with it.
        if (resultCode == 233) {
            setResult(233);
            finish();
        } else {
            QueryBuilder qb = studentDao.queryBuilder();
            classid = getIntent().getStringExtra("classid");
            // Any other result reloads the class's records from the database into a new list,
            // which the adapter then shows.
            listQuanbu = (ArrayList<TznStudentTz>) qb.where(TznStudentTzDao.Properties.ClassId.eq(classid)).list();
            myAdapter.notifyDataSetChanged();
        }

    }

}
