/*
 * Password reset screen: the user asks for an SMS code, then submits a new password with it. The
 * get-code button checks the phone number, locks itself, starts a 90-second countdown and sends a
 * request tagged sendCodeTag. The submit button checks each field and that the typed code matches
 * the one the server returned, then sends the reset tagged tijiaoTag. Both requests are given
 * wangjimiaHandler, which also runs the countdown as repeating what 11 messages. onDestroy cancels
 * both tags and clears that handler.
 */
package com.eltefen.yztz.tznjiaoshi.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JacksonUtils;
import com.eltefen.yztz.tznjiaoshi.utils.MatchUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.util.Calendar;
import java.util.Map;

/**
 * 忘记密码页面
 */
public class WangjimimaActivity extends BaseActivity {
    View view;
    EditText shoujihao_et, yanzhengma_et, diyicimima_et, querenmima_et;
    Button huoquyanzhengma_btn, zhaohui_btn;
    boolean isSend = false;
    private int time = 90;//倒计时的秒数
    /**
     * The tags group each request so onDestroy can cancel it with OkGo cancelTag.
     */
    String sendCodeTag = "sendcodetzn", tijiaoTag = "tijiaotzn";
    private String tijiaoSjhString;//保存的发送验证码的手机号
    private String yanzhengmaString;//发送获取到的验证码
    private String phoneString;//手机号码
    ProgressDialog dengluDialog;//提交对话框

