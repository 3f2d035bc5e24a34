/*
 * Shows the students of one class in a grid, fetched from the server, and stores a copy of them in
 * the local greenDAO student table. The "zhuangtai" extra chooses between two list requests and
 * decides what the bottom button does. Both requests, the list fetch and the status update, answer
 * through one Handler that branches on msg.what. That Handler fills the grid, sets the button
 * text, starts the local table write on a worker thread and opens HomeXiangmuxuanzeActivity. The
 * button decision depends on zhuangtai, on plstatus taken from the first student, and on the
 * stored "isbuping" preference.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.HomeXueshengzhanshiAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomePingliangXueshengNetBean;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudent;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

//班级信息
public class HomePingliangBanjixueshengzhanshiActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag for the student-list request; onDestroy passes the same string to OkGo.cancelTag so that
     * a pending list request is dropped.
     */
    String tag = "HomePingliangBanjixueshengzhanshiActivityytag==";
    /**
     * Tag for the status-update request, kept separate from tag so onDestroy can cancel each
     * request on its own.
     */
    String tag2 = "HomePingliangBanjixu21eshengzhanshiActivityytag==";
    String classid;
    String remortId;
    GridView gv;
    TextView xueshengrenshu_tv;
    /**
     * Each successful list response replaces this reference with the parsed data, and the grid
     * adapter is built on the current list.
     */
    ArrayList<HomePingliangXueshengNetBean.Data> xueshengList;

    ProgressDialog xueshengDialog;
    SwipeRefreshLayout swipLayout;
    View view;
    String className;
    TznStudentDao xueshengDao;
    ArrayList<TznStudent> listQuanbu;
    /**
     * Static, so every instance of this screen shares one value. Because it is built as "" + extra
     * it is never null, and "0" is the only value the code branches on.
     */
    public static String zhuangtai;
    /**
     * Set only when zhuangtai is "0" and the list is non-empty, from the first student's
     * measurestatus.
     */
    String plstatus;
    Button kaishiceliang_btn;
    String schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.banjixinxi));
        Intent intent = getIntent();
        // If the extra is absent, the concatenation yields the text "null". That is not "0", so
        // remortId becomes "2244".
        zhuangtai = "" + intent.getStringExtra("zhuangtai");
        if (zhuangtai.equals("0")) {
            remortId = "2245";
        } else {
            remortId = "2244";
        }
        className = intent.getStringExtra("className");
        PrintUtils.printl("classname========oncreat===========" + className);
        classid = intent.getStringExtra("classId");
        schoolId = intent.getStringExtra("schoolId");
        xueshengList = new ArrayList<>();
        xueshengDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentDao();
        // Empties the whole student table each time the screen is created, before any fetch. The
        // list handler later writes back only this class's students.
        xueshengDao.deleteAll();
        view = View.inflate(this, R.layout.activity_home_pingliang_banjixueshengzhanshi, null);
        fl.addView(view);
        initView();
        // Stays hidden until the first successful list response sets the text and makes the button
        // visible.
        kaishiceliang_btn.setVisibility(View.INVISIBLE);
        xueshengrenshu_tv.setText(className + "：");
        askNetGetXuesheng();

    }

    /**
     * Posts status "1" for this class through askNetToLogin2 under tag2. It is called only from
     * the confirm button of creatDialog, and its reply reaches HomeBanjiXueshengHandler.
     */
    private void askNetUpdateStatus() {
        // Closes any progress dialog still showing so that two loading dialogs are never stacked.
        DialogUtils.stopDialog(xueshengDialog);
        xueshengDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        params.put("status", "1");
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("classes_id", classid);
        params.put("messageId", 1324);
        LoginNet.askNetToLogin2(HomePingliangBanjixueshengzhanshiActivity.this, HomeBanjiXueshengHandler, params, tag2);
    }

    /**
     * Requests the class's student list with the messageId chosen in onCreate, under tag, with
     * replies going to HomeBanjiXueshengHandler.
     */
    private void askNetGetXuesheng() {
        DialogUtils.stopDialog(xueshengDialog);
        xueshengDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        params.put("school_id", schoolId);
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("classes_id", classid);
        params.put("messageId", remortId);
        // The stored isbuping value is sent only with the "2245" request, that is, only when
        // zhuangtai is "0".
        if (remortId.equals("2245")) {
            params.put("isBuping", SPUtils.get(this, "isbuping", "-1").toString());
        }
        LoginNet.askNetToLogin(HomePingliangBanjixueshengzhanshiActivity.this, HomeBanjiXueshengHandler, params, tag);
    }

    private void initView() {
        xueshengrenshu_tv = view.findViewById(R.id.xueshengrenshu_tv);
        swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        gv = view.findViewById(R.id.gv);
        kaishiceliang_btn = view.findViewById(R.id.kaishiceliang_btn);
        swipLayout.setOnRefreshListener(this);

        kaishiceliang_btn.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                // Stores the current time in the inherited ClickTime field that was passed to
                // NoDoubleClickListener.
                HomePingliangBanjixueshengzhanshiActivity.this.ClickTime = Calendar.getInstance().getTimeInMillis();
                // Decision: if zhuangtai is not "0", the next screen opens directly. If it is "0",
                // plstatus "0" shows the confirm dialog, and so does plstatus "2" when isbuping is
                // "2". For example, zhuangtai "0" with plstatus "1" opens the next screen without
                // the dialog.
                if (!zhuangtai.equals("0")) {
                    Intent cepingIntent = new Intent(HomePingliangBanjixueshengzhanshiActivity.this, HomeXiangmuxuanzeActivity.class);
                    cepingIntent.putExtra("classId", classid);
                    cepingIntent.putExtra("schoolId", schoolId);
                    cepingIntent.putExtra("className", className);
                    startActivity(cepingIntent);
                } else {
                    if (plstatus.equals("0")) {
                        creatDialog();
                    } else if (plstatus.equals("2") && SPUtils.get(HomePingliangBanjixueshengzhanshiActivity.this, "isbuping", "-1").toString().equals("2")) {
                        creatDialog();
                    } else {
                        Intent cepingIntent = new Intent(HomePingliangBanjixueshengzhanshiActivity.this, HomeXiangmuxuanzeActivity.class);
                        cepingIntent.putExtra("classId", classid);
                        cepingIntent.putExtra("schoolId", schoolId);
                        cepingIntent.putExtra("className", className);
                        startActivity(cepingIntent);
                    }

                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fields are replaced only when resultcode equals "233". The grid and the label keep
        // their last values until a refresh calls askNetGetXuesheng again.
        if (intent.getStringExtra("resultcode") != null) {
            if (intent.getStringExtra("resultcode").equals("233")) {
                zhuangtai = "" + intent.getStringExtra("zhuangtai");
                classid = intent.getStringExtra("classId");
                className = intent.getStringExtra("className");
                schoolId = intent.getStringExtra("schoolId");
                PrintUtils.printl("classname========onnewintent==========" + className);
            }
        }
    }


    /**
     * Replies for both requests arrive here. Codes 0 and 2 carry an optional message shown as a
     * toast, while codes 1 and 3 carry a response string whose success is judged by the substring
     * "data".
     */
    Handler HomeBanjiXueshengHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    DialogUtils.stopDialog(xueshengDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    break;
                case 1:
                    String resultJson = msg.obj.toString();
                    // Success is detected only by the word "data" appearing anywhere in the
                    // response. Otherwise the raw response text is shown as a toast.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<HomePingliangXueshengNetBean>() {
                        }.getType();
                        HomePingliangXueshengNetBean dataUser = (HomePingliangXueshengNetBean) JsonUils.strToClassObj(resultJson, type);
                        xueshengList.clear();
                        xueshengList = (ArrayList<HomePingliangXueshengNetBean.Data>) dataUser.getData();
                        // With className "A" and 12 students, the label reads "A：" plus the
                        // canjiapingliang string, then 12, then the ren string.
                        xueshengrenshu_tv.setText(className + "：" + getResources().getString(R.string.canjiapingliang) + xueshengList.size() +
                                getResources().getString(R.string.ren));

                        // When zhuangtai is not "0", plstatus is never read, and the button always
                        // gets the chakanchengji text and stays enabled.
                        if (!zhuangtai.equals("0")) {
                            kaishiceliang_btn.setText(getResources().getString(R.string.chakanchengji));
                        } else {
                            // An empty list disables the button with fixed text, so a click can
                            // never reach the plstatus checks.
                            if (xueshengList.size() > 0) {
                                plstatus = xueshengList.get(0).getMeasurestatus();
                                if (plstatus.equals("1")) {
                                    kaishiceliang_btn.setText(getResources().getString(R.string.jixupingliang));
                                } else {
                                    kaishiceliang_btn.setText(getResources().getString(R.string.kaishipingliang));
                                }
                                kaishiceliang_btn.setEnabled(true);
                            } else {
                                kaishiceliang_btn.setText("暂无评量学生信息");
                                kaishiceliang_btn.setEnabled(false);
                            }
                        }
                        kaishiceliang_btn.setVisibility(View.VISIBLE);

                        gv.setAdapter(new HomeXueshengzhanshiAdapter(HomePingliangBanjixueshengzhanshiActivity.this, xueshengList));

                        // The next response calls clear() on the current list, so the worker
                        // thread works on this separate copy instead.
                        final ArrayList<HomePingliangXueshengNetBean.Data> saveList = new ArrayList<>(xueshengList);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //更新学生表中是否参与评量
                                //查询该班级的学生数据
                                QueryBuilder qb = xueshengDao.queryBuilder();
                                // Runs on the worker thread and loads every stored row for this
                                // class, so they can be removed before the fresh list is written.
                                listQuanbu = (ArrayList<TznStudent>) qb.where(TznStudentDao.Properties.ClassId.eq(classid)).list();
                                //删除指定的数据
                                if (listQuanbu != null || listQuanbu.size() > 0) {
                                    // Deleting this class's old rows first means students no
                                    // longer in the response do not remain in the table.
                                    for (int i = 0; i < listQuanbu.size(); i++) {
                                        xueshengDao.delete(listQuanbu.get(i));
                                    }
                                }
                                //插入数据,执行一次事务，效率高
                                xueshengDao.getSession().runInTx(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < saveList.size(); i++) {
                                            if (schoolId != null && !schoolId.equals("")) {
                                                TznStudent user = new TznStudent(saveList.get(i).getStudent_id(), saveList.get(i).getStudent_name(),
                                                        saveList.get(i).getHeadimg(), "1", schoolId, saveList.get(i).getClasses_id());
                                                xueshengDao.insertOrReplace(user);
                                            }
                                        }
                                    }
                                });
                            }
                        }).start();
                        // Closes the loading dialog right after the thread starts, without waiting
                        // for the table writes to finish.
                        DialogUtils.stopDialog(xueshengDialog);
                    } else {
                        DialogUtils.stopDialog(xueshengDialog);
                        T.getInstance().showShort(resultJson);
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    DialogUtils.stopDialog(xueshengDialog);
                    break;
                // A successful status update opens HomeXiangmuxuanzeActivity with
                // FLAG_ACTIVITY_CLEAR_TOP and passes plstatus under the "zhuangtai" key.
                case 3:
                    String resultJson2 = msg.obj.toString();
                    boolean flag2 = resultJson2.contains("data");
                    if (flag2) {
                        Intent cepingIntent = new Intent(HomePingliangBanjixueshengzhanshiActivity.this, HomeXiangmuxuanzeActivity.class);
                        cepingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        cepingIntent.putExtra("classId", classid);
                        cepingIntent.putExtra("className", className);
                        cepingIntent.putExtra("zhuangtai", plstatus);
                        cepingIntent.putExtra("schoolId", schoolId);
                        startActivity(cepingIntent);
                        DialogUtils.stopDialog(xueshengDialog);
                    } else {
                        // Shows the server's errorMsg field when one is present. If the text
                        // cannot be parsed as JSON, it falls back to the generic tijiaoshibai
                        // message.
                        if (resultJson2.contains("errorMsg")) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson2);
                                T.getInstance().showShort(jsonObject.getString("errorMsg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                            }
                        } else {
                            T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                        }
                        DialogUtils.stopDialog(xueshengDialog);
                    }
                    break;
            }
        }
    };

    /**
     * Asks for confirmation before the status update. The confirm button calls askNetUpdateStatus
     * and then dismisses the dialog, while the cancel button has a null listener and only closes
     * it.
     */
    public void creatDialog() {
        android.app.AlertDialog.Builder ad1 = new android.app.AlertDialog.Builder(HomePingliangBanjixueshengzhanshiActivity.this);
        ad1.setTitle("警告：核对幼儿名单");
        ad1.setMessage("评量开始后，幼儿将无法进行添加，请核对幼儿是否与预期名单一致！");
        ad1.setPositiveButton("确认一致", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                askNetUpdateStatus();
                dialog.dismiss();
            }
        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);
        Dialog aDialog = ad1.create();
        aDialog.show();
    }


    /**
     * Re-fetches the list. The refresh spinner is stopped after a fixed 2000 ms whether or not the
     * response has arrived.
     */
    @Override
    public void onRefresh() {
        askNetGetXuesheng();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipLayout.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Cancels both tagged requests and clears queued Handler messages so no reply touches this
     * screen's views after destroy, then closes any open loading dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(tag);
        OkGo.getInstance().cancelTag(tag2);
        HomeBanjiXueshengHandler.removeCallbacksAndMessages(null);
        DialogUtils.stopDialog(xueshengDialog);
    }
}
