/*
 * Lists every TznStudentSjlxt record whose ClassId matches the "classid" extra, sorted by name, in
 * a grid, and lets the user pick one to receive the "chengji" value the caller passed in. onCreate
 * reads the extras and loads listQuanbu, then initView wires the grid, its adapter and the click
 * listeners. A tap on a record whose chengji is "0" goes straight to updatShuju; any other value
 * asks for confirmation first. updatShuju resets the record named by studentId, marks the picked
 * one, returns it with result code 22 and finishes.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.android.percent.support.PercentLinearLayout;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSjlxtDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSjlxt;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.LongToShijan;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 *  学生测评页面
 */

public class HomeXuanzexueshengSJLXTActivity extends BaseActivity {
    View view;
    TznStudentSjlxtDao studentDao;
    ArrayList<TznStudentSjlxt> listQuanbu;
    /**
     * Set to the current time on each accepted click; the two listeners receive its value when
     * initView builds them.
     */
    long ClickTime = 0;
    GridView mGridView;
    /**
     * Id of the record that currently holds the evaluation, or "-1" when there is none; updatShuju
     * resets that record before marking a new one.
     */
    String studentId;
    /**
     * Not used here; it is handed back unchanged as the "weizhi" result extra.
     */
    String Position;
    /**
     * Written into the chosen record; the adapter treats "0" as not yet evaluated and parses any
     * other value as a long.
     */
    String chengji;
    String classid;
    PercentLinearLayout pailiefangshi_ll;
    TextView pailiefangshi_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        studentId = intent.getStringExtra("id");
        Position = intent.getStringExtra("weizhi");
        chengji = intent.getStringExtra("chengji");
        PrintUtils.printl(chengji + "=========chengjichengjichengji=====");
        classid = intent.getStringExtra("classid");
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentSjlxtDao();
        QueryBuilder qb1 = studentDao.queryBuilder();
        // The list order is the grid order, so a clicked position indexes listQuanbu directly.
        listQuanbu = (ArrayList) qb1.where(TznStudentSjlxtDao.Properties.ClassId.eq(classid)).orderAsc(TznStudentSjlxtDao.Properties.Name).list();

