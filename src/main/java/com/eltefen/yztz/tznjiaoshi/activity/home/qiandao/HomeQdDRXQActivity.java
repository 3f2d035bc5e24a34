/*
 * Shows one day's attendance for the logged-in user as four rows: morning and afternoon sign-in
 * and sign-out. It also opens a detail screen for rows that qualify. onCreate reads the date from
 * the launching Intent, then askNetGetqdqk sends it with the stored user id through LoginNet, and
 * the reply arrives as a Message on qiandaoHandler. The handler parses the JSON into mdata and
 * fills each row by the record's type code, while the click listener later searches the same mdata
 * through isClickBtn. Returning from a child screen with result code 0x2c repeats the request, and
 * onDestroy cancels tagged requests, the dialog and pending messages.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.qiandao;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomeQiandaoqingkuangNetBean;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//每日详情
//type为1的是上午签到    3为下午签到
//2为上午签退         4为下午签退
public class HomeQdDRXQActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Panel holding the four rows; it is hidden whenever a reply lacks usable data and shown again
     * when a reply has at least four records.
     */
    FrameLayout qiandao_fl;
    View view;
    /**
     * Tag attached to the attendance request so onDestroy can cancel it through OkGo if the screen
     * closes before the reply arrives.
     */
    String tag = "qiandaowngluofangwennettag";
    String qiandaotag = "qiandaowangluofangwentag";
    /**
     * Records from the last parsed reply, in server order. It starts as an empty list, so a click
     * before any reply finds nothing, and each parsed reply replaces the whole list.
     */
    List<HomeQiandaoqingkuangNetBean.Data> mdata;
    /**
     * The one dialog this screen currently holds, either the loading dialog or the retry dialog;
     * each new dialog first stops the previous one held here.
     */
    Dialog qiandaoDialog;
    TextView xingqi_tv,riqi_tv,shangwu_qiandao_tv,xiawu_qiandao_tv,shangwu_qiantui_tv,xiawu_qiantui_tv,shangwu_qiandao_chenggong_tv,xiawu_qiandao_chenggong_tv,shangwu_qiantui_chenggong_tv,xiawu_qiantui_chenggong_tv;
    private SwipeRefreshLayout swipLayout;
    LinearLayout shangwu_qiandao_ll,xiawu_qiandao_ll,xiawu_qiantui_ll,shangwu_qiantui_ll;
    /**
     * Date sent to the server and shown in riqi_tv, taken from the "tznsigninid" Intent extra.
     */
    String shijian;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // back_text, title_text and fl come from BaseActivity; the page layout is inflated into fl
        // rather than set as the content view.
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.kaoqinlishi));
        // Must be inflated and added before initView, which looks up every child through this
        // view.
        view = View.inflate(this, R.layout.activity_home_qd_drxq, null);
        fl.addView(view);
        mdata=new ArrayList<>();

        Intent intent=getIntent();
        // Read before the request, since askNetGetqdqk sends it as the date parameter; it is null
        // if the caller omits the extra.
        shijian=intent.getStringExtra("tznsigninid");

        initView();
        xingqi_tv.setText(intent.getStringExtra("xingqi"));
        riqi_tv.setText(shijian);

        askNetGetqdqk();
    }

    private void initView() {
        qiandao_fl = (FrameLayout) view.findViewById(R.id.qiandao_fl);
        xingqi_tv = (TextView) view.findViewById(R.id.xingqi_tv);
        riqi_tv = (TextView) view.findViewById(R.id.riqi_tv);
        swipLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        shangwu_qiandao_ll = (LinearLayout) view.findViewById(R.id.shangwu_qiandao_ll);
        xiawu_qiandao_ll = (LinearLayout) view.findViewById(R.id.xiawu_qiandao_ll);
        xiawu_qiantui_ll = (LinearLayout) view.findViewById(R.id.xiawu_qiantui_ll);
        shangwu_qiantui_ll = (LinearLayout) view.findViewById(R.id.shangwu_qiantui_ll);
        shangwu_qiandao_tv = (TextView) view.findViewById(R.id.shangwu_qiandao_tv);
        shangwu_qiandao_chenggong_tv = (TextView) view.findViewById(R.id.shangwu_qiandao_chenggong_tv);
        xiawu_qiandao_tv = (TextView) view.findViewById(R.id.xiawu_qiandao_tv);
        xiawu_qiandao_chenggong_tv = (TextView) view.findViewById(R.id.xiawu_qiandao_chenggong_tv);
        shangwu_qiantui_tv = (TextView) view.findViewById(R.id.shangwu_qiantui_tv);
        shangwu_qiantui_chenggong_tv = (TextView) view.findViewById(R.id.shangwu_qiantui_chenggong_tv);
        xiawu_qiantui_tv = (TextView) view.findViewById(R.id.xiawu_qiantui_tv);
        xiawu_qiantui_chenggong_tv = (TextView) view.findViewById(R.id.xiawu_qiantui_chenggong_tv);
        // All four rows share one debounced listener, which dispatches on the clicked view's id.
        shangwu_qiandao_ll.setOnClickListener(homeQiandaoActivityNoDoubleClickListener);
        xiawu_qiantui_ll.setOnClickListener(homeQiandaoActivityNoDoubleClickListener);
        shangwu_qiantui_ll.setOnClickListener(homeQiandaoActivityNoDoubleClickListener);
        xiawu_qiandao_ll.setOnClickListener(homeQiandaoActivityNoDoubleClickListener);
        // Pulling to refresh only runs onRefresh below; it does not resend the request.
        swipLayout.setOnRefreshListener(this);
        xueshengchengji_tv.setOnClickListener(homeQiandaoActivityNoDoubleClickListener);
    }

    /**
     * 请求网络获得当天的考勤信息
     */
    private void askNetGetqdqk() {
        // Closes any dialog still held, so a retry or a repeated request never leaves an earlier
        // dialog on screen.
        DialogUtils.stopDialog(qiandaoDialog);
        qiandaoDialog = DialogUtils.showDialog(this, getResources().getString(R.string.jiazaizhong));
        HttpParams params = new HttpParams();//使用httpparams
        params.put("messageId","10543",new boolean[0]);
        // The stored user id, with an empty string passed to SPUtils as the default when none is
        // saved.
        params.put("user_id", SPUtils.get(this, "user_id","").toString(),new boolean[0]);
        params.put("date",shijian,new boolean[0]);
        // The reply is delivered asynchronously to qiandaoHandler, which is also where the loading
        // dialog gets closed.
        LoginNet.askNetToLogin(this, qiandaoHandler, params, tag);
    }

    /**
     * Receives ClickTime from BaseActivity and writes the current time back to it on each accepted
     * click. Every row follows the same pattern: look up the record for the row's type code, stop
     * if isClickBtn rejects it, otherwise open HomeQdLiyouxianshiActivity with the record's id and
     * status type.
     */
    NoDoubleClickListener homeQiandaoActivityNoDoubleClickListener = new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            HomeQdDRXQActivity.this.ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.shangwu_qiandao_ll:
                    // Null when no record of type "1" exists or its status type disqualifies it,
                    // and in that case the tap does nothing.
                    HomeQiandaoqingkuangNetBean.Data shangwu=isClickBtn("1");
                    if (shangwu==null){
                        return;
                    }
                    Intent shangwuIntent=new Intent(HomeQdDRXQActivity.this,HomeQdLiyouxianshiActivity.class);
                    shangwuIntent.putExtra("id",shangwu.getTznsigninid());
                    shangwuIntent.putExtra("type",shangwu.getSignstatustype());
                    startActivity(shangwuIntent);
                    break;
                case R.id.shangwu_qiantui_ll:
                    HomeQiandaoqingkuangNetBean.Data shangwu_qiantui=isClickBtn("2");
                    PrintUtils.printl("shangwu_qiantui_ll=======");
                    if (shangwu_qiantui==null){
                        return;
                    }
                    Intent shangwuQiantuiIntent=new Intent(HomeQdDRXQActivity.this,HomeQdLiyouxianshiActivity.class);
                    shangwuQiantuiIntent.putExtra("id",shangwu_qiantui.getTznsigninid());
                    shangwuQiantuiIntent.putExtra("type",shangwu_qiantui.getSignstatustype());
                    startActivity(shangwuQiantuiIntent);
                    break;
                case R.id.xiawu_qiandao_ll:
                    HomeQiandaoqingkuangNetBean.Data xiawu_qiandao=isClickBtn("3");
                    if(xiawu_qiandao==null){
                        PrintUtils.printl("xiawu_qiandao_ll=====ds==");
                        return;
                    }
                    PrintUtils.printl("xiawu_qiandao_ll=======");
                    Intent xiawuQiandaoIntent=new Intent(HomeQdDRXQActivity.this,HomeQdLiyouxianshiActivity.class);
                    xiawuQiandaoIntent.putExtra("id",xiawu_qiandao.getTznsigninid());
                    xiawuQiandaoIntent.putExtra("type",xiawu_qiandao.getSignstatustype());
                    startActivity(xiawuQiandaoIntent);
                    break;
                case R.id.xiawu_qiantui_ll:
                    PrintUtils.printl("xiawu_qiantui_ll=======");
                    HomeQiandaoqingkuangNetBean.Data xiawu_qiantui=isClickBtn("4");
                    if(xiawu_qiantui==null){
                        return;
                    }
                    Intent xiawuQiantuiIntent=new Intent(HomeQdDRXQActivity.this,HomeQdLiyouxianshiActivity.class);
                    xiawuQiantuiIntent.putExtra("id",xiawu_qiantui.getTznsigninid());
                    xiawuQiantuiIntent.putExtra("type",xiawu_qiantui.getSignstatustype());
                    startActivity(xiawuQiantuiIntent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created during activity construction on the main thread, so messages are handled there and
     * may touch views. what 0 is the failure path with an optional message in obj; what 1 carries
     * the reply text in obj; other values are ignored.
     */
    Handler qiandaoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    DialogUtils.stopDialog(qiandaoDialog);
                    // Replaces the loading dialog with one whose action calls askNetGetqdqk again;
                    // that call stops this dialog before showing a new loading dialog.
                    qiandaoDialog = DialogUtils.CreatDialogNostopActivty(HomeQdDRXQActivity.this,
                            getResources().getString(R.string.qingqiushibaiqingjianchawangluo), new DialogUtils.DialogClickListner() {
                                @Override
                                public void dosomething() {
                                    askNetGetqdqk();
                                }
                            });
                    break;
                case 1:
                    String resultJson = msg.obj.toString();
                    // A substring test on the raw text picks the path: any reply containing "data"
                    // anywhere is parsed as a HomeQiandaoqingkuangNetBean, and everything else is
                    // treated as an error reply.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<HomeQiandaoqingkuangNetBean>() {
                        }.getType();//获取类型
                        HomeQiandaoqingkuangNetBean dataUser =
                                (HomeQiandaoqingkuangNetBean) JsonUils.strToClassObj(resultJson, type);//设置数据
                        // Replaces the previous list, so later clicks search this reply's records
                        // even when the panel ends up hidden.
                        mdata =dataUser.getData();
                        // The panel is shown only with at least four records. For example, a reply
                        // with three records hides qiandao_fl and shows the retry message, yet
                        // mdata keeps those three records, so clicks still search them.
                        if ((mdata==null)){
                            qiandao_fl.setVisibility(View.INVISIBLE);
                            T.getInstance().showShort(getResources().getString(R.string.qingqiushujushibaishaohouchongshi));
                        } else if(mdata.size()<4){
                            qiandao_fl.setVisibility(View.INVISIBLE);
                            T.getInstance().showShort(getResources().getString(R.string.qingqiushujushibaishaohouchongshi));
                        } else {
                            qiandao_fl.setVisibility(View.VISIBLE);
                            // Each record fills the row matching its type code, and a type outside
                            // "1" to "4" is skipped. A second record with the same type overwrites
                            // the first one's text because it is applied later. Rows that get no
                            // record keep their previous text.
                            for (HomeQiandaoqingkuangNetBean.Data d:mdata) {
                                switch (d.getType()){
                                    case "1"://上午签到
                                        shangwu_qiandao_tv.setText(getResources().getString(R.string.shangban)+d.getDictvalue());
                                        // Status "1" shows the record's sign status and sign time
                                        // joined by a space; any other status shows the not-signed
                                        // text. Both branches make the line visible.
                                        if(d.getSTATUS().equals("1")){
                                            shangwu_qiandao_chenggong_tv.setVisibility(View.VISIBLE);
                                            shangwu_qiandao_chenggong_tv.setText(d.getSignstatus()+" "+d.getSigntime());
                                        }else{
                                            shangwu_qiandao_chenggong_tv.setVisibility(View.VISIBLE);
                                            shangwu_qiandao_chenggong_tv.setText(getResources().getString(R.string.weiqiandao));
                                        }
                                        break;
                                    case "2"://上午签退
                                        shangwu_qiantui_tv.setText(getResources().getString(R.string.xiaban)+d.getDictvalue());
                                        if(d.getSTATUS().equals("1")){
                                            shangwu_qiantui_chenggong_tv.setVisibility(View.VISIBLE);
                                            shangwu_qiantui_chenggong_tv.setText(d.getSignstatus()+" "+d.getSigntime());
                                        }else{
                                            shangwu_qiantui_chenggong_tv.setVisibility(View.VISIBLE);
                                            shangwu_qiantui_chenggong_tv.setText(getResources().getString(R.string.weiqiantui));
                                        }
                                        break;
                                    case "3"://下午签到
                                        xiawu_qiandao_tv.setText(getResources().getString(R.string.shangban)+d.getDictvalue());
                                        if(d.getSTATUS().equals("1")){
                                            xiawu_qiandao_chenggong_tv.setVisibility(View.VISIBLE);
                                            xiawu_qiandao_chenggong_tv.setText(d.getSignstatus()+" "+d.getSigntime());
                                        }else{
                                            xiawu_qiandao_chenggong_tv.setVisibility(View.VISIBLE);
                                            xiawu_qiandao_chenggong_tv.setText(getResources().getString(R.string.weiqiandao));
                                        }
                                        break;
                                    case "4"://下午签退
                                        xiawu_qiantui_tv.setText(getResources().getString(R.string.xiaban)+d.getDictvalue());
                                        if(d.getSTATUS().equals("1")){
                                            xiawu_qiantui_chenggong_tv.setVisibility(View.VISIBLE);
                                            xiawu_qiantui_chenggong_tv.setText(d.getSignstatus()+" "+d.getSigntime());
                                        }else{
                                            xiawu_qiantui_chenggong_tv.setVisibility(View.VISIBLE);
                                            xiawu_qiantui_chenggong_tv.setText(getResources().getString(R.string.weiqiantui));
                                        }
                                        break;
                                }
                            }
                        }
                    } else {
                        // An error reply with an "errorMsg" field shows that message and leaves
                        // the panel as it was. If the text is not valid JSON, the panel is hidden
                        // and a generic error is shown.
                        if (resultJson.contains("errorMsg")) {
                            try {
                                JSONObject jsonObject=new JSONObject(resultJson);
                                T.getInstance().showShort(jsonObject.getString("errorMsg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                qiandao_fl.setVisibility(View.INVISIBLE);
                                T.getInstance().showShort(getResources().getString(R.string.fangwenyichang));
                                DialogUtils.stopDialog(qiandaoDialog);
                            }
                        } else {
                            qiandao_fl.setVisibility(View.INVISIBLE);
                            T.getInstance().showShort(getResources().getString(R.string.fangwenyichang));
                        }
                        DialogUtils.stopDialog(qiandaoDialog);
                    }
                    // Reached after both parse paths, so the loading dialog closes whatever the
                    // reply contained.
                    DialogUtils.stopDialog(qiandaoDialog);
                    break;
            }
        }
    };

    /**
     * Ends the spinner after 1000 ms without fetching, so the shown data stays as last loaded.
     */
    @Override
    public void onRefresh() {
        // 延时一秒后结束刷新动画
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipLayout.setRefreshing(false);
            }
        }, 1000);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PrintUtils.printl("========签到我回来了====");
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0x2c triggers a reload; any other result code leaves the screen
        // unchanged.
        switch (resultCode) {
            case 0x2c:
                askNetGetqdqk();
                break;
        }
    }

    /**
     * Returns the first record in mdata whose type equals leixing, or null. Only that first match
     * is checked: it is rejected when its status type, turned into text, is "1", "2", empty or
     * "null". A null status type becomes "null" through string concatenation, so it is rejected
     * too, while a status type of 3 is returned. A later record of the same type is never reached.
     */
    public  HomeQiandaoqingkuangNetBean.Data isClickBtn(String leixing){
        for (HomeQiandaoqingkuangNetBean.Data data:mdata) {
            if(data.getType().equals(leixing)){
                if(((data.getSignstatustype()+"").equals("1"))||((data.getSignstatustype()+"").equals("2"))){
                    return null;
                }
                if((data.getSignstatustype()+"").isEmpty()){
                    return null;
                }
                if((data.getSignstatustype()+"").equals("null")){
                    return null;
                }
                return data;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests under both tags, closes the dialog and drops queued handler messages,
        // so a reply arriving after destruction is never processed against released views.
        OkGo.getInstance().cancelTag(tag);
        OkGo.getInstance().cancelTag(qiandaotag);
        DialogUtils.stopDialog(qiandaoDialog);
        qiandaoHandler.removeCallbacksAndMessages(null);
        T.getInstance().cancleToast();
    }
}
