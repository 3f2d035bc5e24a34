/*
 * Shows the server's four attendance slots for today and lets the user punch one of them with a
 * Baidu location fix. A button click records the slot in position, rebuilds the LocationClient
 * through initDingwei and starts it. MyLocationListener then posts what 4 with the coordinates, or
 * what 5 on failure, to qiandaoHandler, which either sends the punch through askNetQiandao or
 * opens HomeQdLiyouActivity. Network replies also land in qiandaoHandler, and an accepted punch or
 * a child returning result code 44 reloads the slots through askNetGetqdqk. The click path, the
 * listener and the handler share position, isdingei, qiandaoDialog and the last fix held in
 * jingdu1, weidu1 and weizhi1.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.qiandao;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomeQiandaoqingkuangNetBean;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DateUtils;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the refresh listener so that pulling down on swipLayout calls onRefresh.
 */
public class HomeQiandaoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    View view;
    FrameLayout qiandao_fl;
    TextView xingqi_tv,riqi_tv;
    private SwipeRefreshLayout swipLayout;
    Button shangwu_qiandao_btn,xiawu_qiandao_btn,xiawu_qiantui_btn,shangwu_qiantui_btn;
    TextView shangwu_qiandao_tv,xiawu_qiandao_tv,shangwu_qiantui_tv,xiawu_qiantui_tv;
    TextView shangwu_qiandao_chenggong_tv,xiawu_qiandao_chenggong_tv,shangwu_qiantui_chenggong_tv,xiawu_qiantui_chenggong_tv;
    /**
     * Request tags; onDestroy passes both to OkGo cancelTag, so pending status and punch requests
     * are dropped when the screen closes.
     */
    String tag="qiandaowngluofangwennettag";
    String qiandaotag="qiandaowangluofangwentag";
    /**
     * Replaced on every punch click by initDingwei, and kept in a field so the next click and
     * onDestroy can stop it.
     */
    public LocationClient mLocationClient = null;
    /**
     * A single listener instance, so initDingwei can unregister from the old client the same
     * object it registers on the new one.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Guards MyLocationListener. It is reset to false before each start so the first good fix is
     * used, then set to true so later callbacks for the same click are ignored.
     */
    Boolean isdingei;
    /**
     * Last fix as strings (longitude, latitude, address text), kept so the reason screen opened
     * from handler cases 2 and 3 receives the same location that was sent.
     */
    String jingdu1;
    String weidu1;
    String weizhi1;
    /**
     * Progress or retry dialog currently shown; every path replaces or stops this one reference,
     * so only the latest dialog can be closed.
     */
    Dialog qiandaoDialog ;
    int position;//1上午签到，2上午签退，3下午签到，4下午签退
    /**
     * Built once, with the ClickTime value present at field initialization, and shared by the four
     * punch buttons and xueshengchengji_tv.
     */
    NoDoubleClickListener homeQiandaoActivityNoDoubleClickListener=new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            //获取当前时间的毫秒数并赋值给ClickTime，以备连续点击判断使用
            HomeQiandaoActivity.this.ClickTime = Calendar.getInstance().getTimeInMillis();
            // For each punch button, position must be set and isdingei cleared before start(),
            // because the listener reads isdingei and handler case 4 reads position when the fix
            // arrives.
            switch (v.getId()){
                case R.id.shangwu_qiandao_btn:
                    isdingei=false;
                    initDingwei();
                    position=1;
                    qiandaoDialog= DialogUtils.showDialog(HomeQiandaoActivity.this,getResources().getString(R.string.qiandaozhong));
                    // The stop-then-start pair runs on the fresh client just built by initDingwei,
                    // so each click triggers a new location request.
                    mLocationClient.stop();  //停止定位服务
                    mLocationClient.start();//开启定位服务
                    break;
                case R.id.shangwu_qiantui_btn:
                    isdingei=false;
                    initDingwei();
                    position=2;
                    qiandaoDialog= DialogUtils.showDialog(HomeQiandaoActivity.this,getResources().getString(R.string.qiantuizhong));
                    isdingei=false;
                    mLocationClient.stop();  //停止定位服务
                    mLocationClient.start();//开启定位服务
                    break;
                case R.id.xiawu_qiandao_btn:
                    position=3;
                    initDingwei();
                    isdingei=false;
                    qiandaoDialog= DialogUtils.showDialog(HomeQiandaoActivity.this,getResources().getString(R.string.qiandaozhong));
                    mLocationClient.stop();  //停止定位服务
                    mLocationClient.start();//开启定位服务
                    break;
                case R.id.xiawu_qiantui_btn:
                    position=4;
                    initDingwei();
                    isdingei=false;
                    qiandaoDialog= DialogUtils.showDialog(HomeQiandaoActivity.this,getResources().getString(R.string.qiantuizhong));
                    mLocationClient.stop();  //停止定位服务
                    mLocationClient.start();//开启定位服务
                    break;
                // Opens the statistics screen; no location or network work happens on this path.
                case R.id.xueshengchengji_tv:
                    Intent intent=new Intent(HomeQiandaoActivity.this,HomeQdKQTJActivity.class);
                    startActivity(intent);
                    break;

            }

        }
    };
    /**
     * Handles both network replies and the location results posted by MyLocationListener; it is
     * created on the activity's thread, so the view updates inside run there.
     */
    Handler qiandaoHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Failure: toasts msg.obj when present, then swaps the progress dialog for one
                // whose callback retries the status request.
                case 0:
                    if(msg.obj!=null){
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    DialogUtils.stopDialog(qiandaoDialog);
                    qiandaoDialog=DialogUtils.CreatDialogNostopActivty(HomeQiandaoActivity.this
                            ,getResources().getString(R.string.qingqiushibaiqingjianchawangluo)
                            , new DialogUtils.DialogClickListner() {
                                @Override
                                public void dosomething() {
                                    askNetGetqdqk("");
                                }
                            });
                    break;
                case 1:
                    // Status reply; success is detected only by the text "data" appearing
                    // somewhere in the raw JSON before it is parsed.
                    String resultJson=msg.obj.toString();
                    boolean flag=resultJson.contains("data");
                    if(flag){
                        Type type=new TypeToken<HomeQiandaoqingkuangNetBean>(){}.getType();
                        HomeQiandaoqingkuangNetBean dataUser=(HomeQiandaoqingkuangNetBean) JsonUils.strToClassObj(resultJson,type);
                        List<HomeQiandaoqingkuangNetBean.Data> mdata=dataUser.getData();
                        // A missing list, or one with fewer than four entries, hides the whole
                        // slot panel, because each slot row is filled only from its own entry.
                        if(mdata==null){
                            qiandao_fl.setVisibility(View.INVISIBLE);
                            T.getInstance().showShort(getResources().getString(R.string.qingqiushujushibaishaohouchongshi));
                        }else if(mdata.size()<4){
                            qiandao_fl.setVisibility(View.INVISIBLE);
                            T.getInstance().showShort(getResources().getString(R.string.qingqiushujushibaishaohouchongshi));
                        }else{
                            qiandao_fl.setVisibility(View.VISIBLE);
                            // Each entry's type picks a row: "1" morning sign-in, "2" morning
                            // sign-out, "3" afternoon sign-in, "4" afternoon sign-out. STATUS "1"
                            // hides that row's button and shows signstatus and signtime joined by
                            // one space; any other status shows the button again. Entries with
                            // other types change nothing.
                            for(HomeQiandaoqingkuangNetBean.Data d:mdata){
                                switch (d.getType()){
                                    case "1":
                                        //上午签到
                                        shangwu_qiandao_tv.setText(getResources().getString(R.string.shangban)+d.getDictvalue());
                                        if(d.getSTATUS().equals("1")){
                                            shangwu_qiandao_btn.setVisibility(View.GONE);
                                            shangwu_qiandao_chenggong_tv.setVisibility(View.VISIBLE);
                                            shangwu_qiandao_chenggong_tv.setText(d.getSignstatus()+" "+d.getSigntime());
                                        }else{//还没签到
                                            shangwu_qiandao_chenggong_tv.setVisibility(View.GONE);
                                            shangwu_qiandao_btn.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case "2":
                                        //上午签退
                                        shangwu_qiantui_tv.setText(getResources().getString(R.string.xiaban)+d.getDictvalue());
                                        if(d.getSTATUS().equals("1")){
                                            shangwu_qiantui_btn.setVisibility(View.GONE);
                                            shangwu_qiantui_chenggong_tv.setVisibility(View.VISIBLE);
                                            shangwu_qiantui_chenggong_tv.setText(d.getSignstatus()+" "+d.getSigntime());
                                        }else{//还没签退
                                            shangwu_qiantui_chenggong_tv.setVisibility(View.GONE);
                                            shangwu_qiantui_btn.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case "3":
                                        //下午签到
                                        xiawu_qiandao_tv.setText(getResources().getString(R.string.shangban)+d.getDictvalue());
                                        if(d.getSTATUS().equals("1")){
                                            xiawu_qiandao_btn.setVisibility(View.GONE);
                                            xiawu_qiandao_chenggong_tv.setVisibility(View.VISIBLE);
                                            xiawu_qiandao_chenggong_tv.setText(d.getSignstatus()+" "+d.getSigntime());
                                        }else{//还没签到
                                            xiawu_qiandao_chenggong_tv.setVisibility(View.GONE);
                                            xiawu_qiandao_btn.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case "4":
                                        //下午签退
                                        xiawu_qiantui_tv.setText(getResources().getString(R.string.xiaban)+d.getDictvalue());
                                        if(d.getSTATUS().equals("1")){
                                            xiawu_qiantui_btn.setVisibility(View.GONE);
                                            xiawu_qiantui_chenggong_tv.setVisibility(View.VISIBLE);
                                            xiawu_qiantui_chenggong_tv.setText(d.getSignstatus()+" "+d.getSigntime());
                                        }else{//还没签退
                                            xiawu_qiantui_chenggong_tv.setVisibility(View.GONE);
                                            xiawu_qiantui_btn.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                }
                            }
                        }
                    }else{
                        // Without "data", an errorMsg field is toasted as it stands; if the body
                        // cannot be parsed as JSON, the panel is hidden and a generic message is
                        // shown instead.
                        if(resultJson.contains("errorMsg")){
                            try {
                                JSONObject jsonObject=new JSONObject(resultJson);
                                T.getInstance().showShort(jsonObject.getString("errorMsg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                qiandao_fl.setVisibility(View.INVISIBLE);
                                T.getInstance().showShort(getResources().getString(R.string.fangwenyichang));
                                DialogUtils.stopDialog(qiandaoDialog);
                            }
                        }else{
                            qiandao_fl.setVisibility(View.INVISIBLE);
                            T.getInstance().showShort(getResources().getString(R.string.fangwenyichang));
                        }
                        DialogUtils.stopDialog(qiandaoDialog);
                    }
                    // This stop also covers the successful parse branch, which has no stop of its
                    // own.
                    DialogUtils.stopDialog(qiandaoDialog);
                    break;
                // Opens the reason screen with msg.obj as its text, the last fix, type "1" and
                // request code 4; the dialog is closed even when msg.obj is null.
                case 2:
                    if(msg.obj!=null){
                        Intent intent=new Intent(HomeQiandaoActivity.this,HomeQdLiyouActivity.class);
                        intent.putExtra("liyou",msg.obj.toString());
                        intent.putExtra("jingdu",jingdu1);
                        intent.putExtra("weidu",weidu1);
                        intent.putExtra("weizhi",weizhi1);
                        intent.putExtra("type","1");
                        intent.putExtra("position",position+"");
                        startActivityForResult(intent,4);
                    }
                    DialogUtils.stopDialog(qiandaoDialog);
                    break;
                // Punch reply. A body containing "data" means accepted, so the slots are reloaded
                // to show the new time. An errorMsg is passed to the reason screen together with
                // the fix and position. Anything else only toasts.
                case 3:
                    String resultJson1=msg.obj.toString();
                    boolean flag1=resultJson1.contains("data");
                    if(flag1){
                        askNetGetqdqk("");
                        DialogUtils.stopDialog(qiandaoDialog);
                        break;
                    }else if(resultJson1.contains("errorMsg")){
                        try {
                            JSONObject jsonObject=new JSONObject(resultJson1);
                            Intent intent=new Intent(HomeQiandaoActivity.this,HomeQdLiyouActivity.class);
                            intent.putExtra("liyou",jsonObject.getString("errorMsg"));
                            intent.putExtra("jingdu",jingdu1);
                            intent.putExtra("weidu",weidu1);
                            intent.putExtra("weizhi",weizhi1);
                            intent.putExtra("position",position+"");
                            intent.putExtra("type","1");
                            startActivityForResult(intent,4);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.getInstance().showShort(getResources().getString(R.string.qingqiushibai));
                        }
                    }else{
                        T.getInstance().showShort(getResources().getString(R.string.qingqiushibai));
                    }
                    DialogUtils.stopDialog(qiandaoDialog);
                    break;
                // Posted by MyLocationListener. The bundle keys jingdu, weidu and dizhi become
                // longitude, latitude and signaddr, and position becomes the punch type; for
                // example, position 3 sends type "3".
                case 4:
                    //定位成功
                    PrintUtils.printl("dingweichenggong============");
                    Bundle bundle=msg.getData();
                    askNetQiandao("",position+"",bundle.get("jingdu").toString(),bundle.get("weidu").toString(),bundle.get("dizhi").toString());
                    break;
                // Posted when the fix fails; unlike cases 2 and 3, the reason screen gets type "0"
                // and no coordinates.
                case 5:
                    //定位失败
                    Intent intent=new Intent(HomeQiandaoActivity.this,HomeQdLiyouActivity.class);
                    intent.putExtra("liyou","定位失败");
                    intent.putExtra("type","0");
                    intent.putExtra("position",position+"");
                    PrintUtils.printl("定位失败===========");
                    startActivityForResult(intent,4);
                    DialogUtils.stopDialog(qiandaoDialog);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // back_text, title_text, xueshengchengji_tv and fl come from BaseActivity, and this
        // screen's layout is inflated into fl.
        back_text.setText(getResources().getString(R.string.kaoqindaka));
        title_text.setText(getResources().getString(R.string.kaoqin));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.kaoqintongji));
        view = View.inflate(this, R.layout.activity_home_qiandao, null);
        fl.addView(view);
        initView();
        // Loads today's slots immediately so the panel is filled on first display.
        askNetGetqdqk("");
    }

    private void initView() {
        qiandao_fl=view.findViewById(R.id.qiandao_fl);
        xingqi_tv=view.findViewById(R.id.xingqi_tv);
        riqi_tv=view.findViewById(R.id.riqi_tv);
        // Weekday and date come from the device clock through DateUtils, not from the server
        // reply.
        xingqi_tv.setText(DateUtils.getDangqianWeekOfDate());
        riqi_tv.setText(DateUtils.getDateDangqianZhongwen());

        swipLayout = view.findViewById(R.id.swipe_refresh_layout);
        shangwu_qiandao_btn=view.findViewById(R.id.shangwu_qiandao_btn);
        xiawu_qiandao_btn=view.findViewById(R.id.xiawu_qiandao_btn);
        xiawu_qiantui_btn=view.findViewById(R.id.xiawu_qiantui_btn);
        shangwu_qiantui_btn=view.findViewById(R.id.shangwu_qiantui_btn);
        shangwu_qiandao_tv=view.findViewById(R.id.shangwu_qiandao_tv);
        shangwu_qiandao_chenggong_tv=view.findViewById(R.id.shangwu_qiandao_chenggong_tv);
        xiawu_qiandao_tv=view.findViewById(R.id.xiawu_qiandao_tv);
        xiawu_qiandao_chenggong_tv=view.findViewById(R.id.xiawu_qiandao_chenggong_tv);
        shangwu_qiantui_tv=view.findViewById(R.id.shangwu_qiantui_tv);
        shangwu_qiantui_chenggong_tv=view.findViewById(R.id.shangwu_qiantui_chenggong_tv);
        xiawu_qiantui_tv=view.findViewById(R.id.xiawu_qiantui_tv);
        xiawu_qiantui_chenggong_tv=view.findViewById(R.id.xiawu_qiantui_chenggong_tv);

        // The four punch buttons share one listener, which tells them apart by view id.
        shangwu_qiandao_btn.setOnClickListener(homeQiandaoActivityNoDoubleClickListener);
        xiawu_qiantui_btn.setOnClickListener(homeQiandaoActivityNoDoubleClickListener);
        shangwu_qiantui_btn.setOnClickListener(homeQiandaoActivityNoDoubleClickListener);
        xiawu_qiandao_btn.setOnClickListener(homeQiandaoActivityNoDoubleClickListener);

        //给SwipeRefreshLayout添加监听器，即下拉时要执行的操作
        swipLayout.setOnRefreshListener(this);
        xueshengchengji_tv.setOnClickListener(homeQiandaoActivityNoDoubleClickListener);
    }

    /**
     * Requests today's slots (messageId "10543") for the stored user_id, which defaults to an
     * empty string when absent. The old dialog is stopped first so that the new one replaces it,
     * and the reply arrives in qiandaoHandler.
     */
    private void askNetGetqdqk(String message) {
        DialogUtils.stopDialog(qiandaoDialog);
        qiandaoDialog= DialogUtils.showDialog(HomeQiandaoActivity.this,message);
        HttpParams params=new HttpParams();
        params.put("messageId","10543");
        params.put("user_id", SPUtils.get(HomeQiandaoActivity.this,"user_id","").toString());
        LoginNet.askNetToLogin(HomeQiandaoActivity.this,qiandaoHandler,params,tag);
    }
    /**
     * Sends one punch (messageId "10511") with the slot number as type and the fix; it opens no
     * dialog itself because the click already showed one.
     */
    private void askNetQiandao(String message,String type,String longitude,String latitude,String dizhi) {
        HttpParams params=new HttpParams();
        params.put("messageId","10511");
        params.put("signaddr",dizhi);
        params.put("type",type);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("user_id", SPUtils.get(HomeQiandaoActivity.this,"user_id","").toString());
        LoginNet.askNetToLogin2(HomeQiandaoActivity.this,qiandaoHandler,params,qiandaotag);
    }

    /**
     * Only hides the refresh spinner after one second; the slots are not reloaded on this path.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable(){
            public void run() {
                swipLayout.setRefreshing(false);  //刷新完毕后，停止刷新，隐藏ProgressBar
            }
        }, 1000);
    }
    /**
     * Only resultCode 44 matters; requestCode is not checked, so any child returning 44 reloads
     * the slots.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PrintUtils.printl("========签到我回来了====");
        super.onActivityResult(requestCode, resultCode, data);
        switch(resultCode){
            case 44:
                askNetGetqdqk("");
                break;
            default:
        }
    }

    /**
     * Receives Baidu location callbacks and turns the first usable fix of a click into a handler
     * message.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (!isdingei) {
                if (location.getLocType() == 161) {//网络定位成功
                    String city = location.getCity();
                    String xian = location.getDistrict();
                    String jiedao=location.getStreet();
                    String jiedaohao=location.getStreetNumber();
                    weidu1 =location.getLatitude()+"";//纬度
                    jingdu1 = location.getLongitude()+"";//经度
                    // The address text prefers the first POI name, giving city + district + POI
                    // name; with no POI list it falls back to city + district + street + street
                    // number.
                    List<Poi> list=location.getPoiList();
                    weizhi1="";
                    if(list!=null && !list.isEmpty()){
                        weizhi1=city+xian+list.get(0).getName();
                    }else{
                        weizhi1=city+xian+jiedao+jiedaohao;
                    }
                    PrintUtils.printl(city+xian+jiedao+jiedaohao+"wodafkalsdfjalsdjf");
                    Message msg=qiandaoHandler.obtainMessage();
                    msg.what=4;
                    Bundle bundle=new Bundle();
                    bundle.putString("jingdu",jingdu1);
                    bundle.putString("weidu",weidu1);
                    bundle.putString("dizhi",weizhi1);
                    msg.setData(bundle);
                    qiandaoHandler.sendMessage(msg);
                    // Set after sending so that further callbacks from the same client are
                    // ignored; on failure it stays false, so each later callback is still handled.
                    HomeQiandaoActivity.this.isdingei = true;
                } else {//定位失败
                    HomeQiandaoActivity.this.qiandaoHandler.sendEmptyMessage(5);
                    HomeQiandaoActivity.this.isdingei = false;
                    T.getInstance().showShort(getResources().getString(R.string.dingweishibai));
                }
            }
        }

        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    /**
     * Creates a new LocationClient for each punch, asking for the address, a location description
     * and the POI list in bd09ll coordinates. The old client is stopped and the listener
     * unregistered from it first, so the old client no longer delivers to the shared listener.
     */
    public void initDingwei(){
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);

        //设置返回经纬度坐标类型，bd09ll：百度经纬度坐标
        option.setCoorType("bd09ll");

        //需要位置描述信息
        option.setIsNeedLocationDescribe(true);

        //需要周边POI列表
        option.setIsNeedLocationPoiList(true);

        //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
        if(mLocationClient!=null){
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
        }
        // Uses the application context, so the client is not tied to the activity's context.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
    }

    /**
     * Stops location, cancels the tagged requests, closes the dialog and drops queued handler
     * messages, so no late reply or fix touches the destroyed views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mLocationClient!=null){
            mLocationClient.stop();
        }
        OkGo.getInstance().cancelTag(tag);
        OkGo.getInstance().cancelTag(qiandaotag);
        DialogUtils.stopDialog(qiandaoDialog);
        qiandaoHandler.removeCallbacksAndMessages(null);
        T.getInstance().cancleToast();
    }
}
