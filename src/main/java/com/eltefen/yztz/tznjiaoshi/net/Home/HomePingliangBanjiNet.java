/*
 * Sends the class-list request for a screen and turns the reply into Handler messages.
 * askNetGetclass posts the caller's params to a fixed endpoint and parses the reply body as a
 * NetBean. Status "-1" shows the dengluguoqi string and opens LoginActivity. Status "0" sends
 * what=0 carrying an error text. Any other status sends what=1 carrying the raw body. A null body,
 * a parse failure and a network or server error each send an empty what=0, so the handler treats 0
 * as failure and 1 as success.
 */
package com.eltefen.yztz.tznjiaoshi.net.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.LoginActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.NetBean;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public class HomePingliangBanjiNet {

    public static void askNetGetclass(final Activity activity , final Handler mHandler,
                                      HttpParams params, String tag) {
        // Cancelling by tag first drops an earlier pending request that used the same tag, so a
        // repeated call does not leave two replies racing to the same handler.
        OkGo.getInstance().cancelTag(tag);
        PrintUtils.printl("获取班级的地址及参数为===http://203.0.113.10:80/ywtzn/httpHandle" + params);
        OkGo.<String>post("http://203.0.113.10:80/ywtzn/httpHandle")
                .tag(tag)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {

                        try {
                            PrintUtils.printl("获取班级的结果为===" + result);
                            Type type = null;
                            // The literal text "null" is treated like a missing body and falls
                            // through to the empty what=0 below.
                            if (result != null && !result.equals("null")) {//获取到数据
                                type = new TypeToken<NetBean>() {}.getType();
                                NetBean dataUser = (NetBean) JsonUils.strToClassObj(result, type);
                                // This branch sends nothing to mHandler, so a caller waiting on a
                                // message sees only the LoginActivity screen.
                                if (dataUser.getStatus() != null && dataUser.getStatus().equals("-1")) {

                                    T.getInstance().showShort(activity.getResources().getString(R.string.dengluguoqi));
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    // With CLEAR_TOP, if LoginActivity is already in the task, the
                                    // activities above it are finished rather than a second copy
                                    // being stacked on top.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(intent);

                                } else if (dataUser.getStatus() != null && dataUser.getStatus().equals("0")){
                                    //获取到错误的数据
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 0;
                                    // When the server gives status "0" without an errorMsg, the
                                    // fangwenyichangshaohouchongshi string is sent instead, so
                                    // msg.obj is never null here.
                                    if (dataUser.getErrorMsg() == null) {
                                        msg.obj = activity.getResources().getString(R.string.fangwenyichangshaohouchongshi);
                                    } else {
                                        msg.obj = dataUser.getErrorMsg();
                                    }
                                    mHandler.sendMessage(msg);
                                }else {
                                    //获取到数据
                                    Message msg = mHandler.obtainMessage();
                                    // Every status other than "-1" or "0" lands here, including a
                                    // null status. The whole unparsed body is passed on, so the
                                    // handler must parse it again for its data.
                                    msg.what = 1;
                                    msg.obj =  result ;
                                    mHandler.sendMessage(msg);
                                }
                            } else {//未获取到数据
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            // A parse that throws, or a null dataUser that makes getStatus throw,
                            // ends here. It is reported like a server failure, with a toast and an
                            // empty what=0.
                            e.printStackTrace();
                            T.getInstance().showShort(activity.getResources().getString(R.string.fuwuqiyichangqingshaohouchongshi));
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A null response means no HTTP reply arrived at all. Otherwise the server
                        // answered with an error code, which is logged before the toast.
                        if (response == null) {
                            T.getInstance().showShort(activity.getResources().getString(R
                                    .string.wangluoyichangqingjianchawangluo));
                        } else {
                            //获取到异常数据
                            PrintUtils.printl("登录服务器异常，请稍候重试===" + response.code());
                            T.getInstance().showShort(activity.getResources().getString(R.string.fuwuqiyichangqingshaohouchongshi));
                        }
                        // Each error path finishes with what=0, so the handler can stop waiting
                        // whichever toast was shown.
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }
}
