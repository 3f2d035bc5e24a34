/*
 * Backs a checkbox list that merges department entries and personal contacts into one scrolling
 * list with section headers. setData must run before the list is shown. It supplies the department
 * list, the personal list, the combined list that holds the row data, and a selection map keyed by
 * position. getCount, getItemViewType and getView all follow one layout: a header, the department
 * rows, a second header, then the personal rows. When the combined list is indexed, the header
 * positions are skipped. getIsSelected hands the same selection map back to the caller.
 */
package com.eltefen.yztz.tznjiaoshi.adapter.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeRbBmxzActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.RibaoFSRBean;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeRibaoBmxzAdapter extends BaseAdapter{
	private HomeRbBmxzActivity context;
	private ArrayList<RibaoFSRBean> bumenContactList;// 部门联系人
	private ArrayList<RibaoFSRBean> PersoncontactList;// 个人联系人
	/**
	 * Row data in display order; getView reads it with header offsets, so it is expected to hold
	 * the department entries first and the personal ones after them.
	 */
	private ArrayList<RibaoFSRBean> TotalcontactList;// 所有联系人
	
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	/**
	 * Written only by getViewTypeCount; getItemViewType declares a local of the same name and
	 * leaves this field untouched.
	 */
	int xiangmutype = 1;// 记录当前项目类型
	String leixing;
	
	/**
	 * Checkbox states keyed by adapter position, header rows included, not by index in
	 * TotalcontactList.
	 */
	private HashMap<Integer, Boolean> isSelected;
	
	public HomeRibaoBmxzAdapter(HomeRbBmxzActivity context,String leixing) {
		super();
		this.context = context;
		this.leixing = leixing;
	}
	
	public void setData(ArrayList<RibaoFSRBean> bumenList,
			ArrayList<RibaoFSRBean> PersonList, ArrayList<RibaoFSRBean> TotalList,
			 HashMap<Integer, Boolean> isSelected){
		this.bumenContactList = bumenList;
		this.PersoncontactList = PersonList;
		this.TotalcontactList = TotalList;
		this.isSelected = isSelected;
	}
	
	@Override
	public int getViewTypeCount() {// 有几种类型item
		// One view type when both sections are empty, otherwise two: header rows and entry rows.
		if((bumenContactList == null || bumenContactList.size() == 0) && (PersoncontactList == null || PersoncontactList.size() == 0)){
			xiangmutype = 1;
		}else{
			xiangmutype = 2;
		}
		return xiangmutype;
	}
	
	@Override
	public int getItemViewType(int position) {// 每个位置是什么类型
		// With 3 departments, positions 0 and 4 are headers; with no departments only position 0
		// is a header and every later position is a personal contact row.
		int xiangmutype = TYPE_1;
		if(bumenContactList == null || bumenContactList.size() == 0){
			if(position == 0){
				xiangmutype = TYPE_2;
			}
		}else{
			if(position == 0 || position == bumenContactList.size() + 1){
				xiangmutype = TYPE_2;
			}
		}
		return xiangmutype;
	}
	
	@Override
	public int getCount() {
		// Adds one header row per non-empty section: 3 departments, 2 personal contacts and 5
		// combined entries give 5 + 2 = 7 rows. TotalcontactList must be non-null here.
		int leixingnum = 2;
		if(bumenContactList == null || bumenContactList.size() == 0){
			leixingnum = leixingnum - 1;
		}
		if(PersoncontactList == null || PersoncontactList.size() == 0){
			leixingnum = leixingnum - 1;
		}
		return TotalcontactList.size() + leixingnum;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type chosen here decides both which layout is inflated and how the row is bound
		// below, so the two switches must stay in step.
		int type = getItemViewType(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_1:
				convertView = View.inflate(context, R.layout.fragment_home_ribao_bmxz_item, null);
				holder.bumen_ll = (RelativeLayout) convertView.findViewById(R.id.bumen_ll);
				holder.mingdan_ll = (LinearLayout) convertView.findViewById(R.id.mingdan_ll);
				holder.touxiang_iv = (ImageView) convertView.findViewById(R.id.touxiang_iv);
				holder.bumen_mingcheng_tv = (TextView) convertView.findViewById(R.id.bumen_mingcheng_tv);
				holder.mingcheng_tv = (TextView) convertView.findViewById(R.id.mingcheng_tv);
				holder.zhiwu_tv = (TextView) convertView.findViewById(R.id.zhiwu_tv);
				holder.check_cb = (CheckBox) convertView.findViewById(R.id.check_cb);
				break;
			// Header rows reuse mingcheng_tv and zhiwu_tv for the section title and its count; the
			// other holder fields stay null for this type.
			case TYPE_2:
				convertView = View.inflate(context, R.layout.fragment_index_tongxunlu_item_leixing, null);
				holder.mingcheng_tv = (TextView) convertView.findViewById(R.id.tongxunlu_item_leixing_tv);
				holder.zhiwu_tv = (TextView) convertView.findViewById(R.id.tongxunlu_item_shuoming_tv);
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		switch (type) {
		case TYPE_1:
			if (bumenContactList != null && bumenContactList.size() != 0) {// 如果联系人是部门联系人
				// The header at bumenContactList.size() + 1 is TYPE_2, so personal rows start at
				// size + 2 and skip both headers: with 3 departments, position 5 reads
				// TotalcontactList index 3.
				if (position > bumenContactList.size()) {// 常用联系人
					RibaoFSRBean contactMap = TotalcontactList.get(position -2);
					holder.bumen_ll.setVisibility(View.GONE);
					holder.mingdan_ll.setVisibility(View.VISIBLE);
					if (contactMap.getHeadimg() != null) {// 头像是否为空
						ImageLoader.getInstance().displayImage(
								"http://203.0.113.1/ywtznimg/smallImage/" + contactMap.getHeadimg().toString(), holder.touxiang_iv,
								TznjsApplication.options);// 显示照片
					} else {
						// A null URI is still passed so that a recycled row does not keep the
						// previous contact's photo.
						ImageLoader.getInstance().displayImage(null, holder.touxiang_iv, TznjsApplication.options);
					}
					holder.mingcheng_tv.setText(contactMap.getTznteacher_name()
							.toString());
					holder.zhiwu_tv.setText(contactMap.getRole_name().toString());

					// isSelected must hold an entry for this position, because the Boolean is
					// unboxed and a missing key throws a NullPointerException.
					holder.check_cb.setChecked(isSelected.get(position));
					PrintUtils.printl(isSelected.get(position) + "=========isselect==========");
				} else {// 部门
					// Department rows sit between the two headers, so only the first header is
					// skipped: position 1 reads index 0.
					RibaoFSRBean contactMap = TotalcontactList.get(position -1);
					holder.bumen_ll.setVisibility(View.VISIBLE);
					holder.mingdan_ll.setVisibility(View.GONE);
					holder.bumen_mingcheng_tv.setText(contactMap.getOrgan_name()
							.toString());
				}
			} else {// 联系人

				// With no department section, only the single header at 0 comes before the
				// contacts, so the offset is 1.
				RibaoFSRBean contactMap = TotalcontactList.get(position -1);
				holder.bumen_ll.setVisibility(View.GONE);
				holder.mingdan_ll.setVisibility(View.VISIBLE);
				if (contactMap.getHeadimg() != null) {// 头像是否为空
					ImageLoader.getInstance().displayImage(
							"http://203.0.113.1/ywtznimg/smallImage/" + contactMap.getHeadimg().toString(), holder.touxiang_iv,
							TznjsApplication.options);// 显示照片
				} else {
					ImageLoader.getInstance().displayImage(null, holder.touxiang_iv, TznjsApplication.options);
				}
				holder.mingcheng_tv.setText(contactMap.getTznteacher_name()
						.toString());
				holder.zhiwu_tv.setText(contactMap.getRole_name().toString());
				// Same unboxing rule as above: the map needs a value for every contact position.
				holder.check_cb.setChecked(isSelected.get(position));
				PrintUtils.printl(isSelected.get(position) + "=========isselect==========");
			}
			break;
		case TYPE_2:
			if (bumenContactList != null && bumenContactList.size() != 0) {//部门联系人
				if (position == 0) {// 部门
					// leixing "0" selects the gongsi title and any other value the bumen title;
					// leixing must be non-null.
					if(leixing.equals("0")){
						holder.mingcheng_tv.setText(context.getResources().getString(R.string.gongsi));
					}else{
						holder.mingcheng_tv.setText(context.getResources().getString(R.string.bumen));
					}
					if(bumenContactList.size() == 0){
						holder.zhiwu_tv.setText(context.getResources().getString(R.string.zanwushuju));
					}else{
						holder.zhiwu_tv.setText("(" + bumenContactList.size() + ")");
					}
					
				} else if(position == bumenContactList.size() + 1){// 常用联系人
					if(leixing.equals("0")){
						holder.mingcheng_tv.setText(context.getResources().getString(R.string.changyonglianxiren));
					}else{
						holder.mingcheng_tv.setText(context.getResources().getString(R.string.lianxiren));
					}
					// Shows the count in parentheses, e.g. "(2)", or the zanwushuju string when
					// the personal list is empty; PersoncontactList must be non-null.
					if(PersoncontactList.size() == 0){
						holder.zhiwu_tv.setText(context.getResources().getString(R.string.zanwushuju));
					}else{
						holder.zhiwu_tv.setText("(" + PersoncontactList.size() + ")");
					}
					
				}
			}else{// 常用联系人
				// Without departments, the personal-contact header is the only header and always
				// sits at position 0.
				if(position == 0){
					if(leixing.equals("0")){
						holder.mingcheng_tv.setText(context.getResources().getString(R.string.changyonglianxiren));
					}else{
						holder.mingcheng_tv.setText(context.getResources().getString(R.string.lianxiren));
					}
					if(PersoncontactList.size() == 0){
						holder.zhiwu_tv.setText(context.getResources().getString(R.string.zanwushuju));
					}else{
						holder.zhiwu_tv.setText("(" + PersoncontactList.size() + ")");
					}
				}
			}
			
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Child views cached in the row's tag; which fields are set depends on the view type that
	 * inflated the row.
	 */
	public class ViewHolder {
		public RelativeLayout bumen_ll;// 部门
		public LinearLayout mingdan_ll;// 名单
		public ImageView touxiang_iv;
		public TextView bumen_mingcheng_tv;
		public TextView mingcheng_tv;
		public TextView zhiwu_tv;
		public CheckBox check_cb;
	}
	
	
	/**
	 * Returns the same map object passed to setData, so the caller and getView read and change one
	 * shared set of states.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
	
}
