/*
 * A stopwatch screen for a timed test: the start, pause, mark and reset buttons drive a small
 * state machine (stopped, running, paused), and while running, run() reposts itself through the
 * Handler every 50 ms to repaint the elapsed time. Each mark is inserted at the front of marks,
 * and refreshMarkList rebuilds mdata from it through the adapter constructor, so mdata and the
 * ListView rows always mirror the marks, newest first. Tapping a row opens a student picker chosen
 * by the "position" extra, and onActivityResult attaches the returned student to that row. The
 * stopwatch fields go to SharedPreferences in onSaveInstanceState and are read back when the
 * screen is recreated.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.pingliang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePingliangJishiqiActivity extends BaseActivity implements Runnable{
	View view;
	/**
	 * Elapsed milliseconds shown on screen; written by run() on each tick and kept while paused so
	 * a restart continues from it.
	 */
	private long time = 0;
	/**
	 * Wall-clock milliseconds at which time would have been zero; run() subtracts it from the
	 * current clock.
	 */
	private long startTime;
	private Button startButton;
	private Button pauseButton;
	private Button markButton;
	private Button resetButton;

	private LinearLayout startLl;
	private LinearLayout pauseLl;
	private LinearLayout markLl;
	private LinearLayout resetLl;

	private TextView timeView;
	private ListView listView;
	/** 状态实例 */
	private static int STATE_RUNNING = 1;
	private static int STATE_STOP = 0;
	private static int STATE_PAUSE = 2;
	/** 当前状态 */
	private int state = STATE_STOP;
	/** 保存计时标记时间点的集合 */
	private List<Long> marks;
	/** 与UI交互 */
	private Handler handler;
	private adapter simpleAdapter;
	String classid;
	String type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	view=View.inflate(this, R.layout.activity_home_pingliang_jishiqi, null);
    	fl.addView(view);
    	back_text.setText(getResources().getString(R.string.fanhui));
    	
    	type=getIntent().getStringExtra("position");
    	classid=getIntent().getStringExtra("classid");
    	// Only "3", "8" and "6" set a title; the same three values select the screens opened from
    	// the results link and from the rows.
    	switch (type) {

		case "3":
			title_text.setText(getResources().getString(R.string.shimizhefanpaoceping));
			break;
		case "8":
			title_text.setText(getResources().getString(R.string.zoupinghengmuceping));
			break;
		case "6":
			title_text.setText(getResources().getString(R.string.shuangjiaolianxutiaoceping));
			break;
		}
    	xueshengchengji_tv.setText(getResources().getString(R.string.pingliangjieguo));
    	xueshengchengji_tv.setVisibility(View.VISIBLE);
    	xueshengchengji_tv.setOnClickListener(new NoDoubleClickListener(ClickTime) { 
  			
  			@Override
  			protected void onNoDoubleClick(View v) {
  				// Records the tap moment in the shared ClickTime field that is handed to the
  				// listener constructors.
  				ClickTime=Calendar.getInstance().getTimeInMillis();
  				Intent mIntent1=null;
  				switch (type) {
  				case "3":
  					mIntent1 = new Intent(HomePingliangJishiqiActivity.this, HomeChengjiSMZFPActivity.class);
  					break;
  				case "8":
  					mIntent1 = new Intent(HomePingliangJishiqiActivity.this, HomeChengjiZPHMActivity.class);
  					break;
  				case "6":
  					mIntent1 = new Intent(HomePingliangJishiqiActivity.this, HomeChengjiSJLXTActivity.class);
  					break;
  				}
  				mIntent1.putExtra("classid",classid);
  				mIntent1.putExtra("type", "1");
  				// 32323 is the request code for the results screen; a reply of 233 from it closes
  				// this screen too (see onActivityResult).
  				startActivityForResult(mIntent1, 32323);
  				
  			}
  		});
		// The saved stopwatch is read back only when the screen is recreated; a new visit starts
		// stopped at zero.
		if (savedInstanceState != null) {
			readEnvironment();
		} else {
			marks = new ArrayList<Long>();
		}
		startButton = (Button) view.findViewById(R.id.start);
		startLl = (LinearLayout) view.findViewById(R.id.start_ll);
		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onStartClick(v);
			}
		});
		pauseButton = (Button) view.findViewById(R.id.pause);
		pauseLl = (LinearLayout) view.findViewById(R.id.pause_ll);
		pauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onPauseClick(v);
			}
		});
		markButton = (Button) view.findViewById(R.id.mark);
		markLl = (LinearLayout) view.findViewById(R.id.mark_ll);
		markButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onMarkClick(v);
			}
		});
		resetButton = (Button) view.findViewById(R.id.reset);
		resetLl = (LinearLayout) view.findViewById(R.id.reset_ll);
		resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onResetClick(v);
			}
		});
		timeView = (TextView) view.findViewById(R.id.timeView);
		listView = (ListView) view.findViewById(R.id.ListView01);
		listView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {

			@Override
			protected void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
				ClickTime = Calendar.getInstance().getTimeInMillis();
				int i = position;
				simpleAdapter.setSelectedIndex(i);
				Intent mIntent=null;
				switch (type) {
				case "3":
					mIntent = new Intent(HomePingliangJishiqiActivity.this, HomeXuanzexueshengSMZFPActivity.class);
					break;
				case "8":
					mIntent = new Intent(HomePingliangJishiqiActivity.this, HomeXuanzexueshengZPHMctivity.class);
					break;
				case "6":
					mIntent = new Intent(HomePingliangJishiqiActivity.this, HomeXuanzexueshengSJLXTActivity.class);
					break;

				}
				mIntent.putExtra("weizhi", i+"");
				mIntent.putExtra("classid", classid);
				mIntent.putExtra("id", mdata.get(i).get("id").toString());
				mIntent.putExtra("chengji", mdata.get(i).get("chengji").toString());
				// The row position doubles as the request code, and "weizhi" carries the same
				// position so the reply can name the row to fill.
				startActivityForResult(mIntent, i);

			}
		});
		handler = new Handler();
		// 设置按钮状态
		setButtons();
		// A restored running state needs no text here, because onResume posts run(), which
		// repaints the time.
		if (state == STATE_STOP) {
			timeView.setText("00:00.00");
		} else if (state == STATE_PAUSE) {
			timeView.setText(getFormatTime(time));
		}
		refreshMarkList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on resultCode, not requestCode: 22 means a student was picked for a row, 233
		// passes the close request up to this screen's caller.
		switch (resultCode) {
		case 22:
			int i=Integer.valueOf(data.getStringExtra("weizhi"));
			// The new row keeps the picked row's mark text and raw chengji value and only swaps in
			// the student's id, name and avatar.
			String time=(String) mdata.get(i).get("mark");
			String touxiang=data.getStringExtra("touxiang");
			String xingming=data.getStringExtra("name");
			String idString=data.getStringExtra("id");
			String shijian=(String) mdata.get(i).get("chengji");
			Map<String, Object> mapnew = new HashMap<String, Object>();
			mapnew.put("chengji", shijian+"");
			mapnew.put("id", idString);
			mapnew.put("mark", time);
			mapnew.put("no", "");
			mapnew.put("name", xingming);
			mapnew.put("touxiang", touxiang);
			// Any other row already holding this student id reverts to an unassigned row, so a
			// student sits on one row at a time. Example: student "17" on row 0, then picked for
			// row 2, leaves row 0 showing its mark label again. The scan runs before row i is
			// replaced, so row i ends up with the new student either way.
			for (int j = 0; j < mdata.size(); j++) {
				if (idString.equals(mdata.get(j).get("id"))) {
					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("chengji", mdata.get(j).get("chengji"));
					map2.put("id", "-1");
					map2.put("mark", mdata.get(j).get("mark"));
					map2.put("no", "");
					map2.put("name", "");
					map2.put("touxiang", "");
					mdata.remove(j);
					mdata.add(j, map2);
				}
			}
			mdata.remove(i);
			mdata.add(i,mapnew);
			simpleAdapter.notifyDataSetChanged();
			break;
		case 233:
			setResult(233);
			finish();
			break;
		}
		
	}
	// 设置按钮状态
	private void setButtons() {
		// The cases 0, 1 and 2 match STATE_STOP, STATE_RUNNING and STATE_PAUSE. Stopped shows
		// start and a disabled reset; running shows pause and mark; paused shows start and an
		// enabled reset.
		switch (state) {
		case 0:
			startLl.setVisibility(View.VISIBLE);
			pauseLl.setVisibility(View.GONE);
			markLl.setVisibility(View.GONE);
			resetLl.setVisibility(View.VISIBLE);
			resetButton.setEnabled(false);
			break;

		case 1:
			startLl.setVisibility(View.GONE);
			pauseLl.setVisibility(View.VISIBLE);
			markLl.setVisibility(View.VISIBLE);
			resetLl.setVisibility(View.GONE);
			resetButton.setEnabled(false);
			break;

		case 2:
			startLl.setVisibility(View.VISIBLE);
			pauseLl.setVisibility(View.GONE);
			markLl.setVisibility(View.GONE);
			resetLl.setVisibility(View.VISIBLE);
			resetButton.setEnabled(true);
			break;
		}
	}

	/** 从配置文件中读取上次的状态 */
	private void readEnvironment() {
		SharedPreferences sp = getSharedPreferences("environment",
				Context.MODE_PRIVATE);
		// Restores the three stopwatch fields written by saveEnvironment; the mark list starts
		// empty.
		state = sp.getInt("state", STATE_STOP);
		startTime = sp.getLong("startTime", 0);
		time = sp.getLong("time", 0);
		marks = new ArrayList<Long>();
		sp = getSharedPreferences("marks", Context.MODE_PRIVATE);
	}

	/** 保存当前状态到配置文件 */
	private void saveEnvironment() {
		SharedPreferences sp = getSharedPreferences("environment",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("state", state);
		editor.putLong("time", time);
		editor.putLong("startTime", startTime);
		editor.commit();

		sp = getSharedPreferences("marks", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.clear();
		for (long mark : marks) {
			// Each mark is keyed by its list index as a string, and the file is cleared first so
			// keys left from a longer earlier list do not linger.
			editor.putLong(marks.indexOf(mark) + "", mark);
		}
		editor.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (state == STATE_RUNNING) {
			// Stops the 50 ms tick while the screen is not visible; time and startTime are
			// untouched, so onResume's post picks up the real elapsed time.
			handler.removeCallbacks(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveEnvironment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 回到本Activity时若正在计时则继续刷新 */
	@Override
	protected void onResume() {
		super.onResume();
		if (state == STATE_RUNNING) {
			handler.post(this);
		}
	}

	/** 重置 */
	protected void onResetClick(View v) {
		state = STATE_STOP;
		if (state == STATE_RUNNING) {
			handler.removeCallbacks(this);
		}
		// Replacing marks and rebuilding the list also drops every student assignment held in
		// mdata.
		marks = new ArrayList<Long>();
		refreshMarkList();
		time = 0;
		timeView.setText(getFormatTime(time));
		setButtons();
	}

	/** 暂停 */
	protected void onPauseClick(View v) {
		if (state == STATE_RUNNING) {
			handler.removeCallbacks(this);
		}
		state = STATE_PAUSE;
		setButtons();
	}

	/** 开始 */
	protected void onStartClick(final View v) {
		// 扣除time毫秒的记时
		startTime = (new Date()).getTime() - time;
		handler.post(this);
		// Marks are cleared only when starting from stopped; resuming from pause keeps them.
		if (state == STATE_STOP) {
			marks = new ArrayList<Long>();
		}
		state = STATE_RUNNING;
		setButtons();
	}

	/** 标记 */
	protected void onMarkClick(View v) {
		// A zero time means no tick has run since start or reset, so no mark is added.
		if (time != 0) {
			// Inserting at index 0 keeps the newest mark at the top of the list.
			marks.add(0, time);
			refreshMarkList();
		}
	}

	/**
	 * Row data shared by the activity and the adapter; each refreshMarkList call swaps in a new
	 * list through the adapter constructor.
	 */
	List<Map<String, Object>> mdata;

	// 刷新标记列表
	private void refreshMarkList() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Labels count down from the mark count, so with three marks the rows read mark3, mark2,
		// mark1 from top to bottom, and the newest carries the highest number.
		int no = marks.size();
		for (long mark : marks) {
			Map<String, Object> map = new HashMap<String, Object>();
			// "chengji" holds the raw milliseconds as text for the picker screen; "mark" holds the
			// formatted text the row shows. An id of "-1" with a blank name means no student is
			// attached.
			map.put("chengji", mark+"");
			map.put("mark", getFormatTime(mark));
			map.put("id", "-1");
			map.put("no", getString(R.string.mark) + no);
			map.put("name", "");
			map.put("touxiang", "");
			no--;
			data.add(map);
		}
		String[] from = { "no", "mark" };
		int[] to = { no, R.id.time };
		simpleAdapter=new adapter(data);
		listView.setAdapter(simpleAdapter);
	}
	class adapter extends BaseAdapter{
		 /**
		  * -1 highlights no row; a tapped row gets the chosce_ll marker until the adapter is
		  * rebuilt.
		  */
		 int selectedIndex = -1 ;
		 public adapter(List<Map<String, Object>> data) {
			mdata=data;
		}
		 public void setSelectedIndex(int ii){
		     selectedIndex = ii;
		  }

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			int position=i;
			ViewHoder holder;
			 // Recycled rows reuse the holder stored in the view tag, so the lookups run once per
			 // inflated row.
			 if(convertView==null){
				 convertView=View.inflate(parent.getContext(), R.layout.item, null);
				 holder=new ViewHoder();
				 holder.jishiqitouxiang_ll =(PercentLinearLayout) convertView.findViewById(R.id.jishiqitouxiang_ll);
				 holder.jishiqitouxiang_iv=(CircleImageView) convertView.findViewById(R.id.jishiqitouxiang_iv);
				 holder.chosce_ll =(PercentLinearLayout) convertView.findViewById(R.id.chosce_ll);
				 holder.jishiqixingming_tv=(TextView) convertView.findViewById(R.id.jishiqixingming_tv);
				 holder.no=(TextView) convertView.findViewById(R.id.no);
				 holder.time=(TextView) convertView.findViewById(R.id.time);
				 convertView.setTag(holder);
			 }
			 else{
				 holder = (ViewHoder) convertView.getTag();
			 }
			
			 // A blank name means no student yet, so the row shows its mark label; otherwise it
			 // shows the student's name and avatar, loaded by appending the "touxiang" file name
			 // to a fixed image path.
			 if (mdata.get(position).get("name").toString().isEmpty()) {
				 holder.jishiqitouxiang_ll.setVisibility(View.GONE);
				 holder.no.setVisibility(View.VISIBLE);
				 holder.no.setText(mdata.get(position).get("no").toString());
				}
				else{
					holder.jishiqitouxiang_ll.setVisibility(View.VISIBLE);
					holder.jishiqixingming_tv.setText(mdata.get(position).get("name").toString());
					ImageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/"+mdata.get(position).get("touxiang").toString(),holder.jishiqitouxiang_iv,TznjsApplication.options);
					holder.no.setVisibility(View.GONE);
				}
				holder.time.setText(mdata.get(position).get("mark").toString());
				if(selectedIndex == position){
					holder.chosce_ll.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE rather than GONE keeps every row the same width whether or not it
					// is selected.
					holder.chosce_ll.setVisibility(View.INVISIBLE);
				}
				
			return convertView;
		}
		
	}
     class ViewHoder{
    	 PercentLinearLayout jishiqitouxiang_ll;
    	 CircleImageView jishiqitouxiang_iv;
    	 PercentLinearLayout chosce_ll;
    	 TextView jishiqixingming_tv;
    	 TextView no;
    	 TextView time;
     }
	public void run() {
		// 每50ms更新一次UI
		handler.postDelayed(this, 50);
		// 当前时间毫秒数 - 减去开始时间 = 当前计时毫秒数
		time = (new Date()).getTime() - startTime;
		timeView.setText(getFormatTime(time));
	}

	/**
	 * 获得格式化的时间 <br>
	 * 10,000ms => 00:10.00 <br>
	 * 1,000ms => 00:01.00 <br>
	 * 100ms => 00:00.10 <br>
	 * 10ms => 00:00.01 <br>
	 * 02:25.45 <br>
	 * 分:秒.1/100秒
	 */

	private String getFormatTime(long time) {
		// Example: 145,450 ms gives millisecond 450, second 145 % 60 = 25 and minute 2, so the
		// result is "02:25.45".
		long millisecond = (time % 1000);
		long second = (time / 1000) % 60;
		long minute = (time / 1000) / 60;
		// 舍去最后一位毫秒数
		String strMillisecond = millisecond / 10 + "";
		if (strMillisecond.length() < 2) {
			strMillisecond = "0" + millisecond / 10;
		}
		// 秒
		String strSecond = ("00" + second).substring(("00" + second).length() - 2);
		// 分
		String strMinute = ("00" + minute)
				.substring(("00" + minute).length() - 2);
		return strMinute + ":" + strSecond + "." + strMillisecond;
	}
}
