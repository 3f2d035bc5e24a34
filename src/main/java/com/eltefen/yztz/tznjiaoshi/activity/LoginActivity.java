/*
 * Drives the login screen: it prefills stored credentials, asks for READ_PHONE_STATE through
 * LoginActivityPermissionsDispatcher so readcall can fetch a device id, and on a login click sends
 * the trimmed credentials through LoginNet.askNetToLogin. Results come back to LoginHandler as
 * messages, with what 0 for a failure and what 1 for a response body. On a body containing "data",
 * the handler parses a DengluNetBean, replaces the SPUtils store with the new user's fields while
 * keeping five flags, and opens IndexActivity. A progress dialog spans each attempt, and onDestroy
 * cancels requests under tag, drops queued messages and stops the dialog.
 */
package com.eltefen.yztz.tznjiaoshi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.umeng.message.PushAgent;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.bean.model.DengluNetBean;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SystemUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.utils.TimeUtils;

import java.lang.reflect.Type;
import java.util.Calendar;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The generated LoginActivityPermissionsDispatcher calls readcall, readcallDenied and
 * readcallNever directly from the same package, so these methods must not be made private.
 */
@RuntimePermissions
public class LoginActivity extends Activity {
    Button denglu_btn;
    EditText mima_et;
    EditText yonghuming_et;
    /**
     * Set to the current time in milliseconds each time the listener passes a click through.
     */
    long ClickTime = 0;
    /**
     * Hold the stored credentials at start, then the raw field text on a login click, then the
     * trimmed text in askNetLogin.
     */
    private String nameString, passwordString;
    TextView wangjimima_tv;
    TextView qiehuanzhanghao_tv;
    /**
     * Passed to LoginNet with each request and used in onDestroy to cancel every request carrying
     * it.
     */
    String tag = "loginactivity====";
    Handler LoginHandler;
    ImageView mima_iv;
    ImageView yonghuming_iv;
    String shebeiString;
    ProgressDialog dengluDialog;
    public LinearLayout rongqi_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Appending "" turns a missing extra into "null", so equals cannot throw; only "denglu"
        // opens IndexActivity at once, and setup of this screen still continues below it.
        if ((getIntent().getStringExtra("type") + "").equals("denglu")) {
            Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
            startActivity(intent);
        }
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // requestWindowFeature must run before setContentView, or Android throws once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // If the permission is already held, readcall runs now; otherwise the system prompt opens
        // and the answer arrives through onRequestPermissionsResult.
        LoginActivityPermissionsDispatcher.readcallWithPermissionCheck(LoginActivity.this);
        rongqi_ll = (LinearLayout) findViewById(R.id.rongqi_ll);
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // On API 21 and later the layout extends under a transparent status bar, so the
            // container is padded by the status bar height to keep content below it.
            rongqi_ll.setPadding(0, TznjsApplication.statusBarHeight, 0, 0);
        }
        // Built with no looper argument on the main thread, so messages are handled on the UI
        // thread; what values other than 0 and 1 are ignored.
        LoginHandler = new Handler() {
            Type type;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //登陆失败
                    case 0:
                        DialogUtils.stopDialog(dengluDialog);
                        // With no message object, a failure only stops the dialog.
                        if (msg.obj != null) {
                            T.getInstance().showShort(msg.obj.toString());
                        }
                        break;
                    case 1:
                        String resultJson = msg.obj.toString();
                        // Success is judged by a substring test, so any body containing "data"
                        // anywhere, even an error text, goes to the parse branch.
                        boolean flag = resultJson.contains("data");
                        if (flag) {
                            type = new TypeToken<DengluNetBean>() {
                            }.getType();
                            DengluNetBean dataUser = (DengluNetBean) JsonUils.strToClassObj(resultJson, type);
                            // These five values are read before clear and written back after it,
                            // so clear removes every other key of the previous user but keeps
                            // these; a missing key comes back as "", and a stored true comes back
                            // as the string "true".
                            String tzString = "" + SPUtils.get(LoginActivity.this, "tz", "");
                            String syString = "" + SPUtils.get(LoginActivity.this, "sy", "");
                            String denglu = "" + SPUtils.get(LoginActivity.this, "isfirst", "");
                            String sgd = "" + SPUtils.get(LoginActivity.this, "sgd", "");
                            String zd = "" + SPUtils.get(LoginActivity.this, "zd", "");
                            SPUtils.clear(LoginActivity.this);
                            SPUtils.put(LoginActivity.this, "isfirst", denglu);
                            SPUtils.put(LoginActivity.this, "tz", tzString);
                            SPUtils.put(LoginActivity.this, "sy", syString);
                            SPUtils.put(LoginActivity.this, "sgd", sgd);
                            SPUtils.put(LoginActivity.this, "zd", zd);
                            PrintUtils.printl("==========" + dataUser.getData().getDealer_name());
                            // Each value is prefixed with "", so a null field is stored as the
                            // string "null".
                            SPUtils.put(LoginActivity.this, "dealer_id", "" + dataUser.getData().getDealer_id());
                            SPUtils.put(LoginActivity.this, "email", "" + dataUser.getData().getEmail());
                            SPUtils.put(LoginActivity.this, "dealer_name", "" + dataUser.getData().getDealer_name());
                            SPUtils.put(LoginActivity.this, "address", "" + dataUser.getData().getAddress());
                            SPUtils.put(LoginActivity.this, "img", "" + dataUser.getData().getImg());
                            SPUtils.put(LoginActivity.this, "job_num", "" + dataUser.getData().getJob_num());
                            SPUtils.put(LoginActivity.this, "zhenshixingming", "" + dataUser.getData().getTznteacher_name());
                            SPUtils.put(LoginActivity.this, "phone", "" + dataUser.getData().getPhone());
                            SPUtils.put(LoginActivity.this, "sex", "" + dataUser.getData().getSex());
                            SPUtils.put(LoginActivity.this, "tznteacher_id", "" + dataUser.getData().getTznteacher_id());
                            SPUtils.put(LoginActivity.this, "user_id", "" + dataUser.getData().getUser_id());
                            // Stored from the fields as typed, untrimmed, while askNetLogin sent
                            // trimmed copies.
                            SPUtils.put(LoginActivity.this, "dengluming", yonghuming_et.getText().toString());
                            SPUtils.put(LoginActivity.this, "password", mima_et.getText().toString());
                            SPUtils.put(LoginActivity.this, "shijian", TimeUtils.getTimeDq());
                            Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
                            startActivity(intent);
                            // The dialog is stopped only after IndexActivity starts; this activity
                            // is not finished here.
                            DialogUtils.stopDialog(dengluDialog);
                        } else {
                            DialogUtils.stopDialog(dengluDialog);
                            T.getInstance().showShort(resultJson);
                        }
                        break;
                }
            }
        };

        denglu_btn = (Button) findViewById(R.id.denglu_btn);
        mima_et = (EditText) findViewById(R.id.mima_et);
        yonghuming_iv = (ImageView) findViewById(R.id.yonghuming_iv);
        mima_iv = (ImageView) findViewById(R.id.mima_iv);
        yonghuming_et = (EditText) findViewById(R.id.yonghuming_et);
        wangjimima_tv = (TextView) findViewById(R.id.wangjimima_tv);
        qiehuanzhanghao_tv = (TextView) findViewById(R.id.qiehuanzhanghao_tv);
        nameString = (String) SPUtils.get(LoginActivity.this, "dengluming", "");
        passwordString = (String) SPUtils.get(LoginActivity.this, "password", "");
        // Both fields are filled only when both stored values are non-empty; a stored name alone
        // fills only the name field.
        if (nameString.isEmpty() || passwordString.isEmpty()) {
            if (!nameString.isEmpty()) {
                yonghuming_et.setText(nameString);
            }
        } else {
            yonghuming_et.setText(nameString);
            mima_et.setText(passwordString);
        }
        denglu_btn.setOnClickListener(LoginClickListner);
        wangjimima_tv.setOnClickListener(LoginClickListner);
        qiehuanzhanghao_tv.setOnClickListener(LoginClickListner);
        yonghuming_iv.setOnClickListener(LoginClickListner);
        mima_iv.setOnClickListener(LoginClickListner);
    }

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    void readcall() {
        shebeiString = SystemUtils.getDeviceId(LoginActivity.this);
    }

    private void askNetLogin() {
        // Stops any dialog from an earlier attempt before creating a new one, so repeated clicks
        // do not stack dialogs.
        DialogUtils.stopDialog(dengluDialog);
        dengluDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.dengluzhong));
        HttpParams params = new HttpParams();
        nameString = yonghuming_et.getText().toString().trim();
        // Trimming here means a password "ab " is sent as "ab", and a field holding only spaces
        // passes the click check but is sent as "".
        passwordString = mima_et.getText().toString().trim();
        // Fixed values sent with every login request alongside the credentials.
        params.put("equip", "1");
        params.put("identity", "tznteacher");
        params.put("messageId", "100");
        params.put("user_name", nameString);
        params.put("password", passwordString);
        LoginNet.askNetToLogin(this, LoginHandler, params, tag);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher maps the result to readcall, readcallNever or readcallDenied.
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(LoginActivity.this, requestCode, grantResults);
    }

    @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE)
    void readcallDenied() {
        // Asks again at once after a denial, so the prompt repeats until the permission is granted
        // or the user blocks further prompts, which leads to readcallNever.
        LoginActivityPermissionsDispatcher.readcallWithPermissionCheck(LoginActivity.this);
        T.getInstance().showShort("需要获取权限，否则应用将无法正常运行！");
    }

    @OnNeverAskAgain(Manifest.permission.READ_PHONE_STATE)
    void readcallNever() {
        T.getInstance().showShort("需要获取权限，否则应用将无法正常运行！");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A missing resultcode, or any value other than "233", reloads the stored password into
        // the field; "233" finishes this activity.
        if (intent.getStringExtra("resultcode") == null) {
            String mima = (String) SPUtils.get(LoginActivity.this, "password", "");
            mima_et.setText("" + mima);
        } else if (intent.getStringExtra("resultcode").equals("233")) {
            finish();
        } else {
            String mima = (String) SPUtils.get(LoginActivity.this, "password", "");
            mima_et.setText("" + mima);
        }
    }

    /**
     * One listener serves all five views by switching on the view id; qiehuanzhanghao_tv has no
     * case, so its clicks only update ClickTime.
     */
    NoDoubleClickListener LoginClickListner = new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            LoginActivity.this.ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.denglu_btn:
                    nameString = yonghuming_et.getText().toString();
                    passwordString = mima_et.getText().toString();
                    // The empty check uses untrimmed text; askNetLogin trims afterward.
                    if (!nameString.isEmpty() && !passwordString.isEmpty()) {
                        askNetLogin();
                    } else {
                        T.getInstance().showShort(getResources().getString(R.string.zhanghaomimabunengweikong));
                    }
                    break;
                case R.id.yonghuming_iv:
                    // Clearing the user name also clears the password, while mima_iv clears only
                    // the password.
                    mima_et.setText("");
                    yonghuming_et.setText("");
                    break;
                case R.id.mima_iv:
                    mima_et.setText("");
                    break;
                case R.id.wangjimima_tv:
                    Intent intent = new Intent(LoginActivity.this, WangjimimaActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight under tag, so no new result is posted after
        // destruction.
        OkGo.getInstance().cancelTag(tag);
        // drop pending login results so they are not handled after the activity is gone
        LoginHandler.removeCallbacksAndMessages(null);
        // Stops a dialog still showing so it does not stay attached to the destroyed window.
        DialogUtils.stopDialog(dengluDialog);
    }
}
