/*
 * Shows a class's eight assessment projects with an assessed or not-assessed mark on each, and
 * lets the teacher open a project or stop the whole assessment. On start and on each refresh,
 * askNetGetZt sends the class status request, and homeXMXZHandler turns the reply into the stored
 * xiangmuList and the row labels. A row tap passes that project's status from xiangmuList to
 * kaiqiActivity, which picks the rules page or the score page. The stop button runs a confirm
 * dialog, then askNetUpdateStatus; a successful reply returns to the class screen and clears local
 * data for the class on a background thread.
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
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.Base.BaseZtActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomePingliangXmxzNetBean;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoDelet;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.lang.reflect.Type;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeXiangmuxuanzeActivity extends BaseZtActivity implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipe_refresh_layout;
    String className;
    PercentLinearLayout shimizefanpao_ll, zuoweitiqianqu_ll,
            wangqiuzhiyuan_ll, pinghengmu_ll, lidingtiaoyuan_ll, shuangjiaolianxutiao_ll,shengao_ll, tizhong_ll;

    TextView shimizefanpao_chengji_tv, zuoweitiqianqu_chengji_tv,
            wangqiuzhiyuan_chengji_tv, zoupinghengmu_chengji_tv, lidingtiaoyuan_chengji_tv, shuangjiaolianxutiao_chengji_tv,shengao_chengji_tv,tizhong_chengji_tv;
    View view;
    String classid;
    String timeString;
    /**
     * Status strings for the eight projects from the last successful status reply; it stays null
     * until one arrives, and the row taps read from it.
     */
    HomePingliangXmxzNetBean.Result xiangmuList;
    String schoolId;
    /**
     * Progress dialog shown while the stop request runs; the handler closes it on the error and
     * stop-reply paths.
     */
    ProgressDialog xueshengDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeString = Calendar.getInstance().getTimeInMillis() + "";

        // back_text, title_text, fl, xueshengchengji_tv and shibaiBtn are used here without being
        // declared in this class, so they come from BaseZtActivity.
        back_text.setText("班级信息");
        title_text.setText(getResources().getString(R.string.xiangmuxuanze));

        // The class id and school id from the launching intent are sent with every request and
        // passed on to the project pages.
        Intent intent = getIntent();
        className = intent.getStringExtra("className");
        PrintUtils.printl("classname========xiangmuxuanze  oncreat===========" + className);
        classid = intent.getStringExtra("classId");
        schoolId = intent.getStringExtra("schoolId");

        // The layout has to be inflated and added before initView, because initView looks up every
        // row and label inside this view.
        view = View.inflate(this, R.layout.activity_dangan_xiangmuxuanze, null);
        fl.addView(view);

        initView();
        // The shared header button is reused as the stop-assessment action, and askNetGetZt then
        // hides it until a status reply decides whether it should show.
        xueshengchengji_tv.setText("终止评量");
        askNetGetZt();

    }

    private void initView() {
        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        shimizefanpao_ll = (PercentLinearLayout) view.findViewById(R.id.shimizefanpao_ll);
        zuoweitiqianqu_ll = (PercentLinearLayout) view.findViewById(R.id.zuoweitiqianqu_ll);
        wangqiuzhiyuan_ll = (PercentLinearLayout) view.findViewById(R.id.wangqiuzhiyuan_ll);
        pinghengmu_ll = (PercentLinearLayout) view.findViewById(R.id.pinghengmu_ll);
        lidingtiaoyuan_ll = (PercentLinearLayout) view.findViewById(R.id.lidingtiaoyuan_ll);
        shuangjiaolianxutiao_ll = (PercentLinearLayout) view.findViewById(R.id.shuangjiaolianxutiao_ll);

        shimizefanpao_chengji_tv = (TextView) view.findViewById(R.id.shimizefanpao_chengji_tv);
        zuoweitiqianqu_chengji_tv = (TextView) view.findViewById(R.id.zuoweitiqianqu_chengji_tv);
        wangqiuzhiyuan_chengji_tv = (TextView) view.findViewById(R.id.wangqiuzhiyuan_chengji_tv);
        zoupinghengmu_chengji_tv = (TextView) view.findViewById(R.id.zoupinghengmu_chengji_tv);
        lidingtiaoyuan_chengji_tv = (TextView) view.findViewById(R.id.lidingtiaoyuan_chengji_tv);
        shuangjiaolianxutiao_chengji_tv = (TextView) view.findViewById(R.id.shuangjiaolianxutiao_chengji_tv);


        shengao_ll = (PercentLinearLayout) view.findViewById(R.id.shengao_ll);
        tizhong_ll = (PercentLinearLayout) view.findViewById(R.id.tizhong_ll);
        shengao_chengji_tv = (TextView) view.findViewById(R.id.shengao_chengji_tv);
        tizhong_chengji_tv = (TextView) view.findViewById(R.id.tizhong_chengji_tv);



        // All ten clickable views share one listener, which dispatches on the view id.
        shimizefanpao_ll.setOnClickListener(DanganXiangmuxuanzeClickListner);
        zuoweitiqianqu_ll.setOnClickListener(DanganXiangmuxuanzeClickListner);
        wangqiuzhiyuan_ll.setOnClickListener(DanganXiangmuxuanzeClickListner);
        pinghengmu_ll.setOnClickListener(DanganXiangmuxuanzeClickListner);
        lidingtiaoyuan_ll.setOnClickListener(DanganXiangmuxuanzeClickListner);
        shuangjiaolianxutiao_ll.setOnClickListener(DanganXiangmuxuanzeClickListner);

        xueshengchengji_tv.setOnClickListener(DanganXiangmuxuanzeClickListner);
        shibaiBtn.setOnClickListener(DanganXiangmuxuanzeClickListner);

        shengao_ll.setOnClickListener(DanganXiangmuxuanzeClickListner);
        tizhong_ll.setOnClickListener(DanganXiangmuxuanzeClickListner);

        swipe_refresh_layout.setOnRefreshListener(this);

    }


    //单击事件
    NoDoubleClickListener DanganXiangmuxuanzeClickListner = new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            // Saves the time of this tap in ClickTime, the value the listener was built with.
            ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.xueshengchengji_tv:
                    creatDialog();
                    break;

                // The retry button simply re-sends the status request.
                case R.id.shibai_bt:
                    askNetGetZt();
                    break;

                // Each row passes its own status string, a unit code, a position from "1" to "8"
                // and a timer flag. For example, the weight row sends getType2, unit "3", position
                // "2" and flag "0".
                case R.id.shengao_ll:
                    kaiqiActivity( xiangmuList.getType1(), classid, schoolId, "0",  "1","0");
                    break;
                case R.id.tizhong_ll:
                    kaiqiActivity( xiangmuList.getType2(), classid, schoolId, "3",  "2","0");
                    break;
                case R.id.shimizefanpao_ll:
                    kaiqiActivity( xiangmuList.getType3(), classid, schoolId, "1",  "3","1");
                    break;
                case R.id.lidingtiaoyuan_ll:
                    kaiqiActivity(xiangmuList.getType4(), classid, schoolId, "0", "4", "0");
                    break;
                case R.id.wangqiuzhiyuan_ll:
                    kaiqiActivity(xiangmuList.getType5(), classid, schoolId, "2", "5","0");
                    break;
                case R.id.shuangjiaolianxutiao_ll:
                    kaiqiActivity(xiangmuList.getType6(), classid, schoolId, "1", "6","1");
                    break;
                case R.id.zuoweitiqianqu_ll:
                    kaiqiActivity( xiangmuList.getType7(), classid, schoolId, "0",  "7","0");
                    break;
                case R.id.pinghengmu_ll:
                    kaiqiActivity( xiangmuList.getType8(), classid, schoolId, "1",  "8","1");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Closes any open progress dialog before making a new one, so xueshengDialog holds only one at
     * a time.
     */
    public void askNetUpdateStatus() {
        DialogUtils.stopDialog(xueshengDialog);
        xueshengDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(HomeXiangmuxuanzeActivity.this,
                getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        params.put("classes_id", classid, new boolean[0]);
        // user_id and isbuping come from shared preferences and default to "" and "-1" when unset;
        // the status request reads the same two keys.
        params.put("user_id", SPUtils.get(HomeXiangmuxuanzeActivity.this, "user_id", "").toString(), new boolean[0]);
        params.put("messageId", "10231", new boolean[0]);
        params.put("isBuping", SPUtils.get(HomeXiangmuxuanzeActivity.this, "isbuping", "-1").toString(), new boolean[0]);

        LoginNet.askNetToLogin2(HomeXiangmuxuanzeActivity.this, homeXMXZHandler, params, "fajfeiww2");
    }


    //网络请求班级状态
    public void askNetGetZt() {
        // Hiding the stop button first keeps it from being tapped while the status is loading;
        // case 1 of the handler shows it again when needed.
        xueshengchengji_tv.setVisibility(View.INVISIBLE);
        ShowView(2);
        HttpParams params = new HttpParams();
        params.put("classes_id", classid, new boolean[0]);
        params.put("user_id", SPUtils.get(HomeXiangmuxuanzeActivity.this, "user_id", "").toString(), new boolean[0]);
        params.put("messageId", "10241", new boolean[0]);
        params.put("isBuping", SPUtils.get(HomeXiangmuxuanzeActivity.this, "isbuping", "-1").toString(), new boolean[0]);

        LoginNet.askNetToLogin(HomeXiangmuxuanzeActivity.this, homeXMXZHandler, params, "fajfeiww");
    }





    /**
     * Gets the network results by message code: 0 for no connection, 1 for the status reply, 2 for
     * an error, and 3 for the stop-assessment reply. It runs on the main thread's Looper, so it
     * can touch the views directly.
     */
    Handler homeXMXZHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //没网
                    swipe_refresh_layout.setRefreshing(false);
                    ShowView(1);
                    break;
                case 1:
                    //有网
                    String resultJson = msg.obj.toString();
                    swipe_refresh_layout.setRefreshing(false);
                    Type type = new TypeToken<HomePingliangXmxzNetBean>() {
                    }.getType();
                    // The reply is parsed into HomePingliangXmxzNetBean, and only data.result is
                    // kept as xiangmuList.
                    HomePingliangXmxzNetBean dataUser = (HomePingliangXmxzNetBean) JsonUils.strToClassObj(resultJson, type);
                    xiangmuList = dataUser.getData().getResult();

                    if (xiangmuList != null) {
                        // t counts the projects whose status is anything other than "0". Each of
                        // the eight checks below marks its label and adds one if the project is
                        // assessed.
                        int t=0;
                        if (xiangmuList.getType1().equals("0")) {
                            shengao_chengji_tv.setText(getResources().getString(R.string.weipingliang));
                        } else {
                            t++;
                            shengao_chengji_tv.setText(getResources().getString(R.string.yipingliang));
                        }
                        if (xiangmuList.getType2().equals("0")) {
                            tizhong_chengji_tv.setText(getResources().getString(R.string.weipingliang));
                        } else {
                            t++;
                            tizhong_chengji_tv.setText(getResources().getString(R.string.yipingliang));
                        }
                        if (xiangmuList.getType3().equals("0")) {
                            shimizefanpao_chengji_tv.setText(getResources().getString(R.string.weipingliang));
                        } else {
                            t++;
                            shimizefanpao_chengji_tv.setText(getResources().getString(R.string.yipingliang));
                        }

                        if (xiangmuList.getType4().equals("0")) {
                            lidingtiaoyuan_chengji_tv.setText(getResources().getString(R.string.weipingliang));
                        } else {
                            t++;
                            lidingtiaoyuan_chengji_tv.setText(getResources().getString(R.string.yipingliang));
                        }
                        if (xiangmuList.getType5().equals("0")) {
                            wangqiuzhiyuan_chengji_tv.setText(getResources().getString(R.string.weipingliang));
                        } else {
                            t++;
                            wangqiuzhiyuan_chengji_tv.setText(getResources().getString(R.string.yipingliang));
                        }
                        if (xiangmuList.getType6().equals("0")) {
                            shuangjiaolianxutiao_chengji_tv.setText(getResources().getString(R.string.weipingliang));
                        } else {
                            t++;
                            shuangjiaolianxutiao_chengji_tv.setText(getResources().getString(R.string.yipingliang));
                        }

                        if (xiangmuList.getType7().equals("0")) {
                            zuoweitiqianqu_chengji_tv.setText(getResources().getString(R.string.weipingliang));
                        } else {
                            t++;
                            zuoweitiqianqu_chengji_tv.setText(getResources().getString(R.string.yipingliang));
                        }
                        if (xiangmuList.getType8().equals("0")) {
                            zoupinghengmu_chengji_tv.setText(getResources().getString(R.string.weipingliang));
                        } else {
                            t++;
                            zoupinghengmu_chengji_tv.setText(getResources().getString(R.string.yipingliang));
                        }
                        // 八个项目全部已评量时隐藏终止评量按钮
                        if(t==8){
                            xueshengchengji_tv.setVisibility(View.INVISIBLE);
                        }else{
                            xueshengchengji_tv.setVisibility(View.VISIBLE);
                        }
                        ShowView(0);
                    }else{
                        xueshengchengji_tv.setVisibility(View.VISIBLE);
                        ShowView(1);
                    }
                    break;
                case 2:
                    //异常
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    // Also closes the progress dialog left open by askNetUpdateStatus, so a failed
                    // stop request does not keep the screen blocked.
                    DialogUtils.stopDialog(xueshengDialog);
                    break;
                case 3:
                    //终止评量的返回结果
                    String resultJson2 = msg.obj.toString();
                    // Success is decided by a plain substring test: any reply text containing
                    // "data" anywhere counts as a completed stop.
                    boolean flag1 = resultJson2.contains("data");
                    if (flag1) {
                        //跳回班级
                        Intent cepingIntent = new Intent(HomeXiangmuxuanzeActivity.this,HomePingliangBanjixueshengzhanshiActivity.class);
                        // CLEAR_TOP with resultcode "233" returns to an existing class screen if
                        // it is already in the back stack, and tells it to refresh the class with
                        // zhuangtai "0".
                        cepingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        cepingIntent.putExtra("resultcode", "233");
                        cepingIntent.putExtra("zhuangtai","0");
                        cepingIntent.putExtra("classId",classid);
                        cepingIntent.putExtra("schoolId", schoolId);
                        cepingIntent.putExtra("className",className);
                        PrintUtils.printl("classname========xiangmuxuanze==========="+className);
                        // The dialog is closed before leaving the screen so it is not left
                        // attached to this activity.
                        DialogUtils.stopDialog(xueshengDialog);
                        startActivity(cepingIntent);
                        // GreenDaoDelet.Delete runs on its own thread so the deletion of local
                        // data for this class id does not block the main thread; nothing waits for
                        // it to finish.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GreenDaoDelet.Delete(classid);
                            }
                        }).start();
                    } else {
                        // When the reply carries errorMsg, the server's text is shown. If that
                        // text cannot be parsed as JSON, or there is no errorMsg, the generic
                        // submit-failed string is shown instead.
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
                default:
                    break;
            }
        }
    };


    //未评量的项目进入项目规则页，已评量的项目进入成绩页
    public void kaiqiActivity(String pingliang, String classid, String schoolId, String danwei, String type,String jishiqi) {

        Intent intent;
        if (pingliang.equals("0")) {
            intent = new Intent(HomeXiangmuxuanzeActivity.this, HomeXiangmuguizeActivity.class);
            intent.putExtra("type", jishiqi);
            intent.putExtra("position", type);
            intent.putExtra("classid", classid);
            intent.putExtra("schoolId", schoolId);

        } else {
            intent = new Intent(HomeXiangmuxuanzeActivity.this, HomePingliangWcChengjiActivity.class);
            // CLEAR_TOP brings back an existing score page from the back stack instead of stacking
            // a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type", type);
            intent.putExtra("danwei", danwei);
            intent.putExtra("classid", classid);
            intent.putExtra("schoolid", schoolId);
        }
        startActivity(intent);
    }

    /**
     * Reached when an intent is delivered to this instance that is already running, such as a
     * CLEAR_TOP launch. Only resultcode "233" reloads the status, and it takes the class and
     * school from the new intent's "classId" and "schoolId" extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {


        if (intent != null && intent.getStringExtra("resultcode") != null && intent.getStringExtra("resultcode").equals("233")) {
            classid = intent.getStringExtra("classId");
            schoolId = intent.getStringExtra("schoolId");
            askNetGetZt();
        }

    }

    @Override
    public void onRefresh() {
        askNetGetZt();
        // The 3000 ms timer stops the spinner even if no reply arrives in time, or if a reply
        // arrives on a path that does not stop it.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_layout.setRefreshing(false);
            }
        }, 3000);
    }

    /**
     * The request goes out only after the teacher confirms the warning that all class scores will
     * be cleared; the cancel button has no listener, so cancelling just dismisses the dialog.
     */
    public void creatDialog() {

        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle("警告：终止评量");
        ad1.setMessage("终止评量后，班级幼儿成绩将全部清除并不可恢复，确定终止评量吗?");
        ad1.setPositiveButton("确认终止", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) // 确定按钮事件
            {
                // The request is sent before the dialog is dismissed; the reply arrives later on
                // homeXMXZHandler.
                askNetUpdateStatus();
                dialog.dismiss();
            }
        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), null);//取消按钮null
        Dialog aDialog = ad1.create();
        aDialog.show();
    }
}
