/*
 * Shows one level of an organisation's contact list: the department's sub-departments come first
 * and its staff after them, each group below a header row. onCreateView reads the department id
 * and a level string from the arguments, builds the adapter, wires the list in initView and then
 * calls askNet. The network helper reports back through mHandler, which rebuilds bumenList,
 * yuangongList and totalList and resets the adapter. Tapping a department pushes a new instance of
 * this fragment onto the activity's ribaoBmxzFragments list and the back stack. Tapping a person
 * opens a dialog that can start the phone dialer.
 */
package com.eltefen.yztz.tznjiaoshi.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.tongxunlu.TongxunluXqActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.FragmentTongxunluAdapter;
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

public class TongxunluBMXZFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Host activity, cast in onCreateView; the department drill-down uses its fragment list and
     * fragment manager.
     */
    TongxunluXqActivity mActivity;
    /**
     * Time in milliseconds of the latest row tap, stamped by the click listener.
     */
    long ClickTime = 0;
    private View rootView;
    private FragmentTongxunluAdapter ContactAdapter;
    private SwipeRefreshLayout swipLayout;
    private ListView lv;
    private OnButtonClick onButtonClick;
    /**
     * Each department and person list here is replaced by a new reference whenever a response is
     * parsed, so keep no outside copies of these fields.
     */
    private ArrayList<RibaoFSRBean> bumenList = new ArrayList<>();//部门列表
    private ArrayList<RibaoFSRBean> yuangongList = new ArrayList<>();//员工列表
    /**
     * Department id sent as organ_id; it stays null when the fragment has no arguments.
     */
    String bumenId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This cast throws ClassCastException unless the host activity is a TongxunluXqActivity.
        mActivity = (TongxunluXqActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // For a drilled-down fragment, "type" holds the size of ribaoBmxzFragments at the time
            // it was created, so it gives this fragment's index in that list.
            list = bundle.getString("type");
            bumenId = bundle.getString("bumenid");
        }
        // The inflated view is kept across view recreation, for example when the fragment returns
        // from the back stack. It is detached from its old parent below, because a view that still
        // has a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_ribao_bmxz, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Before any data arrives, totalList is empty, so this sets only keys 0 and 1 to false.
        for (int i = 0; i < totalList.size() + 2; i++) {
            isSelected.put(i, false);
        }
        // A fresh adapter is built on every onCreateView and filled with the current lists before
        // the request goes out.
        ContactAdapter = new FragmentTongxunluAdapter(mActivity, list);
        ContactAdapter.setData(bumenList, yuangongList, totalList);
        initView();
        askNet(0);
        return rootView;
    }

    /**
     * Departments in order, then people. Row positions in the ListView map back to indexes in this
     * list.
     */
    private ArrayList<RibaoFSRBean> totalList = new ArrayList<>();
    /**
     * Maps a ListView row position to a flag. Each parsed response resets it to false, then sets
     * it to true for every data row.
     */
    HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    private void initView() {
        swipLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipLayout.setOnRefreshListener(this);
        lv = (ListView) rootView.findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // Row layout with departments: 0 is a header, 1..n are departments, n+1 is a
                // second header, and people follow. Without departments, 0 is the only header.
                if (bumenList != null && bumenList.size() != 0) {
                    if (position == 0 || position == bumenList.size() + 1) {//header rows, nothing to do

                    } else if (position > bumenList.size() + 1) {//员工
                        CreatDialog(getActivity(), totalList.get(position - 2).getPhone(), totalList.get(position - 2).getTznteacher_name());
                    } else {//部门
                        // A tap on department row p reads totalList index p-1, because only one
                        // header sits above the departments.
                        TongxunluBMXZFragment tongxunluBMXZFragment = new TongxunluBMXZFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("bumenid", totalList.get(position-1).getOrganid().toString());
                        // The new fragment's level is the list size before it is added, so it
                        // equals its own index in ribaoBmxzFragments.
                        bundle.putString("type", mActivity.ribaoBmxzFragments.size()+"");
                        tongxunluBMXZFragment.setArguments(bundle);
                        mActivity.ribaoBmxzFragments.add(tongxunluBMXZFragment);
                        // replace plus addToBackStack lets the Back button return to this level.
                        // The activity's list still holds the new fragment after that.
                        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fl,mActivity.ribaoBmxzFragments.get(mActivity.ribaoBmxzFragments.size()-1)).addToBackStack(null).commit();

                    }
                } else {
                    if (position == 0) {//header row, nothing to do
                    } else {//员工
                        // Without departments only one header precedes the people, so the offset
                        // is 1.
                        CreatDialog(getActivity(), totalList.get(position-1).getPhone(), totalList.get(position - 1).getTznteacher_name());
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

    /**
     * Level string handed to the adapter; it stays "0" unless the arguments supply "type".
     */
    String list = "0";

    /**
     * Builds the contact request for bumenId, with user_id read from SPUtils, and passes i and
     * mHandler to the network helper; results come back as messages to mHandler.
     */
    public void askNet(int i) {
        HttpParams params = new HttpParams();
        params.put("messageId", "10641", new boolean[0]);
        params.put("user_id", SPUtils.get(getActivity(), "user_id", "").toString(), new boolean[0]);
        params.put("organ_id", bumenId, new boolean[0]);

        TongxunluFragmentNet.askNetGetTongxunluData(params, mHandler, getActivity(), "fewefdsf", i);
    }

    /**
     * Message codes 0 and 3 carry the response text in msg.obj and are parsed the same way. Codes
     * 1 and 2 only stop the refresh spinner.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    swipLayout.setRefreshing(false);
                    String resultJson = msg.obj.toString();
                    // Only text that contains "data" is parsed. Any other text is shown to the
                    // user as a short toast.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<RiBaoBumenxuanzeNetBean>() {
                        }.getType();
                        RiBaoBumenxuanzeNetBean dataUser = (RiBaoBumenxuanzeNetBean) JsonUils.strToClassObj(resultJson, type);
                        // clear() empties the lists the adapter was given earlier, before the
                        // fields are pointed at the parsed lists.
                        if (bumenList != null) {
                            bumenList.clear();
                        }
                        if (yuangongList != null) {
                            yuangongList.clear();
                        }
                        // Top contacts take priority; the full teacher list is used only when top
                        // contacts are null or empty.
                        if (dataUser.getData().getTop_contacts() == null || dataUser.getData().getTop_contacts().size() == 0) {
                            yuangongList = (ArrayList<RibaoFSRBean>) dataUser.getData().getTznteacher();
                        } else {
                            yuangongList = (ArrayList<RibaoFSRBean>) dataUser.getData().getTop_contacts();
                        }
                        // Can become null if the response has no organ list; later steps check for
                        // null.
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
                        // renshu is a copy of totalList, so in the nested loop every row matches
                        // at least itself.
                        ArrayList<RibaoFSRBean> renshu = new ArrayList<>();
                        for (int i = 0; i < totalList.size(); i++) {
                            renshu.add(totalList.get(i));
                        }
                        ArrayList<Integer> positons = new ArrayList<>();
                        // The key offset is 1 without departments and 2 with them. For example, 2
                        // departments and 3 people set keys 0..6 to false, then mark keys 2..6 as
                        // true.
                        if (bumenList == null || bumenList.size() == 0) {
                            for (int i = 0; i < renshu.size(); i++) {
                                for (int j = 0; j < totalList.size(); j++) {
                                    if (totalList.get(j).equals(renshu.get(i))) {
                                        positons.add(j + 1);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < renshu.size(); i++) {
                                for (int j = 0; j < totalList.size(); j++) {
                                    if (totalList.get(j).equals(renshu.get(i))) {
                                        positons.add(j + 2);
                                    }
                                }
                            }
                        }
                        PrintUtils.printl(positons.size() + "========positionsize=================");

                        if (bumenList == null || bumenList.size() == 0) {
                            for (int i = 0; i < totalList.size() + 1; i++) {
                                isSelected.put(i, false);
                            }
                        } else {
                            for (int i = 0; i < totalList.size() + 2; i++) {
                                isSelected.put(i, false);
                            }
                        }
                        // Equal entries that occur more than once add the same key repeatedly; put
                        // simply overwrites it.
                        for (int i = 0; i < positons.size(); i++) {
                            isSelected.put(positons.get(i), true);
                        }
                        PrintUtils.printl(isSelected.size() + "========isselectedsize=================");

                        // Setting the adapter again makes the ListView redraw from the new lists.
                        ContactAdapter.setData(bumenList, yuangongList, totalList);
                        lv.setAdapter(ContactAdapter);


                    } else {
                        T.getInstance().showShort(resultJson);
                    }

                    break;


                // Codes 1 and 2 carry no data here and only end the spinner.
                case 1:
                    swipLayout.setRefreshing(false);

                    break;
                case 2:
                    swipLayout.setRefreshing(false);

                    break;

                // Same parsing and rebuild as code 0, applied to this message's response text.
                case 3:
                    swipLayout.setRefreshing(false);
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
                        if (dataUser.getData().getTop_contacts() == null || dataUser.getData().getTop_contacts().size() == 0) {
                            yuangongList = (ArrayList<RibaoFSRBean>) dataUser.getData().getTznteacher();
                        } else {
                            yuangongList = (ArrayList<RibaoFSRBean>) dataUser.getData().getTop_contacts();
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
                        ArrayList<RibaoFSRBean> renshu = new ArrayList<>();
                        for (int i = 0; i < totalList.size(); i++) {
                            renshu.add(totalList.get(i));
                        }
                        ArrayList<Integer> positons = new ArrayList<>();
                        if (bumenList == null || bumenList.size() == 0) {
                            for (int i = 0; i < renshu.size(); i++) {
                                for (int j = 0; j < totalList.size(); j++) {
                                    if (totalList.get(j).equals(renshu.get(i))) {
                                        positons.add(j + 1);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < renshu.size(); i++) {
                                for (int j = 0; j < totalList.size(); j++) {
                                    if (totalList.get(j).equals(renshu.get(i))) {
                                        positons.add(j + 2);
                                    }
                                }
                            }
                        }
                        PrintUtils.printl(positons.size() + "========positionsize=================");

                        if (bumenList == null || bumenList.size() == 0) {
                            for (int i = 0; i < totalList.size() + 1; i++) {
                                isSelected.put(i, false);
                            }
                        } else {
                            for (int i = 0; i < totalList.size() + 2; i++) {
                                isSelected.put(i, false);
                            }
                        }
                        for (int i = 0; i < positons.size(); i++) {
                            isSelected.put(positons.get(i), true);
                        }
                        PrintUtils.printl(isSelected.size() + "========isselectedsize=================");

                        ContactAdapter.setData(bumenList, yuangongList, totalList);
                        lv.setAdapter(ContactAdapter);


                    } else {
                        T.getInstance().showShort(resultJson1);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pull to refresh requests the data again with argument 1.
     */
    @Override
    public void onRefresh() {

        askNet(1);

        // Stops the spinner after 5 seconds even if no message reaches mHandler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipLayout.setRefreshing(false);
            }
        }, 5000);
    }


    /**
     * Shows the number in a confirm dialog; name is accepted but not displayed.
     */
    public void CreatDialog(Context context, final String numString, String name) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("温馨提示");
        dialogBuilder.setMessage("客服电话：" + numString);
        dialogBuilder.setPositiveButton("立即拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; the user
                // still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numString));
                // getActivity() returns null once the fragment is detached, so a tap on the button
                // at that point would throw NullPointerException.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();

    }
}
