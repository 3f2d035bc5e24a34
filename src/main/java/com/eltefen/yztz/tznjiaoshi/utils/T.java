/*
 * Shows short toasts through one shared instance. Each new message cancels the toast on screen, so
 * quick messages replace each other instead of queueing.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import android.widget.Toast;

import com.eltefen.yztz.tznjiaoshi.TznjsApplication;

/**
 * 吐司工具：新的提示替换正在显示的提示
 */
public class T {
    private static T instance;
    private Toast toast;

    public static synchronized T getInstance() {
        if (instance == null) {
            instance = new T();
        }
        return instance;
    }

    public void showShort(String msg) {
        // Without this cancel, each toast would wait for the previous one to finish.
        cancleToast();
        // The application context lets the toast be created from any screen.
        toast = Toast.makeText(TznjsApplication.getContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancleToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
