/*
 * Shows one day's schedule in a CourseTable fragment placed in the fl_view container. onCreate
 * inflates the header layout into fl, shows today's date and adds a table for today. Tapping the
 * date row opens a DateDialog, and its listener rewrites the date text and puts a new table for
 * the chosen day in place of the old one. Each table learns its day only from its "date" argument.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.richeng.bean.CustomDate;
import com.eltefen.yztz.tznjiaoshi.richeng.fragment.CourseTable;
import com.eltefen.yztz.tznjiaoshi.utils.DateDialog;
import com.eltefen.yztz.tznjiaoshi.utils.DateDialogListner;
import com.eltefen.yztz.tznjiaoshi.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日程表
 *
 */
public class HomeRichengActivity extends BaseActivity {
	@Bind(R.id.fl_view)
	FrameLayout mFrameLayout;

	protected static final String TAG = "MainActivity";

	LinearLayout shijian_ll;
	TextView shijian_tv;
	CourseTable table;
	private CustomDate mClickDate;
	Date currentDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		back_text.setText("     ");
		title_text.setText(getResources().getString(R.string.richengbiao));
		View v=View.inflate(this, R.layout.activity_home_richeng, null);
		fl.addView(v);
		shijian_ll=(LinearLayout)v.findViewById(R.id.shijian_ll);
		shijian_tv=(TextView)v.findViewById(R.id.shijian_tv);
		shijian_tv.setText(DateUtils.getDateDangqianZhongwen());

		ButterKnife.bind(this);
		table = new CourseTable();
		currentDate = new Date();
		table.setmContext(HomeRichengActivity.this);
		Bundle bundle = new Bundle();
		// The "date" argument uses the yyyy-MM-dd pattern, with a four-digit year and a
		// zero-padded month and day, and the listener uses the same pattern.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		bundle.putString("date", simpleDateFormat.format(currentDate));
		table.setArguments(bundle);
		// Uses replace rather than add, so each new table takes the place of the previous one in
		// fl_view.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_view, table).commit();
		shijian_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentyear = Calendar.getInstance().get(Calendar.YEAR);
				// Allows one year on either side of the current one: for year Y the dialog covers
				// Y-1 through Y+1.
				DateDialog dialog = new DateDialog(HomeRichengActivity.this,mDateDialogListner,currentyear-1,currentyear+1);
			}
		});
	}
	DateDialogListner mDateDialogListner=new DateDialogListner() {
		@Override
		public void DateSelectListner(CalendarDay calendar) {
			// The +1 turns the zero-based month into the one shown, so getMonth() 0 appears as 1月.
			// The argument below is built from getCalendar and needs no such change.
			shijian_tv.setText(calendar.getYear()+"年"+(calendar.getMonth()+1)+"月"+calendar.getDay()+"日");
			Calendar cal = calendar.getCalendar();
			// A fresh table is built for each choice, and this local hides the field table, which
			// still points at the first one.
			CourseTable  table = new CourseTable();
			Bundle bundle = new Bundle();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			bundle.putString("date", simpleDateFormat.format(cal.getTime()));
			table.setArguments(bundle);
			table.setmContext(HomeRichengActivity.this);
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_view, table).commit();
		}
	};
	
}
