/*
 * Shows the result page for one test item after its scores were submitted, naming the item from
 * the xiangmu extra. The title bar's xueshengchengji_tv becomes a 完成 button. That button and the
 * back key both open HomeXiangmuxuanzeActivity with the same class, school and result-code extras,
 * then finish this page so it is not returned to.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;

//单项评量结果页
public class HomeCgDanxiangActivity extends BaseActivity {
    View view;
    String school_id;//学校ID
    String classesid;//班级ID
    TextView xiangmu_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view=View.inflate(this, R.layout.activity_home_cg_danxiang,null);
        fl.addView(view);
        ll_back.setVisibility(View.INVISIBLE);
        title_text.setText("提交结果");
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText("完成");
        xiangmu_tv= (TextView) view.findViewById(R.id.xiangmu_tv);
        Intent intent = getIntent();
        // The "" suffix makes a missing extra the string "null", which the switch sends to default
        // instead of failing on null; any code outside "1" to "8" leaves xiangmu_tv with its
        // layout text.
        String leixing = intent.getStringExtra("xiangmu") + "";
        school_id = intent.getStringExtra("school_id") + "";
        classesid = intent.getStringExtra("classesid") + "";
        switch (leixing) {
            case "1":
                xiangmu_tv.setText("身高项目");
                break;
            case "2":
                xiangmu_tv.setText("体重项目");
                break;
            case "3":
                xiangmu_tv.setText("10米折返跑项目");
                break;
            case "4":
                xiangmu_tv.setText("立定跳远项目");
                break;
            case "5":
                xiangmu_tv.setText("网球掷远项目");
                break;
            case "6":
                xiangmu_tv.setText("双脚连续跳项目");
                break;
            case "7":
                xiangmu_tv.setText("坐位体前屈项目");
                break;
            case "8":
                xiangmu_tv.setText("走平衡木项目");
                break;
            default:
                break;
        }
        xueshengchengji_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(HomeCgDanxiangActivity.this, HomeXiangmuxuanzeActivity.class);
                // Same intent as the back key handler below; a change to these extras must be made
                // in both places.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("resultcode", "233");
                intent.putExtra("classId", classesid);
                intent.putExtra("schoolId", school_id);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is redirected; repeated events with a nonzero repeat count
        // fall through to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(HomeCgDanxiangActivity.this, HomeXiangmuxuanzeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("resultcode", "233");
            intent.putExtra("classId", classesid);
            intent.putExtra("schoolId", school_id);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
