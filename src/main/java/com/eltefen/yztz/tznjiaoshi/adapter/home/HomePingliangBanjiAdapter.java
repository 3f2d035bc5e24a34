/*
 * Binds each class entry to one row. Views are found once per inflated row and kept in a
 * ViewHolder tag, and each bind fills in the name plus three strings formatted from resources with
 * the teacher name, student count and measure rate. getItem returns the entry, so a click handler
 * can read the chosen class.
 */
package com.eltefen.yztz.tznjiaoshi.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomePingliangBanjiNetBean;

import java.util.List;

/**
 * 班级列表的行：班级名称、老师、人数和测评率。评量、补评、档案和班级相册选班都用它。
 */
public class HomePingliangBanjiAdapter extends BaseAdapter {
    private Context context;
    private List<HomePingliangBanjiNetBean.Data> banjiList;

    public HomePingliangBanjiAdapter(Context context) {
        this.context = context;
    }

    /** 保存列表的引用，调用方改完列表后 notifyDataSetChanged 即可。 */
    public void setBanjiList(List<HomePingliangBanjiNetBean.Data> banjiList) {
        this.banjiList = banjiList;
    }

    @Override
    public int getCount() {
        // Needs setBanjiList to have run first, since the count is the list's size.
        return banjiList.size();
    }

    @Override
    public Object getItem(int position) {
        return banjiList.get(position);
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
            convertView = View.inflate(context, R.layout.activity_home_pingliang_banjiliebiao_item, null);
            holder.mingcheng_tv = (TextView) convertView.findViewById(R.id.banji_mingcheng_tv);
            holder.laoshi_tv = (TextView) convertView.findViewById(R.id.banji_laoshi_tv);
            holder.renshu_tv = (TextView) convertView.findViewById(R.id.banji_renshu_tv);
            holder.pinglianglv_tv = (TextView) convertView.findViewById(R.id.banji_pinglianglv_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
            // first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        HomePingliangBanjiNetBean.Data banji = banjiList.get(position);
        holder.mingcheng_tv.setText(banji.getClassname());
        // Each format string takes one argument, and the entry's value goes in as returned,
        // without conversion.
        holder.laoshi_tv.setText(context.getString(R.string.banjilaoshi, banji.getTznteacher_name()));
        holder.renshu_tv.setText(context.getString(R.string.banjirenshu, banji.getCount()));
        holder.pinglianglv_tv.setText(context.getString(R.string.banjipinglianglv, banji.getMeasure_rate()));
        return convertView;
    }

    class ViewHolder {
        TextView mingcheng_tv;
        TextView laoshi_tv;
        TextView renshu_tv;
        TextView pinglianglv_tv;
    }
}
