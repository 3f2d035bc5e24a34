/*
 * Binds HomeGonggaoNetBean.Data entries, passed in through the constructor, to rows that show an
 * avatar, a dealer name, a time and a subheading. getView inflates fragment_home_item only when
 * the list view has no row to recycle, and stores the four views in a ViewHolder tag. On every
 * call it rewrites all four views from the entry at that position, so a reused row never keeps its
 * previous content.
 */
package com.eltefen.yztz.tznjiaoshi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomeGonggaoNetBean;

import java.util.List;

public class FragmentHomeAdapter extends BaseAdapter{

    /**
     * Holds the caller's list by reference, because the constructor only assigns it. Later changes
     * to that list appear after the adapter is refreshed, and getCount fails if the list is null.
     */
    public List<HomeGonggaoNetBean.Data> datas = null;
    /* 构造方法 ，将数据源接收过来*/
    public FragmentHomeAdapter(List<HomeGonggaoNetBean.Data> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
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
        ViewHolder holder = null;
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
        holder.neirongTextview.setText(datas.get(position).getSubheading());
        holder.nameTextview.setText(datas.get(position).getDealer_name());
        holder.shijianTextview.setText(datas.get(position).getTime());
        // Builds the avatar path by appending the head image name to a fixed small-image base,
        // then the shared loader loads it asynchronously into the cached ImageView.
        TznjsApplication.imageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/"+datas.get(position).getHeadimg() ,holder.photoImageview , TznjsApplication.options);

        return convertView;
    }

    class ViewHolder {
        ImageView photoImageview;
        TextView nameTextview;
        TextView neirongTextview;
        TextView shijianTextview;
    }
}
