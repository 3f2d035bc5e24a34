/*
 * Shows a settings screen whose three rows open MeSettingTZActivity, clear data through
 * DataCleanManager, or open MeGuanyuwomenActivity. onCreate starts a background thread that reads
 * DataCleanManager.getTotalCacheSize into huancunValue, and a tap on qingchu_ll starts another
 * thread that calls clearAllCache. Neither thread touches views; each only posts what code 5, 6 or
 * 7 to mHandler, which updates qingchu_tv on the main thread. huancunType is shared by both
 * threads and the handler, and it decides which of those results may still change the text.
 */
package com.eltefen.yztz.tznjiaoshi.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.DataCleanManager;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.util.Calendar;

public class MeSettingActivity extends BaseActivity {
    View view;
    LinearLayout tongzhi_ll, qingchu_ll,banbengengxin_ll;
    TextView qingchu_tv;

    String huancunValue;//缓存显示
    int huancunType=0;//1表示已取得，2表示正在清除，3表示已清除，0表示还未取值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText("设置");
        view = View.inflate(MeSettingActivity.this, R.layout.activity_me_setting2, null);
        fl.addView(view);
        tongzhi_ll = (LinearLayout) view.findViewById(R.id.tongzhi_ll);
        qingchu_ll = (LinearLayout) view.findViewById(R.id.qingchu_ll);
        banbengengxin_ll = (LinearLayout) view.findViewById(R.id.banbengengxin_ll);
        qingchu_tv = (TextView) view.findViewById(R.id.qingchu_tv);
        tongzhi_ll.setOnClickListener(gdNoDoubleClickListener);
        qingchu_ll.setOnClickListener(gdNoDoubleClickListener);
        banbengengxin_ll.setOnClickListener(gdNoDoubleClickListener);

        if(huancunType!=2){
            new Thread() {
                public void run() {
                    // Set before the read so that message 5 is applied only while no clear has
                    // started: a tap that moves huancunType to 2 makes the later size result be
                    // ignored in mHandler.
                    huancunType=1;
                    try {
                        huancunValue = DataCleanManager.getTotalCacheSize(MeSettingActivity.this);
                        mHandler.sendEmptyMessage(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(7);
                    }
                }
            }.start();
        }


    }


    NoDoubleClickListener gdNoDoubleClickListener = new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.tongzhi_ll:
                    startActivity(new Intent(MeSettingActivity.this, MeSettingTZActivity.class));
                    break;
                case R.id.qingchu_ll:
                    // State 2 means a clear is running and 3 means one already finished, so both
                    // refuse a new clear. Only state 3 shows a message; a tap during a running
                    // clear is dropped silently. From state 0 or 1 the clear proceeds.
                    if(huancunType==2||huancunType==3){
                       if(huancunType==3){
                           T.getInstance().showShort("缓存很干净，无需清理！");
                       }
                        return;
                    }
                    // Set on the main thread before the worker starts, so a second tap that
                    // arrives while clearAllCache runs is stopped by the guard above.
                    huancunType=2;
                    qingchu_tv.setText("清除中...");
                    new Thread() {
                        public void run() {
                            try {
                                DataCleanManager.clearAllCache(MeSettingActivity.this);
                                mHandler.sendEmptyMessage(6);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(7);
                            }
                        }
                    }.start();
                    break;
                case R.id.banbengengxin_ll:
                    startActivity(new Intent(MeSettingActivity.this, MeGuanyuwomenActivity.class));
                    break;

                default:
                    break;
            }
        }
    };
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The size read has finished. The text is written only if huancunType is still 1,
                // so a result that arrives after a clear began does not overwrite the in-progress
                // or cleared text.
                case 5:
                    if (huancunType==1) {
                        qingchu_tv.setText(huancunValue);
                    }
                    break;
                case 6:
                    if (qingchu_tv != null) {
                        // Moving to 3 makes later taps on qingchu_ll show the message and return
                        // instead of clearing again.
                        huancunType=3;
                        qingchu_tv.setText("0kB");
                        T.getInstance().showShort("清除成功！");
                    }
                    break;
                case 7:
                    if (qingchu_tv != null) {
                        // After a failed clear, huancunType goes back to 0 and the last read size
                        // is shown again, so a later tap on qingchu_ll can retry.
                        if (huancunType==2) {
                            huancunType=0;
                            qingchu_tv.setText(huancunValue);
                            T.getInstance().showShort("清除失败！");
                        } else {
                            qingchu_tv.setText("0kB");
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };
}
