/*
 * Lists students and their results inside HomeChengjiSGActivity, and opens HomeCJXGActivity for a
 * tapped student. onCreateView reads the list and leixing from the fragment arguments and sorts
 * the list in place. It inflates the root view only on the first call and sets a fresh MyAdapter
 * on each call. Each row shows a centimetre result or, for a student who is not evaluated, the
 * stored time text or a not-evaluated label. The tap handler updates the host activity's ClickTime
 * and reads the type argument again when a row is tapped.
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
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeChengjiSGActivity;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSg;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;
import com.eltefen.yztz.tznjiaoshi.sort.XueshengXuanzeSort;
import com.eltefen.yztz.tznjiaoshi.sort.XueshengZhanshiSort;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Same list as the LDTY screen; the "type" argument is only handed on to HomeCJXGActivity, and
 * results are always in centimetres.
 */
public class ChengjiSGFragment extends Fragment {
	
	ListView listView;
	public ArrayList<TznStudentSg> list;
	public MyAdapter adapter;
	/**
	 * fragment的根视图
	 */
	private View rootView;
	HomeChengjiSGActivity fragmetActivity;
	String leixing;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		fragmetActivity = (HomeChengjiSGActivity) getActivity();
		if (bundle != null) {	// 为list和leixing赋值	（与ChengjiLdtyFragment不同，没有type）
			list = bundle.getParcelableArrayList("student");
			leixing = bundle.getString("leixing");
			// leixing "0" or "2" sorts with XueshengXuanzeSort and "1" with XueshengZhanshiSort.
			// Other values leave the order unchanged.
			if (leixing.equals("0") || leixing.equals("2")) {
				Collections.sort(list, new XueshengXuanzeSort());// 先选中后未选中排序
			}else if(leixing.equals("1")){
				Collections.sort(list, new XueshengZhanshiSort());
			}
		}
		// initView, which wires the click listener, runs only when the root is first inflated.
		// Later calls reuse both the root and the listener.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_dangan_pingliangjieguo_youerzongshu, null);
			initView();
		}
		// A reused root may still belong to an earlier container, and it has to be detached before
		// it is returned as this call's view.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		rootView.setBackgroundColor(0xFF51B6E7);
		// A new adapter on each call makes the ListView show the list as it was just re-read and
		// sorted.
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		return rootView;

	}

	private void initView() {
		listView = (ListView) rootView.findViewById(R.id.ListView01);
		// The listener is built with the activity's ClickTime value, and the handler writes the
		// current time back to that activity field before navigating.
		listView.setOnItemClickListener(new NoDoubleItemClickListener(
				fragmetActivity.ClickTime) {
			@Override
			protected void onNoDoubleClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {	// 点击列表中每一项的单击事件
				fragmetActivity.ClickTime = Calendar.getInstance()
						.getTimeInMillis();
				Intent intent = new Intent(getActivity(),
						HomeCJXGActivity.class);	// 跳转到HomeCJXGActivity，传入点击的学生信息
				intent.putExtra("classid", list.get(arg2).getClassId());
				// The type is read from the arguments at tap time rather than from a field. Only
				// the arguments present when the row is tapped matter.
				intent.putExtra("type", getArguments().getString("type"));
				intent.putExtra("studentId", list.get(arg2).getId());
				intent.putExtra("name", list.get(arg2).getName());
				intent.putExtra("neirong", list.get(arg2).getTime());
				// The "leixing" extra for the edit screen is always "1" here, not the leixing
				// argument this fragment received.
				intent.putExtra("leixing", "1");
				startActivity(intent);
			}
		});
	}

	/**
	 *	列表每一项的viewholder容器
	 */
	class ViewHolder {
		ImageView liyou_iv;
		TextView chengji;
		TextView xingming;
		CircleImageView touxiang;
	}

	class MyAdapter extends BaseAdapter {	// 列表展示的adapter

		@Override
		public int getCount() {
			// A null list, meaning no arguments, gives an empty list instead of an error.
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
				convertView = View.inflate(parent.getContext(), R.layout.fragment_dangan_pingliangjieguo_item, null);
				viewHolder = new ViewHolder();
				viewHolder.liyou_iv = (ImageView) convertView
						.findViewById(R.id.liyou_iv);// 原因图标
				viewHolder.xingming = (TextView) convertView
						.findViewById(R.id.xingming_tv);// 学生名字
				viewHolder.chengji = (TextView) convertView
						.findViewById(R.id.time);// 成绩或者未测评
				viewHolder.touxiang = (CircleImageView) convertView
						.findViewById(R.id.touxiang_iv);// 孩子的头像

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.xingming.setText(list.get(position).getName());
			// getIsCeping and getTime are compared with equals, so both must be non-null. For
			// example, isCeping "0" with an empty time shows "未评量", and isCeping "1" with chengji
			// "120" shows "120厘米".
			if (list.get(position).getIsCeping().equals("0")) {// 未测评
				if (list.get(position).getTime().equals("")) {
					viewHolder.liyou_iv.setVisibility(View.GONE);
					viewHolder.chengji.setText("未评量");
				} else {
					viewHolder.liyou_iv.setVisibility(View.VISIBLE);
					viewHolder.chengji.setText(list.get(position).getTime());
				}
			} else {
				// The icon is hidden in this branch as well, because a recycled row may have shown
				// it for a student with a time text.
				viewHolder.liyou_iv.setVisibility(View.GONE);
				viewHolder.chengji.setText(list.get(position).getChengji() + "厘米");

			}
			return convertView;
		}

	}
}
