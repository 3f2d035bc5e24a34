/*
 * Renders one checkbox row per employee and keeps the checked state outside the rows, keyed by
 * position, so each bind sets a recycled row back to the right state.
 */
package com.eltefen.yztz.tznjiaoshi.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.bean.model.HomeRibaoFasongxuanzeYuangong;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发送对象（员工）选择列表：每行一个可勾选的员工，勾选状态按位置记在 isSelected 中。
 */
public class HomeRibaoFasongxuanzeAdapter extends BaseAdapter {
    /**
     * Static, so all instances share one map; callers read the selection through getIsSelected
     * rather than through an adapter.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private ArrayList<HomeRibaoFasongxuanzeYuangong> list;
    private Context context;

    public HomeRibaoFasongxuanzeAdapter(ArrayList<HomeRibaoFasongxuanzeYuangong> list, Context context) {
        this.list = list;
        this.context = context;
        // Each new adapter clears the map and marks every position unchecked, so a list of 3 gives
        // {0=false, 1=false, 2=false}. This also resets any selection an earlier adapter held.
        isSelected.clear();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TestViewHolder holder;
        if (convertView == null) {
            holder = new TestViewHolder();
            convertView = View.inflate(context, R.layout.fragment_home_ribao_bmxz_item, null);
            holder.check_cb = (CheckBox) convertView.findViewById(R.id.check_cb);
            convertView.setTag(holder);
        } else {
            holder = (TestViewHolder) convertView.getTag();
        }
        // A check that is not written into the map is lost the next time this row is bound.
        holder.check_cb.setChecked(isSelected.get(position));
        return convertView;
    }

    public static class TestViewHolder {
        public CheckBox check_cb;
    }
}
