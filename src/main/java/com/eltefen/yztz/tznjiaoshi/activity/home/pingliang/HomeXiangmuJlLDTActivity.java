/*
 * Loads every TznStudentLdt row for the class id passed in the intent, shows each child's name,
 * avatar and score in a list, and lets the teacher enter a score with a custom keyboard. Tapping a
 * row selects it and fills the input field. The keyboard's OK button validates the value,
 * overwrites that row both in the database and in the in-memory list, then moves the selection to
 * the next row. The adapter and the OK handler share the selected index through positionSelect. A
 * header button opens HomeChengjiLDTYActivity; when that screen returns, this one either closes or
 * reloads the list.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentLdtDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentLdt;
import com.eltefen.yztz.tznjiaoshi.keyboard.KeyboardUtil;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.greendao.query.QueryBuilder;

public class HomeXiangmuJlLDTActivity extends BaseActivity {
    View view1;
    EditText cj_ed;
    ListView lv;
    TextView ly_tv;
    TextView shuoming_tv;
    TextView danwei_tv;
    adapter myAdapter;
    TznStudentLdtDao studentDao;
    /**
     * Rows of the current class, read by the adapter by list position, so an index here is also a
     * ListView row position; it must stay aligned with the database after each save.
     */
    ArrayList<TznStudentLdt> listQuanbu;
    int nextpostion;
    /**
     * Stays -1 until the adapter draws the highlighted row. The OK handler treats -1 as no child
     * selected.
     */
    int positionSelect = -1;
    String classid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession()
                .getTznStudentLdtDao();
        View view = View.inflate(this, R.layout.activity_pingliang_cjlr, null);
        fl.addView(view);
        QueryBuilder qb = studentDao.queryBuilder();
        classid = this.getIntent().getStringExtra("classid");
        // Only this class's rows are loaded. The same query runs again in onActivityResult to
        // refresh the list.
        listQuanbu = (ArrayList) qb.where(
                TznStudentLdtDao.Properties.ClassId.eq(classid)).list();
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.lidingtiaoyuanceping));
        xueshengchengji_tv.setText(getResources().getString(R.string.pingliangjieguo));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeXiangmuJlLDTActivity.this, HomeChengjiLDTYActivity.class);
                intent.putExtra("classid", classid);
                // onActivityResult does not check this request code 44, only the result code.
                startActivityForResult(intent, 44);
            }
        });
        ly_tv = view.findViewById(R.id.ly_tv);
        // 键盘特殊处理 成绩显示提示
        shuoming_tv = view.findViewById(R.id.shuoming_tv);
        danwei_tv = view.findViewById(R.id.danwei_tv);
        danwei_tv.setText(getResources().getString(R.string.limi));
        shuoming_tv.setText("成绩格式：整数位不超过3位，不计小数。\n例：50、60");
        // 成绩键盘
        cj_ed = view.findViewById(R.id.cj_ed);
        cj_ed.setInputType(InputType.TYPE_CLASS_NUMBER);
        //键盘样式部分
        final KeyboardUtil keyboardUtil = new KeyboardUtil(this, false, false, false);

        cj_ed.setOnClickListener(new View.OnClickListener() {  //点击后绑定自定义键盘
            @Override
            public void onClick(View v) {
                // The custom keyboard is bound to the field only when the field or a row is
                // tapped.
                keyboardUtil.attachTo(cj_ed);
            }
        });

        lv = view.findViewById(R.id.ListView01);
        myAdapter = new adapter();
        lv.setAdapter(myAdapter);
        // This only marks row 0 for highlighting. positionSelect becomes 0 once getView draws that
        // row, so an OK press before layout reports that no child is selected.
        myAdapter.setSelectedIndex(0);

        keyboardUtil.setOnOkClick(new KeyboardUtil.OnOkClick() {
            @Override
            public void onOkClick() {
                if (positionSelect != -1) {
                    if (cj_ed.getText() != null
                            && !cj_ed.getText().toString().trim().isEmpty()) {
                        try {
                            String t = cj_ed.getText().toString();
                            // Malformed text makes the BigDecimal constructor throw. The catch
                            // below turns that into the wrong-input toast instead of a crash.
                            BigDecimal inputshuzi = new BigDecimal(t);
                            BigDecimal zero = new BigDecimal("0");
                            BigDecimal maxzhi = new BigDecimal("200");
                            // compareTo returning 1 means strictly greater, so the accepted range
                            // is above 0 and up to 200. For example, 0 is rejected, 200 is
                            // accepted and 200.5 is rejected.
                            if (inputshuzi.compareTo(zero) == 1) {
                                if (inputshuzi.compareTo(maxzhi) == 1) {
                                    T.getInstance().showShort(
                                            "输入数据超出正常范围，请正常输入！");
                                } else {
                                    TznStudentLdt selected = listQuanbu.get(positionSelect);
                                    String isceliang = "1";
                                    // A new entity with the same id makes insertOrReplace
                                    // overwrite the existing row. The score is the BigDecimal's
                                    // string, so "050" is stored as "50". The Time field, shown
                                    // elsewhere as the not-measured reason, is cleared, and the
                                    // measured flag is set to "1".
                                    TznStudentLdt updated = new TznStudentLdt(selected.getId(), selected.getName(),
                                            selected.getTouxiang(), selected.getTeacherId(), selected.getSchoolId(),
                                            selected.getClassId(), ""+inputshuzi, "", isceliang);
                                    // Replacing the list element at the same index keeps the
                                    // in-memory list in step with the row just written.
                                    listQuanbu.remove(positionSelect);
                                    studentDao.insertOrReplace(updated);
                                    listQuanbu.add(positionSelect, updated);
                                    myAdapter.notifyDataSetChanged();
                                    ly_tv.setVisibility(View.GONE);
                                    // Advances only when a next row exists. Otherwise the
                                    // selection stays on the last child and a toast says so.
                                    if (positionSelect + 1 < listQuanbu.size()) {

                                        cj_ed.setText("");
                                        // The redraw requested above runs after this handler
                                        // returns, so getView sees the new index and moves
                                        // positionSelect forward one row.
                                        myAdapter.setSelectedIndex(positionSelect + 1);

                                        // positionSelect still holds the saved row here. After
                                        // saving row 5, row 4 is scrolled to the top so the saved
                                        // row and the next one stay in view.
                                        lv.setSelection(positionSelect - 1);
                                    } else {
                                        T.getInstance().showShort(
                                                "已经到了最后一个幼儿");
                                    }
                                }
                            } else {
                                T.getInstance().showShort("成绩必须大于0");
                            }
                        } catch (Exception e) {
                            T.getInstance().showShort("输入有误，请按照规则输入！");
                        }
                    } else {
                        T.getInstance().showShort("请输入成绩，成绩不能为空！");
                    }
                } else {
                    T.getInstance().showShort("未选择幼儿！");
                    // With no selection the keyboard is closed, so the user must tap a row first.
                    keyboardUtil.hideKeyboard();
                }

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                myAdapter.setSelectedIndex(position);
                myAdapter.notifyDataSetChanged();
                keyboardUtil.attachTo(cj_ed);
                lv.smoothScrollToPosition(position);
                // A flag of "0" means the child has no score yet. The field is cleared, and any
                // text in the Time field is shown as the reason the child was not measured.
                if (listQuanbu.get(position).getIsCeping().equals("0")) {
                    cj_ed.setText("");
                    if (listQuanbu.get(position).getTime() != null
                            && !listQuanbu.get(position).getTime().equals("")) {
                        ly_tv.setVisibility(View.VISIBLE);
                        ly_tv.setText("未评量理由："
                                + listQuanbu.get(position).getTime());
                    } else {
                        ly_tv.setVisibility(View.GONE);
                    }

                } else {
                    nextpostion = position;
                    // A measured child's stored score is loaded into the field so it can be
                    // corrected and saved again.
                    cj_ed.setText(listQuanbu.get(position).getChengji());
                    ly_tv.setVisibility(View.GONE);
                }
            }
        });


        cj_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 去掉整数部分的前导 0
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        cj_ed.setText(s.subSequence(0, 1));
                        // The cursor is placed after the single remaining character so typing
                        // continues from there.
                        cj_ed.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Caches one row's views in the recycled row view's tag so that getView skips the findViewById
     * lookups.
     */
    class ViewHoder {
        TextView chengji_tv;
        TextView name_tv;
        PercentLinearLayout pingliang_view;
        CircleImageView jishiqitouxiang_iv;
    }

    class adapter extends BaseAdapter {
        /**
         * The row to highlight. It starts at -1 so that no row is highlighted until
         * setSelectedIndex is called.
         */
        int selectedIndex;

        public adapter() {
            selectedIndex = -1;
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
            // Item clicks and the OK handler work by position only, so neither getItem nor
            // getItemId is used for lookups.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(HomeXiangmuJlLDTActivity.this,
                        R.layout.activity_home_pingliang_juliceliang_item, null);
                viewHolder = new ViewHoder();
                viewHolder.chengji_tv = (TextView) convertView
                        .findViewById(R.id.chengji_tv);
                viewHolder.pingliang_view = (PercentLinearLayout) convertView
                        .findViewById(R.id.chosce_ll);
                viewHolder.name_tv = (TextView) convertView
                        .findViewById(R.id.name_tv);
                viewHolder.jishiqitouxiang_iv = convertView
                        .findViewById(R.id.touxiang_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHoder) convertView.getTag();
            }
            // Unmeasured rows show the not-measured text. Other rows show the stored score
            // followed by the unit string.
            if (listQuanbu.get(position).getIsCeping().equals("0")) {
                viewHolder.chengji_tv.setText(getResources().getString(R.string.weipingliang));
            } else {
                viewHolder.chengji_tv.setText(listQuanbu.get(position)
                        .getChengji() + getResources().getString(R.string.limi));
            }
            viewHolder.name_tv.setText(listQuanbu.get(position).getName());
            // 加载头像
            ImageLoader.getInstance().displayImage(
                    "http://203.0.113.10/ywtznimg/smallImage/"
                            + listQuanbu.get(position).getTouxiang().toString(),
                    viewHolder.jishiqitouxiang_iv,
                    TznjsApplication.options);
            // Drawing the highlighted row is the only place positionSelect is assigned, which is
            // how the adapter tells the OK handler which child to update.
            if (selectedIndex == position) {
                positionSelect = position;
                viewHolder.chengji_tv.setTextColor(getResources().getColor(
                        R.color.white));
                viewHolder.name_tv
                        .setTextColor(getResources().getColor(R.color.white));
                viewHolder.pingliang_view.setBackgroundColor(getResources()
                        .getColor(R.color.homeBackground));
            } else {
                viewHolder.chengji_tv.setTextColor(getResources().getColor(
                        R.color.black));
                viewHolder.name_tv.setTextColor(getResources().getColor(
                        R.color.black));
                viewHolder.pingliang_view.setBackgroundColor(getResources()
                        .getColor(R.color.white));
            }
            return convertView;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 233 is passed back to the caller and this screen closes, so both screens
        // finish together.
        if (resultCode == 233) {
            setResult(233);
            finish();
        } else {
            // Any other result reloads the class's rows from the database so that the list matches
            // what is stored.
            QueryBuilder qb = studentDao.queryBuilder();
            classid = this.getIntent().getStringExtra("classid");
            listQuanbu = (ArrayList) qb.where(
                    TznStudentLdtDao.Properties.ClassId.eq(classid)).list();
            // The adapter reads the listQuanbu field directly, so notifying it is enough to show
            // the newly loaded list.
            myAdapter.notifyDataSetChanged();
        }
    }

}
