/*
 * Backs an editable list of goods rows, each with a name field and a quantity field, held in the
 * caller's items list. getView binds each row, and two text watchers write edits straight back
 * into the HomeHuodongShenqing at the row's current index. Watchers are attached once per inflated
 * view. They find their row through the holder's weizhi field, which every bind updates. The
 * delete link, hidden on the first row, removes an entry after confirmation and refreshes the
 * list, which renumbers the labels.
 */
package com.eltefen.yztz.tznjiaoshi.adapter.home;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.bean.model.HomeHuodongShenqing;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;

import java.util.ArrayList;

public class HomeHuodongshenqingWuliaoAdapter extends BaseAdapter {

    Activity mActivity;
    ArrayList<HomeHuodongShenqing> items;

    /**
     * items is kept by reference, so edits and deletions land in the caller's list.
     */
    public HomeHuodongshenqingWuliaoAdapter(Activity activity, ArrayList<HomeHuodongShenqing> items){
        this.items = items;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns no item for any row; data is read from items by index.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView==null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.activity_home_huodongshenqing_itme,null);
            holder.wupinmingxi_tv = (TextView)convertView.findViewById(R.id.wupinmingxi_tv);
            holder.wupinmingcheng_et = (EditText) convertView.findViewById(R.id.wupinmingcheng_et);
            holder.shuliang_et = (EditText) convertView.findViewById(R.id.shuliang_et);

            holder.shanchu_tv = (TextView) convertView.findViewById(R.id.shanchu_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text watchers below write to the row this view is bound to now.
        final ViewHolder h = holder;
        // weizhi must be set before the setText calls below: on a recycled view they fire the
        // existing watchers, which copy the text into items at weizhi, so a stale index would
        // overwrite another row's values.
        h.weizhi = position;

        holder.wupinmingcheng_et.setText(items.get(position).getName());
        holder.shuliang_et.setText(items.get(position).getNumber());
        // Labels count from 1, e.g. position 2 reads as item (3).
        holder.wupinmingxi_tv.setText(mActivity.getResources().getString(R.string.wupinmingxi)+"（"+(position+1)+")");

        // An invisible view takes no clicks, so the first row offers no delete.
        if (position!=0) {
            holder.shanchu_tv.setVisibility(View.VISIBLE);
        }else {
            holder.shanchu_tv.setVisibility(View.INVISIBLE);
        }

        holder.shanchu_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.CreatDialog(mActivity, mActivity.getResources().getString(R.string.quedingshanchugaitiaowupinma), mActivity.getResources().getString(R.string.lijishanchu), mActivity.getResources().getString(R.string.quxiao),new DialogUtils.DialogClickListner() {
                    @Override
                    public void dosomething() {
                        // position was captured at bind time, and the size check skips the removal
                        // if the list has since shrunk; notifyDataSetChanged then rebinds every
                        // row, so deleting index 1 of three rows leaves two rows labelled (1) and
                        // (2).
                        if (position < items.size()) {
                            items.remove(position);
                        }
                        notifyDataSetChanged();
                    }
                });

            }
        });


        // Recycled views already carry watchers from their first bind, and adding them on each
        // bind would stack duplicate watchers on the same field.
        if (!h.watchersAdded) {
        h.watchersAdded = true;
        holder.wupinmingcheng_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bound check covers a watcher firing after its row was removed from items.
                if (h.weizhi < items.size()){
                    items.get(h.weizhi).setName(s.toString());
                }

            }
        });
        holder.shuliang_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (h.weizhi < items.size()){
                    items.get(h.weizhi).setNumber(s.toString());
                }

            }
        });
        }


        return convertView;
    }

    /**
     * weizhi is the only link from a view's watchers to its data row; watchersAdded marks a view
     * whose watchers already exist.
     */
    class ViewHolder{
        public TextView wupinmingxi_tv;
        public EditText wupinmingcheng_et;
        public EditText shuliang_et;
        public TextView shanchu_tv;
        // position of the row this view is bound to
        int weizhi;
        boolean watchersAdded;
    }

}
