/*
 * Shows a list of students and their results for one test item inside
 * HomePingliangWcChengjiActivity. onCreateView reads the student list, a numeric unit index and a
 * selection kind from the fragment arguments, sorts the list in place and binds it to a ListView
 * through MyAdapter. The root view is inflated only on the first call and reused after that, but a
 * new adapter is set on every call so the freshly sorted list is what appears. creaChengjiDialog
 * can be called from outside to confirm and then open HomeChengjiLDTYxiugaiAcitivity for one
 * student. It reads the type field, so onCreateView must have run with arguments first.
 */
package com.eltefen.yztz.tznjiaoshi.fragment.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeChengjiLDTYxiugaiAcitivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomePingliangWcChengjiActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.ChengjiNetBean;
import com.eltefen.yztz.tznjiaoshi.sort.XueshengJlZhanshiSort;
import com.eltefen.yztz.tznjiaoshi.sort.XueshengXuanzeSort;
import com.eltefen.yztz.tznjiaoshi.sort.XueshengZhanshiSort;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;

public class ChengjiFragment extends Fragment {

	ListView listView;
	public ArrayList<ChengjiNetBean> list;
	public MyAdapter adapter;
	/**
	 * fragment的根视图
	 */
	private View rootView;
	/**
	 * Parsed from the "type" argument and used directly as an index into danwei, so it has to stay
	 * within 0..3; for example "1" picks the second entry.
	 */
	int type;// 体育项目的单位类型
	/**
	 * Each entry is appended after a result in getView, chosen by type.
	 */
	String[] danwei = new String[] { "厘米", "秒", "米", "千克"
	};// 按type取的成绩单位
	HomePingliangWcChengjiActivity fragmetActivity;
	String leixing;// 评量页面选择的学生的类型

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		fragmetActivity = (HomePingliangWcChengjiActivity) getActivity();
		if (bundle != null) {
			list = bundle.getParcelableArrayList("student");
			// The argument arrives as a String and is parsed here; a value that is not a decimal
			// integer makes Integer.valueOf throw NumberFormatException.
			type = Integer.valueOf(bundle.getString("type"));// 初始页面选择的项目
			leixing = bundle.getString("leixing");
			
			// leixing "0" or "2" uses XueshengXuanzeSort, and "1" picks its comparator by whether
			// type is 1. Any other value leaves the list in the order it was received. The sort
			// runs on every onCreateView, before the adapter is created.
			if (leixing.equals("0") || leixing.equals("2")) {
				Collections.sort(list, new XueshengXuanzeSort());// 先选中后未选中排序
			}else if(leixing.equals("1")){
				if(type==1){
					Collections.sort(list, new XueshengZhanshiSort());
				}else{
					Collections.sort(list, new XueshengJlZhanshiSort());
				}
			}
		}
		// initView runs only with a newly inflated root, so listView is looked up once and kept
		// for later calls.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_dangan_pingliangjieguo_youerzongshu,
					null);
			initView();
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		rootView.setBackgroundColor(0xFF51B6E7);
		// A new adapter is set on every call, so the list shows the data that was just read and
		// sorted rather than an earlier state.
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		return rootView;

	}

	private void initView() {
		listView = (ListView) rootView.findViewById(R.id.ListView01);
	}

	/**
	 * Builds a confirmation dialog whose message and positive label come from the caller; the
	 * negative button only closes it. On confirm, the student data and the current type are sent
	 * to the edit screen, and juli is sent under the "leixing" key.
	 */
	public void creaChengjiDialog(String positive, String content,
			final String classid, final String studentid, final String name,
			final String neirong, final String juli) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("提示");
		builder.setMessage(content);

		// Add action buttons
		builder.setPositiveButton(positive,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						Intent intent = new Intent(getActivity(),
								HomeChengjiLDTYxiugaiAcitivity.class);
						intent.putExtra("classid", classid);
						intent.putExtra("type", type);
						intent.putExtra("studentId", studentid);
						intent.putExtra("name", name);
						intent.putExtra("neirong", neirong);
						intent.putExtra("leixing", juli);
						startActivity(intent);
						dialog.dismiss();
						// The host activity is finished right after the edit screen starts, so
						// going back from that screen does not return to this list.
						getActivity().finish();

					}
				});
		builder.setNegativeButton("取消", null);

		Dialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Caches a row's child views on its tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		ImageView liyou_iv;
		TextView chengji;
		TextView xingming;
		CircleImageView touxiang;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// When the fragment had no arguments, list stays null; the list then shows no rows
			// instead of failing.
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
			// A result counts only if it is non-blank after trim, so a result of only spaces falls
			// through to the reason branch. For example, result "12.5" with type 0 displays as
			// "12.5厘米".
			if(list.get(position).getResult()!=null&&!list.get(position).getResult().trim().isEmpty()){	// 有成绩时展示成绩和单位
				// Visibility is set in every branch because a recycled row may still have the icon
				// state from a different student.
				viewHolder.liyou_iv.setVisibility(View.GONE);
				viewHolder.chengji.setText(list.get(position).getResult()+danwei[type]);
			}else if (list.get(position).getReason()!=null&&!list.get(position).getReason().trim().isEmpty()){	// 没有成绩但有原因时展示原因
				viewHolder.liyou_iv.setVisibility(View.VISIBLE);
				viewHolder.chengji.setText(list.get(position).getReason());
			}else{
				viewHolder.liyou_iv.setVisibility(View.GONE);
				viewHolder.chengji.setText("未评量");
			}
			
			return convertView;
		}

	}
}
