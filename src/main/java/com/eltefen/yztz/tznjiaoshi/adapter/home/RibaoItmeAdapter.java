/*
 * Shows a list of reports. Each row has the author's photo, name, creation time and parsed date,
 * plus five labelled sections rendered from HTML. setDatas must be called before the list asks for
 * its count, since getCount reads the list directly. Tapping a row's chakanyuanwen_tv opens
 * HomeBaogaoDanrixiangqingActivity for that row's report, passing its id under the report_id
 * extra.
 */
package com.eltefen.yztz.tznjiaoshi.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeBaogaoDanrixiangqingActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomeBaogaoNetBean;

import java.util.List;

public class RibaoItmeAdapter extends BaseAdapter {
	Activity mActivity;
	List<HomeBaogaoNetBean.Data> mdata;

	/**
	 * Keeps the caller's list itself and does not call notifyDataSetChanged, so a visible list
	 * refreshes only when the caller triggers it.
	 */
	public void setDatas(List<HomeBaogaoNetBean.Data> data) {
		this.mdata = data;
	}

	public RibaoItmeAdapter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		// Throws a NullPointerException if setDatas has not run yet.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.activity_home_gongzuohuibao_item, null);
			holder.touxiang_iv = (ImageView) convertView.findViewById(R.id.touxiang_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.ribaofabu_time_tv = (TextView) convertView.findViewById(R.id.ribaofabu_time_tv);
			holder.ribaoleixing_tv = (TextView) convertView.findViewById(R.id.ribaoleixing_tv);
			holder.ribaoriqi_tv = (TextView) convertView.findViewById(R.id.ribaoriqi_tv);
			holder.baogao_neirong_tv = (TextView) convertView.findViewById(R.id.baogao_neirong_tv);
			holder.chakanyuanwen_tv = (TextView) convertView.findViewById(R.id.chakanyuanwen_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind because rows are recycled; the captured final
		// position makes a click open the report currently shown in this row, not the one the view
		// was first built for.
		holder.chakanyuanwen_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent miIntent = new Intent(mActivity, HomeBaogaoDanrixiangqingActivity.class);
				miIntent.putExtra("report_id", mdata.get(position).getReportid());
				mActivity.startActivity(miIntent);
			}
		});
		holder.name_tv.setText(mdata.get(position).getName());
		holder.ribaofabu_time_tv.setText(mdata.get(position).getCreatetime());
		holder.ribaoleixing_tv.setText(mdata.get(position).getParsedate());
		// Hidden on every bind, so no row, recycled or new, shows it.
		holder.ribaoriqi_tv.setVisibility(View.GONE);
		// Each of the five sections gets a gray #d0d0d0 label, a full-width colon and then its
		// value, with <br/> between sections; the values are inserted into the markup as they are.
		String textSource = "<font color='#d0d0d0'>" + mActivity.getResources().getString(R.string.jinriwanchenggongzuo) + "：</font>" + mdata.get(position).getFinished()
				+ "<br/><font color='#d0d0d0'>" + mActivity.getResources().getString(R.string.jinrigongzuozongjie) + "：</font>" + mdata.get(position).getSummary() + "<br/><font color='#d0d0d0'>"
				+ mActivity.getResources().getString(R.string.mingrigongzuojihua) + "：</font>" + mdata.get(position).getPlan() + "<br/><font color='#d0d0d0'>"
				+ mActivity.getResources().getString(R.string.xuyaoxietiaoyubangzhu) + "：</font>" + mdata.get(position).getAssist() + "<br/><font color='#d0d0d0'>"
				+ mActivity.getResources().getString(R.string.beizhu) + "：</font>" + mdata.get(position).getRemark();
		holder.baogao_neirong_tv.setText(Html.fromHtml(textSource));
		ImageLoader.getInstance().displayImage("http://203.0.113.1/ywtznimg/smallImage/" + mdata.get(position).getHeadimg(), holder.touxiang_iv, TznjsApplication.options);
		return convertView;
	}

	/**
	 * Views looked up once per inflated row and kept in its tag, so later binds skip findViewById.
	 */
	class ViewHolder {
		ImageView touxiang_iv;
		TextView baogao_neirong_tv, name_tv,ribaofabu_time_tv, ribaoleixing_tv, ribaoriqi_tv, chakanyuanwen_tv;
	}
}
