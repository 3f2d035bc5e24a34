/*
 * Shows the page reached when scores were submitted but report generation failed, and lets the
 * user leave only through its buttons. onCreate inflates the layout into the base activity's
 * container and reads the school, class and type extras. It then picks whether the score button is
 * shown and which message appears. Both buttons share one click listener that routes by view id.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.activity.IndexActivity;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;

import java.util.Calendar;

/**
 * 生成报告失败页
 */
public class HomeCgBaogaosbActivity extends BaseActivity{
    View view;
    TextView xiangmu_tv;
    Button huishouye_btn;//回首页
    Button chakanchengji_btn;//查看成绩
    String school_id;//学校ID
    String classesid;//班级ID
    String type;//类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view=View.inflate(this, R.layout.activity_home_cg_baogaosb,null);
        fl.addView(view);
        ll_back.setVisibility(View.INVISIBLE);
        title_text.setText("提交结果");
        Intent intent = getIntent();
        // Appending "" turns a missing extra into the string "null", so the equals checks below
        // never see null; a missing type therefore hides the score button.
        school_id = intent.getStringExtra("school_id") + "";
        classesid = intent.getStringExtra("classesid") + "";
        type = intent.getStringExtra("type") + "";
        chakanchengji_btn= (Button) view.findViewById(R.id.chakanchengji_btn);
        xiangmu_tv= (TextView) view.findViewById(R.id.xiangmu_tv);

        if (type.equals("1")) {//是否显示查看成绩按钮
            chakanchengji_btn.setVisibility(View.VISIBLE);
        } else {
            chakanchengji_btn.setVisibility(View.GONE);
        }

        // The flag is read with default "-1", and only the value "1" gives the message without the
        // 补评 prefix, so an unset flag shows the 补评 variant.
        if (SPUtils.get(HomeCgBaogaosbActivity.this, "isbuping", "-1").toString().equals("1")) {//判断是补评还是团体评
            xiangmu_tv.setText("评量成绩已经全部提交成功，班级报告、园所报告生成异常，请联系经销商！");

        } else {
            xiangmu_tv.setText("补评评量成绩已经全部提交成功，班级报告、园所报告生成异常，请联系经销商！");
        }

        huishouye_btn = (Button) view.findViewById(R.id.huishouye_btn);
        chakanchengji_btn.setOnClickListener(cgbgClickListner);
        huishouye_btn.setOnClickListener(cgbgClickListner);
    }

    /**
     * Built during field initialization, before onCreate runs, so it receives ClickTime as it
     * stands then; the handler writes the current time back into the activity's ClickTime.
     */
    NoDoubleClickListener cgbgClickListner = new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            Intent intent = null;
            HomeCgBaogaosbActivity.this.ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.huishouye_btn:
                    intent = new Intent(HomeCgBaogaosbActivity.this, IndexActivity.class);
                    // CLEAR_TOP finishes any activities above an existing IndexActivity in the
                    // task, returning to it instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case R.id.chakanchengji_btn:
                    intent = new Intent(HomeCgBaogaosbActivity.this, HomeXiangmuxuanzeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("classId", classesid);
                    intent.putExtra("schoolId", school_id);
                    intent.putExtra("resultcode", "233");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press (repeat count 0) so back cannot leave this page; repeated
        // key events still reach the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
