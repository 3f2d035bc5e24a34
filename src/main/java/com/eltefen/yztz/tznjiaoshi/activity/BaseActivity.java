package com.eltefen.yztz.tznjiaoshi.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;

/**
 * 基类，设置头部的线性布局
 */
public class BaseActivity extends FragmentActivity {
    public FrameLayout fl;//基类继体展示内容的父控件
    public LinearLayout title_ll;//头部标题线性控制层
    public long ClickTime = 0;//上次点击的时间
    public LinearLayout ll_back;  // 返回按钮
    public TextView back_text;// 返回按钮文字
    public TextView title_text;// 标题文字
    public ImageView dingwei_iv, tianjia_iv;//标题栏上的通用图标控件
    public TextView xueshengchengji_tv;//标题栏上的通用文字控件
    public ImageView xiajiatou_iv;//标题栏上的下拉箭头
    public LinearLayout rongqi_ll;//容器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏窗口标题
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.activity_base);

        rongqi_ll = (LinearLayout) findViewById(R.id.rongqi_ll);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            rongqi_ll.setPadding(0, TznjsApplication.statusBarHeight, 0, 0);
        }
        rongqi_ll.setBackgroundColor(getResources().getColor(R.color.homeBackground));

        back_text = (TextView) findViewById(R.id.back_text);
        title_text = (TextView) findViewById(R.id.title);
        dingwei_iv = (ImageView) findViewById(R.id.dingwei_iv);
        tianjia_iv = (ImageView) findViewById(R.id.tianjia_iv);
        xiajiatou_iv = (ImageView) findViewById(R.id.xiajiatou_iv);
        xueshengchengji_tv = (TextView) findViewById(R.id.xueshengchengji_tv);
        fl = (FrameLayout) findViewById(R.id.fl);
        title_ll = (LinearLayout) findViewById(R.id.title_ll);
        //左上角返回
        ll_back = (LinearLayout) findViewById(R.id.back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
