/*
 * Lists students and their results for one item inside HomeChengjiLDTYActivity, and opens
 * HomeCJXGActivity when a row is tapped. onCreateView reads the student list, a type string and
 * leixing from the fragment arguments, sorts the list in place and sets a new MyAdapter on a
 * ListView that is inflated only once. The tap handler reads list at the tapped position and the
 * type field, so both must be set before a tap arrives. It also writes the host activity's
 * ClickTime.
 */
package com.eltefen.yztz.tznjiaoshi.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeChengjiLDTYActivity;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentLdt;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;
import com.eltefen.yztz.tznjiaoshi.sort.XueshengXuanzeSort;
import com.eltefen.yztz.tznjiaoshi.sort.XueshengZhanshiSort;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ChengjiLDTYFragment extends Fragment {

	ListView listView;
	public ArrayList<TznStudentLdt> list;
	public MyAdapter adapter;
	/**
	 * fragment的根视图
	 */
	private View rootView;
	HomeChengjiLDTYActivity fragmetActivity;
	/**
	 * Kept as the raw argument string and only passed on to HomeCJXGActivity. No unit lookup
	 * depends on it in this fragment.
	 */
	String type;

	String leixing;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		fragmetActivity = (HomeChengjiLDTYActivity) getActivity();
		if (bundle != null) {
			list = bundle.getParcelableArrayList("student");
			type = bundle.getString("type");
			leixing = bundle.getString("leixing");
			// leixing "0" or "2" sorts with XueshengXuanzeSort and "1" with XueshengZhanshiSort.
			// Any other value keeps the order received.
			if (leixing.equals("0") || leixing.equals("2")) {
				Collections.sort(list, new XueshengXuanzeSort());
			}else if(leixing.equals("1")){
				Collections.sort(list, new XueshengZhanshiSort());
			}
		}
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_dangan_pingliangjieguo_youerzongshu,
					null);
			initView();
		}
		// The reused root may still be attached to the container from an earlier call. Returning
		// it without detaching would make the framework reject a view that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		rootView.setBackgroundColor(0xFF51B6E7);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		return rootView;

	}

	private void initView() {
		listView = (ListView) rootView.findViewById(R.id.ListView01);
		// The listener is given the activity's ClickTime when it is built. The handler then stamps
		// that activity field with the current time before it navigates.
		listView.setOnItemClickListener(new NoDoubleItemClickListener(
				fragmetActivity.ClickTime) {

			// 单击事件处理
			@Override
			protected void onNoDoubleClick(AdapterView<?> arg0, View arg1,
										   int arg2, long arg3) {
				fragmetActivity.ClickTime = Calendar.getInstance()
						.getTimeInMillis();
				Intent intent = new Intent(getActivity(),
						HomeCJXGActivity.class);
				// arg2 is the row position, and it equals the list index because the adapter shows
				// list in order with no filtering.
				intent.putExtra("classid", list.get(arg2).getClassId());
				intent.putExtra("type", type);
				intent.putExtra("studentId", list.get(arg2).getId());
				intent.putExtra("name", list.get(arg2).getName());
				// The student's time value travels under the "neirong" key.
				intent.putExtra("neirong", list.get(arg2).getTime());
				// The "leixing" extra sent to the edit screen is always "4", whatever leixing
				// argument this fragment was given.
				intent.putExtra("leixing", "4");
				startActivity(intent);
			}
		});
	}

	class ViewHolder {
		ImageView liyou_iv;
		TextView chengji;
		TextView xingming;
		CircleImageView touxiang;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Without arguments, list stays null; the list then shows no rows.
			return list == null ? 0 : list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.fragment_dangan_pingliangjieguo_item, null);
				viewHolder = new ViewHolder();
				viewHolder.liyou_iv = (ImageView) convertView
						.findViewById(R.id.liyou_iv);
				viewHolder.xingming = (TextView) convertView
						.findViewById(R.id.xingming_tv);
				viewHolder.chengji = (TextView) convertView
						.findViewById(R.id.time);
				viewHolder.touxiang = (CircleImageView) convertView
						.findViewById(R.id.touxiang_iv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.xingming.setText(list.get(position).getName());
			// equals is called directly on isCeping and time, so both must be non-null. When
			// isCeping is "0", an empty time shows "未评量" with the icon hidden, and any other time
			// text is shown with the icon visible. Otherwise the result is shown, for example
			// chengji "95" gives "95厘米".
			if (list.get(position).getIsCeping().equals("0")) {	// 没有测评
				if (list.get(position).getTime().equals("")) {
					viewHolder.liyou_iv.setVisibility(View.GONE);
					viewHolder.chengji.setText("未评量");
				} else {
					viewHolder.liyou_iv.setVisibility(View.VISIBLE);
					viewHolder.chengji.setText(list.get(position).getTime());
				}
			} else {
				// The icon is hidden here too, so a recycled row that last showed a time text does
				// not keep its icon.
				viewHolder.liyou_iv.setVisibility(View.GONE);
				viewHolder.chengji.setText(list.get(position).getChengji()
						+ "厘米");
			}

			return convertView;
		}

	}
}