    //监听事件
    NoDoubleClickListener WangjimimaClickListner = new NoDoubleClickListener(ClickTime) {

        @Override
        protected void onNoDoubleClick(View v) {
            // ClickTime was passed by value when the listener was built, so this assignment
            // updates only the activity's field.
            ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.huoquyanzhengma_btn://发送验证码
                    // Reset here because the failure paths stop the countdown without restoring
                    // time.
                    time = 90;//定时器从最多90s数到0
                    phoneString = "";//输入的手机号
                    phoneString = shoujihao_et.getText().toString();
                    // 判断手机号码
                    if (phoneString != null && !TextUtils.isEmpty(phoneString)) {
                        if (!MatchUtils.isPhone(phoneString)) {
                            T.getInstance().showShort(getResources().getString(R.string.shoujihaomageshibuzhengque));
                            return;
                        } else {
                            sendCode(phoneString);//执行验证码的发送，即，点击获取验证码
                        }
                    } else {
                        T.getInstance().showShort(getResources().getString(R.string.qingshurushoujihao));
                        return;
                    }
                    break;
                case R.id.zhaohui_btn://找回密码，即提交
                    if (TextUtils.isEmpty("" + shoujihao_et.getText().toString())) {//手机号
                        T.getInstance().showShort(getResources().getString(R.string.qingshurushoujihao));
                        return;
                    }
                    if (TextUtils.isEmpty("" + yanzhengma_et.getText().toString())) {//验证码
                        T.getInstance().showShort(getResources().getString(R.string.qingshuruyanzhengma));
                        return;
                    }
                    if (TextUtils.isEmpty("" + diyicimima_et.getText().toString())) {//第一次密码
                        T.getInstance().showShort(getResources().getString(R.string.qingshurumima));
                        return;
                    }
                    if (TextUtils.isEmpty("" + querenmima_et.getText().toString())) {//确认密码
                        T.getInstance().showShort(getResources().getString(R.string.qingquerenmima));
                        return;
                    }
                    // On a mismatch both password fields are cleared so the user retypes them from
                    // scratch.
                    if (!diyicimima_et.getText().toString().equals(querenmima_et.getText().toString())) {//第一次和第二次输入的密码不相同
                        T.getInstance().showShort(getResources().getString(R.string.liancimimashurubuyizhi));
                        diyicimima_et.setText("");
                        querenmima_et.setText("");
                        return;
                    }
                    // Compares against the code from the last send-code reply; before any reply
                    // yanzhengmaString is null, so equals is false and submission is refused.
                    if (!yanzhengma_et.getText().toString().equals(yanzhengmaString)) {//验证码输入错误
                        T.getInstance().showShort(getResources().getString(R.string.yanzhengmashurubuzhengque));
                        return;
                    }
                    // Uses tijiaoSjhString, the number the code was sent to, not the field's
                    // current text, so editing the phone after getting a code does not change
                    // which account is reset.
                    askNetTijiao(tijiaoSjhString, diyicimima_et.getText().toString());

                    break;
            }

        }
    };

    /**
     * 提交重设密码到服务器，就是找回密码
     *
     * @param phone    需要重设的手机号
     * @param password 新密码
     */
    public void askNetTijiao(String phone, String password) {
        // Stops any earlier progress dialog before creating the new one, which handler cases 2 and
        // 3 and onDestroy later stop.
        DialogUtils.stopDialog(dengluDialog);
        dengluDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.tijiaozhong));//创建提交对话框
        HttpParams params = new HttpParams();
        params.put("phone", phone);

        params.put("identity", "tznteacher");
        params.put("password", password);
        params.put("code", yanzhengma_et.getText().toString());//服务器核对验证码
        params.put("messageId", "2120");
        LoginNet.askNetToLogin2(this, wangjimiaHandler, params, tijiaoTag);

    }

    /**
     * 获取验证码
     *
     * @param mString 手机号码
     */
    protected void sendCode(String mString) {

        // Stays locked until the countdown passes 0 or a send-code failure re-enables it.
        huoquyanzhengma_btn.setClickable(false);
        // The countdown starts at once, before the server answers.
        wangjimiaHandler.sendEmptyMessage(11);//执行定时器
        HttpParams params = new HttpParams();
        params.put("identity", "tznteacher");
        params.put("phone", mString);
        params.put("messageId", "500");
        LoginNet.askNetToLogin(this, wangjimiaHandler, params, sendCodeTag);

    }

    Handler wangjimiaHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On failure the button is re-enabled, its label restored and the pending what 11
                // dropped, which stops the countdown.
                case 0: //验证码发送失败
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    huoquyanzhengma_btn.setClickable(true);
                    huoquyanzhengma_btn.setText(getResources().getString(R.string.huoquyanzhengma));
                    wangjimiaHandler.removeMessages(11);
                    break;

                // Success is any body containing "data", and the code is then read from data.code.
                // tijiaoSjhString is set only here, so submission targets the number that actually
                // received a code.
                case 1://返回验证码
                    String resultJson1 = msg.obj.toString();
                    boolean flag = resultJson1.contains("data");
                    if (flag) {
                        isSend = true;
                        tijiaoSjhString = phoneString;

                        Map<String, Object> yanzhengmaMap = JacksonUtils.Json2Map(resultJson1);
                        Map<String, Object> map = (Map<String, Object>) yanzhengmaMap.get("data");
                        yanzhengmaString = map.get("code").toString();
                    } else {
                        T.getInstance().showShort(getResources().getString(R.string.qingqiufanmang));
                        huoquyanzhengma_btn.setClickable(true);
                        huoquyanzhengma_btn.setText(getResources().getString(R.string.huoquyanzhengma));
                        wangjimiaHandler.removeMessages(11);
                    }
                    break;
                case 2://找回密码失败
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    } else {
                        T.getInstance().showShort(getResources().getString(R.string.zhaohuimimashibai));
                    }
                    DialogUtils.stopDialog(dengluDialog);
                    break;
                case 3://返回找回密码的结果
                    String resultJson = msg.obj.toString();
                    // Same "data" test as for the code reply; on success the screen closes.
                    boolean flag2 = resultJson.contains("data");
                    if (flag2) {
                        T.getInstance().showShort(getResources().getString(R.string.mimayizhaohuichenggong));
                        finish();
                    } else {
                        T.getInstance().showShort(getResources().getString(R.string.zhaohuimimashibai));
                    }
                    DialogUtils.stopDialog(dengluDialog);
                    break;
                case 11://定时器，用于获取验证码的状态
                    if (time > -1) {

                        // With time starting at 90 the button shows 90, then 89, down to 0, one
                        // second apart (91 ticks); the tick that finds -1 re-enables it.
                        huoquyanzhengma_btn.setText(time + getResources().getString(R.string.miaohoukechongxinfasong));
                        time--;
                        wangjimiaHandler.sendEmptyMessageDelayed(11, 1000);
                    } else {
                        huoquyanzhengma_btn.setClickable(true);
                        huoquyanzhengma_btn.setText(getResources().getString(R.string.huoquyanzhengma));
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //加载控件
        back_text.setText(getResources().getString(R.string.wangjimima));
        title_text.setText("");
        view = View.inflate(this, R.layout.activity_wangjimima, null);
        fl.addView(view);

        shoujihao_et = (EditText) view.findViewById(R.id.shoujihao_et);
        yanzhengma_et = (EditText) view.findViewById(R.id.yanzhengma_et);
        diyicimima_et = (EditText) view.findViewById(R.id.diyicimima_et);
        querenmima_et = (EditText) view.findViewById(R.id.querenmima_et);
        huoquyanzhengma_btn = (Button) view.findViewById(R.id.huoquyanzhengma_btn);
        zhaohui_btn = (Button) view.findViewById(R.id.zhaohui_btn);

        //设置监听
        huoquyanzhengma_btn.setOnClickListener(WangjimimaClickListner);
        zhaohui_btn.setOnClickListener(WangjimimaClickListner);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still in flight so their replies do not reach a destroyed screen.
        // Removing all handler messages also stops the countdown.
        OkGo.getInstance().cancelTag(tijiaoTag);
        OkGo.getInstance().cancelTag(sendCodeTag);
        wangjimiaHandler.removeCallbacksAndMessages(null);
        DialogUtils.stopDialog(dengluDialog);
    }
}
