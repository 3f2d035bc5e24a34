/*
 * Collects feedback text and an optional contact phone number, sends them to the server through
 * LoginNet with a fixed message id, and reacts to the reply through a Handler. The submit click
 * first checks that the feedback is not blank, then askNetTijiao replaces any open progress dialog
 * and passes the params, the Handler and a tag to LoginNet. The Handler treats what 0 as a network
 * failure and what 1 as a reply body. It closes the progress dialog in every handled case, and it
 * finishes the screen only when the reply counts as a success.
 */
package com.eltefen.yztz.tznjiaoshi.activity.me;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈activity
 */

public class MeYijianfankuiActivity extends BaseActivity {

    View view;
    EditText yijian_et;//意见编辑框
    EditText lianxidianhua_et;//联系电话编辑框
    Button tijiao_btn;//提交按钮
    //加载等待框
    Dialog tijiaoDialog;
    /**
     * 意见反馈网络请求
     */
    String yijianfankuiHandlerTag="yijianfankuiHandlerTag";
    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to that thread's Looper and touches views and dialogs there.
     */
    Handler yijianfankuiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // A failure message may carry no text, so the toast is skipped on null, but the
                // dialog is closed either way so the screen never stays blocked.
                case 0:
                    //网络加载失败
                    if(msg.obj != null){
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    DialogUtils.stopDialog(tijiaoDialog);
                    break;
                case  1:
                    //网络加载成功
                    String resultJson = msg.obj.toString();
                    // Success is judged only by the substring "data" appearing anywhere in the raw
                    // reply, as a key or inside a value, without parsing it.
                    boolean flag = resultJson.contains("data");
                    if (flag){
                        T.getInstance().showShort(getResources().getString(R.string.tijiaochenggong1));
                        //提交成功后取消进度条，并且结束本界面
                        DialogUtils.stopDialog(tijiaoDialog);
                        // The dialog is stopped before finish so it is not left attached to a
                        // finishing activity.
                        finish();
                    }else{
                        //判断errorMsg是否存在
                        boolean flag2 = resultJson.contains("errorMsg");
                        // The reply is parsed as JSON only when "errorMsg" appears in it. A parse
                        // error, or an errorMsg that is not a readable string, throws
                        // JSONException and falls back to the generic failure text.
                        if(flag2){
                            //errorMsg存在时
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(resultJson);
                                //显示errorMsg
                                T.getInstance().showShort(jsonObject.getString("errorMsg"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                                T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                            }
                        }else{
                            T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                        }
                        //提交失败后取消进度条
                        DialogUtils.stopDialog(tijiaoDialog);
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.yijianfankui));

        // fl, back_text and title_text come from BaseActivity, so this layout is placed inside the
        // shared frame rather than set as the content view.
        view = View.inflate(this, R.layout.activity_me_yijianfankui, null);
        fl.addView(view);
        //意见编辑框
        yijian_et = (EditText) view.findViewById(R.id.yijian_et);
        //联系电话编辑框
        lianxidianhua_et = (EditText) view.findViewById(R.id.lianxidianhua_et);
        //提交按钮
        tijiao_btn = (Button) view.findViewById(R.id.tijiao_btn);
        //点击提交按钮
        tijiao_btn.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                // Stores this click's time in ClickTime, the same field handed to the listener's
                // constructor.
                ClickTime = Calendar.getInstance().getTimeInMillis();

                //若意见不为空或者空字符串
                if(  yijian_et.getText()!=null &&
                        yijian_et.getText().toString()!="" &&
                        !(""+yijian_et.getText()).trim().isEmpty() ){

                    //向网络请求提交
                    askNetTijiao();
                }else {
                    // Reached when the feedback is null, empty or only whitespace, for example "
                    // ", so no request is sent.
                    T.getInstance().showShort(getResources().getString(R.string.tijiaoyijianbunengweikong));
                }
            }
        });
    }
    /**
     * 从网络请求反馈意见
     */
    public void askNetTijiao() {
        //关闭原来存在着的提交框
        DialogUtils.stopDialog(tijiaoDialog);
        //创建正在提交框
        tijiaoDialog = DialogUtils.CreatProgressNoCancleDialog(this,getResources().getString(R.string.zhengzaitijiao));

        // The contact and content values use +"" to turn Editable into String, so an empty phone
        // field is sent as an empty string. user_id falls back to "" when nothing is stored.
        HttpParams params =new HttpParams();
        //消息编号 ,固定为10810
        params.put("messageId", "10810");
        //学号或者用户号
        params.put("user_id", SPUtils.get(this, "user_id", "").toString());
        //联系电话
        params.put("contact",   lianxidianhua_et.getText()+"");
        //提交内容
        params.put("content", yijian_et.getText()+"");
        params.put("app","体智能教师端");
        // The reply does not come back here; it arrives later as a Message on yijianfankuiHandler.
        LoginNet.askNetToLogin(this, yijianfankuiHandler, params, yijianfankuiHandlerTag);
    }
}
