/*
 * Shows the confirmation screen after results have been submitted and offers three exits: the
 * class report, the school report, or the home screen. onCreate stores the report parameters from
 * the intent, then picks the message from the "isbuping" preference. Leaving by the back button is
 * blocked in two ways: the title-bar back control is hidden, and onKeyDown consumes the hardware
 * back key.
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
import com.eltefen.yztz.tznjiaoshi.activity.dangan.DanganPingliangbaogaoBanjiActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MePinglianglishiBaogaoYuansuoActivity;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;

import java.util.Calendar;

/**
 * 结果提交
 */
public class HomeCgBaogaoActivity extends BaseActivity {

	View view;
	Button chakanbanjibaogao_btn;//查看班级报告
	Button chakanyuansuobaogao_btn;//查看园所报告
	Button huishouye_btn;//返回首页
	
	TextView xiangmu_tv;
	
	String headimg;//头像
	String school_name;//园所名称
	String term;//日期
	/**
	 * Passed unchanged to the school report under the "pingliang" key.
	 */
	String measure_rate;
	
	String school_id;//园所id
	String mrtl_id;
	String classesid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_home_cg_baogao,null);
		fl.addView(view);
		ll_back.setVisibility(View.INVISIBLE);//屏蔽返回键
		title_text.setText("提交结果");
		Intent intent = getIntent();
		school_name = intent.getStringExtra("school_name");
		term = intent.getStringExtra("term");
		headimg = intent.getStringExtra("headimg");
		measure_rate = intent.getStringExtra("measure_rate");
		school_id = intent.getStringExtra("school_id");
		mrtl_id = intent.getStringExtra("mrtl_id");
		classesid = intent.getStringExtra("classesid");
		
		xiangmu_tv = (TextView) view.findViewById(R.id.xiangmu_tv);
		// The preference defaults to "-1" when unset; only the exact value "1" selects the
		// full-evaluation message, and any other value, missing included, selects the make-up
		// evaluation message.
		if(SPUtils.get(this, "isbuping", "-1").toString().equals("1")){
			xiangmu_tv.setText("恭喜你，评量成绩已经全部提交成功，班级报告、园所报告也已经同步更新！");	
		}else{
			xiangmu_tv.setText("恭喜你，补评成绩已经全部提交成功，班级报告、园所报告也已经同步更新！");
		}
		chakanbanjibaogao_btn = (Button) view.findViewById(R.id.chakanbanjibaogao_btn);
		chakanyuansuobaogao_btn = (Button) view.findViewById(R.id.chakanyuansuobaogao_btn);
		huishouye_btn = (Button) view.findViewById(R.id.huishouye_btn);
		chakanbanjibaogao_btn.setOnClickListener(cgbgClickListner);
		chakanyuansuobaogao_btn.setOnClickListener(cgbgClickListner);
		huishouye_btn.setOnClickListener(cgbgClickListner);
	}
	NoDoubleClickListener cgbgClickListner = new NoDoubleClickListener(ClickTime) {
		@Override
		protected void onNoDoubleClick(View v) {
			ClickTime = Calendar.getInstance().getTimeInMillis();
			switch (v.getId()) {
			case R.id.chakanbanjibaogao_btn:
				// The report screen reads different keys than this screen received: classesid goes
				// out as "classId" and mrtl_id as "date".
				Intent bjbgIntent = new Intent(HomeCgBaogaoActivity.this, DanganPingliangbaogaoBanjiActivity.class);
				bjbgIntent.putExtra("classId", classesid);
				bjbgIntent.putExtra("type", "0");
				bjbgIntent.putExtra("date", mrtl_id);
				startActivity(bjbgIntent);
				break;
			case R.id.chakanyuansuobaogao_btn:
				// For the school report, term is sent as "date", and the school name, rate and
				// avatar go under "yuansuo", "pingliang" and "touxiang".
				Intent ysbgIntent = new Intent(HomeCgBaogaoActivity.this, MePinglianglishiBaogaoYuansuoActivity.class);
				ysbgIntent.putExtra("schoolId", school_id);
				ysbgIntent.putExtra("date", term);
				ysbgIntent.putExtra("type", "0");
				ysbgIntent.putExtra("yuansuo", school_name);
				ysbgIntent.putExtra("pingliang",measure_rate);
				ysbgIntent.putExtra("touxiang", headimg);
				startActivity(ysbgIntent);
				break;
			case R.id.huishouye_btn:
				Intent hsyIntent = new Intent(HomeCgBaogaoActivity.this, IndexActivity.class);
				// CLEAR_TOP returns to an existing IndexActivity in the task and finishes the
				// screens stacked above it, including this one.
				hsyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(hsyIntent);
				break;
			}
		}
	};
//屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the first back press stops the default close; repeated key events and
        // all other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {  
            return true;  
        }else{
            return super.onKeyDown(keyCode, event);  
        }  
    }  
}
