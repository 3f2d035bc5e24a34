/*
 * Lets a teacher review and upload one class's results. onCreate loads the class's records from
 * the local greenDAO table into several lists and shows three of them (all, measured, unmeasured)
 * as ChengjiZPHMFragment pages of a ViewPager whose tab titles are the list sizes. The title-bar
 * button runs a fixed chain of checks and dialogs that ends in tijiao. tijiao range-checks the
 * measured scores, turns the records into a JSON array and posts it with user and class values
 * read from preferences. LoginHandler gets the outcome; on a parsed success it deletes every local
 * record of the class, opens a follow-up screen chosen by isCompleted and finishes. The lists,
 * classid and the flags isToguo and isHefa are state shared across these steps.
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
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.ChengjitijiaoBean;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.DanxiangchengjiTJNetBean;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentPinghenmuDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentPinghenmu;
import com.eltefen.yztz.tznjiaoshi.fragment.home.ChengjiZPHMFragment;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.PagerTabJieguo;

import java.math.BigDecimal;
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

public class HomeChengjiZPHMActivity extends BaseActivity{
    /**
     * DAO for the local TznStudentPinghenmu table; set in onCreate before any query and used again
     * in LoginHandler to delete the class's records after a successful upload.
     */
    public TznStudentPinghenmuDao studentDao;
    View view;
    private ViewPager viewpager;
    private PagerTabJieguo pagertab;
    private MyPagerAdapter myPagerAdapter;
    private ArrayList<ChengjiZPHMFragment> mPagerList;
    String schoolid;
    String classid;
    ChengjiZPHMFragment quanbuFragment, yicelingFragment, weipingliangFragment,quexiFragment;
    /**
     * Filled once in onCreate: listQuanbu holds all records of classid, listYiceling those with
     * IsCeping not "0", listWeiceling those with IsCeping "0", and listmeiliyou the part of
     * listWeiceling whose Time is also empty. The tab counts and the upload both read these same
     * lists.
     */
    ArrayList<TznStudentPinghenmu> listQuanbu,listYiceling,listWeiceling,listmeiliyou;
    String type;
    /**
     * Set only by the range dialog's positive button and never reset, so after one confirmation
     * every later tijiao in this activity skips the range stop.
     */
    Boolean isToguo=false;
    Boolean isHefa=true;//强制不上传结果是否合法
    /**
     * Progress dialog for a running upload; it is stopped before a new one is made, when the range
     * check interrupts, and on every handler outcome.
     */
    Dialog tijiaoDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.tijiao));
        studentDao=GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentPinghenmuDao();

        back_text.setText(getResources().getString(R.string.pingliangjieguo));
        title_text.setText(getResources().getString(R.string.zoupinghengmu));
        Intent intent=getIntent();
        classid=intent.getStringExtra("classid");
        type=intent.getStringExtra("type");
       // type is passed to every fragment, so a missing extra becomes "0" rather than null.
       if (type==null){
           type="0";
       }
        view= View.inflate(this, R.layout.activity_dangan_xueshengchengji,null);
        fl.addView(view);
        QueryBuilder qb = studentDao.queryBuilder();
        listQuanbu = (ArrayList<TznStudentPinghenmu>)qb.where(TznStudentPinghenmuDao.Properties.ClassId.eq(classid)).list();
        // where on a greenDAO QueryBuilder adds to the conditions already on it, so this query on
        // qb keeps the ClassId filter (repeated here) and adds the two new ones; listQuanbu was
        // already listed above with the ClassId filter alone.
        listmeiliyou= (ArrayList<TznStudentPinghenmu>)qb
                .where(TznStudentPinghenmuDao.Properties.ClassId.eq(classid),TznStudentPinghenmuDao.Properties.IsCeping.eq("0"),
                TznStudentPinghenmuDao.Properties.Time.eq("")).list();
        // Fresh builders keep the IsCeping filters of the two remaining queries from stacking on
        // qb's conditions.
        QueryBuilder qb1 = studentDao.queryBuilder();
        listYiceling = (ArrayList<TznStudentPinghenmu>)qb1
                .where(TznStudentPinghenmuDao.Properties.IsCeping.notEq("0"),
                TznStudentPinghenmuDao.Properties.ClassId.eq(classid)).list();

        QueryBuilder qb2 = studentDao.queryBuilder();
        listWeiceling = (ArrayList<TznStudentPinghenmu>)qb2
                .where(TznStudentPinghenmuDao.Properties.IsCeping.eq("0"),
                TznStudentPinghenmuDao.Properties.ClassId.eq(classid)).list();

        pagertab= (PagerTabJieguo) view.findViewById(R.id.pagertab);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        mPagerList = new ArrayList<ChengjiZPHMFragment>();
        // Each page gets its own Bundle with type, a leixing code ("0" all, "1" measured, "2"
        // unmeasured) and its list, attached before the adapter below creates the pages.
        if (quanbuFragment == null) {
            quanbuFragment = new ChengjiZPHMFragment();
        }
        Bundle bundle1=new Bundle();
        bundle1.putString("type",type);
        bundle1.putString("leixing","0");
        bundle1.putParcelableArrayList("student",listQuanbu);
        quanbuFragment.setArguments(bundle1);
        if (yicelingFragment == null) {
            yicelingFragment = new ChengjiZPHMFragment();
        }
        Bundle bundle2=new Bundle();
        bundle2.putString("type",type);
        bundle2.putString("leixing","1");
        bundle2.putParcelableArrayList("student",listYiceling);
        yicelingFragment.setArguments(bundle2);
        if (weipingliangFragment == null) {
            weipingliangFragment = new ChengjiZPHMFragment();
        }
        Bundle bundle3=new Bundle();
        bundle3.putString("type",type);
        bundle3.putString("leixing","2");
        bundle3.putParcelableArrayList("student",listWeiceling);
        weipingliangFragment.setArguments(bundle3);

        // The order of mPagerList matches the three entries of stringArrays and stringLeixing, so
        // position 0 is all, 1 measured and 2 unmeasured.
        mPagerList.add(quanbuFragment);
        mPagerList.add(yicelingFragment);
        mPagerList.add(weipingliangFragment);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(myPagerAdapter);
        pagertab.setViewPager(viewpager);
        pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int arg0) {
                ChengjiZPHMFragment fragment = mPagerList.get(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        viewpager.setCurrentItem(0);
        // The checks run in a fixed order. Any unmeasured record with an empty Time blocks the
        // upload and shows its count. Otherwise any remaining unmeasured records, which all have a
        // Time, need confirmation. Otherwise a non-empty class uploads at once, and an empty class
        // does nothing.
        xueshengchengji_tv.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                ClickTime=Calendar.getInstance().getTimeInMillis();
                if (listmeiliyou!=null&&listmeiliyou.size()>0){
                    DialogUtils.CreatTishiDialog(HomeChengjiZPHMActivity.this, getResources().getString(R.string.banjizhongyou)+listmeiliyou.size()+getResources().getString(R.string.youertijiao));
                }else {
                    if (listWeiceling!=null&&listWeiceling.size()>0){
                        creaChengjiDialog(listWeiceling.size());

                    }else {
                        if (listQuanbu!=null&&listQuanbu.size()>0){
                            tijiao();
                        }
                    }
                }

            }
        });
    }

    /**
     * Tab titles are the three list sizes, read once in the constructor, so they don't follow
     * later changes to the lists. getPageLeixing gives the fixed label under each count. Example:
     * sizes 30, 25 and 5 give titles "30", "25" and "5".
     */
    class MyPagerAdapter extends FragmentPagerAdapter implements PagerTabJieguo.IconTabProvider {
        private String[] stringArrays;
        private String[] stringLeixing;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            String zongrenshuString=""+listQuanbu.size();
            String yipingliangString=""+listYiceling.size();
            String weipingliangString=""+listWeiceling.size();
            stringArrays = new String[]{zongrenshuString, yipingliangString,weipingliangString};
             stringLeixing = new String[] { "本次参评人数", "本次已评量", "本次未评量" };
        }

        @Override
        public Fragment getItem(int arg0) {
            return mPagerList.get(arg0);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged, so pages are re-created rather than kept.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The count comes from the title array, which must stay as long as mPagerList.
            return stringArrays.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return stringArrays[position];
        }

        @Override
        public int getTexctColor(int position){
            // Every tab uses the same color whatever its position.
            return R.color.black;
        }
        @Override
        public String getPageLeixing(int position){
            return stringLeixing[position];
        }
    }
    /**
     * Asks before uploading while some records are still unmeasured; positive is that count and
     * goes only into the message. Cancel just closes the dialog and nothing is sent.
     */
    public void creaChengjiDialog(int positive){
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(getResources().getString(R.string.banjizhongyou)+positive+getResources().getString(R.string.weipingliangjixutijiao));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao),new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){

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
        if (intent.getStringExtra("resultcode")!=null&&intent.getStringExtra("resultcode").equals("233")){
            classid=intent.getStringExtra("classid");
            type=intent.getStringExtra("type");
        }
    }
    /**
     * Validates, serialises and uploads the results. The range dialog can call it again, so each
     * call rebuilds personList from scratch and first resets isHefa.
     */
    public void tijiao(){
        isHefa=true;
        // Stops any earlier progress dialog so a repeated call doesn't leave one open.
        DialogUtils.stopDialog(tijiaoDialog);
        tijiaoDialog = DialogUtils.CreatProgressNoCancleDialog(this, getResources().getString(R.string.chengjizhengzaitijiao));
        List<ChengjitijiaoBean> personList = new ArrayList<>();
        if (listYiceling!=null){
            // Each measured score must be a numeric string, since new BigDecimal throws otherwise.
            // Scores are compared with 3000 and 120000, which the range dialog shows as 3s-120s.
            // Both bounds pass, because compareTo returns 0 for them. Example: 2500 or 125000
            // clears isHefa; 3000 leaves it true.
            for (int i=0;i<listYiceling.size();i++){
                BigDecimal bz_bt=new BigDecimal("3000");
                BigDecimal bz_tp=new BigDecimal("120000");
                BigDecimal bz_qiangzhiqu=new BigDecimal("20");
                BigDecimal bz_qiangzhizu=new BigDecimal("1000");
                BigDecimal cj=new BigDecimal(listYiceling.get(i).getChengji());
                if(cj.compareTo(bz_tp)==1){//成绩大于120000
                    isHefa=false;
                }else if(cj.compareTo(bz_bt)==-1){//成绩小于3000
                    isHefa=false;
                }
                // Out-of-range scores are still added; the check only decides whether the dialog
                // below interrupts.
                personList.add(new ChengjitijiaoBean(listYiceling.get(i).getId(),"", listYiceling.get(i).getChengji()));
            }}
        // Without an earlier confirmation, one out-of-range score stops the upload and opens the
        // range dialog; its positive button sets isToguo and calls tijiao again.
        if (!isToguo&&!isHefa){
            DialogUtils.stopDialog(tijiaoDialog);
            creatFanweiDialog(getResources().getString(R.string.zoupinghengmuxiangmu),"3s-120s");
        }else {
            // Unmeasured records join only when the upload goes ahead, each built with its Time as
            // the second constructor argument and an empty third.
            if (listWeiceling!=null){
                for (int i=0;i<listWeiceling.size();i++){
                    personList.add(new ChengjitijiaoBean(listWeiceling.get(i).getId(), listWeiceling.get(i).getTime(),""));
                    Log.v("dave","listWeiceling.get(i).getTime()"+listWeiceling.get(i).getTime());
                }
            }
            JSONArray jsonArray = new JSONArray();
            int count = personList.size();
            for (int i = 0; i < count; i++) {
                JSONObject tmpObj = new JSONObject();
                // Any exception in this block, such as a non-numeric result or a null reason, is
                // swallowed. The object is still appended, holding only the keys put before the
                // failure.
                try {
                    tmpObj.put("studentid", personList.get(i).getStudentid());
                    // The US locale keeps '.' as the decimal separator, which new BigDecimal below
                    // needs.
                    DecimalFormat df=new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));

                    // efg stays 0 when the result is null or blank, so such an entry sends "0.0"
                    // unless it has a reason.
                    double efg=0;
                    if (personList.get(i).getResult()!=null&&!(personList.get(i).getResult().toString().trim()).isEmpty()){
                        // 毫秒换算为秒，保留一位小数
                        double shjian= Double.valueOf(personList.get(i).getResult())/1000;
                        String changeshjian=df.format(shjian);
                        BigDecimal b  =   new  BigDecimal(changeshjian);
                        // ROUND_UP rounds away from zero to one decimal. Example: 12340 becomes
                        // 12.34, is formatted as "12.34", and becomes 12.4; 12300 gives 12.3.
                        efg = b.setScale(1, BigDecimal.ROUND_UP).doubleValue();
                        Log.v("tests","成绩是======"+df);
                    }
                    // A non-empty reason sends an empty result; otherwise result is efg as text,
                    // for example "12.4".
                    if (!personList.get(i).getReason().equals("")){
                        tmpObj.put("result", "");
                    }else {
                        tmpObj.put("result", efg+"");
                    }
                    tmpObj.put("reason", personList.get(i).getReason());
                } catch (Exception e) {

                }
                jsonArray.put(tmpObj);
            }
            String personInfos = jsonArray.toString();
            Log.v("dave","personInfos======"+personInfos);
            // schoolid is read from the "UserData" preferences under the key "schollId", unlike
            // the other values, which come through SPUtils.
            SharedPreferences sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
            HttpParams params=new HttpParams();
            params.put("messageId","10211",new boolean[0]);
            params.put("user_id", SPUtils.get(this,"user_id","").toString(),new boolean[0]);
            params.put("type", "8",new boolean[0]);
            params.put("isBuping", SPUtils.get(this,"isbuping","-1").toString(),new boolean[0]);
            params.put("data",personInfos,new boolean[0]);
            params.put("tznteacherid", SPUtils.get(this,"tznteacher_id","").toString(),new boolean[0]);
            params.put("dealerid", SPUtils.get(this,"dealer_id","").toString(),new boolean[0]);
            params.put("classesid", classid,new boolean[0]);
            params.put("schoolid", sp.getString("schollId",""),new boolean[0]);
            // listQuanbu.get(0) needs a non-empty class. Every path here has one: listYiceling and
            // listWeiceling are parts of listQuanbu, and the direct click branch checks listQuanbu
            // itself.
            Log.v("tests","走平衡木======schoolid====="+listQuanbu.get(0).getSchoolId());
            // The outcome of this request arrives through LoginHandler.
            LoginNet.askNetToLogin(this, LoginHandler, params, "hahhah");
        }

    }
    /**
     * Created with the activity on the main thread, so its messages run there. what 0 shows
     * msg.obj if present; what 1 carries the raw response text.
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
                    // Success needs the substring "data" in the raw response and a data object
                    // parsed from it.
                    DanxiangchengjiTJNetBean.Data md = DanxiangchengjiTJNetBean.dataOf(resultJson);
                    if (md != null){
                        // All local records of this class are deleted once the response has
                        // parsed into a data object, before the navigation below.
                        for (int i=0;i<listQuanbu.size();i++){
                            studentDao.delete(listQuanbu.get(i));
                        }
                        // isCompleted is turned into text with +"", so numbers and strings compare
                        // alike. A null becomes "null" and, like any unknown value, takes the last
                        // branch with type "2". Example: "1" opens the report screen with the
                        // school, term, headimg, measure_rate and mrtl_id values from the
                        // response.
                        if ((md.getIsCompleted()+"").equals("0")){
                            Intent intent = new Intent(HomeChengjiZPHMActivity.this, HomeCgDanxiangActivity.class);
                            intent.putExtra("xiangmu", "8");
                            intent.putExtra("school_id", md.getSchool_id()+"");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        }else if ((md.getIsCompleted()+"").equals("1")){
                            Intent intent = new Intent(HomeChengjiZPHMActivity.this, HomeCgBaogaoActivity.class);
                            intent.putExtra("xiangmu", "8");
                            intent.putExtra("school_name", md.getSchool_name()+"");
                            intent.putExtra("term", md.getTerm()+"");
                            intent.putExtra("headimg", md.getHeadimg()+"");
                            intent.putExtra("measure_rate", md.getMeasure_rate()+"");
                            intent.putExtra("school_id", md.getSchool_id()+"");
                            intent.putExtra("mrtl_id", md.getMrtl_id()+"");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        }else if ((md.getIsCompleted()+"").equals("-1")){
                            Intent intent = new Intent(HomeChengjiZPHMActivity.this, HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "8");
                            intent.putExtra("type", "1");
                            intent.putExtra("school_id", md.getSchool_id()+"");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(HomeChengjiZPHMActivity.this, HomeCgBaogaosbActivity.class);
                            intent.putExtra("xiangmu", "8");
                            intent.putExtra("type", "2");
                            intent.putExtra("school_id", md.getSchool_id()+"");
                            intent.putExtra("classesid", classid);
                            startActivity(intent);
                        }
                        // The progress dialog is stopped before finish, once whichever screen was
                        // chosen has been started.
                        DialogUtils.stopDialog(tijiaoDialog);
                        finish();
                    }else {
                        // With no data object, errorMsg is shown only if the raw text contains it
                        // and parses as a JSON object holding that key; otherwise the generic
                        // failure text is shown.
                        if (resultJson.contains("errorMsg")){
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(resultJson);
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
            }
        }
    };
    /**
     * Builds the message from the item name xmmc, the range text fanwei and two string resources.
     * Confirming sets isToguo before tijiao runs again, so the range check no longer stops it.
     * Cancel leaves isToguo as it was and sends nothing.
     */
    public void creatFanweiDialog(String xmmc,String fanwei){
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle(getResources().getString(R.string.tishi));
        ad1.setMessage(xmmc+getResources().getString(R.string.chengjihelifanweiwei)+fanwei+getResources().getString(R.string.tijiaochengjichaofanwei));
        ad1.setPositiveButton(getResources().getString(R.string.lijitijiao),new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                isToguo=true;
                dialog.dismiss();
                tijiao();
            }
        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
        Dialog aDialog=ad1.create();
        aDialog.show();
    }

}
