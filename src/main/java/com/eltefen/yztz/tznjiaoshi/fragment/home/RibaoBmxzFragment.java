/*
 * Shows one department's sub-departments and staff in a pull-to-refresh list and lets the user
 * pick staff into a selection held by the hosting HomeRbBmxzActivity. onCreateView reads the
 * department id and a level string from the arguments, builds the adapter, then calls askNet,
 * whose reply comes back through mHandler. The handler rebuilds bumenList, yuangongList and
 * totalList, marks rows already present in the activity's mingdanXZList as checked in isSelected,
 * and rebinds the adapter. Tapping a department pushes a new instance of this fragment for it onto
 * the back stack, while tapping a staff row toggles its check box and updates mingdanXZList and
 * the title count.
 */
package com.eltefen.yztz.tznjiaoshi.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeRbBmxzActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.HomeRibaoBmxzAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.RiBaoBumenxuanzeNetBean;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.RibaoFSRBean;
import com.eltefen.yztz.tznjiaoshi.listner.OnButtonClick;
import com.eltefen.yztz.tznjiaoshi.net.fragment.TongxunluFragmentNet;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;

public class RibaoBmxzFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Host activity; title_text, mingdanXZList and ribaoBmxzFragments live there and are shared by
     * every instance of this fragment, so the cast in onCreateView throws ClassCastException under
     * any other activity.
     */
    HomeRbBmxzActivity mActivity;
    /**
     * Set to the current time in milliseconds on each item click.
     */
    long ClickTime = 0;
    private HomeRibaoBmxzAdapter ContactAdapter;
    private View rootView;
    private ListView lv;
    private SwipeRefreshLayout swipLayout;
    private OnButtonClick onButtonClick;
    private ArrayList<RibaoFSRBean> bumenList = new ArrayList<>();
    private ArrayList<RibaoFSRBean> yuangongList = new ArrayList<>();
    /**
     * Departments first, then staff; the click handler and the position math in mHandler depend on
     * this order.
     */
    private ArrayList<RibaoFSRBean> totalList = new ArrayList<>();
    String bumenId;
    /**
     * Keyed by ListView position, not by totalList index, so with departments present a staff
     * entry sits two keys above its totalList index.
     */
    HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    /**
     * Level string from the "type" argument, shown in the title and passed to the adapter; stays
     * "0" when no arguments were set.
     */
    String list = "0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the arguments on every view creation; with no bundle, bumenId stays null and is
        // sent as organ_id.
        mActivity = (HomeRbBmxzActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            list = bundle.getString("type");
            bumenId = bundle.getString("bumenid");
        }
        mActivity.title_text.setText(list + "ge");
        PrintUtils.printl("=====================+" + list);

        // The view is inflated once per fragment instance and reused when the fragment comes back
        // from the back stack.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_ribao_bmxz, null);
        }


        // A reused view may still be attached to its old container, and adding a View that already
        // has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // On first creation totalList is empty, so this only seeds keys 0 and 1 with false;
        // mHandler fills the real range after the reply.
        for (int i = 0; i < totalList.size() + 2; i++) {
            isSelected.put(i, false);
        }
        // A new adapter is built each time the view is created, bound to the current lists and
        // selection map.
        ContactAdapter = new HomeRibaoBmxzAdapter(mActivity, list);
        ContactAdapter.setData(bumenList, yuangongList, totalList, isSelected);
        initView();
        // Runs after initView so swipLayout and lv exist by the time mHandler touches them.
        askNet(0);
        return rootView;
    }

    private void initView() {
        // Pull-to-refresh calls onRefresh on this fragment.
        swipLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipLayout.setOnRefreshListener(this);
        lv = (ListView) rootView.findViewById(R.id.lv);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {


                ClickTime = Calendar.getInstance().getTimeInMillis();
                // Layout with departments: position 0 and position bumenList.size()+1 are skipped,
                // departments sit at 1..bumenList.size(), staff after that.
                if (bumenList != null && bumenList.size() != 0) {
                    // Clicks on the two non-item positions are ignored.
                    if (position == 0 || position == bumenList.size() + 1) {
                        return;
                    }
                    // Staff row. With 2 departments and 3 staff, positions 4 to 6 are staff and
                    // position 5 maps to totalList index 3, the second staff entry.
                    if (position > bumenList.size() + 1) {
                        // The row view's tag holds the adapter's ViewHolder, which gives access to
                        // the row's check box.
                        HomeRibaoBmxzAdapter.ViewHolder holder = (HomeRibaoBmxzAdapter.ViewHolder) arg1.getTag();
                        // 改变CheckBox的状态
                        holder.check_cb.toggle();
                        // 将CheckBox的选中状况记录下来
                        ContactAdapter.getIsSelected().put(position, holder.check_cb.isChecked());
                        PrintUtils.printl("=====id=====" + totalList.get(position - 2).getTznteacher_id());

                        if (holder.check_cb.isChecked()) {
                            // Added first, then rebuilt through a LinkedHashSet so entries equal
                            // under equals/hashCode appear once, keeping first-seen order.
                            mActivity.mingdanXZList.add(totalList.get(position - 2));
                            //先将list转化为set以移除重复项
                            LinkedHashSet<RibaoFSRBean> set = new LinkedHashSet<RibaoFSRBean>(mActivity.mingdanXZList);
                            // Reassigns the activity's field to a new list object rather than
                            // changing the old one in place.
                            mActivity. mingdanXZList = new ArrayList<RibaoFSRBean>(set);

                        } else {
                            // Removal matches by equals, so an equal bean from another fragment's
                            // list is removed too.
                            mActivity.mingdanXZList.remove(totalList.get(position - 2));

                        }
                        // Title shows the running total of chosen people across all department
                        // levels.
                        mActivity.title_text.setText("已经选择" + mActivity.mingdanXZList.size() + "人");

                    } else {//当position<bumenList.size()+1，也就是当某个部门在部门列表里被点击
                        // Department row at position p maps to totalList index p-1, which is
                        // bumenList index p-1.
                        RibaoBmxzFragment fragment = new RibaoBmxzFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("bumenid", totalList.get(position - 1).getOrganid().toString());
                        // The new fragment's level is its index in ribaoBmxzFragments: if one
                        // fragment is already there, the new one gets "1".
                        bundle.putString("type", mActivity.ribaoBmxzFragments.size() + "");
                        fragment.setArguments(bundle);
                        mActivity.ribaoBmxzFragments.add(fragment);
                        // Shows the fragment just appended (the last element) in R.id.fl and adds
                        // the step to the back stack, so Back returns to this department.
                        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fl, mActivity.ribaoBmxzFragments.get(mActivity.ribaoBmxzFragments.size() - 1)).addToBackStack(null).commit();
                    }
                } else {
                    // Layout without departments: only position 0 is skipped, and staff at
                    // position p map to totalList index p-1.
                    if (position == 0) {
                        return;
                    }else{
                        HomeRibaoBmxzAdapter.ViewHolder holder = (HomeRibaoBmxzAdapter.ViewHolder) arg1.getTag();
                        // 改变CheckBox的状态
                        holder.check_cb.toggle();
                        // 将CheckBox的选中状况记录下来
                        ContactAdapter.getIsSelected().put(position, holder.check_cb.isChecked());
                        PrintUtils.printl("=====id=====" + totalList.get(position - 1).getTznteacher_id());

                        if (holder.check_cb.isChecked()) {
                            mActivity.mingdanXZList.add(totalList.get(position - 1));
                            //先将list转化为set以移除重复项
                            LinkedHashSet<RibaoFSRBean> set = new LinkedHashSet<RibaoFSRBean>(mActivity.mingdanXZList);
                            mActivity. mingdanXZList = new ArrayList<RibaoFSRBean>(set);

                        } else {
                            mActivity.mingdanXZList.remove(totalList.get(position - 1));

                        }
                        mActivity.title_text.setText("已经选择" + mActivity.mingdanXZList.size() + "人");
                    }
                }

            }
        });
        lv.setAdapter(ContactAdapter);

    }

    public OnButtonClick getOnButtonClick() {
        return onButtonClick;
    }

    public void setOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    public void askNet(int i) {
        HttpParams params = new HttpParams();
        // messageId selects the server operation; user_id comes from stored preferences, with an
        // empty string when none is saved.
        params.put("messageId", "10641", new boolean[0]);
        params.put("user_id", SPUtils.get(getActivity(), "user_id", "").toString(), new boolean[0]);
        params.put("organ_id", bumenId, new boolean[0]);
        // The reply is delivered to mHandler; i is passed through (0 on first load, 1 on refresh).
        TongxunluFragmentNet.askNetGetTongxunluData(params, mHandler, getActivity(), "fewe", i);
    }

    /**
     * No-arg Handler is bound to the looper of the thread that creates the fragment, so view
     * updates below run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Cases 0 and 3 parse and rebind in the same way; cases 1 and 2 only stop the refresh
            // spinner.
            switch (msg.what) {
                case 0:
                    swipLayout.setRefreshing(false);

                    String resultJson = msg.obj.toString();
                    // Only a substring test on the raw text; a reply without "data" is passed as
                    // text to showShort instead of parsed.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<RiBaoBumenxuanzeNetBean>() {
                        }.getType();
                        RiBaoBumenxuanzeNetBean dataUser = (RiBaoBumenxuanzeNetBean) JsonUils.strToClassObj(resultJson, type);
                        if (bumenList != null) {
                            // Clears the old list objects, which the adapter also holds, before
                            // the fields are pointed at the newly parsed lists.
                            bumenList.clear();
                        }
                        if (yuangongList != null) {
                            yuangongList.clear();
                        }
                        // Staff come from top_contacts when it has entries, otherwise from
                        // tznteacher.
                        if (dataUser.getData().getTop_contacts() != null && dataUser.getData().getTop_contacts().size() != 0) {
                            yuangongList = (ArrayList<RibaoFSRBean>) dataUser.getData().getTop_contacts();
                        } else {
                            yuangongList = (ArrayList<RibaoFSRBean>) dataUser.getData().getTznteacher();

                        }
                        bumenList = (ArrayList<RibaoFSRBean>) dataUser.getData().getOrgan();
                        // totalList keeps the same object when it exists, so the adapter's
                        // reference to it stays current even before setData runs.
                        if (totalList != null) {
                            totalList.clear();
                        } else {
                            totalList = new ArrayList<>();
                        }
                        if (bumenList != null) {
                            totalList.addAll(bumenList);
                        }
                        if (yuangongList != null) {
                            totalList.addAll(yuangongList);
                        }
                        //拿到已经选择人的列表
                        ArrayList<RibaoFSRBean> renshu = new ArrayList<>();
                        for (int i = 0; i < totalList.size(); i++) {
                            // Copy of totalList, so retainAll below does not shrink the displayed
                            // list.
                            renshu.add(totalList.get(i));
                        }
                        // Leaves only entries equal to something already chosen in the activity,
                        // which is how selections survive moving between departments.
                        renshu.retainAll(mActivity.mingdanXZList);
                        //得到已经选择人的position
                        ArrayList<Integer> positons = new ArrayList<>();
                        // Converts each match's totalList index j to a list position: j+2 with
                        // departments, j+1 without. With 2 departments, a chosen staff entry at
                        // index 3 becomes position 5.
                        if (bumenList != null && bumenList.size() != 0) {
                            for (int i = 0; i < renshu.size(); i++) {
                                for (int j = 0; j < totalList.size(); j++) {
                                    if (totalList.get(j).equals(renshu.get(i))) {
                                        positons.add(j + 2);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < renshu.size(); i++) {
                                for (int j = 0; j < totalList.size(); j++) {
                                    if (totalList.get(j).equals(renshu.get(i))) {
                                        positons.add(j + 1);
                                    }
                                }
                            }
                        }
                        PrintUtils.printl(positons.size() + "========positionsize=================");

                        if (bumenList != null && bumenList.size() != 0) {
                            // Resets positions 0..totalList.size()+1 to false; with 2 departments
                            // and 3 staff that is keys 0 to 6.
                            for (int i = 0; i < totalList.size() + 2; i++) {
                                isSelected.put(i, false);
                            }
                        } else {
                            for (int i = 0; i < totalList.size() + 1; i++) {
                                isSelected.put(i, false);
                            }

                        }
                        // Marks matched positions as checked after the reset, so earlier
                        // selections are shown ticked.
                        for (int i = 0; i < positons.size(); i++) {
                            isSelected.put(positons.get(i), true);
                        }
                        PrintUtils.printl(isSelected.size() + "========isselectedsize=================");
                        ContactAdapter.setData(bumenList, yuangongList, totalList, isSelected);
                        // Setting the adapter again makes the ListView rebuild its rows from the
                        // new data.
                        lv.setAdapter(ContactAdapter);
                    } else {
                        T.getInstance().showShort(resultJson);
                    }
                    break;
                // Cases 1 and 2 carry no data here; they only end the refresh animation.
                case 1:
                    swipLayout.setRefreshing(false);
                    break;
                case 2:
                    swipLayout.setRefreshing(false);
                    break;
                case 3:
                    swipLayout.setRefreshing(false);
                    // Same parsing, list rebuild and selection restore as case 0, applied to this
                    // message's text.
                    String resultJson1 = msg.obj.toString();
                    boolean flag1 = resultJson1.contains("data");
                    if (flag1) {
                        Type type = new TypeToken<RiBaoBumenxuanzeNetBean>() {
                        }.getType();
                        RiBaoBumenxuanzeNetBean dataUser = (RiBaoBumenxuanzeNetBean) JsonUils.strToClassObj(resultJson1, type);
                        if (bumenList != null) {
                            bumenList.clear();
                        }
                        if (yuangongList != null) {
                            yuangongList.clear();
                        }
                        if (dataUser.getData().getTop_contacts() != null && dataUser.getData().getTop_contacts().size() != 0) {
                            yuangongList = (ArrayList<RibaoFSRBean>) dataUser.getData().getTop_contacts();
                        } else {
                            yuangongList = (ArrayList<RibaoFSRBean>) dataUser.getData().getTznteacher();

                        }
                        bumenList = (ArrayList<RibaoFSRBean>) dataUser.getData().getOrgan();
                        if (totalList != null) {
                            totalList.clear();
                        } else {
                            totalList = new ArrayList<>();
                        }
                        if (bumenList != null) {
                            totalList.addAll(bumenList);
                        }
                        if (yuangongList != null) {
                            totalList.addAll(yuangongList);
                        }
                        //拿到已经选择人的列表
                        ArrayList<RibaoFSRBean> renshu = new ArrayList<>();
                        for (int i = 0; i < totalList.size(); i++) {
                            renshu.add(totalList.get(i));
                        }
                        renshu.retainAll(mActivity.mingdanXZList);
                        //得到已经选择人的position
                        ArrayList<Integer> positons = new ArrayList<>();
                        if (bumenList != null && bumenList.size() != 0) {
                            for (int i = 0; i < renshu.size(); i++) {
                                for (int j = 0; j < totalList.size(); j++) {
                                    if (totalList.get(j).equals(renshu.get(i))) {
                                        positons.add(j + 2);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < renshu.size(); i++) {
                                for (int j = 0; j < totalList.size(); j++) {
                                    if (totalList.get(j).equals(renshu.get(i))) {
                                        positons.add(j + 1);
                                    }
                                }
                            }
                        }
                        PrintUtils.printl(positons.size() + "========positionsize=================");

                        if (bumenList != null && bumenList.size() != 0) {
                            for (int i = 0; i < totalList.size() + 2; i++) {
                                isSelected.put(i, false);
                            }
                        } else {
                            for (int i = 0; i < totalList.size() + 1; i++) {
                                isSelected.put(i, false);
                            }

                        }
                        for (int i = 0; i < positons.size(); i++) {
                            isSelected.put(positons.get(i), true);
                        }
                        PrintUtils.printl(isSelected.size() + "========isselectedsize=================");
                        ContactAdapter.setData(bumenList, yuangongList, totalList, isSelected);
                        lv.setAdapter(ContactAdapter);
                    } else {
                        // The unparsed reply text is passed to showShort, as in case 0.
                        T.getInstance().showShort(resultJson1);
                    }
                    break;
                default:

                    break;
            }
        }
    };


    @Override
    public void onRefresh() {
        // Reloads the current department with i set to 1.
        askNet(1);
        // Stops the spinner after 5000 ms even if no reply has reached mHandler by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipLayout.setRefreshing(false);
            }
        }, 5000);
    }
}
