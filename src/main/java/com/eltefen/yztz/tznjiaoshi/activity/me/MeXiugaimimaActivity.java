/*
 * Sends a password change for the user_id held in the local store. The button handler checks that
 * the old, new and repeated passwords are non-blank and that the two new entries match.
 * askNetXiugaimima then creates a progress dialog and posts the request through LoginNet under
 * tag. xiugaimiamHandler stops the dialog and either shows the error or, on a reply containing
 * "data", empties the saved "password" and opens LoginActivity. onDestroy cancels requests under
 * tag, drops pending handler messages and stops the dialog.
 */
package com.eltefen.yztz.tznjiaoshi.activity.me;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.activity.LoginActivity;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.util.Calendar;

public class MeXiugaimimaActivity extends BaseActivity {
    View view;
    Button xiugaimima_btn;
    EditText yuanmima_et, diyicimima_et, querenmima_et;
    ProgressDialog dialog;
    String tag = "xiugaimimatagdfasd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        back_text.setText(getResources().getString(R.string.xiugaimima));
        title_text.setText("");
        view = View.inflate(MeXiugaimimaActivity.this, R.layout.activity_me_xiugaimima, null);
        fl.addView(view);

        initView();
    }

    private void initView() {
        yuanmima_et = (EditText) view.findViewById(R.id.yuanmima_et);
        diyicimima_et = (EditText) view.findViewById(R.id.diyicimima_et);
        querenmima_et = (EditText) view.findViewById(R.id.querenmima_et);
        xiugaimima_btn = (Button) view.findViewById(R.id.xiugaimima_btn);
        xiugaimima_btn.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View view) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                String yuanmima = yuanmima_et.getText().toString();
                // Blank means empty after trimming, so an entry of only spaces is rejected here,
                // yet non-blank values are sent with their spaces intact.
                if (yuanmima == null || TextUtils.isEmpty(yuanmima.trim())) {
                    T.getInstance().showShort(getResources().getString(R.string.qingshuruyuandenglumimagantan));
                    return;
                }
                String diyiciString = diyicimima_et.getText().toString();
                if (diyiciString == null || TextUtils.isEmpty(diyiciString.trim())) {
                    T.getInstance().showShort(getResources().getString(R.string.qingshuruxinmima));
                    return;
                }
                String querenString = querenmima_et.getText().toString();
                if (querenString == null || TextUtils.isEmpty(querenString.trim())) {
                    T.getInstance().showShort(getResources().getString(R.string.qingquerenxinmima));
                    return;
                }
                // Compared exactly as typed, the same way the value is sent: "abc " and "abc" do
                // not match here.
                if (!querenString.equals(diyiciString)) {
                    T.getInstance().showShort(getResources().getString(R.string.liancimimashurubuyizhi));
                    // On a mismatch both new-password fields are emptied so the user retypes them
                    // together; the old password is kept.
                    diyicimima_et.setText("");
                    querenmima_et.setText("");
                    return;
                }
                askNetXiugaimima(yuanmima, diyiciString);
            }
        });
    }

    public void askNetXiugaimima(String old, String news) {
        // The earlier dialog is handed to DialogUtils.stopDialog before the field is overwritten
        // on the next line, after which the old reference would be lost.
        DialogUtils.stopDialog(dialog);
        dialog = (ProgressDialog) DialogUtils.CreatProgressDialog(MeXiugaimimaActivity.this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        params.put("password_old", old);
        params.put("identity", "tznteacher");
        params.put("password_new", news);
        params.put("user_id", SPUtils.get(MeXiugaimimaActivity.this, "user_id", "-1").toString());
        params.put("messageId", "2128");
        LoginNet.askNetToLogin(MeXiugaimimaActivity.this, xiugaimiamHandler, params, tag);
    }

    Handler xiugaimiamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // For what 0 the dialog is stopped and the text of obj is shown, or a fixed
                // message when obj is null.
                case 0:
                    DialogUtils.stopDialog(dialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    } else {
                        T.getInstance().showShort("修改密码失败，请稍后重试！");
                    }
                    break;
                case 1:
                    String resultJson = msg.obj.toString();
                    // Success is decided only by the reply text containing "data"; any other reply
                    // text is shown as it is.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        T.getInstance().showShort(getResources().getString(R.string.xiugaichenggong));
                        // The stored password is emptied, so the store no longer holds the one
                        // just replaced. FLAG_ACTIVITY_CLEAR_TOP finishes the activities above
                        // LoginActivity if it is already in the task.
                        SPUtils.put(MeXiugaimimaActivity.this, "password", "");
                        Intent intent = new Intent(MeXiugaimimaActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        DialogUtils.stopDialog(dialog);
                    } else {
                        DialogUtils.stopDialog(dialog);
                        T.getInstance().showShort(resultJson);

                    }
                    break;

            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag and clearing the handler queue together keep a reply that lands after
        // destruction from reaching xiugaimiamHandler.
        OkGo.getInstance().cancelTag(tag);
        xiugaimiamHandler.removeCallbacksAndMessages(null);
        DialogUtils.stopDialog(dialog);
    }
}
