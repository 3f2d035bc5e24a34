/*
 * Lets the user pick one TznStudentPinghenmu row from a grid of the rows that share the caller's
 * classid, sorted by Name. The incoming chengji value is then written onto the picked row, and the
 * picked row is reported back to the caller. When the picked row's chengji is "0" it is updated at
 * once; otherwise a confirm dialog runs first. updatShuju does the writing. It first resets the
 * row named by the "id" extra, unless that extra is "-1", then updates the picked row, sets result
 * code 22 and finishes. The adapter and the click handler share listQuanbu by index, so the grid
 * order and the list order must stay the same.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentPinghenmuDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentPinghenmu;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.LongToShijan;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;

public class HomeXuanzexueshengZPHMctivity extends BaseActivity {

    /**
     * Starts at 0 and is handed by value to each listener constructor in initView; each accepted
     * click then stores the current time here.
     */
    long ClickTime = 0;
    PercentLinearLayout pailiefangshi_ll;
    View view;
    TextView pailiefangshi_tv;
    GridView mGridView;
    TznStudentPinghenmuDao studentDao;
    ArrayList<TznStudentPinghenmu> listQuanbu;
    /**
     * Id of the row that held chengji before this screen opened; "-1" means there is no such row
     * to reset.
     */
    String studentId;
    String chengji;
    String Position;
    String classid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent= getIntent();
        studentId = intent.getStringExtra("id");
        Position = intent.getStringExtra("weizhi");
        // Copied unchanged onto the picked row in updatShuju and also logged here.
        chengji = intent.getStringExtra("chengji");
        PrintUtils.printl(chengji+"=========chengjichengjichengji=====");
        classid = intent.getStringExtra("classid");
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentPinghenmuDao();
        QueryBuilder queryBuilder = studentDao.queryBuilder();
        // Only rows whose ClassId equals classid, in ascending Name order; the grid shows this
        // list as is, so a grid position is also an index into it.
        listQuanbu  = (ArrayList<TznStudentPinghenmu>) queryBuilder.where(TznStudentPinghenmuDao.Properties.ClassId.eq(classid)).orderAsc(TznStudentPinghenmuDao.Properties.Name).list();
        back_text.setText(getResources().getString(R.string.xuanzeyouer));
        title_text.setText("");
        // The layout is added to fl before initView runs, because initView looks up every child
        // view inside view.
        view = View.inflate(this, R.layout.activity_dangan_xuanzexuesheng, null);
        fl.addView(view);
        initView();

    }




    private void initView() {
        mGridView = (GridView) view.findViewById(R.id.xueshengliebiao_gv);
        pailiefangshi_ll = (PercentLinearLayout) view.findViewById(R.id.pailiefangshi_ll);
        pailiefangshi_tv = (TextView) view.findViewById(R.id.pailiefangshi_tv);


        // Opens the ordering dialog; ClickTime is refreshed on each accepted click.
        pailiefangshi_ll.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                creatRadioDialog();
            }
        });

        mGridView.setAdapter(new myAdapter());
        mGridView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> parent, View itemView, int position, long id) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // The position is used directly on listQuanbu because getView draws the rows in
                // list order and getItem returns null.
                final TznStudentPinghenmu tznStudentPinghenmu = listQuanbu.get(position);
                if(tznStudentPinghenmu.getChengji().equals("0")){//未评分，直接跳回选择页面
                 updatShuju(tznStudentPinghenmu);
                }else{                                          //已评分，弹框询问是否替换
                    creaChengjiDialog(tznStudentPinghenmu);
                }

            }
        });

    }

    /*进行选择样式的对话框*/
    public void creatRadioDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.qingxuanzepaixufangshi));
        // Only one option exists, and choosing it just closes the dialog, so the rows keep the
        // Name ascending order from the query.
        final String[] types = {getResources().getString(R.string.zimuAzhiz)};

        builder.setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /*该学生有成绩时弹框提示*/
    public void creaChengjiDialog(final TznStudentPinghenmu tznStudentPinghenmu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.tishi));
        builder.setMessage(getResources().getString(R.string.gaiyoueryijingyouchengji));
        // Only the positive button writes data; the negative button has a null listener, so it
        // only closes the dialog and the database is left as is.
        builder.setPositiveButton(getResources().getString(R.string.lijitihuan), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updatShuju(tznStudentPinghenmu);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.quxiao), null);
        Dialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*数据更替操作*/
    public void updatShuju(final TznStudentPinghenmu tznStudentPinghenmu){

        // Example: studentId "5", chengji "90000", row 7 tapped. Row 5 gets chengji "0" and
        // isCeping "0", and row 7 gets "90000" and "1". The value thus moves between rows rather
        // than being copied. get(0) needs a row with that Id to exist.
        if(!studentId.equals("-1")){
            QueryBuilder<TznStudentPinghenmu> queryBuilder = studentDao.queryBuilder();
            TznStudentPinghenmu student = queryBuilder.where(TznStudentPinghenmuDao.Properties.Id.eq(studentId)).list().get(0);
            student.setIsCeping("0");
            student.setChengji("0");
            studentDao.insertOrReplace(student);
        }

        // Time is cleared to an empty string on every row picked through this screen.
        tznStudentPinghenmu.setTime("");
        tznStudentPinghenmu.setChengji(chengji);
        tznStudentPinghenmu.setIsCeping("1");
        // insertOrReplace writes the row back under its own key, so the reset above and this
        // update are two separate writes.
        studentDao.insertOrReplace(tznStudentPinghenmu);
        Intent intent = new Intent();
        intent.putExtra("id",tznStudentPinghenmu.getId());
        intent.putExtra("weizhi",Position);
        intent.putExtra("name",tznStudentPinghenmu.getName());
        intent.putExtra("touxiang",tznStudentPinghenmu.getTouxiang());
        // Result code 22 returns the picked row's id, name and touxiang, plus weizhi passed back
        // unchanged from the incoming intent.
        setResult(22,intent);
        finish();

    }


    /**
     * getItem returns null and getItemId returns 0, so callers must read rows from listQuanbu by
     * position instead.
     */
    class myAdapter extends BaseAdapter {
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // Views are inflated only when convertView is null; recycled views reuse the holder
            // stored as their tag.
            myAdapter.ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.activity_dangan_xuanzexuesheng_item, null);
                viewHolder = new myAdapter.ViewHolder();

                viewHolder.xingming = (TextView) convertView.findViewById(R.id.xueshengmingcheng_tv);
                viewHolder.chengji_tv = (TextView) convertView.findViewById(R.id.chengji_tv);
                viewHolder.chengji_iv = (ImageView) convertView.findViewById(R.id.chengji_iv);
                viewHolder.touxiang = (CircleImageView) convertView.findViewById(R.id.xueshengtouxiang_iv);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (myAdapter.ViewHolder) convertView.getTag();
            }

            // INVISIBLE keeps the icon's space in the layout, so the row layout is the same
            // whether or not isCeping is "1".
            if(listQuanbu.get(position).getIsCeping().equals("1")){
                viewHolder.chengji_iv.setVisibility(View.VISIBLE);
            }else{
                viewHolder.chengji_iv.setVisibility(View.INVISIBLE);
            }

            // A chengji of "0" shows the weipingliang text. Any other value is parsed as a long
            // and formatted by LongToShijan.getFormatTime, so a non-numeric value throws
            // NumberFormatException.
            if(listQuanbu.get(position).getChengji().equals("0")){
                viewHolder.chengji_tv.setText(getResources().getString(R.string.weipingliang));
            }else{

                Long time = Long.parseLong(listQuanbu.get(position).getChengji());
                viewHolder.chengji_tv.setText(LongToShijan.getFormatTime(time));
            }



            viewHolder.xingming.setText(listQuanbu.get(position).getName());
            ImageLoader imageLoader = TznjsApplication.imageLoader;
            // The image address is a fixed base path with touxiang appended; it loads through the
            // ImageLoader singleton using TznjsApplication.options.
            ImageLoader.getInstance().displayImage("http://203.0.113.22/ywtznimg/smallImage/"+listQuanbu.get(position).getTouxiang(), viewHolder.touxiang, TznjsApplication.options);
            return convertView;
        }
        /**
         * Cached per row view through setTag, so findViewById runs only once for each inflated
         * view.
         */
        class ViewHolder {
            TextView xingming;
            TextView chengji_tv;
            ImageView chengji_iv;
            CircleImageView touxiang;
        }
    }


}
