/*
 * Shows each entry's datename in a row inflated from a layout and reuses recycled rows; the
 * entries are read only through the list given to setDataList.
 */
package com.eltefen.yztz.tznjiaoshi.adapter.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.BaogaoLBNetBean;

import java.util.List;

/**
 * 报告日期列表：每行一个日期（或周、月）的名称。
 */
public class HomeBaogaoLbAdapter extends BaseAdapter {
    Activity mActivity;
    List<BaogaoLBNetBean.Data> dataList;

    public HomeBaogaoLbAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Keeps the caller's list, not a copy, and must be set before the list view asks for getCount,
     * which reads the list's size.
     */
    public void setDataList(List<BaogaoLBNetBean.Data> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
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
        if (convertView == null) {
            // Only a new row is inflated; a recycled row just gets its text replaced.
            convertView = View.inflate(mActivity, R.layout.activity_home_keyichakanribao_item, null);
        }
        ((TextView) convertView.findViewById(R.id.riqi_tv)).setText(dataList.get(position).getDatename());
        return convertView;
    }
}
