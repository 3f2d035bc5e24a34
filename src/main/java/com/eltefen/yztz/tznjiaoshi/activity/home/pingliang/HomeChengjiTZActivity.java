/*
 * Lists a class's body-weight results from the local greenDAO student table on three pager pages
 * (all, measured, unmeasured) and uploads them to the server. onCreate queries four student lists
 * by class id, passes three of them to ChengjiTZFragment pages through fragment arguments, and
 * wires the submit button. Submission runs through tijiao, which checks measured values against 0
 * to 100 and may route through creatFanweiDialog for confirmation before posting a JSON array. The
 * reply arrives in LoginHandler, which deletes the class's local records and opens a follow-up
 * screen chosen by isCompleted. The lists built in onCreate are shared by the adapter, the click
 * handler and tijiao.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.ChengjitijiaoBean;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.DanxiangchengjiTJNetBean;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentTzDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentTz;
import com.eltefen.yztz.tznjiaoshi.fragment.home.ChengjiTZFragment;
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

public class HomeChengjiTZActivity extends BaseActivity {

    private PagerTabJieguo pagertab;
    private ViewPager viewpager;
    /**
     * Page order matters: positions 0, 1 and 2 here line up with the count titles and labels built
     * in MyPagerAdapter.
     */
    private ArrayList<ChengjiTZFragment> mPagerList;
    ChengjiTZFragment quanbuFragment, yicelingFragment, weipingliangFragment, quxiFragment;
    /**
     * Filled once in onCreate: every student of the class, unmeasured ones, measured ones, and
     * unmeasured ones whose Time is also empty. None of them is reloaded later.
     */
    ArrayList<TznStudentTz> listQuanbu, listWeiceling, listYiceling, listmeiliyou;
    MyPagerAdapter myPagerAdapter;
    View view;
    String classid, type, schoolid;
    /**
     * The non-cancelable progress dialog for the current upload; it is stopped before a new one is
     * created and on every reply or range-failure path.
     */
    Dialog tijiaoDialog;
    /**
     * isHefa is reset to true for each submission and cleared by any out-of-range value. isToguo
     * becomes true once the user confirms the range warning and is never reset, so later
     * submissions in this activity skip the range check.
     */
    Boolean isToguo = false, isHefa = true;
    public TznStudentTzDao studentDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.tijiao));
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentTzDao();

        back_text.setText(getResources().getString(R.string.pingliangjieguo));
        title_text.setText(getResources().getString(R.string.tizhong));
        Intent intent = getIntent();
        classid = intent.getStringExtra("classid");
        type = intent.getStringExtra("type");
        // A missing extra becomes "0", so every fragment always receives a non-null type.
        if(type == null){
            type="0";
        }
        view = View.inflate(this, R.layout.activity_dangan_xueshengchengji, null);
        fl.addView(view);
        // greenDAO's where adds to the builder's existing conditions, so the second query on qb
        // keeps the class filter and further narrows it.
        QueryBuilder qb = studentDao.queryBuilder();
        listQuanbu = (ArrayList<TznStudentTz>) qb.where(TznStudentTzDao.Properties.ClassId.eq(classid)).list();
        // Unmeasured students with an empty Time; any entry here blocks submission in the click
        // handler.
        listmeiliyou = (ArrayList<TznStudentTz>) qb.where(TznStudentTzDao.Properties.ClassId.eq(classid), TznStudentTzDao.Properties.IsCeping.eq("0"), TznStudentTzDao.Properties.Time.eq("")).list();
        QueryBuilder qb1 = studentDao.queryBuilder();
        // Measured means IsCeping is anything other than "0"; these records carry the values
        // checked and sent in tijiao.
        listYiceling = (ArrayList<TznStudentTz>) qb1.where(TznStudentTzDao.Properties.IsCeping.notEq("0"), (TznStudentTzDao.Properties.ClassId.eq(classid))).list();
        QueryBuilder qb2 = studentDao.queryBuilder();
        listWeiceling = (ArrayList<TznStudentTz>) qb2.where(TznStudentTzDao.Properties.IsCeping.eq("0"), (TznStudentTzDao.Properties.ClassId.eq(classid))).list();

        pagertab = (PagerTabJieguo) view.findViewById(R.id.pagertab);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        mPagerList = new ArrayList<>();

        if (quanbuFragment == null) {
            quanbuFragment = new ChengjiTZFragment();
        }
        // Each page gets its own Bundle holding the same type, a leixing of "0", "1" or "2", and
        // its list of parcelable students.
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", type);

        bundle1.putString("leixing", "0");
        bundle1.putParcelableArrayList("student", listQuanbu);
        quanbuFragment.setArguments(bundle1);
        if (yicelingFragment == null) {
            yicelingFragment = new ChengjiTZFragment();
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", type);
        bundle2.putString("leixing", "1");
        bundle2.putParcelableArrayList("student", listYiceling);
        yicelingFragment.setArguments(bundle2);
        if (weipingliangFragment == null) {
            weipingliangFragment = new ChengjiTZFragment();
        }
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", type);
        bundle3.putString("leixing", "2");
        bundle3.putParcelableArrayList("student", listWeiceling);
        weipingliangFragment.setArguments(bundle3);
        mPagerList.add(quanbuFragment);
        mPagerList.add(yicelingFragment);
        mPagerList.add(weipingliangFragment);

        // The adapter must be created after the lists are filled, because its constructor reads
        // their sizes for the tab titles.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(myPagerAdapter);
        pagertab.setViewPager(viewpager);
        pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Only reads the fragment at the selected position; selecting a page changes no
                // state.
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
        xueshengchengji_tv.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // Checks run in order: an unmeasured student with no Time only triggers a notice
                // and nothing is sent; otherwise unmeasured students require confirmation;
                // otherwise a non-empty class submits at once. An empty class does nothing.
                if (listmeiliyou != null && listmeiliyou.size() > 0) {
                    DialogUtils.CreatTishiDialog(HomeChengjiTZActivity.this, getResources().getString(R.string.banjizhongyou) + listmeiliyou.size() + getResources().getString(R.string.youertijiao));

                } else if (listWeiceling != null && listWeiceling.size() > 0) {
                    creaChengjiDialog(listWeiceling.size());
                } else if (listQuanbu != null && listQuanbu.size() > 0) {
                    tijiao();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a resultcode of "233" replaces classid and type; an absent or different code leaves
        // both unchanged.
        if (intent.getStringExtra("resultcode") != null) {
            if (intent.getStringExtra("resultcode").equals("233")) {
                classid = intent.getStringExtra("classid");
                type = intent.getStringExtra("type");
            }
        }
    }

    /**
     * Each tab shows a count as its title and a fixed label beneath it, both taken from arrays
     * built once in the constructor.
     */
    class MyPagerAdapter extends FragmentPagerAdapter implements PagerTabJieguo.IconTabProvider {
        private String[] stringLeixing, stringArrays;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            // For a class of 30 with 25 measured and 5 unmeasured, the titles become "30", "25"
            // and "5"; they do not change if the lists change later.
            String zongrenshuString = "" + listQuanbu.size() + "";
            String yipingliangString = "" + listYiceling.size() + "";
            Log.v("dave", "yipingliangString=====" + yipingliangString);
            String weipingliangString = "" + listWeiceling.size() + "";
            stringArrays = new String[]{zongrenshuString, yipingliangString, weipingliangString};
            stringLeixing = new String[]{"本次参评人数", "本次已评量", "本次未评量"};
        }

        @Override
        public Fragment getItem(int arg0) {
            return mPagerList.get(arg0);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed on
            // notifyDataSetChanged, so all pages are rebuilt.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Always 3, matching the three fragments in mPagerList.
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
            // Returns the color resource id itself, not a resolved color value.
            return R.color.black;
        }
    }

    /**
     * The parameter is the number of unmeasured students shown in the message; only the positive
     * button starts the upload, and the negative button just closes the dialog.
     */
    public void creaChengjiDialog(int positive) {
        AlertDialog.Builder ad1 = new AlertDialog.Builder(HomeChengjiTZActivity.this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(getResources().getString(R.string.banjizhongyou) + positive + getResources().getString(R.string.weipingliangjixutijiao));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tijiao();
                dialog.dismiss();
            }
        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
        Dialog aDialog = ad1.create();
        aDialog.show();
    }

    /**
     * Builds the upload for the whole class. Measured records are range-checked first; unmeasured
     * ones are added only if the check passes or was already overridden.
     */
    public void tijiao() {
        isHefa = true;
        // Any earlier progress dialog is stopped so that only one is shown.
        DialogUtils.stopDialog(tijiaoDialog);
        tijiaoDialog = DialogUtils.CreatProgressNoCancleDialog(this, getResources().getString(R.string.chengjizhengzaitijiao));
        List<ChengjitijiaoBean> personList = new ArrayList<>();

        if (listYiceling != null) {
            for (int i = 0; i < listYiceling.size(); i++) {
                BigDecimal bz_bt, bz_tp, cj;
                bz_bt = new BigDecimal("0");
                bz_tp = new BigDecimal("100");
                // Chengji must be a decimal string; anything else makes the BigDecimal constructor
                // throw.
                cj = new BigDecimal(listYiceling.get(i).getChengji());

                // compareTo returns -1, 0 or 1, so bounds are inclusive: 100 and 0 pass, while
                // 100.5 and -0.1 clear isHefa. Every record is still added to personList.
                if (cj.compareTo(bz_tp) == 1) {
                    isHefa = false;
                } else if (cj.compareTo(bz_bt) == -1)

                {
                    isHefa = false;
                }

                // Measured students send their Chengji value and an empty string in the other
                // field.
                personList.add(new ChengjitijiaoBean(listYiceling.get(i).getId(), "", listYiceling.get(i).getChengji()));
            }
        }
        // When isHefa is false and isToguo is still false, nothing is sent and the range dialog is
        // shown instead.
        if (isToguo || isHefa) {
            if (listWeiceling != null) {
                for (int i = 0; i < listWeiceling.size(); i++) {
                    // Unmeasured students send their Time value in place of a result.
                    personList.add(new ChengjitijiaoBean(listWeiceling.get(i).getId(), listWeiceling.get(i).getTime(), ""));
                }
            }
            JSONArray jsonArray = new JSONArray();
            int count = personList.size();
            // Each record becomes one object with studentid, result and reason keys; a failed put
            // is swallowed, so that entry may be incomplete but is still added.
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
            SharedPreferences sp = getSharedPreferences("UserData", MODE_PRIVATE);
            HttpParams params = new HttpParams();
            // All request fields are strings; isBuping falls back to "-1" and the ids fall back to
            // empty strings when not stored.
            params.put("messageId", "10211", new boolean[0]);
            params.put("user_id", SPUtils.get(this, "user_id", "").toString(), new boolean[0]);
            params.put("type", "2", new boolean[0]);
            params.put("isBuping", SPUtils.get(this, "isbuping", "-1").toString(), new boolean[0]);
            params.put("data", personInfos, new boolean[0]);
            params.put("tznteacherid", SPUtils.get(this, "tznteacher_id", "").toString(), new boolean[0]);
            params.put("dealerid", SPUtils.get(this, "dealer_id", "").toString(), new boolean[0]);
            params.put("classesid", classid, new boolean[0]);
            // The school id comes from the "UserData" preferences under the key "schollId", not
            // from the student records.
            params.put("schoolid", sp.getString("schollId", ""), new boolean[0]);
            // listQuanbu is non-empty on every path that reaches here, because the click handler
            // checks it or its subset listWeiceling before any upload.
            Log.v("tests", "体重===schoolid=====" + listQuanbu.get(0).getSchoolId() + "");
            // The reply is delivered to LoginHandler, which stops the progress dialog.
            LoginNet.askNetToLogin(HomeChengjiTZActivity.this, LoginHandler, params, "hahhah");
        } else {
            DialogUtils.stopDialog(tijiaoDialog);
            // The message names the item and the allowed range in kilograms; the progress dialog
            // is stopped first because no request was made.
            creatFanweiDialog(getResources().getString(R.string.tizhongxiangmu), "0千克-100千克");
        }
    }

    /**
     * A what of 1 carries the reply text in obj; a what of 0 may carry a message to show. The
     * progress dialog is stopped in both cases.
     */
    Handler LoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int i = 0;
                    String a = msg.obj.toString();
                    // Success needs the substring "data" in the reply text and a data object
                    // parsed from it.
                    DanxiangchengjiTJNetBean.Data md = DanxiangchengjiTJNetBean.dataOf(a);
                    if (md != null) {
                        // Local records for the whole class are deleted only after the reply
                        // parses into the bean with a data object.
                        for (i = 0; i < listQuanbu.size(); i++) {
                            studentDao.delete(listQuanbu.get(i));
                        }

                        // isCompleted is turned into text before comparing, so a numeric or string
                        // value both match. "0" opens the single-item screen, "1" opens the report
                        // screen with its fields, "-1" opens the other screen with type "1", and
                        // any other value opens it with type "2".
                        if ((md.getIsCompleted() + "").equals("0")) {
                            Intent intent = new Intent(HomeChengjiTZActivity.this, HomeCgDanxiangActivity.class);
                            intent.putExtra("xiangmu", "2");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);

                        } else if ((md.getIsCompleted() + "").equals("1")) {
                            // The report screen gets school name, term, head image, measure rate
                            // and mrtl id as strings; a null value becomes the text "null".
                            Intent intent = new Intent(HomeChengjiTZActivity.this, HomeCgBaogaoActivity.class);
                            intent.putExtra("xiangmu", "2");
                            intent.putExtra("school_name", "" + md.getSchool_name());
                            intent.putExtra("term", "" + md.getTerm());
                            intent.putExtra("headimg", "" + md.getHeadimg());
                            intent.putExtra("measure_rate", "" + md.getMeasure_rate());
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("mrtl_id", "" + md.getMrtl_id());
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        } else if ((md.getIsCompleted() + "").equals("-1")) {
                            Intent intent = new Intent(HomeChengjiTZActivity.this, HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "2");
                            intent.putExtra("type", "1");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(HomeChengjiTZActivity.this, HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "2");
                            intent.putExtra("type", "2");
                            intent.putExtra("school_id", md.getSchool_id() + "");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        }
                        // The activity finishes after starting the next screen, so returning does
                        // not show the emptied lists again.
                        DialogUtils.stopDialog(tijiaoDialog);
                        finish();
                    } else {
                        // A reply without a data object shows the server's errorMsg if it parses,
                        // otherwise a generic failure toast.
                        boolean errorflag = a.contains("errorMsg");
                        if (errorflag) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(a);
                                T.getInstance().showShort(jsonObject.getString("errorMsg"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                                T.getInstance().showShort(HomeChengjiTZActivity.this.getResources().getString(R.string.tijiaoshibai));
                            }
                        } else {
                            T.getInstance().showShort(HomeChengjiTZActivity.this.getResources().getString(R.string.tijiaoshibai));
                        }
                        DialogUtils.stopDialog(tijiaoDialog);
                    }


                    break;
                // A null obj shows no toast, but the dialog is still stopped.
                case 0:
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }

                    DialogUtils.stopDialog(tijiaoDialog);
                    break;
            }
        }
    };

    /**
     * Shown when a measured value falls outside the range; the message joins the item name, the
     * range text and two string resources.
     */
    public void creatFanweiDialog(String xmmc, String fanwei) {
        AlertDialog.Builder ad1 = new AlertDialog.Builder(HomeChengjiTZActivity.this);
        ad1.setTitle(getResources().getString(R.string.tishi));

        ad1.setMessage(xmmc + getResources().getString(R.string.chengjihelifanweiwei) + fanwei + getResources().getString(R.string.tijiaochengjichaofanwei));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // isToguo must be set before calling tijiao again so that the second pass skips
                // the range check and uploads.
                isToguo = true;
                dialog.dismiss();
                tijiao();
            }
        });
        // Cancelling leaves isToguo false, so the next submit checks the range again.
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
        Dialog aDialog = ad1.create();
        aDialog.show();
    }
}
