/*
 * Lets the user edit one profile field, chosen by the "type" extra, and send it to the server.
 * onCreate maps that extra to type, shows either shuzi_et or wenben_et with a hint, and titles the
 * screen from name[type]. Tapping xueshengchengji_tv sends the non-empty text through
 * askNetXiugai, which keeps it in value. Once the reply contains "data", xiugaiHandler saves value
 * locally under key[type] and closes the screen.
 */
package com.eltefen.yztz.tznjiaoshi.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.util.Calendar;

public class MeXiugaigerenziliaoActivity extends BaseActivity {
    View view;
    EditText shuzi_et, wenben_et;
    int type;
    long ClickTime = 0;
    /**
     * Built from the application's resources when the activity object is created. The order
     * matches type, so name[type] gives the title for types 0 to 3.
     */
    String[] name = new String[]{
            TznjsApplication.getInstance().getResources().getString(R.string.kaoqinliyou),
            TznjsApplication.getInstance().getResources().getString(R.string.lianxifangshi),
            TznjsApplication.getInstance().getResources().getString(R.string.youxiang),
            TznjsApplication.getInstance().getResources().getString(R.string.dizhi)
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.fanhui));
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.wancheng));

        view = View.inflate(this, R.layout.activity_me_xiugaigerenziliao, null);
        fl.addView(view);
        initView();
        // An extra outside 0 to 3 matches no case, so type stays at its default of 0, the title is
        // name[0], and neither field's visibility is changed from the layout.
        int intentType=getIntent().getIntExtra("type", 0);
        switch (intentType){
            case 0:
                type = 0;
                shuzi_et.setVisibility(View.INVISIBLE);
                wenben_et.setVisibility(View.VISIBLE);
                wenben_et.setHint(getResources().getString(R.string.qingshurukaoqingliyou));
                break;
            case 1:
                type = 1;
                wenben_et.setVisibility(View.INVISIBLE);
                shuzi_et.setVisibility(View.VISIBLE);
                shuzi_et.setHint(getResources().getString(R.string.qingshurulianxifangshi));
                break;
            case 2:
                type = 2;
                shuzi_et.setVisibility(View.INVISIBLE);
                wenben_et.setVisibility(View.VISIBLE);
                wenben_et.setHint(getResources().getString(R.string.qingshuruyouxiang));
                break;
            case 3:
                type = 3;
                shuzi_et.setVisibility(View.INVISIBLE);
                wenben_et.setVisibility(View.VISIBLE);
                wenben_et.setHint(getResources().getString(R.string.qingshurudizhi));
                break;

        }

        title_text.setText(name[type]);
        xueshengchengji_tv.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View view) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // Only types 1, 2 and 3 are sent. Type 1 reads shuzi_et, types 2 and 3 read
                // wenben_et, and an empty field is reported instead of being sent.
                switch (type){
                    case 2:
                    case 3:
                        if(wenben_et.getText().toString().isEmpty()){
                            T.getInstance().showShort(getResources().getString(R.string.bunengweikongqingzhengqueshuru));
                        } else askNetXiugai(wenben_et.getText().toString());
                        break;
                    case 1:
                        if(shuzi_et.getText().toString().isEmpty()){
                            T.getInstance().showShort(getResources().getString(R.string.bunengweikongqingzhengqueshuru));
                        } else askNetXiugai(shuzi_et.getText().toString());
                        break;
                }

            }
        });
    }

    //与登录返回、本地存储同名的字段：1 phone，2 email，3 address
    String[] key = new String[]{"", "phone", "email", "address"};
    String value;

    private void askNetXiugai(String value) {
        // Kept in a field because the reply arrives later in xiugaiHandler, which stores this
        // exact value once the server accepts it.
        this.value = value;
        HttpParams params = new HttpParams();
        params.put(key[type], value);
        // user_id falls back to "-1" when none is stored locally.
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("messageId", "10122");
        LoginNet.askNetToLogin(this, xiugaiHandler, params, "xiugaigerenziliaotag");
    }

    Handler xiugaiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The && checks what first, so msg.obj is turned into a string only for what 1.
            // Success means the reply text contains "data", and the value is then saved under the
            // same key that was sent; for example, type 2 saves under "email".
            if (msg.what == 1 && msg.obj.toString().contains("data")) {
                SPUtils.put(MeXiugaigerenziliaoActivity.this, key[type], value);
                finish();
            } else if (msg.obj != null) {
                T.getInstance().showShort(msg.obj.toString());
            }
        }
    };

    private void initView() {
        wenben_et = (EditText) view.findViewById(R.id.wenben_et);
        shuzi_et = (EditText) view.findViewById(R.id.shuzi_et);
    }
}
