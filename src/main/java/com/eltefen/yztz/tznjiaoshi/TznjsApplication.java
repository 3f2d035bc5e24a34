/*
 * Runs once when the app process starts and sets up shared services, then publishes them in static
 * fields that screens read directly: the network client, the image loader with one set of display
 * options, the push agent and the status bar height. getInstance and getContext return the
 * Application object stored in onCreate, so both give null before it runs.
 */
package com.eltefen.yztz.tznjiaoshi;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

/**
 * 应用入口：初始化网络请求、图片加载、推送，计算状态栏高度
 */
public class TznjsApplication extends Application {
    private static TznjsApplication instance;
    public static int statusBarHeight;//状态栏高度，单位px
    public static ImageLoader imageLoader;
    public static DisplayImageOptions options;//头像等图片的显示配置
    public static PushAgent mPushAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkGo.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        imageLoader = ImageLoader.getInstance();
        // Loading, empty-URI and failed images all show the launcher icon, and loaded images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mPushAgent = PushAgent.getInstance(this);
        // When the system dimen is missing the id is 0, so statusBarHeight keeps its default of 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(id);
        }
    }

    public static TznjsApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
