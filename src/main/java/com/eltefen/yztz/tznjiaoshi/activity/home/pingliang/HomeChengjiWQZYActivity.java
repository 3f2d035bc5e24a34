/*
 * Loads one class's locally stored student rows through greenDAO, splits them into all, measured
 * and unmeasured lists, and shows each list in its own tab of a three-page pager. The title-bar
 * button runs the submit flow: it blocks when unmeasured rows lack a Time value, asks for
 * confirmation when unmeasured rows remain, and otherwise calls tijiao directly. tijiao checks
 * every measured score against a 0 to 99.5 range, packs all rows into a JSON array and sends it
 * with ids read from SPUtils and SharedPreferences. LoginHandler receives the reply; on success it
 * deletes the class's local rows, opens a next screen chosen by the reply's isCompleted value and
 * finishes this activity.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.ChengjitijiaoBean;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.DanxiangchengjiTJNetBean;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentWangqiuDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentWangqiu;
import com.eltefen.yztz.tznjiaoshi.fragment.home.ChengjiWQZYFragment;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.PagerTabJieguo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for xueshengchengji_tv, back_text, title_text, the container fl and the
 * ClickTime field, all used below without being declared here.
 */
public class HomeChengjiWQZYActivity extends BaseActivity {

    private PagerTabJieguo pagertab;
    private ViewPager viewpager;
    private ArrayList<ChengjiWQZYFragment> mPagerList;
    private MyPagerAdapter myPagerAdapter;

    Dialog tijiaoDialog;
    ChengjiWQZYFragment quanbuFragment;
    ChengjiWQZYFragment yicelingFragment;
    ChengjiWQZYFragment weipingliangFragment;
    ChengjiWQZYFragment quexiFragment;

