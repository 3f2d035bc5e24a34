/*
 * Shows announcement entries as rows with a name, a time, a text and an avatar. setDataList
 * supplies the list, and getCount and getView read it directly, so it must be set before the
 * adapter is attached. Rows reuse a holder stored in the view tag. Each avatar loads through the
 * shared ImageLoader with the application's display options.
 */
package com.eltefen.yztz.tznjiaoshi.adapter.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomeGonggaoNetBean;

import java.util.List;

public class HomeGonggaoAdapter extends BaseAdapter {
    Activity mActivity;

    public HomeGonggaoAdapter(Activity activity) {
        mActivity = activity;
    }

    List<HomeGonggaoNetBean.Data> banjiList;

    /**
     * Keeps the caller's list by reference; changes to it show after notifyDataSetChanged.
     */
    public void setDataList(List<HomeGonggaoNetBean.Data> banjiList) {
        this.banjiList = banjiList;
    }

    /**
     * Throws NullPointerException if setDataList has not been called or was given null.
     */
    @Override
    public int getCount() {
        return banjiList.size();
    }

    /**
     * Every row returns no item and id 0; only getView reads the list.
     */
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.fragment_home_item, null);
            holder.photoImageview = (ImageView) convertView.findViewById(R.id.fragment_home_item_touxiang_iv);
            holder.nameTextview = (TextView) convertView.findViewById(R.id.fragment_home_item_name_tv);
            holder.shijianTextview = (TextView) convertView.findViewById(R.id.fragment_home_item_time_tv);
            holder.neirongTextview = (TextView) convertView.findViewById(R.id.fragment_home_item_neirong_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.neirongTextview.setText(banjiList.get(position).getSubheading());
        holder.nameTextview.setText(banjiList.get(position).getDealer_name());
        holder.shijianTextview.setText(banjiList.get(position).getTime());

        ImageLoader imageLoader = TznjsApplication.imageLoader;
        // The avatar URL is a fixed base path with the entry's headimg appended, so a null headimg
        // ends the URL in the text "null".
        ImageLoader.getInstance().displayImage("http://203.0.113.22/ywtznimg/smallImage/" + banjiList.get(position).getHeadimg(),
                holder.photoImageview, TznjsApplication.options);

        return convertView;
    }

    class ViewHolder {
        ImageView photoImageview;
        TextView nameTextview;
        TextView shijianTextview;
        TextView neirongTextview;
    }

}
