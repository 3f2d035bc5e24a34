/*
 * Embedded web page screen whose first load can wait for a check request. onCreate reads the
 * "status" extra, inflates the page and calls the subclass's initData. It then wires the WebView
 * and either loads at once or leaves the load to mHandele. mHandele is where a request reports
 * back: what 1 with a body containing "data" triggers jiazai, which loads my_url + parme. A
 * failure or any other body shows a retry dialog that calls initData again. my_url, parme, mName
 * and context all come from the subclass.
 */
package com.eltefen.yztz.tznjiaoshi.activity.Base;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.message.PushAgent;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;

public abstract class BasetsHtmlActivity extends BaseActivity {
    public View mRootView;
    public ProgressBar loading; // 进度条
    public String my_url;//网址
    public WebView webView;
    public Activity context;
    public String parme;//网址的参数
    public Boolean isFirst = false;//页面内是否发生过跳转
    public String mName;//标题名称
    public Intent homeIntent;
    public String status;//传入的状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();

        //修改标题
        back_text.setText(getResources().getString(R.string.fanhui));
        homeIntent = getIntent();
        // Appending "" means status is never null: a missing extra becomes the text "null", and
        // only an empty extra stays empty.
        status = homeIntent.getStringExtra("status") + "";
        //加入展示内容
        mRootView = View.inflate(this, R.layout.activity_home_gonggao, null);
        fl.addView(mRootView);

        //初始化数据
        initData();

        //退回事件
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes back in the page history while there is one; otherwise it finishes context,
                // which a subclass must have assigned.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    context.finish();
                }
            }
        });
        // Looked up only after initData returns, so initData cannot use webView. Messages it posts
        // to mHandele are queued and handled after onCreate returns, when webView is set.
        webView = (WebView) mRootView.findViewById(R.id.wb);
        loading = (ProgressBar) mRootView.findViewById(R.id.loading);// 进度条控件

        WebSettings sWebSettings = webView.getSettings();
        sWebSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            sWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // With progress 61 to 100 the bar hides and mName shows; at 0 to 60 the loading
                // text and bar show.
                if (newProgress > 60) {
                    loading.setVisibility(View.GONE);
                    title_text.setText(mName);
                } else {
                    title_text.setText(getResources().getString(R.string.jiazaizhong));
                    loading.setVisibility(View.VISIBLE);
                }
            }
        });
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();    // 证书错误时取消加载
                System.out.println("执行了。。onReceivedSslError。。。");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Marks that in-page navigation happened, which is never reset here, and keeps the
                // link in this view.
                isFirst = true;
                view.loadUrl(url);
                //返回true，在本WebView内加载链接
                System.out.println("跳转curl:" + url);
                System.out.println("执行了。。shouldOverrideUrlLoading。。。");

                return true;
            }
        };

        webView.setWebViewClient(client);
        // Given how status is built above, this is true only for an empty extra. Any other value,
        // including "null", leaves the first load to a later message on mHandele.
        if (status == null || status.equals("") || status.isEmpty()) {
            //状态为空时直接加载
            mHandele.sendEmptyMessage(3);
        }
    }

    /**
     * Built at field initialisation with the default constructor, so it runs on the looper of the
     * thread that constructs the activity.
     */
    public Handler mHandele = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //网络请求失败
                    // The dialog's action reruns initData, so the subclass's request is retried
                    // rather than the page loaded.
                    DialogUtils.CreatDialogNostopActivty(BasetsHtmlActivity.this, getResources().getString(R.string.fangwenyichangshaohouchongshi), new DialogUtils.DialogClickListner() {
                        @Override
                        public void dosomething() {
                            initData();
                        }
                    });
                    break;
                case 1://请求返回结果

                    // A body containing "data" anywhere counts as success; msg.obj must be
                    // non-null for this case.
                    boolean flag = msg.obj.toString().contains("data");
                    if (flag) {
                        jiazai();
                    } else {
                        DialogUtils.CreatDialogNostopActivty(BasetsHtmlActivity.this, getResources().getString(R.string.fangwenyichangshaohouchongshi), new DialogUtils.DialogClickListner() {
                            @Override
                            public void dosomething() {
                                initData();
                            }
                        });
                    }

                    break;
                case 3://直接加载
                    jiazai();
                    break;

                default:
                    break;
            }
        }
    };

    public abstract void initData();


    public void jiazai() {
        // Reached through mHandele for what 1 on success and for what 3; a null my_url or parme is
        // concatenated as "null".
        webView.loadUrl(my_url + parme);
        System.out.println("执行了。parme。。。。" + my_url + parme);

    }

}
