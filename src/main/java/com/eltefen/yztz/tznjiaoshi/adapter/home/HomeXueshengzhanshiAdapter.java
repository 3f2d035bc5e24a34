/*
 * Binds each student entry to a grid cell with a circular head image and the name, and reuses
 * cells through a ViewHolder tag. The list is kept by reference, so changes to it show after the
 * caller notifies the adapter.
 */
package com.eltefen.yztz.tznjiaoshi.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomePingliangXueshengNetBean;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.util.ArrayList;

/**
 * 班级学生宫格的格子：圆形头像和姓名，位置即列表下标。
 */
public class HomeXueshengzhanshiAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HomePingliangXueshengNetBean.Data> xueshengList;

    public HomeXueshengzhanshiAdapter(Context context, ArrayList<HomePingliangXueshengNetBean.Data> xueshengList) {
        this.context = context;
        this.xueshengList = xueshengList;
    }

    @Override
    public int getCount() {
        return xueshengList.size();
    }

    @Override
    public Object getItem(int position) {
        return xueshengList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.activity_home_pingliang_banjixueshengzhanshi_item, null);
            holder.touxiang_iv = (CircleImageView) convertView.findViewById(R.id.xuesheng_touxiang_iv);
            holder.xingming_tv = (TextView) convertView.findViewById(R.id.xuesheng_xingming_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name and image are set on every bind, because a recycled cell still holds the previous
        // student's values.
        holder.xingming_tv.setText(xueshengList.get(position).getStudent_name());
        // The head image file name is appended to a fixed small-image path and loaded with the
        // shared options from TznjsApplication, which show the launcher icon while loading and on
        // failure. Those options exist only after the Application's onCreate has run.
        TznjsApplication.imageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/"
                + xueshengList.get(position).getHeadimg(), holder.touxiang_iv, TznjsApplication.options);
        return convertView;
    }

    class ViewHolder {
        CircleImageView touxiang_iv;
        TextView xingming_tv;
    }
}
