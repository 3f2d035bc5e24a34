/*
 * Turns two back-key presses within two seconds into a return to LoginActivity. The first press
 * sets isOnKeyBacking, shows a toast and posts onBackTimeRunnable to clear the flag after 2000 ms.
 * A press while the flag is still set cancels that timer and the toast. It then opens
 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and a resultcode extra and finishes the Activity. The
 * host Activity must pass its onKeyDown calls here.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.LoginActivity;

//安卓物理按键双击退出
public class DoubleClickExit {
    private final Activity mActivity;

    //回退重新计时
    private boolean isOnKeyBacking;
    private Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            //取消后退
            isOnKeyBacking = false;
            if (mBackToast != null) {
                mBackToast.cancel();
            }
        }
    };
    private Toast mBackToast;
    private Handler mHandler;

    //连续两次点击回退按钮退出APP。
    public DoubleClickExit(Activity activity) {
        mActivity = activity;
        // The timer runs on the main looper, the same thread that delivers key events, so the flag
        // is only touched on one thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOnKeyBacking) {
                //停止计时任务
                mHandler.removeCallbacks(onBackTimeRunnable);
                if (mBackToast != null) {
                    mBackToast.cancel();
                }
                //回到登录页面并关闭当前页面
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("resultcode", "233");
                mActivity.startActivity(intent);
                mActivity.finish();
                return true;
            }
            isOnKeyBacking = true;
            if (mBackToast == null) {
                mBackToast = Toast.makeText(mActivity, TznjsApplication.getInstance().getResources().getString(R.string.zaianyicituichuyingyong), Toast.LENGTH_SHORT);
            }
            mBackToast.show();
            // Presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only show the toast
            // again.
            mHandler.postDelayed(onBackTimeRunnable, 2000);
            return true;
        }
        // Other keys return false so the Activity still handles them.
        return false;
    }
}
