/*
 * Shows one class's locally stored height records in three tabs and submits them to the server.
 * onCreate reads the TznStudentSg rows for the intent's class id and splits them into all,
 * measured (IsCeping not "0") and unmeasured (IsCeping "0") lists. Each list goes to a
 * ChengjiSGFragment in a ViewPager whose tab titles are the list sizes. The header's submit text
 * runs pre-checks and then tijiao, which checks measured heights against 50–150, builds a JSON
 * array and sends it through LoginNet. LoginHandler receives the reply, deletes the class's local
 * rows on success and opens a result screen chosen by the returned completion flag.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.ChengjitijiaoBean;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.DanxiangchengjiTJNetBean;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSgDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSg;
import com.eltefen.yztz.tznjiaoshi.fragment.home.ChengjiSGFragment;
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

public class HomeChengjiSGActivity extends BaseActivity {

    private ViewPager viewpager;
    private PagerTabJieguo pagertab;
    private ArrayList<ChengjiSGFragment> mPagerList;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Used both to build the queries in onCreate and to delete the class's rows after a successful
     * submission.
     */
    public TznStudentSgDao studentDao;
    String classid;
    String type;
    /**
     * Every row for the class; its size is the first tab title, and each of its rows is deleted
     * from the database on success.
     */
    ArrayList<TznStudentSg> listQuanbu;
    /**
     * Unmeasured rows whose Time is empty; while any exist, pressing submit only shows a tip with
     * their count and sends nothing.
     */
    ArrayList<TznStudentSg> listmeiliyou;
    /**
     * Rows with IsCeping other than "0"; these are the only rows whose heights are range-checked
     * and sent with a score.
     */
    ArrayList<TznStudentSg> listYiceling;
    /**
     * Rows with IsCeping "0"; these are sent with their Time value instead of a score.
     */
    ArrayList<TznStudentSg> listWeiceling;
    ChengjiSGFragment quanbuFragment;
    ChengjiSGFragment quxiFragment;
    ChengjiSGFragment yicelingFragment;
    ChengjiSGFragment weipingliangFragment;
    View view;
    Dialog tijiaoDialog;
    String schoolid;
    /**
     * Set to true only when the user confirms the out-of-range dialog and never cleared, so later
     * tijiao calls in this activity skip the range check.
     */
    Boolean isToguo = false;
    /**
     * Reset to true at the start of each tijiao and cleared when any measured height falls outside
     * 50–150.
     */
    Boolean isHefa = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header's right-hand text view is shown and relabelled so it acts as the submit
        // button.
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.tijiao));
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentSgDao();

        back_text.setText(getResources().getString(R.string.pingliangjieguo));
        title_text.setText(getResources().getString(R.string.shengao));
        Intent intent = getIntent();
        classid = intent.getStringExtra("classid");
        type=intent.getStringExtra("type");
        // Defaulting to "0" keeps a non-null type in every fragment bundle built below.
        if (type==null){
            type="0";
        }
        view = View.inflate(this, R.layout.activity_dangan_xueshengchengji, null);
        fl.addView(view);
        QueryBuilder qb = studentDao.queryBuilder();
        // Fetched before further conditions are added to qb, so this list has only the class
        // condition.
        listQuanbu = (ArrayList<TznStudentSg>) qb.where(TznStudentSgDao.Properties.ClassId.eq(classid)).list();

        // greenDAO's where adds conditions to the same builder joined with AND, so this query
        // keeps the earlier class condition and narrows it to unmeasured rows with an empty Time.
        listmeiliyou = (ArrayList<TznStudentSg>) qb.where(TznStudentSgDao.Properties.ClassId.eq(classid), TznStudentSgDao.Properties.IsCeping.eq("0"), TznStudentSgDao.Properties.Time.eq("")).list();
        QueryBuilder qb1 = studentDao.queryBuilder();
        // A fresh builder is needed here so the measured query does not inherit the IsCeping "0"
        // and Time conditions added to qb.
        listYiceling = (ArrayList<TznStudentSg>) qb1.where(TznStudentSgDao.Properties.IsCeping.notEq("0"), TznStudentSgDao.Properties.ClassId.eq(classid)).list();

        QueryBuilder qb2 = studentDao.queryBuilder();
        listWeiceling = (ArrayList<TznStudentSg>) qb2.where(TznStudentSgDao.Properties.IsCeping.eq("0"), TznStudentSgDao.Properties.ClassId.eq(classid)).list();

        pagertab = (PagerTabJieguo) view.findViewById(R.id.pagertab);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        mPagerList = new ArrayList<>();

        // On a newly created activity these fields are still null, so each tab gets a new fragment
        // here.
        if (quanbuFragment == null) {
            quanbuFragment = new ChengjiSGFragment();
        }
        // Each bundle carries the same type plus a leixing of "0", "1" or "2" and the matching
        // student list.
        Bundle bundle1=new Bundle();
        bundle1.putString("type",type);
        bundle1.putString("leixing", "0");
        bundle1.putParcelableArrayList("student", listQuanbu);
        quanbuFragment.setArguments(bundle1);

        if (yicelingFragment == null) {
            yicelingFragment = new ChengjiSGFragment();
        }
        Bundle bundle2=new Bundle();
        bundle2.putString("type",type);
        bundle2.putString("leixing", "1");
        bundle2.putParcelableArrayList("student", listYiceling);
        yicelingFragment.setArguments(bundle2);

        if (weipingliangFragment == null) {
            weipingliangFragment = new ChengjiSGFragment();
        }

        Bundle bundle3=new Bundle();
        bundle3.putString("type",type);
        bundle3.putString("leixing", "2");
        bundle3.putParcelableArrayList("student", listWeiceling);
        weipingliangFragment.setArguments(bundle3);

        // The order of these adds fixes positions 0, 1 and 2 to all, measured and unmeasured,
        // matching the order of the adapter's title arrays.
        mPagerList.add(quanbuFragment);
        mPagerList.add(yicelingFragment);
        mPagerList.add(weipingliangFragment);
        // The adapter must be built after the three lists exist, because its constructor reads
        // their sizes.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(myPagerAdapter);
        pagertab.setViewPager(viewpager);
        pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                mPagerList.get(arg0);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        viewpager.setCurrentItem(0);
        // ClickTime comes from the base activity and is refreshed to the current time on each
        // accepted click.
        xueshengchengji_tv.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                ClickTime = Calendar.getInstance().getTimeInMillis();

                // Checks run in order, for example for a class of 30: if 3 unmeasured rows have an
                // empty Time, only a tip saying 3 appears; if those 3 have a Time, a confirmation
                // for 3 appears; if all 30 are measured, tijiao runs at once. An empty class does
                // nothing.
                if (listmeiliyou != null && listmeiliyou.size() > 0) {
                    DialogUtils.CreatTishiDialog(HomeChengjiSGActivity.this, getResources().getString(R.string.banjizhongyou) + listmeiliyou.size() + getResources().getString(R.string.youertijiao));

                } else if (listWeiceling != null && listWeiceling.size() > 0) {
                    creaChengjiDialog(listWeiceling.size());

                }else if (listQuanbu !=null && listQuanbu.size() > 0){
                    tijiao();
                }
            }
        });
    }

    /**
     * Builds the confirmation shown when some students are unmeasured; positive is that count and
     * goes into the message. Confirming submits, cancelling just closes the dialog.
     */
    public void creaChengjiDialog(int positive) {
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(getResources().getString(R.string.banjizhongyou) + positive + getResources().getString(R.string.weipingliangjixutijiao));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                tijiao();
                dialog.dismiss();
            }

        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
        Dialog aDialog = ad1.create();
        aDialog.show();
    }


    /**
     * Only the class id and type fields are replaced, and only when resultcode is "233"; the
     * lists, fragments and tab counts built in onCreate are not rebuilt here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!(intent.getStringExtra("resultcode") == null)) {
            if (intent.getStringExtra("resultcode").equals("233")) {
                classid = intent.getStringExtra("classid");
                type=intent.getStringExtra("type");
            }
        }
    }

    /**
     * Supplies the three fragments and, through the tab provider interface, a count string and a
     * fixed label for each tab.
     */
    class MyPagerAdapter extends FragmentPagerAdapter implements PagerTabJieguo.IconTabProvider {
        private String[] stringArrays;
        private String[] stringLeixing;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            // Sizes are captured once at construction, so the tab counts show the lists as they
            // were in onCreate.
            String zongrenshuString = listQuanbu.size() + "";
            String yipingliangString = listYiceling.size() + "";
            String weipingliangString = listWeiceling.size() + "";
            stringArrays = new String[]{zongrenshuString, yipingliangString, weipingliangString};
            stringLeixing = new String[]{"本次参评人数", "本次已评量", "本次未评量"};
        }

        @Override
        public Fragment getItem(int arg0) {
            return mPagerList.get(arg0);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed whenever the
            // adapter is notified, so pages are recreated.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Always 3, the length of the title array, which matches the three fragments in
            // mPagerList.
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
            return R.color.black;
        }
    }

    /**
     * Receives LoginNet's reply: what 0 carries an optional message to show, and what 1 carries
     * the response text. Both cases close the progress dialog.
     */
    Handler LoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    DialogUtils.stopDialog(tijiaoDialog);
                    break;
                case 1:
                    String resultJson = msg.obj.toString();
                    // Success needs the raw text to contain "data" and to parse into a data
                    // object; an error body that only mentions "data" takes the failure branch.
                    DanxiangchengjiTJNetBean.Data md = DanxiangchengjiTJNetBean.dataOf(resultJson);
                    if (md != null) {
                        // Every local row for the class is deleted on success, after the response
                        // is parsed and before navigating.
                        for (int i = 0; i < listQuanbu.size(); i++) {
                            studentDao.delete(listQuanbu.get(i));
                        }

                        // The flag is compared as text, so a null value becomes "null" and falls
                        // through to the final else branch.
                        if ((md.getIsCompleted() + "").equals("0")) {
                            // Flag "0" opens the single-item screen with the school id and class
                            // id.
                            Intent intent = new Intent(HomeChengjiSGActivity.this, HomeCgDanxiangActivity.class);
                            intent.putExtra("xiangmu", "1");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        } else if ((md.getIsCompleted() + "").equals("1")) {
                            // Flag "1" opens the report screen with the school name, term, image,
                            // measure rate and record id from the response.
                            Intent intent = new Intent(HomeChengjiSGActivity.this, HomeCgBaogaoActivity.class);
                            intent.putExtra("xiangmu", "1");
                            intent.putExtra("school_name", md.getSchool_name() + "");
                            intent.putExtra("term", md.getTerm() + "");
                            intent.putExtra("headimg", md.getHeadimg() + "");
                            intent.putExtra("measure_rate", md.getMeasure_rate() + "");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("mrtl_id", md.getMrtl_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        } else if ((md.getIsCompleted() + "").equals("-1")) {
                            // Flag "-1" and any other value both open the same screen, with type
                            // "1" and "2" respectively.
                            Intent intent = new Intent(HomeChengjiSGActivity.this, HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "1");
                            intent.putExtra("type", "1");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(HomeChengjiSGActivity.this, HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "1");
                            intent.putExtra("type", "2");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        }
                        // The progress dialog is closed before finish so it is not left attached
                        // to the finishing activity.
                        DialogUtils.stopDialog(tijiaoDialog);
                        finish();
                    } else {
                        // The error text is read as the errorMsg field of a JSON object; if the
                        // body does not parse, the generic failure text is shown instead.
                        if (resultJson.contains("errorMsg")) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson);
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

    /**
     * Checks measured heights, builds one JSON entry per measured and unmeasured student, and
     * posts them with the user, teacher, dealer, class and school ids. The reply arrives later on
     * LoginHandler.
     */
    public void tijiao() {
        isHefa = true;
        // Any earlier progress dialog is closed before a new one replaces the field, so only one
        // is ever referenced.
        DialogUtils.stopDialog(tijiaoDialog);
        tijiaoDialog = DialogUtils.CreatProgressNoCancleDialog(HomeChengjiSGActivity.this, getResources().getString(R.string.chengjizhengzaitijiao));
        List<ChengjitijiaoBean> personList = new ArrayList<>();
        if (listYiceling != null) {
            for (int i = 0; i < listYiceling.size(); i++) {
                BigDecimal bz_bt = new BigDecimal("50");
                BigDecimal bz_tp = new BigDecimal("150");
                // The bounds are inclusive: 150 and 50 pass, while 150.5 compares as 1 against 150
                // and 49 compares as -1 against 50, and either clears isHefa.
                BigDecimal cj = new BigDecimal(listYiceling.get(i).getChengji());

                if (cj.compareTo(bz_tp) == 1) {
                    isHefa = false;
                } else if (cj.compareTo(bz_bt) == -1) {
                    isHefa = false;
                }
                // Each measured row is still added even when out of range, because the user may
                // choose to submit anyway.
                personList.add(new ChengjitijiaoBean(listYiceling.get(i).getId(), "", listYiceling.get(i).getChengji()));
            }
        }
        // The method goes on only if every height is in range or the user has already confirmed;
        // otherwise the progress dialog is closed, the range dialog is shown, and nothing is sent.
        if (isToguo || isHefa) {

        } else {
            DialogUtils.stopDialog(tijiaoDialog);
            creatFanweiDialog(getResources().getString(R.string.shengaoxiangmu), "50cm-150cm");
            return;
        }
        if (listWeiceling != null) {
            for (int i = 0; i < listWeiceling.size(); i++) {
                // Unmeasured rows go after the measured ones, with their Time value and an empty
                // string in place of a score.
                personList.add(new ChengjitijiaoBean(listWeiceling.get(i).getId(), listWeiceling.get(i).getTime(), ""));
            }

        }
        // 将身高数据上传到后台
        JSONArray jsonArray = new JSONArray();
        // Each entry becomes an object with studentid, result and reason keys, and the array text
        // is sent as the data parameter.
        int count = personList.size();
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
        String personInfos = jsonArray.toString();
        Log.v("dave", "personInfos======" + personInfos);

        // The school id is read from the UserData preferences under the key "schollId", not from
        // the student rows.
        SharedPreferences sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        HttpParams params = new HttpParams();
        params.put("messageId", "10211", new boolean[0]);
        params.put("user_id", SPUtils.get(HomeChengjiSGActivity.this, "user_id", "").toString(), new boolean[0]);
        params.put("type", "1", new boolean[0]);

        params.put("data", personInfos, new boolean[0]);
        // isBuping falls back to "-1" when nothing is stored; the other ids fall back to empty
        // strings.
        params.put("isBuping", SPUtils.get(HomeChengjiSGActivity.this, "isbuping", "-1").toString(), new boolean[0]);
        params.put("tznteacherid", SPUtils.get(HomeChengjiSGActivity.this, "tznteacher_id", "").toString(), new boolean[0]);
        params.put("dealerid", SPUtils.get(HomeChengjiSGActivity.this, "dealer_id", "").toString(), new boolean[0]);
        params.put("classesid", classid, new boolean[0]);
        params.put("schoolid", sp.getString("schollId", ""), new boolean[0]);
        // Reads the first class row; every path into this method comes after a non-empty list for
        // the class was found.
        Log.v("tests", "身高=====schoolid=====" + listQuanbu.get(0).getSchoolId());
        LoginNet.askNetToLogin(HomeChengjiSGActivity.this, LoginHandler, params, "hahhah");
    }

    /**
     * Warns that some heights fall outside the allowed range, built from the item name and the
     * fanwei text. Confirming submits anyway, cancelling leaves everything unsent.
     */
    public void creatFanweiDialog(String xmmc, String fanwei) {
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(xmmc + getResources().getString(R.string.chengjihelifanweiwei) + fanwei + getResources().getString(R.string.tijiaochengjichaofanwei));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The flag is set before tijiao is called again, so that second run passes the
                // range check and sends the data.
                isToguo = true;
                dialog.dismiss();
                tijiao();
            }

        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
        Dialog aDialog = ad1.create();
        aDialog.show();
    }
}
