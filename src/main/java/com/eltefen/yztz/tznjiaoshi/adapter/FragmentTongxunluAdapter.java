/*
 * Lays out a contact directory as one flat list with up to two sections: a header followed by
 * department or organ rows, then a header followed by person rows. setData supplies the department
 * list, the person list and a combined list, and row indexing reads the combined list with
 * departments first and persons after. getCount, getItemViewType and getView all derive the
 * section boundaries from the department list's size, so the three lists must agree and be set
 * before the list is shown. Header rows and content rows use separate layouts, and leixing chooses
 * which label strings the headers carry.
 */
package com.eltefen.yztz.tznjiaoshi.adapter;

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

public class FragmentTongxunluAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<RibaoFSRBean> bumenContactList;
    private ArrayList<RibaoFSRBean> PersoncontactList;
    private ArrayList<RibaoFSRBean> TotalcontactList;
    String leixing;  // 类型 0为机构  1为部门

    /**
     * TYPE_1 marks content rows and TYPE_2 marks header rows. They are 0 and 1 because
     * getItemViewType must return values below getViewTypeCount.
     */
    final int TYPE_1 = 0, TYPE_2 = 1;
    int xiangmutype = 1;

    public FragmentTongxunluAdapter(Activity context, String leixing) {
        this.context = context;
        this.leixing = leixing;
    }

    /**
     * Stores the three lists by reference without checking them. TotalcontactList must be
     * non-null, because getCount reads its size.
     */
    public void setData(ArrayList<RibaoFSRBean> bumenContactList,
                        ArrayList<RibaoFSRBean> PersoncontactList,
                        ArrayList<RibaoFSRBean> TotalcontactList) {
        this.bumenContactList = bumenContactList;
        this.PersoncontactList = PersoncontactList;
        this.TotalcontactList = TotalcontactList;
    }

    @Override
    public int getViewTypeCount() {
        // Reports one view type when both section lists are null or empty, and two otherwise. With
        // two, the list view keeps separate recycle pools for header rows and content rows.
        if ((bumenContactList == null || bumenContactList.size() == 0) &&
                (PersoncontactList == null || PersoncontactList.size() == 0)) {
            xiangmutype = 1;
        } else {
            xiangmutype = 2;
        }
        return xiangmutype;
    }

    @Override
    public int getItemViewType(int position) {
        // When departments are present, headers sit at position 0 and just after the last
        // department; with 3 departments, positions 0 and 4 are headers. Without departments, only
        // position 0 is a header.
        if (bumenContactList != null && bumenContactList.size() != 0) {
            if (position == 0 || position == bumenContactList.size() + 1) {
                return TYPE_2;
            }
        } else {
            if (position == 0) {
                return TYPE_2;
            }
        }
        return TYPE_1;

    }

    @Override
    public int getCount() {
        // Adds one header slot for each non-empty section list to the combined size. For example,
        // 3 departments and 5 persons in an 8-entry combined list give 8 + 2 = 10 rows.
        int i = 2;
        if (bumenContactList == null || bumenContactList.size() == 0) {
            i--;
        }
        if (PersoncontactList == null || PersoncontactList.size() == 0) {
            i--;
        }
        return TotalcontactList.size() + i;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This type also decides which holder fields were filled, because the list view only
        // passes back a recycled row of the same type.
        int Type = getItemViewType(position);
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            switch (Type) {
                case TYPE_1:
                    convertView = View.inflate(context, R.layout.fragment_home_ribao_bmxz_item, null);
                    holder.bumen_ll = (RelativeLayout) convertView.findViewById(R.id.bumen_ll);
                    holder.mingdan_ll = (LinearLayout) convertView.findViewById(R.id.mingdan_ll);
                    holder.touxiang_iv = (ImageView) convertView.findViewById(R.id.touxiang_iv);

                    holder.bumen_mingcheng_tv = (TextView) convertView.findViewById(R.id.bumen_mingcheng_tv);
                    holder.mingcheng_tv = (TextView) convertView.findViewById(R.id.mingcheng_tv);
                    holder.zhiwu_tv = (TextView) convertView.findViewById(R.id.zhiwu_tv);
                    holder.check_cb = (CheckBox) convertView.findViewById(R.id.check_cb);
                    // INVISIBLE hides the checkbox but keeps its layout space, which GONE would
                    // not.
                    holder.check_cb.setVisibility(View.INVISIBLE);
                    break;

                case TYPE_2:
                    convertView = View.inflate(context, R.layout.fragment_index_tongxunlu_item_leixing, null);

                    // Header rows reuse mingcheng_tv for the section title and zhiwu_tv for the
                    // count text, and leave the other holder fields null.
                    holder.mingcheng_tv = (TextView) convertView.findViewById(R.id.tongxunlu_item_leixing_tv);
                    holder.zhiwu_tv = (TextView) convertView.findViewById(R.id.tongxunlu_item_shuoming_tv);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (Type) {
            case TYPE_1:
                RibaoFSRBean contactMap;
                if (bumenContactList != null && bumenContactList.size() != 0) {
                    // Positions after the department block are persons, offset by two headers.
                    // With 3 departments, position 5 reads combined index 3, the first person.
                    if (position > bumenContactList.size()) {
                        contactMap = TotalcontactList.get(position - 2);
                        // Both containers' visibility is set on every bind, because a recycled
                        // content row may last have shown the other kind.
                        holder.bumen_ll.setVisibility(View.GONE);
                        holder.mingdan_ll.setVisibility(View.VISIBLE);
                        // The loader is called even when there is no head image, with a null URI,
                        // so each bind still issues a request for this ImageView instead of
                        // skipping it.
                        if (contactMap.getHeadimg() != null) {
                            TznjsApplication.imageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/" + contactMap.getHeadimg().toString(), holder.touxiang_iv, TznjsApplication.options);
                        } else {
                            TznjsApplication.imageLoader.getInstance().displayImage(null, holder.touxiang_iv, TznjsApplication.options);
                        }
                        holder.mingcheng_tv.setText(contactMap.getTznteacher_name().toString());
                        holder.zhiwu_tv.setText(contactMap.getRole_name().toString());
                    } else {
                        // Positions 1 to the department count are departments behind one header,
                        // so position 1 reads combined index 0.
                        contactMap = TotalcontactList.get(position - 1);
                        holder.bumen_ll.setVisibility(View.VISIBLE);
                        holder.mingdan_ll.setVisibility(View.GONE);
                        holder.bumen_mingcheng_tv.setText(contactMap.getOrgan_name().toString());
                    }
                } else {
                    // Without departments only one header comes before the list, so position 1
                    // maps to combined index 0 and every row is shown as a person.
                    contactMap = TotalcontactList.get(position - 1);
                    holder.bumen_ll.setVisibility(View.GONE);
                    holder.mingdan_ll.setVisibility(View.VISIBLE);
                    if (contactMap.getHeadimg() != null) {
                        TznjsApplication.imageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/" + contactMap.getHeadimg().toString(), holder.touxiang_iv, TznjsApplication.options);
                    } else {
                        TznjsApplication.imageLoader.getInstance().displayImage(null, holder.touxiang_iv, TznjsApplication.options);
                    }
                    holder.mingcheng_tv.setText(contactMap.getTznteacher_name().toString());
                    holder.zhiwu_tv.setText(contactMap.getRole_name().toString());
                }
                break;
            case TYPE_2:

                if (bumenContactList != null && bumenContactList.size() != 0) {

                    if (position == 0) {
                        // A leixing of "0" selects the organ and frequent-contact titles; any
                        // other value selects the department and contact titles.
                        if (leixing.equals("0")) {
                            holder.mingcheng_tv.setText(context.getResources().getString(R.string.jigou));
                        } else {
                            holder.mingcheng_tv.setText(context.getResources().getString(R.string.bumen));
                        }
                        if (bumenContactList.size() == 0)
                            holder.zhiwu_tv.setText(context.getResources().getString(R.string.zanwushuju));
                        else
                            holder.zhiwu_tv.setText("(" + bumenContactList.size() + ")");
                    } else if (position == bumenContactList.size() + 1) {
                        if (leixing.equals("0")) {
                            holder.mingcheng_tv.setText(context.getResources().getString(R.string.changyonglianxiren));
                        } else {
                            holder.mingcheng_tv.setText(context.getResources().getString(R.string.lianxiren));
                        }
                        // Shows the count in parentheses, or the no-data string when the person
                        // list is empty. PersoncontactList must be non-null here.
                        if (PersoncontactList.size() == 0)
                            holder.zhiwu_tv.setText(context.getResources().getString(R.string.zanwushuju));
                        else
                            holder.zhiwu_tv.setText("(" + PersoncontactList.size() + ")");
                    }
                } else {
                    // With no department section, position 0 is the only header, and it titles the
                    // person section.
                    if (position == 0) {
                        if (leixing.equals("0")) {
                            holder.mingcheng_tv.setText(context.getResources().getString(R.string.changyonglianxiren));
                        } else {
                            holder.mingcheng_tv.setText(context.getResources().getString(R.string.lianxiren));
                        }
                        if (PersoncontactList.size() == 0)
                            holder.zhiwu_tv.setText(context.getResources().getString(R.string.zanwushuju));
                        else
                            holder.zhiwu_tv.setText("(" + PersoncontactList.size() + ")");
                    }
                }
                break;
        }

        return convertView;
    }

    public class ViewHolder {
        public RelativeLayout bumen_ll;
        public LinearLayout mingdan_ll;
        public ImageView touxiang_iv;
        public TextView bumen_mingcheng_tv;
        public TextView mingcheng_tv;
        public TextView zhiwu_tv;
        public CheckBox check_cb;
    }

}
