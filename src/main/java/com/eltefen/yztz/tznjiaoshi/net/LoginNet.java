/*
 * Posts form parameters to one fixed server endpoint through OkGo and turns the string reply into
 * Handler messages for the caller. All four methods share one flow: they cancel earlier requests
 * with the same tag, post with no cache, parse the reply into NetBean and branch on its status
 * field. Status "-1" shows a toast and opens the login screen without messaging the handler.
 * Status "0", an empty or "null" body, a parse failure or a network error sends a failure code.
 * Any other status sends a success code with the raw body as obj. The methods differ only in those
 * codes, in the connect timeout and in a delivery delay.
 */
package com.eltefen.yztz.tznjiaoshi.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.LoginActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.NetBean;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public class LoginNet {
    /**
     * Sends failure as what 0 and success as what 1. It is the only variant that sets an explicit
     * connect timeout, 60000 ms.
     */
    public static void askNetToLogin(final Activity activity, final Handler mHandler, HttpParams params,String tag) {
        // Cancelling by tag first means a caller that reuses one tag has at most one request with
        // that tag open through these methods.
        OkGo.getInstance().cancelTag(tag);
        PrintUtils.printl("校验用户用户名是否可用地址及参数为===http://203.0.113.10:80/ywtzn/httpHandle" + params);
        PostRequest postRequest = OkGo.post("http://203.0.113.10:80/ywtzn/httpHandle").tag(tag).params(params);
        // NO_CACHE makes every call go to the network rather than answer from OkGo's cache.
        postRequest.connTimeOut(60000).cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        try {
                            PrintUtils.printl("登录结果为===" + result);
                            // The body can be the literal text "null"; it is handled like a
                            // missing body, with an empty message, so obj is null and the caller
                            // must allow for that.
                            if (result == null || result.equals("null")) {
                                mHandler.sendEmptyMessage(0);
                            } else {
                                Type type = new TypeToken<NetBean>() {
                                }.getType();
                                NetBean dataUser = (NetBean) JsonUils.strToClassObj(result, type);
                                // Status "-1" sends nothing to the handler. The login screen is
                                // started with FLAG_ACTIVITY_CLEAR_TOP, which brings an existing
                                // LoginActivity in the task to the front and finishes the
                                // activities above it.
                                if (dataUser.getStatus() != null && dataUser.getStatus().equals("-1")) {
                                    T.getInstance().showShort(activity.getResources().getString(R.string.dengluguoqi));
                                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(loginIntent);
                                } else if (dataUser.getStatus() != null && dataUser.getStatus().equals("0")) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 0;
                                    if (dataUser.getErrorMsg() == null){
                                        msg.obj = activity.getResources().getString(R.string.fangwenyichangshaohouchongshi);
                                    }else {
                                        msg.obj = dataUser.getErrorMsg();
                                    }
                                    mHandler.sendMessage(msg);
                                }else{
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            T.getInstance().showShort(activity.getResources().getString(R.string.fuwuqiyichangqingshaohouchongshi));
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if ( response == null) {
                            T.getInstance().showShort(activity.getResources().getString(R.string.wangluoyichangqingjianchawangluo));
                        } else {
                            PrintUtils.printl("登录服务器异常，请稍候重试===" +  response.code());
                            T.getInstance().showShort(activity.getResources().getString(R.string.fuwuqiyichangqingshaohouchongshi));
                        }
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Same flow as askNetToLogin, but failure is what 2 and success is what 3. These codes do not
     * overlap with 0 and 1, so one handler can serve both methods and still tell the replies
     * apart. No connect timeout is set here, so OkGo's configured default applies.
     */
    public static void askNetToLogin2(final Activity activity, final Handler mHandler, HttpParams params,String tag) {
        OkGo.getInstance().cancelTag(tag);
        PrintUtils.printl("校验用户用户名是否可用地址及参数为===http://203.0.113.10:80/ywtzn/httpHandle" + params);
        PostRequest postRequest = OkGo.post("http://203.0.113.10:80/ywtzn/httpHandle").tag(tag).params(params);
        postRequest.cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        try {
                            PrintUtils.printl("登录结果为===" + result);
                            // An empty or "null" body becomes what 2 with a null obj.
                            if (result == null || result.equals("null")) {
                                mHandler.sendEmptyMessage(2);
                            } else {
                                Type type = new TypeToken<NetBean>() {
                                }.getType();
                                NetBean dataUser = (NetBean) JsonUils.strToClassObj(result, type);
                                if (dataUser.getStatus() != null && dataUser.getStatus().equals("-1")) {
                                    T.getInstance().showShort(activity.getResources().getString(R.string.dengluguoqi));
                                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(loginIntent);
                                } else if (dataUser.getStatus() != null && dataUser.getStatus().equals("0")) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 2;
                                    if (dataUser.getErrorMsg() == null){
                                        msg.obj = activity.getResources().getString(R.string.fangwenyichangshaohouchongshi);
                                    }else {
                                        msg.obj = dataUser.getErrorMsg();
                                    }
                                    mHandler.sendMessage(msg);
                                }else{
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 3;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            T.getInstance().showShort(activity.getResources().getString(R.string.fuwuqiyichangqingshaohouchongshi));
                            mHandler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if ( response == null) {
                            T.getInstance().showShort(activity.getResources().getString(R.string.wangluoyichangqingjianchawangluo));
                        } else {
                            PrintUtils.printl("登录服务器异常，请稍候重试===" +  response.code());
                            T.getInstance().showShort(activity.getResources().getString(R.string.fuwuqiyichangqingshaohouchongshi));
                        }
                        mHandler.sendEmptyMessage(2);
                    }
                });
    }

    /**
     * Same flow again, with failure as what 12 and success as what 13, and no explicit connect
     * timeout.
     */
    public static void askNetToLogin3(final Activity activity, final Handler mHandler, HttpParams params,String tag) {
        OkGo.getInstance().cancelTag(tag);
        PrintUtils.printl("校验用户用户名是否可用地址及参数为===http://203.0.113.10:80/ywtzn/httpHandle" + params);
        PostRequest postRequest = OkGo.post("http://203.0.113.10:80/ywtzn/httpHandle").tag(tag).params(params);
        postRequest.cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        try {
                            PrintUtils.printl("登录结果为===" + result);
                            // An empty or "null" body becomes what 12 with a null obj.
                            if (result == null || result.equals("null")) {
                                mHandler.sendEmptyMessage(12);
                            } else {
                                Type type = new TypeToken<NetBean>() {
                                }.getType();
                                NetBean dataUser = (NetBean) JsonUils.strToClassObj(result, type);
                                if (dataUser.getStatus() != null && dataUser.getStatus().equals("-1")) {
                                    T.getInstance().showShort(activity.getResources().getString(R.string.dengluguoqi));
                                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(loginIntent);
                                } else if (dataUser.getStatus() != null && dataUser.getStatus().equals("0")) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 12;
                                    if (dataUser.getErrorMsg() == null){
                                        msg.obj = activity.getResources().getString(R.string.fangwenyichangshaohouchongshi);
                                    }else {
                                        msg.obj = dataUser.getErrorMsg();
                                    }
                                    mHandler.sendMessage(msg);
                                }else{
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 13;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            T.getInstance().showShort(activity.getResources().getString(R.string.fuwuqiyichangqingshaohouchongshi));
                            mHandler.sendEmptyMessage(12);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if ( response == null) {
                            T.getInstance().showShort(activity.getResources().getString(R.string.wangluoyichangqingjianchawangluo));
                        } else {
                            PrintUtils.printl("登录服务器异常，请稍候重试===" +  response.code());
                            T.getInstance().showShort(activity.getResources().getString(R.string.fuwuqiyichangqingshaohouchongshi));
                        }
                        mHandler.sendEmptyMessage(12);
                    }
                });
    }

    /**
     * Same flow with failure as what 14 and success as what 15. Every message here is delivered
     * 400 ms after the reply instead of at once, so the handler must still be usable then.
     * removeCallbacksAndMessages on that handler also drops these pending messages.
     */
    public static void askNetToLogin4(final Activity activity, final Handler mHandler, HttpParams params,String tag) {
        OkGo.getInstance().cancelTag(tag);
        PrintUtils.printl("校验用户用户名是否可用地址及参数为===http://203.0.113.10:80/ywtzn/httpHandle" + params);
        PostRequest postRequest = OkGo.post("http://203.0.113.10:80/ywtzn/httpHandle").tag(tag).params(params);
        postRequest.cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        try {
                            PrintUtils.printl("登录结果为===" + result);
                            // An empty or "null" body queues what 14 with a null obj, 400 ms
                            // later.
                            if (result == null || result.equals("null")) {
                                mHandler.sendEmptyMessageDelayed(14,400);
                            } else {
                                Type type = new TypeToken<NetBean>() {
                                }.getType();
                                NetBean dataUser = (NetBean) JsonUils.strToClassObj(result, type);
                                if (dataUser.getStatus() != null && dataUser.getStatus().equals("-1")) {
                                    T.getInstance().showShort(activity.getResources().getString(R.string.dengluguoqi));
                                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(loginIntent);
                                } else if (dataUser.getStatus() != null && dataUser.getStatus().equals("0")) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 14;
                                    if (dataUser.getErrorMsg() == null){
                                        msg.obj = activity.getResources().getString(R.string.fangwenyichangshaohouchongshi);
                                    }else {
                                        msg.obj = dataUser.getErrorMsg();
                                    }
                                    mHandler.sendMessageDelayed(msg,400);
                                }else{
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 15;
                                    msg.obj = result;
                                    mHandler.sendMessageDelayed(msg,400);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            T.getInstance().showShort(activity.getResources().getString(R.string.fuwuqiyichangqingshaohouchongshi));
                            mHandler.sendEmptyMessageDelayed(14,400);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if ( response == null) {
                            T.getInstance().showShort(activity.getResources().getString(R.string.wangluoyichangqingjianchawangluo));
                        } else {
                            PrintUtils.printl("登录服务器异常，请稍候重试===" +  response.code());
                            T.getInstance().showShort(activity.getResources().getString(R.string.fuwuqiyichangqingshaohouchongshi));
                        }
                        mHandler.sendEmptyMessageDelayed(14,400);
                    }
                });
    }
}
