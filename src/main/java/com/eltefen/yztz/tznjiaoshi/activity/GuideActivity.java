/*
 * Shows the guide layout; its enter button stores "isfirst" as "1" through SPUtils, opens
 * LoginActivity and then finishes, so Back from the login screen does not return here.
 */
package com.eltefen.yztz.tznjiaoshi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;

/**
 * 引导页面：第一次打开应用时显示，进入后不再显示
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_jinru_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(GuideActivity.this, "isfirst", "1");//不再是第一次
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
