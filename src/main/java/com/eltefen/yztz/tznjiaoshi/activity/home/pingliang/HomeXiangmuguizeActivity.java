/*
 * Shows the rules page for one measured item of a class and brings that item's per-student result
 * table into line with the class's student list before measuring starts. onCreate reads position,
 * classid, schoolId and an optional type from the launching Intent, picks the title and page
 * address from position, and inflates the layout into the base frame. It then runs initData,
 * followed by initView. initData compares the class's student ids with the ids of the item's
 * result rows, inserts a blank row for each student without one, and deletes each row whose id
 * matches no student of the class. initView loads the page in a WebView and wires the start
 * button; its listener forwards classid, position and schoolId either to the timer screen or to a
 * per-item recording screen.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentLdtDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentPinghenmuDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSgDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentShimiDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSjlxtDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentTzDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentWangqiuDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentZwtqqDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudent;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentLdt;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentPinghenmu;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSg;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentShimi;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSjlxt;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentTz;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentWangqiu;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentZwtqq;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 评量项目规则界面
 */
public class HomeXiangmuguizeActivity extends BaseActivity {
    /**
     * Shows the rules page whose address onCreate picked from urls by position.
     */
    WebView xiangmuxuanze_guize_wv;
    /**
     * Item number from the Intent, "1" to "8". It selects the title, the page address, the result
     * table synced in initData and the screen opened by the start button.
     */
    String position;
    /**
     * Page address chosen in onCreate: position "n" maps to urls[n-1]. It is left unassigned when
     * position matches no case.
     */
    String wangzhi;
    /**
     * Layout inflated in onCreate and added to fl. initView finds the WebView and button inside
     * it, so inflation must happen before initView runs.
     */
    View view;
    Button kaishiceliang_btn;
    /**
     * When "1", the start button opens the timer screen; otherwise it opens a recording screen
     * chosen by position. onCreate sets it to "0" when the Intent has no "type" extra, so it is
     * never null after onCreate.
     */
    String type;
    /**
     * Class id from the Intent. Filters both the students and the item rows in initData, and is
     * forwarded to the next screen.
     */
    String classid;
    /**
     * Only read from the Intent and forwarded to the next screen; nothing in this class filters on
     * it.
     */
    String schoolId;
    //点击时间
    long ClickTime = 0;
    //所有学生数据库
    TznStudentDao xueshengDao;
    /**
     * Students whose ClassId equals classid, loaded once in initData. Their ids are the reference
     * set that the item table is synced against.
     */
    ArrayList<TznStudent> banjixuesheng;
    //身高
    TznStudentSgDao shengaoDao;
    /**
     * Result rows of the chosen item for this class. Of the eight DAO and list pairs below, only
     * the pair matching position is assigned in initData; the others stay null for the life of the
     * activity.
     */
    ArrayList<TznStudentSg> shengao;
    //体重
    TznStudentTzDao tizhongDao;
    /**
     * Filled only when position is "2"; its DAO is also used later by the delete loop for that
     * case.
     */
    ArrayList<TznStudentTz> tizhong;
    //穿梭跑
    TznStudentShimiDao shimiDao;
    /**
     * Filled only when position is "3".
     */
    ArrayList<TznStudentShimi> shimizhefanpao;
    //立定跳远
    TznStudentLdtDao lidingtiaoyuanDao;
    /**
     * Filled only when position is "4".
     */
    ArrayList<TznStudentLdt> lidingtiaoyuan;
    //网球掷远
    TznStudentWangqiuDao wangqiuDao;
    /**
     * Filled only when position is "5".
     */
    ArrayList<TznStudentWangqiu> wangqiuzhiyuan;
    //双脚连续跳
    TznStudentSjlxtDao shuangjiaolianxutiaoDao;
    /**
     * Filled only when position is "6".
     */
    ArrayList<TznStudentSjlxt> shuangjiaolianxutiao;
    //坐位体前屈
    TznStudentZwtqqDao zuoweitiqianquDao;
    /**
     * Filled only when position is "7".
     */
    ArrayList<TznStudentZwtqq> zuoweitiqianqu;
    //走平衡木
    TznStudentPinghenmuDao pinghengmuDao;
    /**
     * Filled only when position is "8".
     */
    ArrayList<TznStudentPinghenmu> zoupinghengmu;
    /**
     * Ids of class students that have no row in the chosen item table. Each one gets a new blank
     * row inside a single transaction in initData.
     */
    ArrayList<String> xuyaozengjiaId;
    /**
     * Ids of result rows for this class that match no student of this class; filled in
     * initData, then each row is deleted.
     */
    ArrayList<String> shanchuId;
    //显示 网址的数组
    String[] urls = {
            "http://203.0.113.10/ywtznWeb/front/app/evaluate_height.html",
            "http://203.0.113.10:80/ywtznWeb/front/app/evaluate_weight.html",
            "http://203.0.113.10:80/ywtznWeb/front/app/evaluate_shuttleRun.html",
            "http://203.0.113.10:80/ywtznWeb/front/app/evaluate_jump.html",
            "http://203.0.113.10:80/ywtznWeb/front/app/evaluate_throw.html",
            "http://203.0.113.10:80/ywtznWeb/front/app/evaluate_lxJump.html",
            "http://203.0.113.10:80/ywtznWeb/front/app/evaluate_zwtqq.html",
            "http://203.0.113.10:80/ywtznWeb/front/app/evaluate_goBalance.html",
    };


