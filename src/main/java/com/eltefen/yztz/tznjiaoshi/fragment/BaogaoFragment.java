/*
 * Shows the page whose address is passed under the argument "str" in an embedded WebView with
 * JavaScript on. A progress bar is visible until loading passes 60 percent. The inflated view is
 * kept in a field, so the WebView and its loaded page are built only once for each fragment
 * instance and are reused whenever the fragment's view is created again.
 */
package com.eltefen.yztz.tznjiaoshi.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.eltefen.yztz.tznjiaoshi.R;

/**
 * 报告页：参数 "str" 为报告网页的完整地址，在页内的 WebView 中展示
 */
public class BaogaoFragment extends Fragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The page is built and loaded only on the first call. Later calls return the same view
        // with its page as it was left.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_home_gonggao, container, false);
            final ProgressBar loading = (ProgressBar) rootView.findViewById(R.id.loading);
            WebView webView = (WebView) rootView.findViewById(R.id.wb);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= 21) {
                // The mixed-content setting exists only from API 21. Compatibility mode lets an
                // https page load some http resources.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // For example, progress 50 keeps the spinner visible and progress 61 hides it.
                    // A page that finishes jumps straight past 60.
                    loading.setVisibility(newProgress > 60 ? View.GONE : View.VISIBLE);
                }
            });
            //页内链接在本页打开
            webView.setWebViewClient(new WebViewClient());
            // The fragment has to be created with arguments that hold "str". If getArguments()
            // returns null, this line throws.
            webView.loadUrl(getArguments().getString("str"));
        }
        // A reused view can still be attached to the container of an earlier onCreateView.
        // Returning it while it has a parent would throw IllegalStateException when the fragment
        // adds it again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
