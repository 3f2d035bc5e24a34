/*
 * Lists students' results for one assessment from the fragment arguments and opens
 * HomeCJXGActivity for the tapped student. onCreateView reads the list, type and leixing, sorts
 * the list according to leixing, reuses one cached root view and attaches a new MyAdapter. Rows
 * whose getIsCeping is "0" show getTime text or 未评量. Other rows show getChengji converted to
 * seconds with one decimal. Each accepted tap stores the current time in the host activity's
 * ClickTime, which NoDoubleItemClickListener receives at construction.
 */
package com.eltefen.yztz.tznjiaoshi.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeCJXGActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeChengjiSMZFPActivity;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentShimi;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;
import com.eltefen.yztz.tznjiaoshi.sort.XueshengXuanzeSort;
import com.eltefen.yztz.tznjiaoshi.sort.XueshengZhanshiSort;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class ChengjiSMZFPFragment extends Fragment {
	private View rootView;
	public ArrayList<TznStudentShimi> list;
	ListView listView;

	public MyAdapter adapter;

	String leixing;
	String type;
	HomeChengjiSMZFPActivity fragmetActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// The host must be a HomeChengjiSMZFPActivity, otherwise this cast throws
		// ClassCastException.
		fragmetActivity = (HomeChengjiSMZFPActivity) getActivity();
		// 获取大数据
		if (bundle != null) {
			list = bundle.getParcelableArrayList("student");
			type = bundle.getString("type");
			leixing = bundle.getString("leixing");
			// leixing must be set whenever arguments exist. "0" and "2" apply XueshengXuanzeSort
			// and "1" applies XueshengZhanshiSort, in place; other values leave the order
			// unchanged.
			if (leixing.equals("0") || leixing.equals("2")) {
				Collections.sort(list, new XueshengXuanzeSort());
			} else if (leixing.equals("1")) {
				Collections.sort(list, new XueshengZhanshiSort());
			}

		}
		// 缓存fragment，避免多次实例化
		if (rootView == null) {
			// Inflation and listener setup happen once per fragment instance, so the listener
			// keeps the ClickTime read at that first call.
			rootView = inflater.inflate(
					R.layout.fragment_dangan_pingliangjieguo_youerzongshu, null);
			initView();
		}
		// The cached view may still sit in a previous container; a view cannot have two parents,
		// so it is removed first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		rootView.setBackgroundColor(0xff51b6e7);

		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		return rootView;
	}

	private void initView() {
		// 成绩楼listview
		listView = (ListView) rootView.findViewById(R.id.ListView01);
		// 获得响应
		listView.setOnItemClickListener(new NoDoubleItemClickListener(((HomeChengjiSMZFPActivity) fragmetActivity).ClickTime) {

			@Override
			protected void onNoDoubleClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				((HomeChengjiSMZFPActivity) fragmetActivity).ClickTime= Calendar
						.getInstance().getTimeInMillis();
				// The listener reads the list field when tapped, so arg2 matches a row of the
				// sorted list the adapter shows.
				Intent intent = new Intent(getActivity(), HomeCJXGActivity.class);
				intent.putExtra("classid", list.get(arg2).getClassId());
				intent.putExtra("type", type);
				intent.putExtra("studentId", list.get(arg2).getId());
				intent.putExtra("name", list.get(arg2).getName());
				intent.putExtra("neirong", list.get(arg2).getTime());
				intent.putExtra("leixing", "3");
				startActivity(intent);
			}
		});

	}

	class ViewHolder {
		TextView xingming;
		TextView chengji;
		ImageView liyou_iv;
		CircleImageView touxiang;
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows and clicks index list by position themselves, not through getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.fragment_dangan_pingliangjieguo_item, null);
				holder = new ViewHolder();
				holder.liyou_iv = (ImageView) convertView
						.findViewById(R.id.liyou_iv);
				holder.xingming = (TextView) convertView
						.findViewById(R.id.xingming_tv);
				holder.chengji = (TextView) convertView.findViewById(R.id.time);
				holder.touxiang = (CircleImageView) convertView
						.findViewById(R.id.touxiang_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row parses getChengji before checking getIsCeping, so a non-numeric value
			// throws even when the row would show getTime text.
			holder.xingming.setText(list.get(position).getName());
			// 成绩
			double chengjiDouble = Double
					.parseDouble(list.get(position).getChengji());

			if (list.get(position).getIsCeping().equals("0")) {

				if (list.get(position).getTime().equals("")) {
					holder.liyou_iv.setVisibility(View.GONE);
					holder.chengji.setText("未评量");
				} else {
					holder.liyou_iv.setVisibility(View.VISIBLE);
					holder.chengji.setText(list.get(position).getTime());
				}
			} else {

				holder.liyou_iv.setVisibility(View.GONE);

				// getChengji is taken as milliseconds: "12345" becomes 12.345, then "12.34" after
				// the offset and format, then 12.4 after ROUND_UP, so it displays 12.4秒.
				double changAfterTimeDouble = chengjiDouble / 1000;
				// Locale.US keeps a dot separator that the BigDecimal constructor can parse. The
				// 0.005 offset drops tiny excesses: 12301 becomes 12.296, which is formatted as
				// 12.30 and stays 12.3.
				String s = String.format(Locale.US, "%.2f", changAfterTimeDouble-0.005);// 先保留两位小数
				BigDecimal abc = new BigDecimal(s);
				BigDecimal efg = abc.setScale(1, BigDecimal.ROUND_UP);// 进1保留一位小数
				double dd = efg.doubleValue();
				holder.chengji.setText(dd + "秒");
				Log.v("dave", "changAfterTimeDouble====="
						+ changAfterTimeDouble + "秒");
			}

			return convertView;
		}

	}

}
