/*
 * Sets up a class report page shown by BaseHtmlActivity: initData reads the class id, a type flag
 * and a date from the intent, then fills in my_url, the title mName and the query string parme. A
 * type of "0" also shows a button that returns to the home screen.
 */
package com.eltefen.yztz.tznjiaoshi.activity.dangan;

import android.content.Intent;
import android.view.View;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.Base.BaseHtmlActivity;
import com.eltefen.yztz.tznjiaoshi.activity.IndexActivity;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;

public class DanganPingliangbaogaoBanjiActivity extends BaseHtmlActivity {

    String type;
    String classId;
    String dateString;

    @Override
    public void initData() {
        context=this;
        Intent intent=getIntent();
        classId=""+intent.getStringExtra("classId");
        type=""+intent.getStringExtra("type");
        // Only type "0" makes the button visible, but its click listener is attached in every
        // case.
        if(type.equals("0")){
            xueshengchengji_tv.setVisibility(View.VISIBLE);
            xueshengchengji_tv.setText("回首页");
        }
        back_text.setText("返回");
        xueshengchengji_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent hsyIntent = new Intent(DanganPingliangbaogaoBanjiActivity.this, IndexActivity.class);
                // CLEAR_TOP finishes every activity above an IndexActivity already in the task, so
                // the user lands back on it.
                hsyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(hsyIntent);
            }
        });

        dateString= intent.getStringExtra("date");
        my_url="http://203.0.113.10:80/ywtznWeb/front/echarts/class_report.html";
        mName=getResources().getString(R.string.banjibaogao1);
        // Query carries the class id, the stored user id (empty if none) and the date; a missing
        // date extra becomes the text "null" through concatenation.
        parme="?classesid="+classId+
                "&userid="+ SPUtils.get(this,"user_id","")+"&mrtlid="+dateString;



    }
}
