/*
 * Feeds a list view that shows up to two sections, each opened by a header row: department rows
 * first, then person rows. setData must run before the list asks for rows. It supplies a
 * department list, a person list and a combined list that body rows are read from, with
 * departments expected first. getCount, getItemViewType and getView all place the headers from the
 * department list's size, so these methods must stay in step. Header rows show a section title
 * chosen by leixing and the section's size. Body rows share one layout and show either a
 * department name or a person's avatar, name and role.
 */
package com.eltefen.yztz.tznjiaoshi.adapter.tongxunlu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.RibaoFSRBean;

import java.util.ArrayList;

/**
 * 部门人员tabFragment展示列
 */

public class TonxunluBMXZAdapter extends BaseAdapter {

    /**
     * Department entries. Its size decides whether the department section and its header appear,
     * and where the person header falls.
     */
    private ArrayList<RibaoFSRBean> bumenContactList;
    /**
     * Person entries. Only its size is read here: in getCount, and for the count shown in the
     * person header.
     */
    private ArrayList<RibaoFSRBean> PersoncontactList;
    private Activity context;
    /**
     * View type of body rows, also used in getView to pick the layout; TYPE_2 marks section header
     * rows.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    /**
     * Holds the last result of getViewTypeCount, which recomputes it on every call.
     */
    int xiangmutype = 1;
    String leixing;
    /**
     * Body rows are read from this list, not the two above. A row at position p maps to index p-1
     * before the person header and to p-2 after it.
     */
    private ArrayList<RibaoFSRBean> TotalcontactList;


    /**
     * leixing picks the header wording: "0" gives one pair of titles, any other value the other
     * pair. It must be non-null, because header binding calls equals on it.
     */
    public TonxunluBMXZAdapter(Activity activity, String leixing) {
        context = activity;
        this.leixing = leixing;
    }

    /**
     * Stores the three lists by reference. Nothing here calls notifyDataSetChanged, so visible
     * rows change only once the list view is refreshed from elsewhere.
     */
    public void setData(ArrayList<RibaoFSRBean> list1, ArrayList<RibaoFSRBean> list2, ArrayList<RibaoFSRBean> totalList) {
        bumenContactList = list1;
        PersoncontactList = list2;
        TotalcontactList = totalList;

    }

    @Override
    public int getViewTypeCount() {

        // Two row layouts are reported only when at least one section has entries; with both lists
        // null or empty, a single type is reported.
        if ((bumenContactList != null && bumenContactList.size() != 0) || (PersoncontactList != null && PersoncontactList.size() != 0)) {
            xiangmutype = 2;
        } else {
            xiangmutype = 1;
        }
        return xiangmutype;
    }

    @Override
    public int getItemViewType(int position) {
        int itemtype = 0;
        // 需要在此重写该方法用来判断当前布局样式
        if ((bumenContactList != null && bumenContactList.size() != 0)) {
            if (position == 0 || position == bumenContactList.size() + 1) {
                itemtype = TYPE_2;
            } else {
                itemtype = TYPE_1;
            }
        } else {


            if (position == 0) {
                itemtype = TYPE_2;
            } else {
                itemtype = TYPE_1;
            }
        }
        return itemtype;
    }

