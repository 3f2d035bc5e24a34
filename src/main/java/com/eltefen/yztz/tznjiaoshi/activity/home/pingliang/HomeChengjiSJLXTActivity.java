/*
 * Loads one class's locally stored records for this test from the greenDAO table and splits them
 * into all, measured and unmeasured lists. Each list is shown on a ChengjiSJLXTFragment page whose
 * tab title is that list's size. The submit button checks the lists in turn: unmeasured records
 * with no time block submission, other unmeasured records need a confirmation, and otherwise
 * tijiao runs. tijiao checks measured scores against a range, builds a JSON array of per-student
 * entries and sends it through LoginNet. LoginHandler takes the reply; on success it deletes the
 * class's local records, opens a follow-up screen chosen by isCompleted, and finishes.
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
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSjlxtDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSjlxt;
import com.eltefen.yztz.tznjiaoshi.fragment.home.ChengjiSJLXTFragment;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.PagerTabJieguo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeChengjiSJLXTActivity extends BaseActivity {
    private PagerTabJieguo pagertab;
    private ViewPager viewpager;
    private MyPagerAdapter myPagerAdapter;
    private ArrayList<ChengjiSJLXTFragment> mPagerList;
    ChengjiSJLXTFragment quanbuFragment, quexiFragment, yicelingFragment,
            weipingliangFragment;
    /**
     * Every record whose ClassId matches classid; its size is the first tab's title, and a
     * non-empty list is the last condition the submit button checks.
     */
    ArrayList<TznStudentSjlxt> listQuanbu;
    /**
     * Unmeasured records (IsCeping "0") whose Time is empty; any entry here stops submission with
     * a notice.
     */
    ArrayList<TznStudentSjlxt> listmeiliyou;
    /**
     * Records whose IsCeping is anything other than "0"; their chengji values are range-checked
     * and sent as results.
     */
    ArrayList<TznStudentSjlxt> listYiceling;
    /**
     * Records with IsCeping "0"; they are sent with an empty result and their Time as the reason.
     */
    ArrayList<TznStudentSjlxt> listWeiceling;
    Dialog tijiaoDialog;
    String classid;
    String schoolid;
    /**
     * Set only by the range dialog's confirm button and never cleared here, so once confirmed,
     * later tijiao calls on this screen skip the range check.
     */
    Boolean isToguo = false;
    /**
     * Recomputed at the start of each tijiao call; false when any measured score is outside
     * 3000..30000.
     */
    Boolean isHefa = true;
    /**
     * Passed unchanged to each fragment's arguments; defaults to "0" when the intent has no "type"
     * extra.
     */
    String type;
    public TznStudentSjlxtDao studentDao;
    View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.tijiao));
        studentDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentSjlxtDao();
        back_text.setText(getResources().getString(R.string.pingliangjieguo));
        title_text.setText(getResources().getString(R.string.shuangjiaolianxutiao));
        Intent intent = getIntent();
        classid = intent.getStringExtra("classid");
        type = intent.getStringExtra("type");
        if (type == null) {
            type = "0";
        }
        view = View.inflate(this, R.layout.activity_dangan_xueshengchengji, null);
        fl.addView(view);

        //初始化数据：查询这些数据
        QueryBuilder qb = studentDao.queryBuilder();
        //所有的记录有多少人，按班级查询；
        listQuanbu = (ArrayList<TznStudentSjlxt>) qb.where(TznStudentSjlxtDao.Properties.ClassId.eq(classid)).list();
        //没评量的人数（按班级区分）
        listmeiliyou = (ArrayList<TznStudentSjlxt>) qb.where(TznStudentSjlxtDao.Properties.ClassId.eq(classid),
                TznStudentSjlxtDao.Properties.IsCeping.eq("0"),
                TznStudentSjlxtDao.Properties.Time.eq("")).list();
        //已经评量成绩的记录，（按班级区分，筛选条件是IsCeping不等于0）
        QueryBuilder qb1 = studentDao.queryBuilder();
        listYiceling = (ArrayList<TznStudentSjlxt>) qb1.where(TznStudentSjlxtDao.Properties.IsCeping.notEq("0"),
                TznStudentSjlxtDao.Properties.ClassId.eq(classid)).list();
        //未评量，（按班级区分）
        QueryBuilder qb2 = studentDao.queryBuilder();
        listWeiceling = (ArrayList<TznStudentSjlxt>) qb2.where(TznStudentSjlxtDao.Properties.IsCeping.eq("0"),
                TznStudentSjlxtDao.Properties.ClassId.eq(classid)).list();

        pagertab = (PagerTabJieguo) view.findViewById(R.id.pagertab);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        mPagerList = new ArrayList<>();
        if (quanbuFragment == null) {
            quanbuFragment = new ChengjiSJLXTFragment();
        }

        // Each fragment gets the same type, a leixing of "0", "1" or "2", and its own list; the
        // order they are added to mPagerList must match the tab labels in MyPagerAdapter.
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", type);
        bundle1.putString("leixing", "0");
        bundle1.putParcelableArrayList("student", listQuanbu);

        quanbuFragment.setArguments(bundle1);
        if (yicelingFragment == null) {
            yicelingFragment = new ChengjiSJLXTFragment();
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", type);
        bundle2.putString("leixing", "1");
        bundle2.putParcelableArrayList("student", listYiceling);
        yicelingFragment.setArguments(bundle2);

        if (weipingliangFragment == null) {
            weipingliangFragment = new ChengjiSJLXTFragment();
        }
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", type);
        bundle3.putString("leixing", "2");
        bundle3.putParcelableArrayList("student", listWeiceling);
        weipingliangFragment.setArguments(bundle3);


        mPagerList.add(quanbuFragment);
        mPagerList.add(yicelingFragment);
        mPagerList.add(weipingliangFragment);

        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        viewpager.setAdapter(myPagerAdapter);

        pagertab.setViewPager(viewpager);
        pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                mPagerList.get(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        viewpager.setCurrentItem(0);

        // The checks run in priority order: records missing both a score and a time only show a
        // notice; other unmeasured records go through a confirm dialog; with neither, submission
        // starts at once. A class with no records does nothing.
        xueshengchengji_tv.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                // Stamps the click time in the shared ClickTime field that NoDoubleClickListener
                // was built with.
                ClickTime = Calendar.getInstance().getTimeInMillis();
                //判断没评量的人数
                if (listmeiliyou != null && listmeiliyou.size() > 0) {
                    DialogUtils.CreatTishiDialog(HomeChengjiSJLXTActivity.this,
                            getResources().getString(R.string.banjizhongyou)
                                    + listmeiliyou.size()
                                    + getResources().getString(R.string.youertijiao)
                    );
                }else if(listWeiceling != null && listWeiceling.size() > 0){
                    //判断未评量的人数
                    creaChengjiDialog(listWeiceling.size());
                }else if(listQuanbu !=null && listQuanbu.size() > 0){
                    tijiao();
                }
            }
        });
    }

    /**
     * Tab titles are list sizes captured once in the constructor, so they do not change when
     * records change later; getCount comes from stringArrays, which holds three entries to match
     * the three fragments in mPagerList.
     */
    class MyPagerAdapter extends FragmentPagerAdapter implements PagerTabJieguo.IconTabProvider {
        private String[] stringArrays;
        private String[] stringLeixing;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            //设置页卡数据
            String zongrenshuString =  ""+listQuanbu.size();
            String yipingliangString =  "" + listYiceling.size();
            String weipingliangString =  "" + listWeiceling.size();
            stringArrays = new String[]{
                    zongrenshuString,
                    yipingliangString,
                    weipingliangString
            };
            stringLeixing = new String[]{"本次参评人数","本次已评量","本次未评量"};
        }

        @Override
        public Fragment getItem(int arg0) {
            return mPagerList.get(arg0);
        }

        @Override
        public int getCount() {
            return stringArrays.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed, so fragments
            // are rebuilt after notifyDataSetChanged.
            return POSITION_NONE;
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
     * 未评量是否继续提交；
     *
     * @param positive 未评量人数
     */
    public void creaChengjiDialog(int positive) {
        AlertDialog.Builder ad1 = new AlertDialog.Builder(HomeChengjiSJLXTActivity.this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(

                getResources().getString(R.string.banjizhongyou)
                        + positive + getResources().getString(R.string.weipingliangjixutijiao));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao),
                new DialogInterface.OnClickListener() {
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

    Handler LoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // What 0 shows the text in msg.obj, if any, and closes the progress dialog; what 1
            // carries the response body.
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    DialogUtils.stopDialog(tijiaoDialog);
                    break;
                case 1:

                    String resultJson = msg.obj.toString();


                    // Success needs "data" in the body and a data object parsed from it. On
                    // success, every local record for this class is deleted.
                    DanxiangchengjiTJNetBean.Data md = DanxiangchengjiTJNetBean.dataOf(resultJson);
                    if (md != null) {
                        // Deletes by the entities loaded in onCreate, so records added for this
                        // class after that point stay in the table.
                        for(int i=0;i<listQuanbu.size();i++){
                            studentDao.delete(listQuanbu.get(i));
                        }
                        // Comparing "" + value works whether isCompleted is a number or a string;
                        // 0 goes to the single-item screen, 1 to the report screen with school,
                        // term and rate extras, -1 to the failure screen with type "1", and
                        // anything else, including null as "null", to it with type "2".
                        if(("" +md.getIsCompleted()).equals("0")){
                            Intent intent = new Intent(HomeChengjiSJLXTActivity.this,
                                    HomeCgDanxiangActivity.class);
                            intent.putExtra("xiangmu", "6");
                            intent.putExtra("school_id", "" + md.getSchool_id());
                            intent.putExtra("classesid",classid);
                            startActivity(intent);
                        }else if(("" +md.getIsCompleted()).equals("1")){


                            Intent intent = new Intent(HomeChengjiSJLXTActivity.this,
                                    HomeCgBaogaoActivity.class);
                            intent.putExtra("xiangmu", "6");
                            intent.putExtra("school_name", "" + md.getSchool_name());
                            intent.putExtra("term", "" + md.getTerm());
                            intent.putExtra("headimg", "" + md.getHeadimg());
                            intent.putExtra("measure_rate", "" + md.getMeasure_rate());
                            intent.putExtra("school_id", "" + md.getSchool_id());
                            intent.putExtra("mrtl_id", "" + md.getMrtl_id());
                            intent.putExtra("classesid",classid);
                            startActivity(intent);


                        }else if(("" +md.getIsCompleted()).equals("-1")){
                            Intent intent = new Intent(HomeChengjiSJLXTActivity.this,
                                    HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "6");
                            intent.putExtra("type", "1");
                            intent.putExtra("school_id", "" + md.getSchool_id());
                            intent.putExtra("classesid",classid);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(HomeChengjiSJLXTActivity.this,
                                    HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "6");
                            intent.putExtra("type", "2");
                            intent.putExtra("school_id", "" + md.getSchool_id());
                            intent.putExtra("classesid",classid);
                            startActivity(intent);
                        }

                        DialogUtils.stopDialog(tijiaoDialog);
                        // The screen closes only on success; on failure it stays open so the
                        // teacher can try again.
                        finish();
                    }else {
                        // The text check only looks for the substring; if the body then fails to
                        // parse as JSON or lacks the key, the generic failure text is shown
                        // instead.
                        if(resultJson.contains("errorMsg")){
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson);
                                T.getInstance().showShort(jsonObject.getString("errorMsg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                            }


                        }else {
                            T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                        }
                        DialogUtils.stopDialog(tijiaoDialog);
                    }

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 接收通知
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a "233" resultcode updates classid and type; the lists and fragments built in
        // onCreate are not rebuilt here.
        if (intent.getStringExtra("resultcode") != null && intent.getStringExtra("resultcode").equals("233")) {
            classid = intent.getStringExtra("classid");
            type = intent.getStringExtra("type");
        }
    }


    /**
     * 提交成绩；isHefa=false 成绩超出合理范围，需先确认（isToguo）才能提交
     */
    public void tijiao() {
        // Reset on every call so an earlier out-of-range result does not stick after the records
        // change.
        isHefa = true;
        // Closes any progress dialog left from a previous attempt before creating a new one, so
        // only one is tracked in tijiaoDialog.
        DialogUtils.stopDialog(tijiaoDialog);
        tijiaoDialog = DialogUtils.CreatProgressNoCancleDialog(this,
                getResources().getString(R.string.chengjizhengzaitijiao));
        List<ChengjitijiaoBean> personList = new ArrayList<>();
        if (listYiceling != null) {
            for (int i = 0; i < listYiceling.size(); i++) {
                BigDecimal bz_bt = new BigDecimal("3000");

                BigDecimal bz_tp = new BigDecimal("30000");
                // chengji must parse as a decimal string; the bounds 3000 and 30000 are inclusive,
                // so 3000 passes while 2999 or 30001 clears isHefa.
                BigDecimal cj = new BigDecimal(listYiceling.get(i).getChengji());

                if (cj.compareTo(bz_tp) == 1) {
                    isHefa = false;
                } else if (cj.compareTo(bz_bt) == -1) {
                    isHefa = false;
                }
                // Measured entries carry an empty reason, which later makes their score go into
                // "result".
                personList.add(new ChengjitijiaoBean(listYiceling.get(i).getId(), "", listYiceling.get(i).getChengji()));
            }
        }
        // Unmeasured entries are added only after the range check passes or was confirmed;
        // otherwise the progress dialog is closed and the range dialog offers to confirm, and
        // nothing is sent.
        if (isToguo || isHefa) {
            if (listWeiceling != null) {
                for (int i = 0; i < listWeiceling.size(); i++) {
                    personList.add(new ChengjitijiaoBean(listWeiceling.get(i).getId(), listWeiceling.get(i).getTime(), ""));
                    Log.v("dave", "listWeiceling.get(i).getTime()" + listWeiceling.get(i).getTime());
                }
            }
        } else {
            DialogUtils.stopDialog(tijiaoDialog);
            creatFanweiDialog(getResources().getString(R.string.shuangjiaolianxutiaoxiangmu),
                    "3s-30s");
            return;
        }
        JSONArray jsonArray = new JSONArray();
        int count = personList.size();
        for (int i = 0; i < count; i++) {
            JSONObject tmpObj = new JSONObject();
            try {
                tmpObj.put("studentid", personList.get(i).getStudentid());
                // US symbols keep a dot as the decimal separator whatever the device locale, so
                // the string always parses back into BigDecimal.
                DecimalFormat df = new DecimalFormat("######0.00",
                        DecimalFormatSymbols.getInstance(Locale.US));
                double efg = 0.00;
                if (personList.get(i).getResult()!=null && !personList.get(i).getResult().toString().trim().isEmpty()) {
                    // The stored value is divided by 1000, matching the "3s-30s" range shown; e.g.
                    // "12340" gives 12.34, formatted "12.34", then rounded up to one place as
                    // 12.4. "12300" gives "12.30" and stays 12.3.
                    double shjian = Double.valueOf(personList.get(i).getResult()) / 1000;
                    String changeshjian = df.format(shjian);
                    BigDecimal b = new BigDecimal(changeshjian);
                    efg = b.setScale(1, RoundingMode.UP).doubleValue();
                }
               // An entry with a reason sends an empty result; one with no reason sends efg as
               // text, which is "0.0" when its result is also empty.
               if(!personList.get(i).getReason().equals("")){
                   tmpObj.put("result", "");
               }else {
                   tmpObj.put("result", efg+"");
               }

                tmpObj.put("reason", personList.get(i).getReason());
            } catch (Exception ex) {
            }
            jsonArray.put(tmpObj);
        }
        String personInfos = jsonArray.toString();
        Log.v("dave", "personInfos======" + personInfos);
        SharedPreferences sp = getSharedPreferences("UserData", MODE_PRIVATE);
        HttpParams params = new HttpParams();
        params.put("messageId", "10211", new boolean[0]);
        params.put("user_id", SPUtils.get(this, "user_id", "").toString(), new boolean[0]);
        // "6" is the same item code that the success branch passes as "xiangmu" to the next
        // screen.
        params.put("type", "6", new boolean[0]);
        // Falls back to "-1" when no isbuping value is stored.
        params.put("isBuping", SPUtils.get(this, "isbuping", "-1").toString(), new boolean[0]);
        params.put("data", personInfos, new boolean[0]);
        params.put("tznteacherid", SPUtils.get(this, "tznteacher_id", "").toString(), new boolean[0]);
        params.put("dealerid", SPUtils.get(this, "dealer_id", "").toString(), new boolean[0]);
        params.put("classesid",classid, new boolean[0]);
        // The school id comes from the "UserData" preferences under key "schollId", not from the
        // records or the intent.
        params.put("schoolid", sp.getString("schollId", ""), new boolean[0]);
        Log.v("tests","双脚连续跳=======schoolid====="+listQuanbu.get(0).getSchoolId());
        // LoginHandler is passed along, and its cases 0 and 1 handle the outcome of this request.
        LoginNet.askNetToLogin(this, LoginHandler, params, "hahhah");

    }

    /**
     * @param xmmc  项目名称
     * @param fanwei 范围
     */
    public void creatFanweiDialog(String xmmc, String fanwei) {
        AlertDialog.Builder ad1 = new AlertDialog.Builder(HomeChengjiSJLXTActivity.this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(xmmc + getResources().getString(R.string.chengjihelifanweiwei) +
                fanwei + getResources().getString(R.string.tijiaochengjichaofanwei));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Must be set before tijiao runs, because tijiao reads it to decide
                        // whether to submit or show this dialog again.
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
