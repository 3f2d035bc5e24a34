/*
 * Loads one class's stored results from a greenDAO table and splits them into all, measured and
 * unmeasured lists, each shown in its own pager tab titled with its size. The submit button first
 * checks the unmeasured students. tijiao then checks measured scores against 0 to 30, builds a
 * JSON array covering the class and posts it with ids read from preferences. LoginHandler takes
 * the reply: on success it deletes the class's local rows, opens a follow-up screen chosen by
 * isCompleted and finishes; on failure it shows a message and keeps the rows. isToguo and isHefa
 * are shared between tijiao and the range dialog, which calls tijiao again after the user
 * confirms.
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
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentZwtqqDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentZwtqq;
import com.eltefen.yztz.tznjiaoshi.fragment.home.ChengjiZWTQQFragment;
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
 * 坐位体前屈主界面
 */
public class HomeChengjiZWTQQActivity extends BaseActivity {
    String classid;
    String type;
    /**
     * listQuanbu holds every row of the class, listYiceling the rows whose IsCeping is not "0",
     * and listWeiceling those whose IsCeping is "0"; all are queried once in onCreate.
     */
    ArrayList<TznStudentZwtqq> listQuanbu;
    ArrayList<TznStudentZwtqq> listYiceling;
    ArrayList<TznStudentZwtqq> listWeiceling;
    /**
     * Rows of the class with IsCeping "0" and an empty Time; if any exist, submission is refused
     * with a notice giving their count.
     */
    ArrayList<TznStudentZwtqq> listmeiliyou;
    ChengjiZWTQQFragment quanbuFragment;
    ChengjiZWTQQFragment quexiFragment;
    ChengjiZWTQQFragment yicelingFragment;
    ChengjiZWTQQFragment weipingliangFragment;
    private ArrayList<ChengjiZWTQQFragment> mPagerList;
    private MyPagerAdapter myPagerAdapter;
    private PagerTabJieguo pagertab;
    private ViewPager viewpager;
    public TznStudentZwtqqDao studentDao;
    String schoolid;
    Dialog tijiaoDialog;
    /**
     * Set only by the range dialog's confirm button and never cleared here, so after the user
     * accepts out-of-range scores once, every later tijiao call in this activity skips the range
     * prompt.
     */
    Boolean isToguo = false;
    /**
     * Reset to true at the start of each tijiao and cleared when any measured score falls outside
     * 0 to 30; read right after that loop.
     */
    Boolean isHefa = true;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.tijiao));
        // The same DAO later deletes the class's rows once the server accepts the submission.
        studentDao = com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentZwtqqDao();
        back_text.setText(getResources().getString(R.string.pingliangjieguo));
        title_text.setText(getResources().getString(R.string.zuoweitiqianqu));
        Intent intent = getIntent();
        classid = intent.getStringExtra("classid");
        type = intent.getStringExtra("type");
        // A missing type becomes "0"; the value is passed unchanged to every fragment.
        if (type == null) {
            type = "0";
        }
        view = View.inflate(this, R.layout.activity_dangan_xueshengchengji, null);
        fl.addView(view);
        QueryBuilder qb = studentDao.queryBuilder();
        listQuanbu = (ArrayList<TznStudentZwtqq>) qb.where(TznStudentZwtqqDao.Properties.ClassId.eq(classid)).list();
        // qb is reused, and greenDAO's where adds its conditions to those already on the builder,
        // so this query keeps the class filter from the previous query and adds three more; the
        // repeated class condition does not change the rows.
        listmeiliyou = (ArrayList<TznStudentZwtqq>) qb.where(
                TznStudentZwtqqDao.Properties.ClassId.eq(classid), TznStudentZwtqqDao.Properties.IsCeping.eq("0"), TznStudentZwtqqDao.Properties.Time.eq("")).list();
        QueryBuilder qb1 = studentDao.queryBuilder();
        // notEq "0" treats any other IsCeping value as measured.
        listYiceling = (ArrayList<TznStudentZwtqq>) qb1.where(TznStudentZwtqqDao.Properties.IsCeping.notEq("0"), TznStudentZwtqqDao.Properties.ClassId.eq(classid)).list();
        QueryBuilder qb2 = studentDao.queryBuilder();
        listWeiceling = (ArrayList<TznStudentZwtqq>) qb2.where(TznStudentZwtqqDao.Properties.IsCeping.eq("0"), TznStudentZwtqqDao.Properties.ClassId.eq(classid)).list();
        pagertab = (PagerTabJieguo) view.findViewById(R.id.pagertab);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);

        mPagerList = new ArrayList<>();
        if (quanbuFragment == null) {
            quanbuFragment = new ChengjiZWTQQFragment();
        }
        // Each fragment receives the same type, a leixing of "0", "1" or "2" naming which list it
        // shows, and that list under "student"; arguments must be set before the fragment is
        // attached.
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", type);
        bundle1.putString("leixing", "0");
        bundle1.putParcelableArrayList("student", listQuanbu);
        quanbuFragment.setArguments(bundle1);

        if (yicelingFragment == null) {
            yicelingFragment = new ChengjiZWTQQFragment();
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", type);
        bundle2.putString("leixing", "1");
        bundle2.putParcelableArrayList("student", listYiceling);
        yicelingFragment.setArguments(bundle2);

        if (weipingliangFragment == null) {
            weipingliangFragment = new ChengjiZWTQQFragment();
        }
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", type);
        bundle3.putString("leixing", "2");
        bundle3.putParcelableArrayList("student", listWeiceling);
        weipingliangFragment.setArguments(bundle3);

        mPagerList.add(quanbuFragment);
        mPagerList.add(yicelingFragment);
        mPagerList.add(weipingliangFragment);

        // The adapter constructor reads the sizes of all three lists, so it has to be built after
        // the queries above.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(myPagerAdapter);
        pagertab.setViewPager(viewpager);

        pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                ChengjiZWTQQFragment tianBaoFagment = mPagerList.get(arg0);

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        viewpager.setCurrentItem(0);
        xueshengchengji_tv.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                // ClickTime is moved to now so the double-click filter measures from this click.
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // Checks run in order: for example, 3 unmeasured students with an empty Time give
                // a notice with 3 and no submission; if every unmeasured student has a Time, a
                // confirm dialog shows their count; with all measured, tijiao runs at once; an
                // empty class does nothing.
                if (listmeiliyou != null && listmeiliyou.size() > 0) {
                    DialogUtils.CreatTishiDialog(HomeChengjiZWTQQActivity.this,
                            getResources().getString(R.string.banjizhongyou) + listmeiliyou.size() + getResources().getString(R.string.youertijiao));
                } else if (listWeiceling != null && listWeiceling.size() > 0) {
                    creaChengjiDialog(listWeiceling.size());
                } else if (listQuanbu != null && listQuanbu.size() > 0) {
                    tijiao();
                }
            }
        });
    }

    /**
     * positive is the number of unmeasured students, placed between the two message strings.
     */
    public void creaChengjiDialog(int positive) {
        android.app.AlertDialog.Builder ad1 = new android.app.AlertDialog.Builder(this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(getResources().getString(R.string.banjizhongyou) + positive + getResources().getString(R.string.weipingliangjixutijiao));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao), new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface arg0, int arg1) {
                // tijiao opens its own progress dialog, so calling it before dismissing this one
                // is harmless.
                tijiao();
                arg0.dismiss();
            }
        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
        android.app.Dialog aDialog = ad1.create();
        aDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null check guards the equals call; only result code "233" replaces classid and type,
        // while the lists and pages built in onCreate stay as they were.
        if (intent.getStringExtra("resultcode") != null) {
            if (intent.getStringExtra("resultcode").equals("233")) {
                classid = intent.getStringExtra("classid");
                type = intent.getStringExtra("type");
            }

        }
    }

    /**
     * Created as a field with the no-argument constructor, so it is bound to the thread that
     * builds the activity and handleMessage can start activities and show toasts directly.
     */
    Handler LoginHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String resultJson = msg.obj.toString();
                    // Success needs the reply text to contain "data" and to carry a data object;
                    // anything else counts as failure.
                    DanxiangchengjiTJNetBean.Data md = DanxiangchengjiTJNetBean.dataOf(resultJson);
                    if (md != null) {
                        // Every local row of the class is deleted once the reply carries data,
                        // before routing, so the next screen never sees these results locally.
                        for (int i = 0; i < listQuanbu.size(); i++) {
                            studentDao.delete(listQuanbu.get(i));
                        }
                        // isCompleted is compared as text: "0" opens the single-item screen, "1"
                        // the report screen with its report fields, "-1" and any other value the
                        // same result screen with type "1" or "2".
                        if ((md.getIsCompleted() + "").equals("0")) {
                            Intent intent = new Intent(HomeChengjiZWTQQActivity.this, HomeCgDanxiangActivity.class);
                            intent.putExtra("xiangmu", "7");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        } else if ((md.getIsCompleted() + "").equals("1")) {
                            Intent intent = new Intent(HomeChengjiZWTQQActivity.this, HomeCgBaogaoActivity.class);
                            intent.putExtra("xiangmu", "7");
                            intent.putExtra("school_name", md.getSchool_name() + "");
                            intent.putExtra("term", md.getTerm() + "");
                            intent.putExtra("headimg", md.getHeadimg() + "");
                            intent.putExtra("measure_rate", md.getMeasure_rate() + "");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("mrtl_id", md.getMrtl_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        } else if ((md.getIsCompleted() + "").equals("-1")) {
                            Intent intent = new Intent(HomeChengjiZWTQQActivity.this, HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "7");
                            intent.putExtra("type", "1");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(HomeChengjiZWTQQActivity.this, HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "7");
                            intent.putExtra("type", "2");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        }
                        // The progress dialog closes and this screen finishes, so back navigation
                        // does not return to a list whose rows were just deleted.
                        DialogUtils.stopDialog(tijiaoDialog);
                        finish();
                    } else {
                        // On failure the local rows are kept so the teacher can submit again.
                        if (resultJson.contains("errorMsg")) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson);
                                T.getInstance().showShort(jsonObject.getString("errorMsg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // getString also throws JSONException when the key is absent, so
                                // this branch covers text that mentions errorMsg without holding
                                // it as a top-level field.
                                T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                            }
                        } else {
                            T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                        }
                        DialogUtils.stopDialog(tijiaoDialog);
                    }
                    break;
                case 0:
                    // What 0 carries is optional; the dialog is closed either way so the screen is
                    // usable again.
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    DialogUtils.stopDialog(tijiaoDialog);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    public void tijiao() {
        isHefa = true;
        // Any earlier progress dialog is closed first, so re-entry from the range dialog leaves
        // only one open.
        DialogUtils.stopDialog(tijiaoDialog);
        tijiaoDialog = DialogUtils.CreatProgressNoCancleDialog(this, getResources().getString(R.string.chengjizhengzaitijiao));
        List<ChengjitijiaoBean> personList = new ArrayList<ChengjitijiaoBean>();
        if (listYiceling != null) {
            for (int i = 0; i < listYiceling.size(); i++) {
                // Bounds 0 and 30 are inclusive: "30" compares as 0 and passes, "31.5" compares as
                // 1 and "-2" as -1, and both of those clear isHefa.
                BigDecimal bz_bt = new BigDecimal("0");
                BigDecimal bz_tp = new BigDecimal("30");
                // Text such as "12.5" parses exactly; text that is not a decimal number makes the
                // BigDecimal constructor throw NumberFormatException.
                BigDecimal cj = new BigDecimal(listYiceling.get(i).getChengji());
                if (cj.compareTo(bz_tp) == 1) {
                    isHefa = false;
                } else if (cj.compareTo(bz_bt) == -1) {
                    isHefa = false;
                }
                // personList is rebuilt on every call, so re-entry after the range dialog never
                // adds a student twice.
                personList.add(new ChengjitijiaoBean(listYiceling.get(i).getId(), "", listYiceling.get(i).getChengji()));
            }
        }
        // With a bad score and no earlier confirmation, the progress dialog is dropped and nothing
        // is sent; the range dialog offers to submit anyway.
        if (!isToguo && !isHefa) {
            DialogUtils.stopDialog(tijiaoDialog);
            creatFanweiDialog(getResources().getString(R.string.zuoweitiqianquxiangmu), "0cm-30cm");
        } else {

            // Unmeasured students are added only on the sending path, each with its Time as the
            // second constructor argument and an empty third argument.
            if (listWeiceling != null) {
                for (int i = 0; i < listWeiceling.size(); i++) {
                    personList.add(new ChengjitijiaoBean(listWeiceling.get(i).getId(), listWeiceling.get(i).getTime(), ""));
                }
            }
            JSONArray jsonArray = new JSONArray();
            int count = personList.size();
            // Each bean becomes an object with studentid, result and reason; an exception from put
            // is swallowed, so that object is still appended, possibly with fewer keys.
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
            // schoolid comes from the "UserData" preferences key "schollId", while the other ids
            // are read through SPUtils with "" as their default.
            SharedPreferences sp = getSharedPreferences("UserData", 0);
            HttpParams params = new HttpParams();
            params.put("messageId", "10211", new boolean[0]);
            params.put("user_id", SPUtils.get(this, "user_id", "").toString(), new boolean[0]);
            // type "7" matches the xiangmu "7" extra passed to every follow-up screen.
            params.put("type", "7", new boolean[0]);
            // isBuping falls back to "-1" when the preference is absent.
            params.put("isBuping", SPUtils.get(this, "isbuping", "-1").toString(), new boolean[0]);
            params.put("data", personInfos, new boolean[0]);
            params.put("tznteacherid", SPUtils.get(this, "tznteacher_id", "").toString(), new boolean[0]);
            params.put("dealerid", SPUtils.get(this, "dealer_id", "").toString(), new boolean[0]);
            params.put("classesid", classid, new boolean[0]);
            params.put("schoolid", sp.getString("schollId", ""), new boolean[0]);
            // get(0) needs a non-empty listQuanbu; both click paths into tijiao ensure it, since
            // the unmeasured rows come from the same class and the direct path checks its size.
            Log.v("tests", "坐位体前屈=======schoolid=====" + listQuanbu.get(0).getSchoolId());
            // The reply is delivered to LoginHandler, where what 1 carries the reply text and what
            // 0 an optional message.
            LoginNet.askNetToLogin(this, LoginHandler, params, "hahhah");
        }
    }

    /**
     * xmmc and fanwei are placed into the message around two resource strings, for example the
     * item name and "0cm-30cm".
     */
    public void creatFanweiDialog(String xmmc, String fanwei) {
        android.app.AlertDialog.Builder ad1 = new android.app.AlertDialog.Builder(this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(xmmc + getResources().getString(R.string.chengjihelifanweiwei) + fanwei + getResources().getString(R.string.tijiaochengjichaofanwei));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao), new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface arg0, int arg1) {
                // isToguo is set before tijiao runs again, so that run skips the range prompt and
                // sends the data.
                isToguo = true;
                arg0.dismiss();
                tijiao();
            }
        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
        android.app.Dialog aDialog = ad1.create();
        aDialog.show();
    }

    /**
     * Supplies the three fragments plus, per tab, a count as title, a label and a text color to
     * PagerTabJieguo.
     */
    class MyPagerAdapter extends FragmentPagerAdapter implements PagerTabJieguo.IconTabProvider {

        private String[] stringArrays, stringLeixing;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles are counts, for example a class of 40 with 35 measured gives "40", "35" and
            // "5", matching the fixed labels below.
            String zongrenshuString = "" + listQuanbu.size();
            String yipingliangString = "" + listYiceling.size();
            String weipingliangString = "" + listWeiceling.size();
            stringArrays = new String[]{zongrenshuString, yipingliangString, weipingliangString};
            stringLeixing = new String[]{"本次参评人数",
                    "本次已评量",
                    "本次未评量"};
        }

        @Override
        public Fragment getItem(int arg0) {
            return mPagerList.get(arg0);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager recreate every page whenever the adapter reports a
            // data change.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The count comes from stringArrays, so it must stay equal to the size of mPagerList
            // or getItem goes past its end.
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
            // The return value is a color resource id, the same for every tab.
            return R.color.black;
        }

    }
}
