/*
 * Binds a list of HomePingliangYuansuoNetBean.Data entries to rows that show a thumbnail, a name
 * and an address. The caller stores the list with setDatas, and the list view then calls getCount
 * and getView. Each row inflates fragment_dangan_itme only once and caches its three views in a
 * ViewHolder tag. On reuse, a row only has its text rebound and a new image load started through
 * the application's shared image loader.
 */
package com.eltefen.yztz.tznjiaoshi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomePingliangYuansuoNetBean;

import java.util.List;

public class FragmentDanganAdapter extends BaseAdapter{
    /**
     * getCount and getView read this directly. It stays null until setDatas runs, so the list must
     * be set before the adapter is attached.
     */
    public List<HomePingliangYuansuoNetBean.Data> datas;

    public FragmentDanganAdapter() {
    }

    public void setDatas(List<HomePingliangYuansuoNetBean.Data> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, because getView reads datas directly instead of going
        // through getItem.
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
            convertView = View.inflate(parent.getContext(), R.layout.fragment_dangan_itme, null);
            holder.dangan_item_iv = (ImageView) convertView.findViewById(R.id.dangan_item_iv);
            holder.dangan_item_mingcheng_tv = (TextView) convertView.findViewById(R.id.dangan_item_mingcheng_tv);
            holder.dangan_item_dizhi_tv = (TextView) convertView.findViewById(R.id.dangan_item_dizhi_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.dangan_item_mingcheng_tv.setText(datas.get(position).getName());
        holder.dangan_item_dizhi_tv.setText(datas.get(position).getAddress());
        // Appends the head image file name to a fixed small-image base path and loads it with the
        // application-wide display options.
        TznjsApplication.imageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/"+datas.get(position).getHeadimg() ,holder.dangan_item_iv , TznjsApplication.options);
        return convertView;
    }

    class ViewHolder {
        ImageView dangan_item_iv;
        TextView dangan_item_mingcheng_tv;
        TextView dangan_item_dizhi_tv;

    }
}