    @Override
    public int getCount() {

        // Adds one header row per non-empty section to the combined list size. Example: 2
        // departments, 3 persons and 5 combined entries give 5 + 2 = 7 rows.
        int a = 2;
        if (bumenContactList == null || bumenContactList.size() == 0) {
            a = a - 1;
        }
        if (PersoncontactList == null || PersoncontactList.size() == 0) {
            a = a - 1;
        }
        return TotalcontactList.size() + a;
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound straight from the lists in getView, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        ViewHolder holder;
        // ListView passes back a recycled view only for the same view type, so the holder stored
        // in its tag matches that layout. Header holders fill only mingcheng_tv and zhiwu_tv.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_1:
                    // The body layout holds both a department block and a person block, and the
                    // bind step below toggles which one is visible. The check box is always hidden
                    // by this adapter.
                    convertView = View.inflate(context, R.layout.fragment_home_ribao_bmxz_item, null);
                    holder.bumen_ll = (RelativeLayout) convertView.findViewById(R.id.bumen_ll);
                    holder.mingdan_ll = (LinearLayout) convertView.findViewById(R.id.mingdan_ll);

                    holder.touxiang_iv = (ImageView) convertView.findViewById(R.id.touxiang_iv);
                    holder.bumen_mingcheng_tv = (TextView) convertView.findViewById(R.id.bumen_mingcheng_tv);
                    holder.mingcheng_tv = (TextView) convertView.findViewById(R.id.mingcheng_tv);
                    holder.zhiwu_tv = (TextView) convertView.findViewById(R.id.zhiwu_tv);
                    holder.check_cb = (CheckBox) convertView.findViewById(R.id.check_cb);
                    holder.check_cb.setVisibility(View.INVISIBLE);
                    break;


                case TYPE_2:
                    convertView = View.inflate(context, R.layout.fragment_index_tongxunlu_item_leixing, null);
                    // The header's title and count reuse the holder's name and role fields.
                    holder.mingcheng_tv = (TextView) convertView.findViewById(R.id.tongxunlu_item_leixing_tv);
                    holder.zhiwu_tv = (TextView) convertView.findViewById(R.id.tongxunlu_item_shuoming_tv);

                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        switch (type) {
            case TYPE_1:
                RibaoFSRBean contactMap;
                RibaoFSRBean contactMapp;
                if ((bumenContactList != null && bumenContactList.size() != 0)) {
                    // Rows past the department rows (positions 1 to size) are persons, and
                    // skipping both headers gives combined index p-2. With 2 departments, position
                    // 4 reads index 2, the first person.
                    if (position > bumenContactList.size()) {
                        contactMap = TotalcontactList.get(position - 2);
                        holder.bumen_ll.setVisibility(View.GONE);
                        holder.mingdan_ll.setVisibility(View.VISIBLE);
                        // The avatar address is a fixed small-image base followed by headimg. A
                        // null headimg is passed to the loader as a null address, leaving the
                        // display options to decide what shows.
                        if (contactMap.getHeadimg() != null) {

                            TznjsApplication.imageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/" + contactMap.getHeadimg().toString(), holder.touxiang_iv, TznjsApplication.options);
                        } else {
                            TznjsApplication.imageLoader.getInstance().displayImage(null, holder.touxiang_iv, TznjsApplication.options);
                        }
                        // Name and role are read through toString, so both must be non-null.
                        holder.mingcheng_tv.setText(contactMap.getTznteacher_name().toString());
                        holder.zhiwu_tv.setText(contactMap.getRole_name().toString());
                    } else {

                        // A department row has only the header at 0 before it, so position 1 reads
                        // index 0.
                        contactMapp = TotalcontactList.get(position - 1);
                        holder.bumen_ll.setVisibility(View.VISIBLE);
                        holder.mingdan_ll.setVisibility(View.GONE);
                        holder.bumen_mingcheng_tv.setText(contactMapp.getOrgan_name().toString());


                    }
                } else {

                    // Without a department section every body row is a person with one header
                    // before it, so it reads index p-1.
                    contactMapp = TotalcontactList.get(position - 1);
                    holder.bumen_ll.setVisibility(View.GONE);
                    holder.mingdan_ll.setVisibility(View.VISIBLE);
                    if (contactMapp.getHeadimg() != null) {

                        TznjsApplication.imageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/" + contactMapp.getHeadimg().toString(), holder.touxiang_iv, TznjsApplication.options);
                    } else {
                        TznjsApplication.imageLoader.getInstance().displayImage(null, holder.touxiang_iv, TznjsApplication.options);
                    }
                    holder.mingcheng_tv.setText(contactMapp.getTznteacher_name().toString());
                    holder.zhiwu_tv.setText(contactMapp.getRole_name().toString());
                }


                break;
            case TYPE_2:

                // The first header's title depends on leixing, and its count shows the list size
                // in parentheses, such as "(2)".
                if ((bumenContactList != null && bumenContactList.size() != 0)) {
                    if (position == 0) {

                        if (leixing.equals("0")) {
                            holder.mingcheng_tv.setText(context.getResources().getString(R.string.gongsi));

                        } else {
                            holder.mingcheng_tv.setText(context.getResources().getString(R.string.bumen));
                        }
                        if (bumenContactList.size() == 0) {
                            holder.zhiwu_tv.setText(context.getResources().getString(R.string.zanwushuju));
                        } else {
                            holder.zhiwu_tv.setText("(" + bumenContactList.size() + ")");
                        }

                    } else if (position == bumenContactList.size() + 1) {

                        // This is the second header, at the department count plus 1, showing the
                        // person-section title and size. PersoncontactList must be non-null here.
                        if (leixing.equals("0")) {
                            holder.mingcheng_tv.setText(context.getResources().getString(R.string.changyonglianxiren));
                        } else {
                            holder.mingcheng_tv.setText(context.getResources().getString(R.string.lianxiren));
                        }

                        if (PersoncontactList.size() == 0) {
                            holder.zhiwu_tv.setText(context.getResources().getString(R.string.zanwushuju));
                        } else {
                            holder.zhiwu_tv.setText("(" + PersoncontactList.size() + ")");
                        }
                    }
                } else {
                    // Without departments, the only header is the person section's, at position 0.
                    if (position == 0) {

                        if (leixing.equals("0")) {
                            holder.mingcheng_tv.setText(context.getResources().getString(R.string.changyonglianxiren));
                        } else {
                            holder.mingcheng_tv.setText(context.getResources().getString(R.string.lianxiren));
                        }

                        if (PersoncontactList.size() == 0) {
                            holder.zhiwu_tv.setText(context.getResources().getString(R.string.zanwushuju));
                        } else {
                            holder.zhiwu_tv.setText("(" + PersoncontactList.size() + ")");
                        }
                    }
                }


                break;
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView bumen_mingcheng_tv;
        public TextView mingcheng_tv;
        public TextView zhiwu_tv;
        public CheckBox check_cb;
        public RelativeLayout bumen_ll;
        public LinearLayout mingdan_ll;
        public ImageView touxiang_iv;
    }

}