        back_text.setText(getResources().getString(R.string.xuanzeyouer));
        title_text.setText("");
        // The inflated layout goes into fl from BaseActivity, and initView finds its views inside
        // it, so initView must run after this.
        view = View.inflate(this, R.layout.activity_dangan_xuanzexuesheng, null);
        fl.addView(view);
        initView();
    }


    private void initView() {
        mGridView = (GridView) view.findViewById(R.id.xueshengliebiao_gv);
        pailiefangshi_ll  = (PercentLinearLayout) view.findViewById(R.id.pailiefangshi_ll);
        pailiefangshi_tv  = (TextView) view.findViewById(R.id.pailiefangshi_tv);
        pailiefangshi_ll.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                creatRadioDialog();
            }
        });
        mGridView.setAdapter(new myAdapter());
        // The item listener uses the grid position as a listQuanbu index, which holds because
        // myAdapter draws from the same list.
        mGridView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                final TznStudentSjlxt tznStudentSjlxt = listQuanbu.get(arg2);
                // Example: chengji "0" saves at once, while "125" first opens the replace dialog.
                if (tznStudentSjlxt.getChengji().equals("0")){
                    updatShuju(tznStudentSjlxt);
                }else{
                    creaChengjiDialog(tznStudentSjlxt);

                }
            }
        });
    }

    /**
     * Offers a single option, and choosing it only dismisses the dialog, so the grid keeps the
     * ascending-name order from onCreate.
     */
    public void creatRadioDialog() {
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.qingxuanzepaixufangshi));
        String[] types = {getResources().getString(R.string.zimuAzhiz)};
        builder.setItems(types, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Only the positive button continues to updatShuju; the negative button has no listener and
     * just closes the dialog.
     */
    public void creaChengjiDialog(final TznStudentSjlxt tznStudentSjlxt) {
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(getResources().getString(R.string.gaiyoueryijingyouchengji));
        ad1.setPositiveButton(getResources().getString(R.string.lijitihuan), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updatShuju(tznStudentSjlxt);
            }
        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
        Dialog aDialog = ad1.create();
        aDialog.show();
    }

    /**
     * Expects studentId to be non-null and, unless it is "-1", to match an existing record,
     * because the lookup takes get(0) of the query result.
     */
    public  void updatShuju(TznStudentSjlxt tznStudentSjlxt){
        if (!studentId.equals("-1")) {
            //已有测评学生时，将其成绩重置为默认值
            QueryBuilder<TznStudentSjlxt> qb5 = studentDao.queryBuilder();
            // Ids are matched as strings, and the first match is the record that had isCeping "1"
            // before this pick.
            TznStudentSjlxt aa1 = qb5.where(TznStudentSjlxtDao.Properties.Id.eq(studentId)).list().get(0);
            aa1.setIsCeping("0");
            aa1.setChengji("0");
            // The old holder is written back with isCeping and chengji both "0", so at most one
            // record of this table keeps the mark after each pick.
            studentDao.insertOrReplace(aa1);
        }

        //标记当前测评位置
        tznStudentSjlxt.setTime("");
        tznStudentSjlxt.setChengji(chengji);
        tznStudentSjlxt.setIsCeping("1");// 标记当前是否为测评学生，其他不是测评学生置于0
        // The record is saved before the result is built, so the caller sees the new state in the
        // database as soon as it gets code 22.
        studentDao.insertOrReplace(tznStudentSjlxt);
        Intent intent = new Intent();
        intent.putExtra("id", tznStudentSjlxt.getId());
        intent.putExtra("weizhi", Position);
        intent.putExtra("name", tznStudentSjlxt.getName());
        intent.putExtra("touxiang", tznStudentSjlxt.getTouxiang());
        // The caller gets the picked record's id, name and touxiang, plus the Position it sent,
        // under result code 22.
        setResult(22, intent);
        finish();
    }

    /**
     * Holds the four child views of one grid cell so a recycled cell skips findViewById.
     */
    class ViewHolder {
        TextView xingming;
        CircleImageView touxiang;
        TextView chengji_tv;
        ImageView chengji_iv;
    }

    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The cell count follows listQuanbu, which is loaded once in onCreate and not reloaded
            // here.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell is inflated only when none is recycled, and its holder is stored as the
            // tag for reuse.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.activity_dangan_xuanzexuesheng_item, null);
                viewHolder = new ViewHolder();
                viewHolder.xingming = (TextView) convertView.findViewById(R.id.xueshengmingcheng_tv);
                viewHolder.chengji_tv = (TextView) convertView.findViewById(R.id.chengji_tv);
                viewHolder.chengji_iv = (ImageView) convertView.findViewById(R.id.chengji_iv);
                viewHolder.touxiang = (CircleImageView) convertView.findViewById(R.id.xueshengtouxiang_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only the record with isCeping "1" shows the marker; INVISIBLE keeps the marker's
            // space so the cells stay aligned.
            if (listQuanbu.get(position).getIsCeping().equals("1")) {
                viewHolder.chengji_iv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.chengji_iv.setVisibility(View.INVISIBLE);
            }
            // A chengji of "0" shows the weipingliang text; otherwise, for example "90", it is
            // parsed to 90L and formatted by LongToShijan.getFormatTime.
            if (listQuanbu.get(position).getChengji().equals("0")) {
                viewHolder.chengji_tv.setText(getResources().getString(R.string.weipingliang));
            } else {
                Long along = Long.parseLong(listQuanbu.get(position).getChengji());
                viewHolder.chengji_tv.setText(LongToShijan.getFormatTime(along));

            }

            viewHolder.xingming.setText(listQuanbu.get(position).getName());
            // The image path is a fixed prefix plus the record's touxiang file name, loaded
            // through the application's shared image loader and options.
            TznjsApplication.imageLoader.getInstance().displayImage("http://203.0.113.1/ywtznimg/smallImage/" + listQuanbu.get(position).getTouxiang(), viewHolder.touxiang, TznjsApplication.options);
            return convertView;
        }
    }

}