    /**
     * Set only by the range dialog's confirm button and never reset, so once the user accepts
     * out-of-range scores, every later tijiao call in this activity skips the range check.
     */
    Boolean isToguo = false;
    /**
     * Reset to true at the start of each tijiao and set false when any measured score lies outside
     * 0 to 99.5.
     */
    Boolean isHefa = true;
    /**
     * The four lists are filled once in onCreate and never refreshed, so the tab counts, the click
     * checks and the submitted data all reflect the rows as they were when the screen opened.
     */
    ArrayList<TznStudentWangqiu> listWeiceling;
    ArrayList<TznStudentWangqiu> listYiceling;
    ArrayList<TznStudentWangqiu> listmeiliyou;
    ArrayList<TznStudentWangqiu> listQuanbu;
    String schoolid,classid,type;
    View view;
    public TznStudentWangqiuDao studentDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.tijiao));
        studentDao =  GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentWangqiuDao();

        back_text.setText(getResources().getString(R.string.pingliangjieguo));
        title_text.setText(getResources().getString(R.string.wangqiuzhiyuan));

        Intent intent = getIntent();
        classid = intent.getStringExtra("classid");
        type = intent.getStringExtra("type");
        // A missing type extra defaults to "0"; here the value is only forwarded into each
        // fragment's arguments.
        if (type==null){
            type = "0";
        }
        view = View.inflate(this,R.layout.activity_dangan_xueshengchengji,null);
        fl.addView(view);

        // qb is reused, and greenDAO's where adds conditions to those already on the builder,
        // joined with AND. The second query therefore keeps the ClassId filter and adds IsCeping
        // "0" and an empty Time, giving the unmeasured rows of this class with no Time value,
        // which block submission.
        QueryBuilder qb = studentDao.queryBuilder();
        listQuanbu = (ArrayList<TznStudentWangqiu>) qb.where(TznStudentWangqiuDao.Properties.ClassId.eq(classid)).list();
        listmeiliyou = (ArrayList<TznStudentWangqiu>) qb.where(
                TznStudentWangqiuDao.Properties.ClassId.eq(classid),
                TznStudentWangqiuDao.Properties.IsCeping.eq("0"),
                TznStudentWangqiuDao.Properties.Time.eq("")).list();

        // Any IsCeping value other than "0" counts as measured; these are the rows whose scores
        // tijiao range-checks.
        QueryBuilder qb1 = studentDao.queryBuilder();
        listYiceling = (ArrayList<TznStudentWangqiu>) qb1.where(
                TznStudentWangqiuDao.Properties.IsCeping.notEq("0")
               , TznStudentWangqiuDao.Properties.ClassId.eq(classid)).list();

        // Unmeasured rows include the listmeiliyou rows; tijiao builds their entries from the
        // stored Time value rather than from a score.
        QueryBuilder qb2 = studentDao.queryBuilder();
        listWeiceling = (ArrayList<TznStudentWangqiu>) qb2.where(TznStudentWangqiuDao.Properties.IsCeping.eq("0")
                , TznStudentWangqiuDao.Properties.ClassId.eq(classid)).list();

        pagertab = (PagerTabJieguo)view. findViewById(R.id.pagertab);
        viewpager = (ViewPager)view. findViewById(R.id.viewpager);
        mPagerList = new ArrayList<>();
        if (quanbuFragment == null){
            quanbuFragment = new ChengjiWQZYFragment();
        }
        // Each fragment gets the same type, a leixing code of "0", "1" or "2" for all, measured
        // and unmeasured, and its own student list as a parcelable list.
        Bundle bundle1 = new Bundle();
        bundle1.putString("type",type);
        bundle1.putString("leixing","0");
        bundle1.putParcelableArrayList("student",listQuanbu);
        quanbuFragment.setArguments(bundle1);
        if (yicelingFragment == null){
            yicelingFragment = new ChengjiWQZYFragment();
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("type",type);
        bundle2.putString("leixing","1");
        bundle2.putParcelableArrayList("student",listYiceling);
        yicelingFragment.setArguments(bundle2);
        if (weipingliangFragment == null){
            weipingliangFragment = new ChengjiWQZYFragment();
        }
        Bundle bundle3 = new Bundle();
        bundle3.putString("type",type);
        bundle3.putString("leixing","2");
        bundle3.putParcelableArrayList("student",listWeiceling);
        weipingliangFragment.setArguments(bundle3);

        // The order added here must match the order of the adapter's count and label arrays, or
        // tabs would show counts for the wrong list.
        mPagerList.add(quanbuFragment);
        mPagerList.add(yicelingFragment);
        mPagerList.add(weipingliangFragment);

        // The adapter constructor reads the sizes of all three lists, so they must be filled
        // before this line.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(myPagerAdapter);
        pagertab.setViewPager(viewpager);

        pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                mPagerList.get(arg0);
            }
        });

        viewpager.setCurrentItem(0);

        // For example, 2 rows with an empty Time show the hint with 2 and submit nothing; with
        // none of those but 3 unmeasured rows, the confirm dialog mentions 3. A class with no rows
        // makes the click do nothing.
        xueshengchengji_tv.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                if (listmeiliyou != null && listmeiliyou.size() > 0){
                    DialogUtils.CreatTishiDialog(HomeChengjiWQZYActivity.this,getResources().getString(R.string.banjizhongyou)+listmeiliyou.size()+getResources().getString(R.string.youertijiao));
                }else {
                    if (listWeiceling != null && listWeiceling.size()>0){
                        creaChengjiDialog(listWeiceling.size());
                    }else {
                        if (listQuanbu != null && listQuanbu.size()>0){
                            tijiao();
                        }
                    }
                }
            }
        });

    }
    /**
     * positive is the count shown in the message, not a button id; only the confirm button calls
     * tijiao, and cancel just closes the dialog.
     */
    public void creaChengjiDialog(int positive){
        AlertDialog.Builder ad1=new AlertDialog.Builder(HomeChengjiWQZYActivity.this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(getResources().getString(R.string.banjizhongyou)+positive+getResources().getString(R.string.weipingliangjixutijiao));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tijiao();
                dialog.dismiss();
            }
        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
        Dialog aDialog = ad1.create();
        aDialog.show();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a resultcode of "233" updates classid and type. The lists and fragments from
        // onCreate are not rebuilt, but tijiao reads classid when sending, so a later submit uses
        // the new id with the old rows.
        if (intent.getStringExtra("resultcode") != null && intent.getStringExtra("resultcode").equals("233")){
            classid = intent.getStringExtra("classid");
            type = intent.getStringExtra("type");
        }
    }

    /**
     * Can run twice for one submit: once from the click path and again from the range dialog's
     * confirm, which sets isToguo first. personList is rebuilt on each call, so entries from the
     * rejected first pass are dropped.
     */
    public void tijiao(){
        isHefa = true;
        // Closes any progress dialog left from an earlier call before a new non-cancelable one is
        // shown; the range branch and both handler cases close it again.
        DialogUtils.stopDialog(tijiaoDialog);
        tijiaoDialog = DialogUtils.CreatProgressNoCancleDialog(HomeChengjiWQZYActivity.this,getResources().getString(R.string.chengjizhengzaitijiao));
        List<ChengjitijiaoBean> personList = new ArrayList<ChengjitijiaoBean>();
        if (listYiceling != null){
            for (int i = 0;i<listYiceling.size();i++){
                // BigDecimal compares the score text exactly, and compareTo returns 1 above 99.5
                // and -1 below 0. So 99.5 and 0 pass, while 100 or -0.5 marks the whole batch
                // invalid; one bad score is enough.
                BigDecimal bz_bt =new BigDecimal("0");
                BigDecimal bz_tp =new BigDecimal("99.5");
                BigDecimal cj =new BigDecimal(listYiceling.get(i).getChengji());
                if(cj.compareTo(bz_tp)==1){
                    isHefa = false;
                }else {
                    if(cj.compareTo(bz_bt)==(-1)){
                        isHefa = false;
                    }
                }
                // Measured rows pass an empty second argument and the score as the third; the
                // unmeasured rows below swap this, passing Time and an empty third argument.
                ChengjitijiaoBean person=new ChengjitijiaoBean(listYiceling.get(i).getId(),"",listYiceling.get(i).getChengji());
                personList.add(person);
            }
        }
        // Out-of-range scores stop here unless the user has already confirmed them; the progress
        // dialog closes and the range dialog opens, and its confirm re-enters tijiao.
        if (isToguo == false && isHefa == false){
            DialogUtils.stopDialog(tijiaoDialog);
            creatFanweiDialog(getResources().getString(R.string.wangqiuzhiyuanxiangmu),"0m-30m");
        }else {
            if (listWeiceling!= null){
                for (int i = 0;i<listWeiceling.size();i++){
                    ChengjitijiaoBean person=new ChengjitijiaoBean(listWeiceling.get(i).getId(),listWeiceling.get(i).getTime(),"");
                    personList.add(person);
                }
            }
            // Each entry becomes an object with studentid, result and reason; if a put throws, the
            // exception is ignored and the partly filled object is still added.
            JSONArray jsonArray = new JSONArray();
            int count = personList.size();
            for (int i = 0; i < count; i++){
                JSONObject tmpObj = new JSONObject();
                try {
                    ChengjitijiaoBean person= personList.get(i);
                    tmpObj.put("studentid", person.getStudentid());
                    tmpObj.put("result", person.getResult());
                    tmpObj.put("reason", person.getReason());
                } catch (Exception e){}
                jsonArray.put(tmpObj);
            }
            String personInfos = jsonArray.toString();
            SharedPreferences sp = getSharedPreferences("UserData", MODE_PRIVATE);
            HttpParams params = new HttpParams();
            // The request carries the fixed codes messageId "10211" and type "5", the JSON array
            // as data, ids from SPUtils with "" defaults (isBuping defaults to "-1"), the class
            // id, and the school id from the UserData preferences key "schollId".
            params.put("messageId","10211", new boolean[0]);
            params.put("user_id", SPUtils.get(HomeChengjiWQZYActivity.this,"user_id","").toString(), new boolean[0]);
            params.put("type","5", new boolean[0]);
            params.put("data",personInfos, new boolean[0]);
            params.put("isBuping", SPUtils.get(HomeChengjiWQZYActivity.this,"isbuping","-1").toString(), new boolean[0]);
            params.put("tznteacherid",SPUtils.get(HomeChengjiWQZYActivity.this,"tznteacher_id","").toString(), new boolean[0]);
            params.put("dealerid", SPUtils.get(HomeChengjiWQZYActivity.this,"dealer_id","").toString(), new boolean[0]);
            params.put("classesid",classid, new boolean[0]);
            params.put("schoolid",sp.getString("schollId",""), new boolean[0]);
            // Reads the first row of listQuanbu; the click handler reaches tijiao only after
            // finding listQuanbu or listWeiceling non-empty, and both come from this class's rows.
            Log.v("tests", "网球掷远====schoolid====="+listQuanbu.get(0).getSchoolId());

            // LoginHandler is passed as the handler; its cases 0 and 1 below deal with the failure
            // and the reply.
            LoginNet.askNetToLogin(HomeChengjiWQZYActivity.this, LoginHandler, params, "hahhah");//联网查询
        }

    }

    /**
     * xmmc and fanwei are only joined into the message text. Confirm sets isToguo before calling
     * tijiao again, so the second pass skips the range check and sends; cancel leaves isToguo
     * false and nothing is sent.
     */
    public void creatFanweiDialog(String xmmc,String fanwei){
        AlertDialog.Builder ad1=new AlertDialog.Builder(HomeChengjiWQZYActivity.this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(xmmc+getResources().getString(R.string.chengjihelifanweiwei)+fanwei+getResources().getString(R.string.tijiaochengjichaofanwei));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isToguo = true;
                dialog.dismiss();
                tijiao();
            }
        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
        Dialog aDialog = ad1.create();
        aDialog.show();
    }


    /**
     * Serves the fragments in mPagerList and gives the PagerTabJieguo tab strip a count as each
     * page title plus a fixed label, both from parallel arrays indexed by position.
     */
    class MyPagerAdapter extends FragmentPagerAdapter implements PagerTabJieguo.IconTabProvider {
        private String[] stringArrays;
        private String[] stringLeixing;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            // Counts are captured once, so the tab titles show the list sizes from onCreate, for
            // example 30, 27 and 3 for 30 students with 27 measured.
            String zongrenshuString = ""+listQuanbu.size();
            String yipingliangString = ""+listYiceling.size();
            String weipingliangString = ""+listWeiceling.size();

            stringArrays = new String[]{zongrenshuString, yipingliangString, weipingliangString};
            stringLeixing = new String[]{"本次参评人数","本次已评量","本次未评量"};
        }

        @Override
        public Fragment getItem(int arg0) {
            return mPagerList.get(arg0);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
            // so the pages are recreated rather than kept.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Three, matching mPagerList; getItem indexes that list with the same position.
            return stringArrays.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return stringArrays[position];
        }

        @Override
        public String getPageLeixing(int position) {
            return stringLeixing[position];
        }

        @Override
        public int getTexctColor(int position) {
            // Returns a color resource id, not a resolved color value.
            return R.color.black;
        }
    }

    Handler LoginHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 is a failure with an optional message and what 1 carries the reply text;
            // other codes are ignored and leave the progress dialog open.
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    DialogUtils.stopDialog(tijiaoDialog);
                    break;
                case 1:
                    String result = msg.obj.toString();//接口返回的数据
                    DanxiangchengjiTJNetBean.Data md = DanxiangchengjiTJNetBean.dataOf(result);
                    if (md != null) {
                        // Every local row of this class is deleted once the reply parses with a
                        // data object. This happens before the next screen is chosen.
                        for (int i = 0; i < listQuanbu.size(); i++) {
                            studentDao.delete(listQuanbu.get(i));
                        }
                        // isCompleted is turned into text by concatenation, so it matches whether
                        // it is a number or a string. "0" opens HomeCgDanxiangActivity, "1" the
                        // report screen with school, term, image, rate and mrtl_id extras, "-1"
                        // HomeCgBaogaosbActivity with type "1", and any other value, including
                        // null as "null", the same screen with type "2".
                        if (("" + md.getIsCompleted()).equals("0")){
                            Intent intent = new Intent(HomeChengjiWQZYActivity.this,HomeCgDanxiangActivity.class);
                            intent.putExtra("xiangmu", "5");
                            intent.putExtra("school_id", ""+md.getSchool_id());
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        }else if (("" + md.getIsCompleted()).equals("1")){
                            Intent intent = new Intent(HomeChengjiWQZYActivity.this, HomeCgBaogaoActivity.class);
                            intent.putExtra("xiangmu", "5");
                            intent.putExtra("school_name", "" + md.getSchool_name());
                            intent.putExtra("term", "" + md.getTerm());
                            intent.putExtra("headimg", "" + md.getHeadimg());
                            intent.putExtra("measure_rate", "" + md.getMeasure_rate());
                            intent.putExtra("school_id", ""+md.getSchool_id());
                            intent.putExtra("mrtl_id", "" + md.getMrtl_id());
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        }else if (("" + md.getIsCompleted()).equals("-1")){
                            Intent intent = new Intent(HomeChengjiWQZYActivity.this,HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "5");
                            intent.putExtra("type", "1");
                            intent.putExtra("school_id", ""+md.getSchool_id());
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(HomeChengjiWQZYActivity.this,HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "5");
                            intent.putExtra("type", "2");
                            intent.putExtra("school_id", ""+md.getSchool_id());
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        }
                        // The progress dialog closes and this activity finishes after the next
                        // screen starts, so going back does not return to the list of rows that
                        // were just deleted.
                        DialogUtils.stopDialog(tijiaoDialog);
                        finish();
                    } else {
                        // A reply without "data" or without a data object is treated as a failure.
                        // The server's errorMsg is shown when the reply contains that key and
                        // parses as JSON; otherwise a generic failure text is shown.
                        boolean errorMsg = result.contains("errorMsg");
                        if (errorMsg) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                T.getInstance().showShort(jsonObject.getString("errorMsg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                            }
                        } else {
                            T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                        }

                        DialogUtils.stopDialog(tijiaoDialog);
                    }
                    break;
            }
        }
    };

}