    //开始测量点击事件
    NoDoubleClickListener XiangmuguizeClickListner = new NoDoubleClickListener(ClickTime) {
        // The listener is built during field initialization with ClickTime's value at that moment,
        // which is 0. Because a long is passed by value, later writes to ClickTime do not change
        // the value it was constructed with.
        @Override
        protected void onNoDoubleClick(View v) {
            // Records the time of this click in the activity's field.
            ClickTime = Calendar.getInstance().getTimeInMillis();
            //如果type是 1 跳到计时器界面，否则按项目跳到对应的记录界面
            if (type.equals("1")) {
                // The timer screen gets the same three extras as the recording screens, so it can
                // identify the class and the item.
                Intent jishiqiIntent = new Intent(HomeXiangmuguizeActivity.this, HomePingliangJishiqiActivity.class);
                jishiqiIntent.putExtra("classid", classid);
                jishiqiIntent.putExtra("position", position);
                jishiqiIntent.putExtra("schoolId", schoolId);
                startActivity(jishiqiIntent);
            } else {
                // Only positions "1", "2", "4", "5" and "7" have a recording screen. For "3", "6"
                // and "8" (with type not "1") the click opens nothing.
                switch (position) {
                    case "1":
                        //身高
                        Intent shengaoIntent = new Intent(HomeXiangmuguizeActivity.this, HomeXiangmuJlSGActivity.class);
                        shengaoIntent.putExtra("classid", classid);
                        shengaoIntent.putExtra("position", position);
                        shengaoIntent.putExtra("schoolId", schoolId);
                        startActivity(shengaoIntent);
                        break;

                    case "2":
                        //体重
                        Intent tizhongIntent = new Intent(HomeXiangmuguizeActivity.this, HomeXiangmuJlTZActivity.class);
                        tizhongIntent.putExtra("classid", classid);
                        tizhongIntent.putExtra("position", position);
                        tizhongIntent.putExtra("schoolId", schoolId);
                        startActivity(tizhongIntent);
                        break;
                    // Although default sits between cases, it runs only when no case label
                    // matches. Every case ends in break, so the order of the labels has no effect.
                    default:
                        break;
                    // Position "5" opens the recording screen for its item and passes the same
                    // three extras.
                    case "5":
                        //网球
                        Intent wangqiuIntent = new Intent(HomeXiangmuguizeActivity.this, HomeXiangmuJlWQZYActivity.class);
                        wangqiuIntent.putExtra("classid", classid);
                        wangqiuIntent.putExtra("position", position);
                        wangqiuIntent.putExtra("schoolId", schoolId);
                        startActivity(wangqiuIntent);
                        break;
                    // Position "4" opens the recording screen for its item and passes the same
                    // three extras.
                    case "4":
                        //跳远
                        Intent tiaoyuanIntent = new Intent(HomeXiangmuguizeActivity.this, HomeXiangmuJlLDTActivity.class);
                        tiaoyuanIntent.putExtra("classid", classid);
                        tiaoyuanIntent.putExtra("position", position);
                        tiaoyuanIntent.putExtra("schoolId", schoolId);
                        startActivity(tiaoyuanIntent);
                        break;
                    // Position "7" opens the recording screen for its item and passes the same
                    // three extras.
                    case "7":
                        //坐位体前屈
                        Intent tiqianIntent = new Intent(HomeXiangmuguizeActivity.this, HomeXiangmuJlZWTQQActivity.class);
                        tiqianIntent.putExtra("classid", classid);
                        tiqianIntent.putExtra("position", position);
                        tiqianIntent.putExtra("schoolId", schoolId);
                        startActivity(tiqianIntent);
                        break;
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // back_text, title_text and fl come from the base activity and are used only after this
        // call.
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.xiangmujieshao));
        // Cleared first so the title stays empty when position matches none of the cases below.
        title_text.setText("");
        Intent intent = getIntent();
        // position must be supplied by the caller. A switch on a null String throws
        // NullPointerException, both here and in initData.
        position = intent.getStringExtra("position");
        classid = intent.getStringExtra("classid");
        schoolId = intent.getStringExtra("schoolId");
        // Each case sets the item title and the page address. For example, "3" gives urls[2] and
        // "8" gives urls[7].
        switch (position) {
            case "1":
                title_text.setText(getResources().getString(R.string.shengao));
                wangzhi = urls[0];
                break;
            case "2":
                title_text.setText(getResources().getString(R.string.tizhong));
                wangzhi = urls[1];
                break;
            case "3":
                title_text.setText(getResources().getString(R.string.shimizhefanpao));
                wangzhi = urls[2];
                break;
            case "4":
                title_text.setText(getResources().getString(R.string.lidingtiaoyuan));
                wangzhi = urls[3];
                break;
            case "5":
                title_text.setText(getResources().getString(R.string.wangqiuzhiyuan));
                wangzhi = urls[4];
                break;
            case "6":
                title_text.setText(getResources().getString(R.string.shuangjiaolianxutiao));
                wangzhi = urls[5];
                break;
            case "7":
                title_text.setText(getResources().getString(R.string.zuoweitiqianqu));
                wangzhi = urls[6];
                break;
            case "8":
                title_text.setText(getResources().getString(R.string.zoupinghengmu));
                wangzhi = urls[7];
                break;
            default:
                break;
        }
        // type is optional in the Intent. Its default of "0" routes the start button to the
        // recording screens.
        type = intent.getStringExtra("type");
        if (type == null) {
            type = "0";
        }
        // Inflating and attaching the layout happens before initView, which looks up views inside
        // it.
        view = View.inflate(this, R.layout.activity_dangan_xiangmuguize, null);
        fl.addView(view);
        // initData runs synchronously before the page starts loading, so the item table is in sync
        // before the user can press the start button.
        initData();
        initView();
    }

    private void initView() {
        // Both views are found inside the inflated layout, not through the activity's content
        // view.
        xiangmuxuanze_guize_wv = (WebView) view.findViewById(R.id.xiangmuxuanze_guize_wv);
        kaishiceliang_btn = (Button) view.findViewById(R.id.kaishiceliang_btn);
        kaishiceliang_btn.setOnClickListener(XiangmuguizeClickListner);
        // The rules page relies on JavaScript being allowed.
        xiangmuxuanze_guize_wv.getSettings().setJavaScriptEnabled(true);//允许js
        // With a WebViewClient set, links clicked in the page load inside this WebView instead of
        // being handed to another app.
        xiangmuxuanze_guize_wv.setWebViewClient(new WebViewClient());
        // A default WebChromeClient lets the WebView show the page's JavaScript dialogs.
        xiangmuxuanze_guize_wv.setWebChromeClient(new WebChromeClient());
        // If position matched no case in onCreate, wangzhi is unassigned at this point.
        xiangmuxuanze_guize_wv.loadUrl(wangzhi);//加载指定的url
    }

    private void initData() {
        // The DAO comes from the shared session singleton. The item DAOs below come from the same
        // session, which is what lets runInTx on this DAO's session cover their inserts.
        xueshengDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentDao();
        // Only students whose ClassId equals classid are loaded.
        banjixuesheng = (ArrayList<TznStudent>) xueshengDao.queryBuilder().where(TznStudentDao.Properties.ClassId.eq(classid)).list();
        // Both id lists start fresh on every call, so results from an earlier run never carry
        // over.
        xuyaozengjiaId = new ArrayList<>();
        shanchuId = new ArrayList<>();
        // allId keeps the student ids. allIdfz is a working copy that gets trimmed, so allId stays
        // whole for the subtraction from the item ids further down.
        ArrayList<String> allId = new ArrayList<>();
        ArrayList<String> allIdfz = new ArrayList<>();
        // Despite its name, shimiId collects the row ids of whichever item table position selects.
        // shimiIdfz is its working copy.
        ArrayList<String> shimiId = new ArrayList<>();
        ArrayList<String> shimiIdfz = new ArrayList<>();

        for (int i = 0; i < banjixuesheng.size(); i++) {
            allId.add(banjixuesheng.get(i).getId());
        }
        // The copy is taken before the switch, so both lists hold the same ids when the
        // subtractions start.
        allIdfz.addAll(allId);
        // Only the case matching position assigns its DAO and list. Both later switches rely on
        // that same DAO being set, so they must branch on the same position.
        switch (position) {
            case "1":
                //身高
                shengaoDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentSgDao();
                // A raw QueryBuilder is used here, so the result is cast back to the concrete list
                // type.
                QueryBuilder shengaoQuery = shengaoDao.queryBuilder();
                shengao = (ArrayList<TznStudentSg>) shengaoQuery.where(TznStudentSgDao.Properties.ClassId.eq(classid)).list();
                // Item rows are keyed by the student's id (see the inserts below), so a row id can
                // be compared directly with a student id.
                for (int i = 0; i < shengao.size(); i++) {
                    shimiId.add(shengao.get(i).getId());
                }
                break;

            case "2":
                //体重
                tizhongDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentTzDao();
                QueryBuilder tizhongQuery = tizhongDao.queryBuilder();
                // Same loading as the height case, for the table selected by "2".
                tizhong = (ArrayList<TznStudentTz>) tizhongQuery.where(TznStudentTzDao.Properties.ClassId.eq(classid)).list();
                for (int i = 0; i < tizhong.size(); i++) {

                    shimiId.add(tizhong.get(i).getId());
                }

                break;
            case "3":
                //穿梭跑
                shimiDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentShimiDao();
                QueryBuilder shimiQuery = shimiDao.queryBuilder();
                // Same loading for the table selected by "3".
                shimizhefanpao = (ArrayList<TznStudentShimi>) shimiQuery.where(TznStudentShimiDao.Properties.ClassId.eq(classid)).list();
                for (int i = 0; i < shimizhefanpao.size(); i++) {
                    shimiId.add(shimizhefanpao.get(i).getId());
                }

                break;
            case "4":
                //立定跳远
                lidingtiaoyuanDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentLdtDao();
                QueryBuilder ldtQuery = lidingtiaoyuanDao.queryBuilder();
                // Same loading for the table selected by "4".
                lidingtiaoyuan = (ArrayList<TznStudentLdt>) ldtQuery.where(TznStudentLdtDao.Properties.ClassId.eq(classid)).list();
                for (int i = 0; i < lidingtiaoyuan.size(); i++) {
                    shimiId.add(lidingtiaoyuan.get(i).getId());
                }

                break;
            case "5":
                //网球掷远
                wangqiuDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentWangqiuDao();
                QueryBuilder wangqiuQuery = wangqiuDao.queryBuilder();
                // Same loading for the table selected by "5".
                wangqiuzhiyuan = (ArrayList<TznStudentWangqiu>) wangqiuQuery.where(TznStudentWangqiuDao.Properties.ClassId.eq(classid)).list();
                for (int i = 0; i < wangqiuzhiyuan.size(); i++) {
                    shimiId.add(wangqiuzhiyuan.get(i).getId());
                }
                break;
            case "6":
                //双脚连续跳
                shuangjiaolianxutiaoDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentSjlxtDao();
                QueryBuilder sjlxtQuery = shuangjiaolianxutiaoDao.queryBuilder();
                // Same loading for the table selected by "6".
                shuangjiaolianxutiao = (ArrayList<TznStudentSjlxt>) sjlxtQuery.where(TznStudentSjlxtDao.Properties.ClassId.eq(classid)).list();
                for (int i = 0; i < shuangjiaolianxutiao.size(); i++) {
                    shimiId.add(shuangjiaolianxutiao.get(i).getId());
                }
                break;
            case "7":
                //坐位体前屈
                zuoweitiqianquDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentZwtqqDao();
                QueryBuilder zwtqqQuery = zuoweitiqianquDao.queryBuilder();
                // Same loading for the table selected by "7".
                zuoweitiqianqu = (ArrayList<TznStudentZwtqq>) zwtqqQuery.where(TznStudentZwtqqDao.Properties.ClassId.eq(classid)).list();
                for (int i = 0; i < zuoweitiqianqu.size(); i++) {
                    shimiId.add(zuoweitiqianqu.get(i).getId());
                }
                break;
            case "8":
                //走平衡木
                pinghengmuDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentPinghenmuDao();
                QueryBuilder pinghengmuQuery = pinghengmuDao.queryBuilder();
                // Same loading for the table selected by "8".
                zoupinghengmu = (ArrayList<TznStudentPinghenmu>) pinghengmuQuery.where(TznStudentPinghenmuDao.Properties.ClassId.eq(classid)).list();
                for (int i = 0; i < zoupinghengmu.size(); i++) {
                    shimiId.add(zoupinghengmu.get(i).getId());
                }
                break;
            // For any other position no table is loaded, so both id differences below leave every
            // student id to add and nothing to delete.
            default:
                break;
        }
        // Row ids minus student ids give the rows to delete. Example: students {a, b, c} and rows
        // {b, c, d} give shanchuId = {d}.
        shimiIdfz.addAll(shimiId);
        // removeAll drops every occurrence of each matching id, so a duplicated row id is removed
        // completely once its student is present.
        shimiIdfz.removeAll(allId);
        shanchuId.addAll(shimiIdfz);

        // Student ids minus row ids give the students to add. With the same example,
        // xuyaozengjiaId = {a}; b and c already have rows and are left untouched.
        allIdfz.removeAll(shimiId);
        xuyaozengjiaId.addAll(allIdfz);
        // All inserts for the item run inside one transaction on the shared session. In greenDAO,
        // an exception inside runInTx rolls back every insert of that batch.
        if (xuyaozengjiaId.size() > 0) {
            switch (position) {
                case "1":
                    //身高
                    xueshengDao.getSession().runInTx(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < xuyaozengjiaId.size(); i++) {
                                // Each missing id is looked up again in the student table, and
                                // get(0) takes the single student with that id.
                                QueryBuilder<TznStudent> studentQuery = xueshengDao.queryBuilder();
                                TznStudent student = studentQuery.where(TznStudentDao.Properties.Id.eq(xuyaozengjiaId.get(i))).list().get(0);
                                // The new row copies the student's id, name, touxiang, teacher,
                                // school and class ids, and fills the last three constructor
                                // arguments with "0", "" and "0". insertOrReplace overwrites any
                                // row that already has this key.
                                shengaoDao.insertOrReplace(new TznStudentSg(student.getId(), student.getName(), student.getTouxiang(), student.getTeacherId(), student.getSchoolId(), student.getClassId(), "0", "", "0"));
                            }
                        }
                    });
                    break;

                case "2":
                    //体重
                    xueshengDao.getSession().runInTx(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < xuyaozengjiaId.size(); i++) {
                                QueryBuilder<TznStudent> studentQuery = xueshengDao.queryBuilder();
                                // Same per-student lookup as the height case.
                                TznStudent student = studentQuery.where(TznStudentDao.Properties.Id.eq(xuyaozengjiaId.get(i))).list().get(0);
                                // Builds the blank row for this table with the same field order
                                // and the same "0", "" and "0" values.
                                tizhongDao.insertOrReplace(new TznStudentTz(student.getId(), student.getName(), student.getTouxiang(), student.getTeacherId(), student.getSchoolId(), student.getClassId(), "0", "", "0"));
                            }
                        }
                    });
                    break;
                case "3":
                    //穿梭跑
                    xueshengDao.getSession().runInTx(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < xuyaozengjiaId.size(); i++) {
                                QueryBuilder<TznStudent> studentQuery = xueshengDao.queryBuilder();
                                TznStudent student = studentQuery.where(TznStudentDao.Properties.Id.eq(xuyaozengjiaId.get(i))).list().get(0);
                                // Creates the blank row for the table selected by "3", keyed by
                                // the student's id.
                                shimiDao.insertOrReplace(new TznStudentShimi(student.getId(), student.getName(), student.getTouxiang(), student.getTeacherId(), student.getSchoolId(), student.getClassId(), "0", "", "0"));
                            }
                        }
                    });
                    break;
                case "4":
                    //立定跳远
                    xueshengDao.getSession().runInTx(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < xuyaozengjiaId.size(); i++) {
                                QueryBuilder<TznStudent> studentQuery = xueshengDao.queryBuilder();
                                TznStudent student = studentQuery.where(TznStudentDao.Properties.Id.eq(xuyaozengjiaId.get(i))).list().get(0);
                                // Creates the blank row for the table selected by "4".
                                lidingtiaoyuanDao.insertOrReplace(new TznStudentLdt(student.getId(), student.getName(), student.getTouxiang(), student.getTeacherId(), student.getSchoolId(), student.getClassId(), "0", "", "0"));
                            }
                        }
                    });
                    break;
                case "5":
                    //网球掷远
                    xueshengDao.getSession().runInTx(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < xuyaozengjiaId.size(); i++) {
                                QueryBuilder<TznStudent> studentQuery = xueshengDao.queryBuilder();
                                TznStudent student = studentQuery.where(TznStudentDao.Properties.Id.eq(xuyaozengjiaId.get(i))).list().get(0);
                                // Creates the blank row for the table selected by "5".
                                wangqiuDao.insertOrReplace(new TznStudentWangqiu(student.getId(), student.getName(), student.getTouxiang(), student.getTeacherId(), student.getSchoolId(), student.getClassId(), "0", "", "0"));
                            }
                        }
                    });
                    break;
                case "6":
                    //双脚连续跳
                    xueshengDao.getSession().runInTx(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < xuyaozengjiaId.size(); i++) {
                                QueryBuilder<TznStudent> studentQuery = xueshengDao.queryBuilder();
                                TznStudent student = studentQuery.where(TznStudentDao.Properties.Id.eq(xuyaozengjiaId.get(i))).list().get(0);
                                // Creates the blank row for the table selected by "6".
                                shuangjiaolianxutiaoDao.insertOrReplace(new TznStudentSjlxt(student.getId(), student.getName(), student.getTouxiang(), student.getTeacherId(), student.getSchoolId(), student.getClassId(), "0", "", "0"));
                            }
                        }
                    });
                    break;
                case "7":
                    //坐位体前屈
                    xueshengDao.getSession().runInTx(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < xuyaozengjiaId.size(); i++) {
                                QueryBuilder<TznStudent> studentQuery = xueshengDao.queryBuilder();
                                TznStudent student = studentQuery.where(TznStudentDao.Properties.Id.eq(xuyaozengjiaId.get(i))).list().get(0);
                                // Creates the blank row for the table selected by "7".
                                zuoweitiqianquDao.insertOrReplace(new TznStudentZwtqq(student.getId(), student.getName(), student.getTouxiang(), student.getTeacherId(), student.getSchoolId(), student.getClassId(), "0", "", "0"));
                            }
                        }
                    });
                    break;
                case "8":
                    //走平衡木
                    xueshengDao.getSession().runInTx(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < xuyaozengjiaId.size(); i++) {
                                QueryBuilder<TznStudent> studentQuery = xueshengDao.queryBuilder();
                                TznStudent student = studentQuery.where(TznStudentDao.Properties.Id.eq(xuyaozengjiaId.get(i))).list().get(0);
                                // Creates the blank row for the table selected by "8".
                                pinghengmuDao.insertOrReplace(new TznStudentPinghenmu(student.getId(), student.getName(), student.getTouxiang(), student.getTeacherId(), student.getSchoolId(), student.getClassId(), "0", "", "0"));
                            }
                        }
                    });
                    break;
            }
        }
        // Deletions run after the inserts and outside any transaction, so each delete takes effect
        // on its own.
        if (shanchuId.size() > 0) {
            switch (position) {
                case "1":
                    //身高
                    for (int i = 0; i < shanchuId.size(); i++) {
                        // Each stale id is re-queried from the item table. The id came from rows
                        // loaded above, and get(0) takes the first match.
                        QueryBuilder<TznStudentSg> shengaoQuery = shengaoDao.queryBuilder();
                        TznStudentSg shengaoStudent = shengaoQuery.where(TznStudentSgDao.Properties.Id.eq(shanchuId.get(i))).list().get(0);
                        // Removes the height row of a student who is not in this class's student
                        // list.
                        shengaoDao.delete(shengaoStudent);
                    }
                    break;

                case "2":
                    //体重
                    for (int i = 0; i < shanchuId.size(); i++) {
                        QueryBuilder<TznStudentTz> tizhongQuery = tizhongDao.queryBuilder();
                        TznStudentTz tizhongStudent = tizhongQuery.where(TznStudentTzDao.Properties.Id.eq(shanchuId.get(i))).list().get(0);
                        // Removes the weight row whose id has no student in this class.
                        tizhongDao.delete(tizhongStudent);
                    }

                    break;
                case "3":
                    //穿梭跑
                    for (int i = 0; i < shanchuId.size(); i++) {
                        QueryBuilder<TznStudentShimi> shimiQuery = shimiDao.queryBuilder();
                        TznStudentShimi student = shimiQuery.where(TznStudentShimiDao.Properties.Id.eq(shanchuId.get(i))).list().get(0);
                        // Removes the row of the table selected by "3" whose id has no student in
                        // this class.
                        shimiDao.delete(student);
                    }
                    break;
                case "4":
                    //立定跳远
                    for (int i = 0; i < shanchuId.size(); i++) {
                        QueryBuilder<TznStudentLdt> ldtQuery = lidingtiaoyuanDao.queryBuilder();
                        TznStudentLdt student = ldtQuery.where(TznStudentLdtDao.Properties.Id.eq(shanchuId.get(i))).list().get(0);
                        // Removes the row of the table selected by "4" whose id has no student in
                        // this class.
                        lidingtiaoyuanDao.delete(student);
                    }
                    break;
                case "5":
                    //网球掷远
                    for (int i = 0; i < shanchuId.size(); i++) {
                        QueryBuilder<TznStudentWangqiu> wangqiuQuery = wangqiuDao.queryBuilder();
                        TznStudentWangqiu student = wangqiuQuery.where(TznStudentWangqiuDao.Properties.Id.eq(shanchuId.get(i))).list().get(0);
                        // Removes the row of the table selected by "5" whose id has no student in
                        // this class.
                        wangqiuDao.delete(student);
                    }
                    break;
                case "6":
                    //双脚连续跳
                    for (int i = 0; i < shanchuId.size(); i++) {
                        QueryBuilder<TznStudentSjlxt> sjlxtQuery = shuangjiaolianxutiaoDao.queryBuilder();
                        TznStudentSjlxt student = sjlxtQuery.where(TznStudentSjlxtDao.Properties.Id.eq(shanchuId.get(i))).list().get(0);
                        // Removes the row of the table selected by "6" whose id has no student in
                        // this class.
                        shuangjiaolianxutiaoDao.delete(student);
                    }
                    break;
                case "7":
                    //坐位体前屈
                    for (int i = 0; i < shanchuId.size(); i++) {
                        QueryBuilder<TznStudentZwtqq> zwtqqQuery = zuoweitiqianquDao.queryBuilder();
                        TznStudentZwtqq student = zwtqqQuery.where(TznStudentZwtqqDao.Properties.Id.eq(shanchuId.get(i))).list().get(0);
                        // Removes the row of the table selected by "7" whose id has no student in
                        // this class.
                        zuoweitiqianquDao.delete(student);
                    }
                    break;
                case "8":
                    //走平衡木
                    for (int i = 0; i < shanchuId.size(); i++) {
                        QueryBuilder<TznStudentPinghenmu> pinghengmuQuery = pinghengmuDao.queryBuilder();
                        TznStudentPinghenmu student = pinghengmuQuery.where(TznStudentPinghenmuDao.Properties.Id.eq(shanchuId.get(i))).list().get(0);
                        // Removes the row of the table selected by "8" whose id has no student in
                        // this class.
                        pinghengmuDao.delete(student);
                    }
                    break;
            }
        }
    }
}
