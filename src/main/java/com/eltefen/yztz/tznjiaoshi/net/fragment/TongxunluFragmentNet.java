/*
 * Fetches address-book data, optionally serving a cached copy first, and reports results to a
 * Handler. The caller picks a cache mode by index. Fresh network data arrives as what=0, cached
 * data as what=3, and an empty reply or failure as an empty what=1. A status "-1" from the network
 * shows the dengluguoqi string and opens LoginActivity. The static isHasCache flag links the
 * callbacks: onCacheSuccess sets it when cached data was delivered, and onError reads it to decide
 * whether to stay silent. Because the flag is static, it also carries over between separate calls.
 */
package com.eltefen.yztz.tznjiaoshi.net.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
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

/**
 * fragment辅助类
 */
public class TongxunluFragmentNet {

    /**
     * The index passed as cacheModeIndex selects from here: 0 is IF_NONE_CACHE_REQUEST, 1 is
     * REQUEST_FAILED_READ_CACHE, and 2 is NO_CACHE. Any other index throws
     * ArrayIndexOutOfBoundsException before the request starts.
     */
    private static CacheMode[] cacheModes = {
            CacheMode.IF_NONE_CACHE_REQUEST,
            CacheMode.REQUEST_FAILED_READ_CACHE,
            CacheMode.NO_CACHE
    };
    /**
     * This is shared by every call and every callback of this class. Only onCacheSuccess and
     * onCacheError change it, and only onError reads it.
     */
    static Boolean isHasCache = false;

    /**
     * 获取通讯录的网络数据
     * @param cacheModeIndex 缓存模式在 cacheModes 中的下标
     */
    public static void askNetGetTongxunluData(final HttpParams params, final Handler mHandler,
                                              final Activity context, final String tag,
                                              final int cacheModeIndex) {
        PrintUtils.printl("获取通讯录url为===http://203.0.113.10:80/ywtzn/httpHandle" + params);
                OkGo.getInstance().cancelTag(tag);
                // The cache key is the params' string form, so two calls with equal params share
                // one cached entry. The cache time 1000*100 is 100,000 ms, about 100 seconds.
                OkGo.<String>post("http://203.0.113.10:80/ywtzn/httpHandle")
                        .tag(tag)
                        .cacheKey(params + "")
                        .cacheMode(cacheModes[cacheModeIndex])
                        .cacheTime(1000*100)
                        .params(params)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String result, Call call, Response response) {
                                PrintUtils.printl("===onSuccess===========onSuccess===");
                                PrintUtils.printl("onsuccess获取通讯录的结果为===" + result);
                                Type type = null;
                                if (result != null && !result.equals("null")) {//获取到数据
                                    type = new TypeToken<NetBean>() {
                                    }.getType();
                                    NetBean dataUser = (NetBean) JsonUils.strToClassObj(result, type);
                                    if (dataUser.getStatus() != null && dataUser.getStatus().equals("-1")) {

                                        T.getInstance().showShort(context.getResources().getString(R.string.dengluguoqi));
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);

                                    } else{
                                        //获取到数据
                                        Message msg = mHandler.obtainMessage();
                                        // Note that what=0 means success here, unlike
                                        // HomePingliangBanjiNet, where 0 means failure. Any status
                                        // other than "-1", including a null status, is passed on
                                        // as the raw body.
                                        msg.what = 0;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                } else {//未获取到数据
                                    mHandler.sendEmptyMessage(1);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                PrintUtils.printl("===onError===========onError===");
                                // When a cached copy was already sent as what=3 under mode 0, a
                                // failed network attempt stays silent, so the cached data is kept
                                // on screen. Under modes 1 or 2, a leftover true flag from an
                                // earlier call still leads to a toast and an empty what=1.
                                if(TongxunluFragmentNet.isHasCache){//已经得到了缓存的数据，刷新失败
                                    if(cacheModeIndex == 0){
                                        return;
                                    }
                                    if (response == null) {
                                        T.getInstance().showShort(context.getResources().getString
                                                (R.string.wangluoyichangqingjianchawangluo));
                                    } else {
                                        //获取到异常数据
                                        PrintUtils.printl("获取通讯录服务器异常，请稍候重试===" + response.code());
                                        T.getInstance().showShort(context.getResources().getString
                                                (R.string.fuwuqiyichangqingshaohouchongshi));
                                    }
                                    mHandler.sendEmptyMessage(1);
                                }else{//没有得到缓存的数据，刷新失败
                                    if (response == null) {
                                        T.getInstance().showShort(context.getResources().getString(R
                                                .string.wangluoyichangqingjianchawangluo));
                                    } else {
                                        //获取到异常数据
                                        PrintUtils.printl("获取通讯录服务器异常，请稍候重试===" + response.code());
                                        T.getInstance().showShort(context.getResources().getString(R.string.fuwuqiyichangqingshaohouchongshi));
                                    }
                                    mHandler.sendEmptyMessage(1);
                                }
                            }

                            @Override
                            public void onCacheError(Call call, Exception e) {
                                super.onCacheError(call, e);
                                PrintUtils.printl("===onCacheError===========onCacheError===");
                                // A cache read failure means no cached data was shown, so a later
                                // onError reports normally.
                                isHasCache = false;
                            }

                            @Override
                            public void onCacheSuccess(String cached, Call call) {
                                PrintUtils.printl("===onCacheSuccess===========oonCacheSuccess==");
                                PrintUtils.printl("我从缓存中获取====================");
                                //只有下标为0的缓存模式，才有这一步的操作
                                if (cacheModeIndex == 0) {
                                    // This rejects null, the literal "null", an empty string and a
                                    // whitespace-only string alike.
                                    if (cached != null&&!cached.equals("null")&&!cached.isEmpty()&&!cached.trim().isEmpty()) {
                                         if(cached != null&&!cached.equals("null")) {//获取到数据
                                             Type type = null;
                                             type = new TypeToken<NetBean>() {
                                             }.getType();
                                             NetBean dataUser = (NetBean) JsonUils.strToClassObj(cached, type);
                                             // When the cached reply is itself a "-1" status, the
                                             // data is fetched again in mode 1 instead of opening
                                             // the login screen. For example, calling with index 0
                                             // and a cached "-1" reply starts a second request
                                             // with index 1, and that request's own onSuccess
                                             // decides what to show.
                                             if (dataUser.getStatus() != null && dataUser.getStatus().equals("-1")) {
                                                 askNetGetTongxunluData(params,mHandler,context,tag,1);
                                                 isHasCache = false;
                                             }else{
                                                 Message msg = mHandler.obtainMessage();
                                                 // A separate code, 3, lets the handler tell cached
                                                 // data apart from fresh network data (what=0).
                                                 msg.what = 3;
                                                 msg.obj = cached;
                                                 isHasCache = true;
                                                 mHandler.sendMessage(msg);
                                             }
                                         }else{
                                             isHasCache = false;
                                         }
                                    } else {
                                        // A blank cached value is never shown. The request is
                                        // repeated in mode 1, and the flag stays false, so a
                                        // network error there is reported to the user.
                                        askNetGetTongxunluData(params,mHandler,context,tag,1);
                                        isHasCache = false;
                                    }

                                } else {
                                    isHasCache = false;
                                }
                            }
                        });
            }
}
