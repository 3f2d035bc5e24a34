/*
 * Displays the students handed in through the "student" argument list, each with a result in
 * centimeters. The fragment expects HomeChengjiZWTQQActivity as its host, which is cast directly,
 * and shares that activity's ClickTime with the row click listener. Each onCreateView re-reads the
 * arguments and re-sorts the list. The inflated view and its listener are kept from the first
 * call. MyAdapter and the click handler both index the same list field, and a tap opens
 * HomeCJXGActivity for that student.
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
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeChengjiZWTQQActivity;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentZwtqq;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;
import com.eltefen.yztz.tznjiaoshi.sort.XueshengXuanzeSort;
import com.eltefen.yztz.tznjiaoshi.sort.XueshengZhanshiSort;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ChengjiZWTQQFragment extends Fragment{

    ListView listView;
    private View rootView;
    public ArrayList<TznStudentZwtqq> list;
    public MyAdapter adapter;
    HomeChengjiZWTQQActivity fragmetActivity;
    String type,leixing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle1 = getArguments();
        fragmetActivity=(HomeChengjiZWTQQActivity)getActivity();
        if (bundle1!=null){
            list=bundle1.getParcelableArrayList("student");
            type=bundle1.getString("type");
            leixing=bundle1.getString("leixing");
            // leixing must be present whenever arguments are. "0"/"2" use XueshengXuanzeSort, "1"
            // uses XueshengZhanshiSort, and anything else keeps the incoming order. The sort
            // changes the shared list in place.
            if(leixing.equals("0")||leixing.equals("2")){
                Collections.sort(list,new XueshengXuanzeSort());
            }else if(leixing.equals("1")){
                Collections.sort(list,new XueshengZhanshiSort());
            }
        }
        // Inflation and listener setup happen once, because rootView is kept on the fragment
        // across calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dangan_pingliangjieguo_youerzongshu, null);
            initView();
        }


        // A kept rootView can still belong to an earlier container. Removing it avoids the error
        // Android raises when a View with a parent is added elsewhere.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        rootView.setBackgroundColor(0xFF51B6E7);
        // Setting a new adapter each time points the ListView at the current list.
        adapter=new MyAdapter();
        listView.setAdapter(adapter);
        return rootView;
    }
    private void initView() {
        listView=(ListView)rootView.findViewById(R.id.ListView01);
        // The constructor gets the ClickTime value read now. Accepted clicks then update the
        // activity's field.
        listView.setOnItemClickListener(new NoDoubleItemClickListener(((HomeChengjiZWTQQActivity)fragmetActivity).ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                ((HomeChengjiZWTQQActivity)fragmetActivity).ClickTime=Calendar.getInstance().getTimeInMillis();
                // The position arg2 selects from the same sorted list the adapter draws.
                Intent intent=new Intent(getActivity(), HomeCJXGActivity.class);
                intent.putExtra("classid",list.get(arg2).getClassId());
                intent.putExtra("type",type);
                intent.putExtra("studentId",list.get(arg2).getId());
                intent.putExtra("name",list.get(arg2).getName());
                intent.putExtra("neirong",list.get(arg2).getTime());
                // Sends this fragment's own fixed leixing "7" instead of the argument value.
                intent.putExtra("leixing","7");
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

            // Without arguments the list is null and getCount reports zero.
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
            // Rows are inflated and given a holder only when no recycled view is offered. Reused
            // rows already carry their holder as a tag.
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
            final ViewHolder holder =(ViewHolder) convertView.getTag();
            holder.xingming.setText(list.get(position).getName());
        // IsCeping "0" means no numeric result. An empty time shows "未评量" without the icon, and
        // otherwise the time text is shown with the icon. Any other IsCeping appends "厘米" to
        // chengji, so "120" shows "120厘米". Visibility is set on every path because recycled rows
        // keep the old value.
        if (list.get(position).getIsCeping().equals("0")){
            if (list.get(position).getTime().equals("")){
                holder.liyou_iv.setVisibility(View.GONE);
                holder.chengji.setText("未评量");
            }
            else {
                holder.liyou_iv.setVisibility(View.VISIBLE);
                holder.chengji.setText(list.get(position).getTime());
            }
        }
        else{
            holder.liyou_iv.setVisibility(View.GONE);
            holder.chengji.setText(list.get(position).getChengji()+"厘米");
        }
            return convertView;
        }

    }

}
