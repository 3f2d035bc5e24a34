/*
 * Lists students from the "student" Parcelable argument list and shows each measured result in
 * seconds, converted from a millisecond value. The fragment must be hosted by
 * HomeChengjiZPHMActivity, whose ClickTime field the click listener updates. onCreateView reads
 * the arguments and sorts the list on each call, and builds the view and listener only once.
 * MyAdapter renders rows straight from the shared list. Tapping a row opens HomeCJXGActivity with
 * that student's details.
 */
package com.eltefen.yztz.tznjiaoshi.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeCJXGActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeChengjiZPHMActivity;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentPinghenmu;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;
import com.eltefen.yztz.tznjiaoshi.sort.XueshengXuanzeSort;
import com.eltefen.yztz.tznjiaoshi.sort.XueshengZhanshiSort;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class ChengjiZPHMFragment extends Fragment{

    ListView listView;
    private View rootView;
    public ArrayList<TznStudentPinghenmu> list;
    public MyAdapter adapter;
    HomeChengjiZPHMActivity fragmetActivity;
    String type,leixing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle1 = getArguments();
        fragmetActivity=(HomeChengjiZPHMActivity)getActivity();
        if (bundle1!=null){
            list=bundle1.getParcelableArrayList("student");
            type=bundle1.getString("type");
            leixing=bundle1.getString("leixing");
            // A non-null bundle needs a non-null leixing. "0" or "2" selects XueshengXuanzeSort,
            // "1" selects XueshengZhanshiSort, and other values leave the list unsorted. The sort
            // is in place, so the adapter and the click handler see the sorted order.
            if(leixing.equals("0")||leixing.equals("2")){
                Collections.sort(list,new XueshengXuanzeSort());
            }else if(leixing.equals("1")){
                Collections.sort(list,new XueshengZhanshiSort());
            }
        }
        // The view and listener are created on the first call only, and later calls return the
        // same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dangan_pingliangjieguo_youerzongshu, null);
            initView();
        }


        // Detaches a reused rootView from any earlier parent, since a View cannot be added to a
        // second parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        rootView.setBackgroundColor(0xFF51B6E7);
        // A fresh adapter makes the ListView read whatever list the arguments set above.
        adapter=new MyAdapter();
        listView.setAdapter(adapter);
        return rootView;
    }
    private void initView() {
        listView=(ListView)rootView.findViewById(R.id.ListView01);
        // The listener is given ClickTime as it stands at this moment. The click handler then
        // writes new times back to the activity field.
        listView.setOnItemClickListener(new NoDoubleItemClickListener(((HomeChengjiZPHMActivity)fragmetActivity).ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                ((HomeChengjiZPHMActivity)fragmetActivity).ClickTime=Calendar.getInstance().getTimeInMillis();
                Intent intent=new Intent(getActivity(), HomeCJXGActivity.class);
                // arg2 indexes the sorted list in the same order the rows are drawn.
                intent.putExtra("classid",list.get(arg2).getClassId());
                intent.putExtra("type",type);
                intent.putExtra("studentId",list.get(arg2).getId());
                intent.putExtra("name",list.get(arg2).getName());
                intent.putExtra("neirong",list.get(arg2).getTime());
                // This screen always passes leixing "8", whatever value arrived in the arguments.
                intent.putExtra("leixing","8");
                startActivity(intent);
            }
        });

    }
    class ViewHolder {
        public TextView xingming,chengji;
        public ImageView liyou_iv;
        CircleImageView touxiang;
    }
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, meaning no arguments were given, gives zero rows.
            return (list == null) ? 0 : list.size();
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
        public View getView(int position, View _convertView, ViewGroup parent) {

            View convertView=null;
            if (_convertView==null ){
                convertView=View.inflate(parent.getContext(), R.layout.fragment_dangan_pingliangjieguo_item,null);
                ViewHolder holder=new ViewHolder();
                holder.liyou_iv=(ImageView) convertView.findViewById(R.id.liyou_iv);
                holder.xingming=(TextView) convertView.findViewById(R.id.xingming_tv);
                holder.chengji=(TextView) convertView.findViewById(R.id.time);
                holder.touxiang=(CircleImageView)convertView.findViewById(R.id.touxiang_iv);
                convertView.setTag(holder);
            }
            else{
                convertView=_convertView;
            }
            ViewHolder holder =(ViewHolder) convertView.getTag();
            holder.xingming.setText(list.get(position).getName());
            String chen=list.get(position).getChengji();
            // The parse runs before the IsCeping check, so every row, including unmeasured ones,
            // needs a numeric chengji. A null value throws NullPointerException and non-numeric
            // text throws NumberFormatException.
            double chengji = Double.parseDouble(chen);
            // IsCeping "0" with an empty time shows "未评量" and hides the icon, and with a time
            // shows that text and the icon. Other IsCeping values show the converted seconds.
            if (list.get(position).getIsCeping().equals("0")) {
                if (list.get(position).getTime().equals("")) {
                    holder.liyou_iv.setVisibility(View.GONE);
                    holder.chengji.setText("未评量");
                } else {
                    holder.liyou_iv.setVisibility(View.VISIBLE);
                    holder.chengji.setText(list.get(position).getTime());
                }
            } else {
                holder.liyou_iv.setVisibility(View.GONE);
                // 毫秒换算成秒，保留一位小数
                double a = (double) (chengji/1000);
                // Locale.US keeps a dot as the decimal separator, so BigDecimal can parse the
                // string. Example: 12345 ms gives 12.345, minus 0.005 gives "12.34", and rounding
                // up to one place gives 12.4. Another: 12301 ms gives 12.296, which formats to
                // "12.30" and stays 12.3 after rounding up.
                String jji = String.format(Locale.US, "%.2f", a - 0.005d);
                BigDecimal b = new BigDecimal(jji);
                b = b.setScale(1, BigDecimal.ROUND_UP);
                double f1 = b.doubleValue();
                // Printing the double adds the "秒" suffix, so 12.4 shows as "12.4秒".
                holder.chengji.setText(f1 + "秒");
            }
            return convertView;

       }

    }

}
