/*
 * Requests a public page only to read the Date header of its reply, and hands that time to a
 * Handler. A success sends what=200 with the date as text, and any error sends an empty what=400.
 */
package com.eltefen.yztz.tznjiaoshi.net;

import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

public class TimeBeijingUtils {

    /**
     * The shared tag lets each new getNetTime call cancel a still-pending earlier one.
     */
    public static String tag = "timebeijingutilstag";

    /**
     * 获取网络时间的操作
     * @param mHandler 要返回到的handler
     */
    public static void getNetTime(final Handler mHandler) {

        OkGo.getInstance().cancelTag(tag);

        OkGo.<String>get("http://m.baidu.com")
                .tag(tag)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        //获取网络时间成功
                        Message msg = mHandler.obtainMessage();
                        msg.what = 200;
                        Headers mHeaders = response.headers();
                        // Headers.getDate parses the HTTP date into a java.util.Date. Its toString
                        // renders it in the device's default time zone, so the handler receives
                        // that text, not the raw header.
                        msg.obj = mHeaders.getDate("Date").toString();//取响应头中的日期
                        PrintUtils.printl(mHeaders.toString()+"======================");
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        mHandler.sendEmptyMessage(400);
                    }
                });
    }
}
