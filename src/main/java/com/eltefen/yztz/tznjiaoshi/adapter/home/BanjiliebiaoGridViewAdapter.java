/*
 * Adapts one page of a shared list. Positions 0..getCount()-1 map to list indexes offset by
 * pageIndex*pageSize, and each cell is a plain TextView built in code, with no layout inflated.
 */
package com.eltefen.yztz.tznjiaoshi.adapter.home;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.bean.model.Model;

import java.util.List;

/**
 * One page of BanjiexueshengView's grid: the cells pageIndex*pageSize .. +pageSize of the list,
 * each the name under its icon.
 */
public class BanjiliebiaoGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<Model> datas;
    private int pageIndex;
    private int pageSize;

    public BanjiliebiaoGridViewAdapter(Context context, List<Model> datas, int pageIndex, int pageSize) {
        this.context = context;
        this.datas = datas;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // The last page takes whatever is left: 10 items with pageSize 8 give 8 cells on page 0
        // and min(8, 2) = 2 on page 1.
        return Math.min(pageSize, datas.size() - pageIndex * pageSize);
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position + pageIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the whole list; for example, position 1 on page 1 with pageSize 8
        // gives 9.
        return position + pageIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
        Model model = (Model) getItem(position);
        cell.setGravity(Gravity.CENTER);
        cell.setText(model.getName());
        cell.setCompoundDrawablesWithIntrinsicBounds(0, model.getIconRes(), 0, 0);
        return cell;
    }
}
