/*
 * Shows one day's course table as a web page inside a WebView that is created fresh on every call
 * to onCreateView. The day comes from the "date" argument and is added to the page address.
 */
package com.eltefen.yztz.tznjiaoshi.richeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 日程表: the course table of one day, argument "date" (yyyy-MM-dd), shown from the course page.
 */
public class CourseTable extends Fragment {
    Context mContext;

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A context given through setmContext is used when one is set. Otherwise the hosting
        // activity is used.
        WebView webView = new WebView(mContext != null ? mContext : getActivity());
        // The arguments must contain "date". It is added to the query string as given, without
        // encoding.
        webView.loadUrl("http://203.0.113.20:80/ywtznWeb/front/app/course.html?date=" + getArguments().getString("date"));
        return webView;
    }
}
