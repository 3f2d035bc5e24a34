/*
 * Loads the students of one class from the local greenDAO table and splits them into all, measured
 * (IsCeping not "0") and unmeasured lists. Each list is shown in a ChengjiLDTYFragment tab whose
 * title is the list size. The submit button checks first for students with no record, then for
 * unmeasured students, before calling tijiao. tijiao checks each measured score against 10–100,
 * builds a JSON array and posts it through LoginNet. LoginHandler receives the reply; on success
 * it deletes the class's local rows, opens one of several follow-up screens chosen by isCompleted,
 * and finishes. The lists loaded in onCreate are shared by the button, tijiao, the handler and the
 * pager adapter.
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
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentLdtDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentLdt;
import com.eltefen.yztz.tznjiaoshi.fragment.home.ChengjiLDTYFragment;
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

public class HomeChengjiLDTYActivity extends BaseActivity {

    private ViewPager viewpager;
    private PagerTabJieguo pagertab;

    /**
     * Fragments in tab order: index 0 all, 1 measured, 2 unmeasured; getItem indexes straight into
     * it, so its size must match the adapter's three titles.
     */
    private ArrayList<ChengjiLDTYFragment> mPagerList;
    private MyPagerAdapter myPagerAdapter;
    ChengjiLDTYFragment quanbuFragment;
    ChengjiLDTYFragment yicelingFragment;
    ChengjiLDTYFragment weipingliangFragment;
    ChengjiLDTYFragment quexiFragment;
    View view;
    String classid; // 班级的id
    String type;
    public TznStudentLdtDao studentDao;
    /**
     * Every row for classid; the other lists are subsets of it, and a successful submit deletes
     * each of these rows locally.
     */
    ArrayList<TznStudentLdt> listQuanbu;
    ArrayList<TznStudentLdt> listYiceling;
    ArrayList<TznStudentLdt> listWeiceling;
    ArrayList<TznStudentLdt> listmeiliyou;// 记录班级里面没有录入的学生信息
    /**
     * Non-cancellable progress dialog opened by tijiao and closed either by tijiao's out-of-range
     * branch or by LoginHandler on a what 0 or 1 reply.
     */
    Dialog tijiaoDialog;
    String schoolid;//学校id
    /**
     * Set only when the user confirms the out-of-range dialog and never reset here, so every later
     * tijiao in this activity skips the score-range gate.
     */
    Boolean isToguo = false;
    /**
     * Recomputed by each tijiao: false if any measured score is below 10 or above 100.
     */
    Boolean isHefa=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.tijiao));
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentLdtDao();
        back_text.setText(getResources().getString(R.string.pingliangjieguo));
        title_text.setText(getResources().getString(R.string.lidingtiaoyuan));
        Intent intent = getIntent();
        classid = intent.getStringExtra("classid");
        type = intent.getStringExtra("type");
        // A missing extra becomes "0" so each fragment bundle always carries a non-null type.
        if (type == null) type = "0";
        view = View.inflate(this, R.layout.activity_dangan_xueshengchengji, null);
        fl.addView(view);
        // 获取全部学生
        QueryBuilder qb = studentDao.queryBuilder();
        // All rows for the class, used for the first tab, the submit button's last check and the
        // delete after a successful submit.
        listQuanbu = (ArrayList) qb.where(TznStudentLdtDao.Properties.ClassId.eq(classid)).list();
        // 没有录入的学生
        listmeiliyou = (ArrayList) qb.where(TznStudentLdtDao.Properties.ClassId.eq(classid), TznStudentLdtDao.Properties.IsCeping.eq("0"), TznStudentLdtDao.Properties.Time.eq("")).list();
        // A fresh builder is needed here because greenDAO's where ANDs new conditions onto those
        // already on a builder; that is also why the listmeiliyou query above, reusing qb, keeps
        // the class filter and narrows it to rows with IsCeping "0" and an empty Time.
        QueryBuilder qb1 = studentDao.queryBuilder();
        // Measured means IsCeping is anything but "0"; the listWeiceling query below takes the
        // rows equal to "0", so the two queries split the class on IsCeping.
        listYiceling = (ArrayList) qb1.where(TznStudentLdtDao.Properties.IsCeping.notEq("0"), TznStudentLdtDao.Properties.ClassId.eq(classid)).list();
        QueryBuilder qb2 = studentDao.queryBuilder();
        listWeiceling = (ArrayList) qb2.where(TznStudentLdtDao.Properties.IsCeping.eq("0"), TznStudentLdtDao.Properties.ClassId.eq(classid)).list();
        pagertab = (PagerTabJieguo) view.findViewById(R.id.pagertab);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        mPagerList = new ArrayList<>();
        if (quanbuFragment == null) {
            quanbuFragment = new ChengjiLDTYFragment();
        }
        // Each fragment gets the same type, a leixing of "0", "1" or "2" matching its tab, and its
        // own student list as parcelables.
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", type);
        bundle1.putString("leixing", "0");
        bundle1.putParcelableArrayList("student", listQuanbu);
        quanbuFragment.setArguments(bundle1);
        if (yicelingFragment == null) {
            yicelingFragment = new ChengjiLDTYFragment();
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", type);
        bundle2.putString("leixing", "1");
        bundle2.putParcelableArrayList("student", listYiceling);

        yicelingFragment.setArguments(bundle2);
        if (weipingliangFragment == null) {
            weipingliangFragment = new ChengjiLDTYFragment();
        }
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", type);
        bundle3.putString("leixing", "2");
        bundle3.putParcelableArrayList("student", listWeiceling);
        weipingliangFragment.setArguments(bundle3);
        mPagerList.add(quanbuFragment);
        mPagerList.add(yicelingFragment);
        mPagerList.add(weipingliangFragment);
        // The adapter reads the three list sizes in its constructor, so it must be built after the
        // queries above.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(myPagerAdapter);
        pagertab.setViewPager(viewpager);
        pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ChengjiLDTYFragment BaseFragment = mPagerList.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewpager.setCurrentItem(0);
        // ClickTime is handed to NoDoubleClickListener and refreshed with the current time on each
        // accepted click.
        xueshengchengji_tv.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // Order matters: students with no record block submission with a count message;
                // only then are unmeasured students offered a confirm dialog; a class with no rows
                // does nothing. Example: 30 rows, 0 unrecorded, 4 unmeasured shows the confirm
                // dialog with 4.
                if (listmeiliyou != null && listmeiliyou.size() > 0) {
                    DialogUtils.CreatTishiDialog(HomeChengjiLDTYActivity.this, getResources().getString(R.string.banjizhongyou) + listmeiliyou.size() + getResources().getString(R.string.youertijiao));
                } else if (listWeiceling != null && listWeiceling.size() > 0) {
                    creaChengjiDialog(listWeiceling.size());
                } else if (listQuanbu != null && listQuanbu.size() > 0) {
                    //提交
                    tijiao();
                }
            }
        });
    }

    // 弹出成绩的对话框
    public void creaChengjiDialog(int positive) {
        // positive is the unmeasured count shown in the message; only the positive button submits,
        // cancel just closes the dialog.
        android.app.AlertDialog.Builder ad1 = new android.app.AlertDialog.Builder(this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(getResources().getString(R.string.banjizhongyou) + positive + getResources().getString(R.string.weipingliangjixutijiao));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tijiao();
                dialog.dismiss();
            }
        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
        android.app.AlertDialog aDialog = ad1.create();
        aDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a resultcode of "233" replaces classid and type; the lists and fragments built in
        // onCreate stay as loaded, while tijiao sends the new classid.
        if (intent.getStringExtra("resultcode") != null && intent.getStringExtra("resultcode").equals("233")) {
            classid = intent.getStringExtra("classid");
            type = intent.getStringExtra("type");
        }
    }

    /**
     * Validates and submits; it is re-entered from creatFanweiDialog after the user accepts
     * out-of-range scores.
     */
    public void tijiao() {
        isHefa=true;
        // Closes any progress dialog from an earlier call before opening a new one, so
        // tijiaoDialog tracks only one.
        DialogUtils.stopDialog(tijiaoDialog);
        tijiaoDialog = DialogUtils.CreatProgressNoCancleDialog(HomeChengjiLDTYActivity.this, getResources().getString(R.string.chengjizhengzaitijiao));
        List<ChengjitijiaoBean> personList = new ArrayList<>();// 成绩提交数据
        if (listYiceling != null) {
            for (int i = 0; i < listYiceling.size(); i++) {
                BigDecimal bz_bt = new BigDecimal("10");
                BigDecimal bz_tp = new BigDecimal("100");
                BigDecimal cj = new BigDecimal(listYiceling.get(i).getChengji());
                // compareTo returns 1 above 100 and -1 below 10, so the bounds themselves pass.
                // Example: "100" and "10" keep isHefa true, "100.5" or "9" set it false, though
                // the loop still adds every student.
                if(cj.compareTo(bz_tp)==1){
                    isHefa=false;
                }else if (cj.compareTo(bz_bt)==-1){
                    isHefa=false;
                }
                // Measured rows send their score with an empty second field.
                personList.add(new ChengjitijiaoBean(listYiceling.get(i).getId(), "", listYiceling.get(i).getChengji()));
            }
        }
        // Sends when every score is in range or the user has already accepted the range warning.
        if (isToguo||isHefa) {
            if (listWeiceling != null) {
                for  (int i=0;i<listWeiceling.size();i++){
                    // Unmeasured rows carry their Time value in the slot that measured rows leave
                    // empty, and an empty score.
                    personList.add(new ChengjitijiaoBean(listWeiceling.get(i).getId(), listWeiceling.get(i).getTime(), ""));
                }
            }
            JSONArray jsonArray = new JSONArray();
            int count = personList.size();
            // Each entry becomes an object with studentid, result and reason, in personList order,
            // measured students first.
            for (int i = 0; i < count; i++) {
                JSONObject tmpObj = new JSONObject();
                try {
                    tmpObj.put("studentid", personList.get(i).getStudentid());
                    tmpObj.put("result", personList.get(i).getResult());
                    tmpObj.put("reason", personList.get(i).getReason());
                } catch (Exception e) {
                }
                jsonArray.put(tmpObj);
            }
            SharedPreferences sp = getSharedPreferences("UserData", 0);
            String personInfos = jsonArray.toString();
            HttpParams params = new HttpParams();
            // User, teacher and dealer ids come from SPUtils with empty defaults; isBuping
            // defaults to "-1"; schoolid is read from the UserData preferences.
            params.put("messageId", "10211", new boolean[0]);
            params.put("user_id", SPUtils.get(HomeChengjiLDTYActivity.this, "user_id", "").toString(), new boolean[0]);
            params.put("type", "4", new boolean[0]);
            params.put("data", personInfos, new boolean[0]);
            params.put("tznteacherid", SPUtils.get(HomeChengjiLDTYActivity.this, "tznteacher_id", "").toString(), new boolean[0]);
            params.put("dealerid", SPUtils.get(HomeChengjiLDTYActivity.this, "dealer_id", "").toString(), new boolean[0]);
            params.put("classesid", classid, new boolean[0]);
            params.put("isBuping", SPUtils.get(HomeChengjiLDTYActivity.this, "isbuping", "-1").toString(), new boolean[0]);
            params.put("schoolid",sp.getString("schollId", ""), new boolean[0]);
            // listQuanbu.get(0) needs a non-empty list; from the submit button this holds, since
            // tijiao is reached only when listQuanbu or its subset listWeiceling has rows.
            Log.v("tests", "立定跳远========schoolid=====" + listQuanbu.get(0).getSchoolId());
            // The reply arrives in LoginHandler, which closes the progress dialog.
            LoginNet.askNetToLogin(HomeChengjiLDTYActivity.this, LoginHandler, params, "hahhah");
        } else {
            // Out-of-range scores close the progress dialog and ask the user; nothing is sent in
            // this case.
            DialogUtils.stopDialog(tijiaoDialog);
            creatFanweiDialog(getResources().getString(R.string.lidingtiaoyuanxiangmu), "10cm-100cm");
        }
    }

    /**
     * Built with the default constructor, so it runs on the thread that created the activity. what
     * 0 is a failure with an optional message, what 1 carries the response text, and other values
     * are ignored.
     */
    Handler LoginHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.obj != null)
                        T.getInstance().showShort(msg.obj.toString());
                    DialogUtils.stopDialog(tijiaoDialog);
                    break;
                case 1:
                    String resultJson = msg.obj.toString();
                    // A response text containing "data" is parsed first, and only a parsed data
                    // object takes the success path.
                    DanxiangchengjiTJNetBean.Data md = DanxiangchengjiTJNetBean.dataOf(resultJson);
                    if (md != null) {
                        // 解析
                        for (int i = 0; i < listQuanbu.size(); i++) {
                            // Local rows are deleted only after the server returned a parsed data
                            // object, so a failed submit keeps them for another try.
                            studentDao.delete(listQuanbu.get(i));
                        }
                        // isCompleted is turned into text first, so any type compares and a null
                        // becomes "null", which falls to the last branch. Example: 1 opens
                        // HomeCgBaogaoActivity; -1 opens HomeCgBaogaosbActivity with type "1"; 2
                        // or null opens the same screen with type "2".
                        if (("" + md.getIsCompleted()).equals("0")) {
                            Intent intent = new Intent(HomeChengjiLDTYActivity.this, HomeCgDanxiangActivity.class);
                            intent.putExtra("xiangmu", "4");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        } else if (("" + md.getIsCompleted()).equals("1")) {
                            Intent intent = new Intent(HomeChengjiLDTYActivity.this, HomeCgBaogaoActivity.class);
                            intent.putExtra("xiangmu", "4");
                            intent.putExtra("school_name", md.getSchool_name() + "");
                            intent.putExtra("term", md.getTerm() + "");
                            intent.putExtra("headimg", md.getHeadimg() + "");
                            intent.putExtra("measure_rate", md.getMeasure_rate() + "");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("mrtl_id", md.getMrtl_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        } else if (("" + md.getIsCompleted()).equals("-1")) {
                            Intent intent = new Intent(HomeChengjiLDTYActivity.this, HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "4");
                            intent.putExtra("type", "1");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(HomeChengjiLDTYActivity.this, HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "4");
                            intent.putExtra("type", "2");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        }
                        // finish closes this screen after the next one has been started; the break
                        // skips the shared stopDialog below.
                        DialogUtils.stopDialog(tijiaoDialog);
                        finish();
                        break;
                    } else if (resultJson.contains("errorMsg")) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(resultJson);
                            T.getInstance().showShort(jsonObject.getString("errorMsg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                        }
                    } else {
                        T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                    }
                    // Both failure branches reach this, so the progress dialog is closed on every
                    // what 1 reply.
                    DialogUtils.stopDialog(tijiaoDialog);
            }
        }
    };

    /**
     * xmmc and fanwei are spliced into the message between two string resources; confirming sets
     * isToguo before calling tijiao again, so that run bypasses the range check.
     */
    public void creatFanweiDialog(String xmmc, String fanwei) {
        android.app.AlertDialog.Builder ad1 = new android.app.AlertDialog.Builder(this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(xmmc + getResources().getString(R.string.chengjihelifanweiwei) + fanwei + getResources().getString(R.string.tijiaochengjichaofanwei));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isToguo = true;
                dialog.dismiss();
                tijiao();
            }
        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
        android.app.AlertDialog aDialog = ad1.create();
        aDialog.show();
    }


    /**
     * Supplies the fragments and, through IconTabProvider, a count title and a label for each of
     * the three tabs.
     */
    class MyPagerAdapter extends FragmentPagerAdapter implements PagerTabJieguo.IconTabProvider {


        private String[] stringArrays;
        private String[] stringLeixing;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles are the list sizes taken at construction; they do not follow later changes to
            // the lists.
            String zongrenshuString = listQuanbu.size() + "";
            String yipingliangString = listYiceling.size() + "";
            String weipingliangString = listWeiceling.size() + "";
            stringArrays = new String[]{zongrenshuString,yipingliangString, weipingliangString};
            stringLeixing = new String[]{"本次参评人数","本次已评量","本次未评量"};
        }


        @Override
        public Fragment getItem(int position) {
            return mPagerList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every item as changed on notifyDataSetChanged,
            // so pages are rebuilt rather than kept.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Three titles, matching the three fragments in mPagerList.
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

}
