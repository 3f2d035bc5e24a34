/*
 * Shows a pull-to-refresh list of organ entries followed by contacts, loaded through
 * TongxunluFragmentNet, which reports back to mHandler with message codes. initView wires the
 * views, builds the adapter over the three shared lists and sends the first request; onRefresh and
 * page_bt send further ones. When a response contains "data", mHandler rebuilds bumenList,
 * yuangongList and totalList, hands them to the adapter and copies the contacts into the local
 * Tongxunlu table via baocunTongxunlu. Tapping an organ opens TongxunluXqActivity and tapping a
 * contact offers to open the dialer. onDestroy cancels requests under tongxunluTag and drops
 * pending handler messages.
 */
package com.eltefen.yztz.tznjiaoshi.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.tongxunlu.TongxunluSousuoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.tongxunlu.TongxunluXqActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.FragmentTongxunluAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.RiBaoBumenxuanzeNetBean;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.RibaoFSRBean;
import com.eltefen.yztz.tznjiaoshi.dao.TongxunluDao;
import com.eltefen.yztz.tznjiaoshi.db.Tongxunlu;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;
import com.eltefen.yztz.tznjiaoshi.net.fragment.TongxunluFragmentNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 类用途：通讯录
 */
public class TongxunluFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Kept across onCreateView calls, so views, listeners and the request in initView are set up
     * only once per fragment instance.
     */
    private View rootView;
    /**
     * Time in milliseconds of the last accepted click, set in both click callbacks. The two
     * listener constructors receive its value at creation time (0), because a long is passed by
     * copy.
     */
    long ClickTime = 0;

    /**
     * tongxunlu_ll and error_rl are shown in turn: the list area after a response is handled, the
     * error layout on message 1.
     */
    LinearLayout tongxunlu_ll;
    RelativeLayout error_rl;
    Button page_bt;

    private SwipeRefreshLayout swipLayout;
    private ListView lv;

    private FragmentTongxunluAdapter ContactAdapter;

    ProgressDialog progressDialog;
    /**
     * Tag given to every request in askNet, so onDestroy can cancel them all with OkGo.cancelTag;
     * both places must use this same field.
     */
    String tongxunluTag = "tongxunlufangwenwangluo";

    /**
     * totalList always holds the bumenList entries first and the yuangongList entries after them,
     * and the list click handler's index arithmetic depends on that order.
     */
    private ArrayList<RibaoFSRBean> bumenList = new ArrayList<>();
    private ArrayList<RibaoFSRBean> yuangongList = new ArrayList<>();
    private ArrayList<RibaoFSRBean> totalList = new ArrayList<>();

    TongxunluDao tongxunluDao;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, and initView runs only on this first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_indext_tongxunlu, null);
            // On API 21 and above, top padding equal to the status bar height pushes the content
            // below the status bar.
            if (Build.VERSION.SDK_INT >= 21) {
                rootView.setPadding(0, TznjsApplication.statusBarHeight, 0, 0);
            }
            initView();
        }


        // A view that still has a parent cannot be added to another container, so the cached
        // rootView is detached before being returned; otherwise re-showing the fragment would
        // throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;

    }

    public void initView() {
        PercentLinearLayout layout = (PercentLinearLayout) rootView.findViewById(R.id.tongxunlu_fh_ll);
        // INVISIBLE hides this layout but keeps its space, unlike GONE.
        layout.setVisibility(View.INVISIBLE);
        tongxunlu_ll = (LinearLayout) rootView.findViewById(R.id.tongxunlu_ll);
        error_rl = (RelativeLayout) rootView.findViewById(R.id.error_rl);
        swipLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        lv = (ListView) rootView.findViewById(R.id.lv);
        page_bt = (Button) rootView.findViewById(R.id.page_bt);
        page_bt.setOnClickListener(HomeFragmentClickListner);
        rootView.findViewById(R.id.sousuo_tv).setOnClickListener(HomeFragmentClickListner);
        swipLayout.setOnRefreshListener(this);
        // The DAO is fetched before askNet(0) runs, because baocunTongxunlu needs it when the
        // first response arrives.
        tongxunluDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTongxunluDao();
        rootView.setBackgroundColor(getResources().getColor(R.color.homeBackground));
        lv.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // With no organs, position 0 is skipped and each later row maps to totalList index
                // position - 1; for example, position 1 is the first contact.
                if (bumenList == null || bumenList.size() == 0) {
                    if (position != 0) {
                        CreatDialog(getActivity(), totalList.get(position - 1).getPhone(), totalList.get(position - 1).getTznteacher_name());


                    }

                } else {
                    // With organs, positions 0 and bumenList.size() + 1 are section rows. With 3
                    // organs, positions 1 to 3 are organs at indices 0 to 2, position 4 is
                    // skipped, and position 5 maps to index 3, the first contact.
                    if (position == 0 || position == bumenList.size() + 1) {
                        //区分是部门或者用户，点击部门或用户的时候，提示标题栏

                    } else if (position > bumenList.size() + 1) {
                        CreatDialog(getActivity(), totalList.get(position - 2).getPhone(), totalList.get(position - 2).getTznteacher_name());

                    } else {
                        // An organ row opens the detail screen with the organ id as "bumenid" and
                        // type "1".
                        Intent intent = new Intent(getActivity(), TongxunluXqActivity.class);
                        intent.putExtra("bumenid", totalList.get(position - 1).getOrganid().toString());
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                }


            }
        });
        // The dialog must exist before askNet runs, because askNet calls
        // progressDialog.isShowing() first.
        progressDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(getActivity(), getResources().getString(R.string.shujujiazaizhong));
        ContactAdapter = new FragmentTongxunluAdapter(getActivity(), "0");
        // The adapter starts with the empty field lists; the ListView receives it only after a
        // successful response in mHandler.
        ContactAdapter.setData(bumenList, yuangongList, totalList);
        askNet(0);
    }

    public void askNet(int getTongxunluMode) {
        // A new progress dialog is created only when the current one is not showing, so repeated
        // requests reuse a dialog that is still visible.
        if (progressDialog.isShowing() == false) {
            progressDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(getActivity(), getResources().getString(R.string.shujujiazaizhong));
        }
        HttpParams params = new HttpParams();
        params.put("messageId", "10641", new boolean[0]);
        // user_id is read from SPUtils with "" as the default.
        params.put("user_id", SPUtils.get(getActivity(), "user_id", "").toString(), new boolean[0]);
        params.put("organ_id","", new boolean[0]);

        TongxunluFragmentNet.askNetGetTongxunluData(params, mHandler, getActivity(), tongxunluTag, getTongxunluMode);

    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh passes mode 1, while initView and page_bt pass 0.
        askNet(1);


    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages 0 and 3 carry the response text in obj and rebuild the list, message 1
            // switches to the error layout, and message 2 only stops the refresh spinner and
            // dialog.
            switch (msg.what) {
                case 0:
                    swipLayout.setRefreshing(false);
                    String resultJson = msg.obj.toString();
                    tongxunlu_ll.setVisibility(View.VISIBLE);
                    error_rl.setVisibility(View.GONE);
                    // Success is a substring test: any response text containing "data" anywhere is
                    // parsed; anything else is shown as a toast.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<RiBaoBumenxuanzeNetBean>() {
                        }.getType();
                        RiBaoBumenxuanzeNetBean dataUser = (RiBaoBumenxuanzeNetBean) JsonUils.strToClassObj(resultJson, type);
                        // Clearing first empties the old list objects that were passed to setData
                        // earlier, before the fields are pointed at new lists.
                        if (bumenList != null) {
                            bumenList.clear();
                        }
                        if (yuangongList != null) {
                            yuangongList.clear();
                        }

                        // top_contacts is used when it is non-empty; otherwise the full tznteacher
                        // list is used.
                        if (dataUser.getData().getTop_contacts() == null || dataUser.getData().getTop_contacts().size() == 0) {
                            yuangongList = (ArrayList<RibaoFSRBean>) dataUser.getData().getTznteacher();

                        } else {
                            yuangongList = (ArrayList<RibaoFSRBean>) dataUser.getData().getTop_contacts();

                        }

                        // getOrgan() may give null. The null checks below and the click handler's
                        // bumenList == null test both treat that as having no organs.
                        bumenList = (ArrayList<RibaoFSRBean>) dataUser.getData().getOrgan();
                        // totalList is cleared in place rather than replaced, so the object
                        // already held by the adapter is kept.
                        if (totalList != null) {
                            totalList.clear();
                        } else {
                            totalList = new ArrayList<>();
                        }
                        if (bumenList != null) {
                            totalList.addAll(bumenList);
                        }
                        // The local table is rewritten only when a contact list came back; a null
                        // list leaves the earlier rows in place.
                        if (yuangongList != null) {
                            totalList.addAll(yuangongList);
                            baocunTongxunlu();
                        }
                        ArrayList<RibaoFSRBean> renshu = new ArrayList<>();
                        for (int i = 0; i < totalList.size(); i++) {
                            renshu.add(totalList.get(i));
                        }
                        ArrayList<Integer> positons = new ArrayList<>();
                        if (bumenList == null || bumenList.size() == 0) {
                            for (int j = 0; j < renshu.size(); j++) {
                                for (int i = 0; i < totalList.size(); i++) {
                                    if (totalList.get(i).equals(renshu.get(j))) {
                                        positons.add(i + 1);
                                    }
                                }
                            }
                        } else {
                            for (int j = 0; j < renshu.size(); j++) {
                                for (int i = 0; i < totalList.size(); i++) {
                                    if (totalList.get(i).equals(renshu.get(j))) {
                                        positons.add(i + 2);
                                    }
                                }
                            }
                        }

                        // Setting the adapter again on every response rebinds the ListView to the
                        // rebuilt lists.
                        ContactAdapter.setData(bumenList, yuangongList, totalList);
                        lv.setAdapter(ContactAdapter);
                    } else {

                        // A response without "data" is shown as-is, and the current list stays
                        // unchanged.
                        T.getInstance().showShort(resultJson);
                    }
                    DialogUtils.stopDialog(progressDialog);
                    break;
                // On failure the list area is hidden in favour of error_rl. page_bt calls
                // askNet(0) to retry.
                case 1:
                    swipLayout.setRefreshing(false);
                    DialogUtils.stopDialog(progressDialog);
                    tongxunlu_ll.setVisibility(View.GONE);
                    error_rl.setVisibility(View.VISIBLE);
                    break;
                // Only the loading indicators are cleared; the visibility of the list and error
                // views is left as it was.
                case 2:
                    swipLayout.setRefreshing(false);
                    DialogUtils.stopDialog(progressDialog);
                    break;
                // Parses the response exactly as case 0 does, and also logs the size of the
                // computed position list.
                case 3:
                    swipLayout.setRefreshing(false);
                    tongxunlu_ll.setVisibility(View.VISIBLE);
                    error_rl.setVisibility(View.GONE);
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
                            baocunTongxunlu();
                        }
                        ArrayList<RibaoFSRBean> renshu = new ArrayList<>();
                        for (int i = 0; i < totalList.size(); i++) {
                            renshu.add(totalList.get(i));
                        }
                        ArrayList<Integer> positons = new ArrayList<>();
                        if (bumenList == null || bumenList.size() == 0) {
                            for (int j = 0; j < renshu.size(); j++) {
                                for (int i = 0; i < totalList.size(); i++) {
                                    if (totalList.get(i).equals(renshu.get(j))) {
                                        positons.add(i + 1);
                                    }
                                }
                            }
                        } else {
                            for (int j = 0; j < renshu.size(); j++) {
                                for (int i = 0; i < totalList.size(); i++) {
                                    if (totalList.get(i).equals(renshu.get(j))) {
                                        positons.add(i + 2);
                                    }
                                }
                            }
                        }
                        PrintUtils.printl(positons.size() + "========positionsize=================");


                        ContactAdapter.setData(bumenList, yuangongList, totalList);
                        lv.setAdapter(ContactAdapter);
                    } else {
                        T.getInstance().showShort(resultJson1);
                    }
                    DialogUtils.stopDialog(progressDialog);
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Keeps the contacts just received in the Tongxunlu table, which TongxunluSousuoActivity searches.
     */
    private void baocunTongxunlu() {
        // Every existing row is deleted first, so the table always mirrors the latest contact
        // list; an empty list leaves the table empty.
        tongxunluDao.deleteAll();
        for (RibaoFSRBean r : yuangongList) {
            // Passing null as the first argument leaves the key for the DAO to assign on insert.
            tongxunluDao.insert(new Tongxunlu(null, r.getTznteacher_name(), r.getPhone(), r.getHeadimg()));
        }
    }

    public void CreatDialog(Context context, final String numString, String name) {

        AlertDialog.Builder ad1 = new AlertDialog.Builder(context);
        ad1.setTitle(getResources().getString(R.string.wenxintishi));
        // The message is the name, a label from resources, then the number.
        ad1.setMessage(name + getResources().getString(R.string.lianxidianhuamaohao) + numString);
        ad1.setPositiveButton(getResources().getString(R.string.lijiboda), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + numString));
                // Starts the dialer in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);

                dialog.dismiss();
            }
        });
        ad1.setNegativeButton(getResources().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();

            }
        });
        ad1.create().show();
    }

    /**
     * One listener serves both page_bt and sousuo_tv, choosing the action by view id.
     */
    NoDoubleClickListener HomeFragmentClickListner = new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.page_bt:
                    // page_bt reloads with mode 0, the same request initView sends.
                    askNet(0);
                    break;
                case R.id.sousuo_tv:
                    // sousuo_tv opens the search screen, which searches the table filled by
                    // baocunTongxunlu.
                    startActivity(new Intent(getActivity(), TongxunluSousuoActivity.class));
                    break;


            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Stops the pull-to-refresh spinner, so it is not still shown when the fragment is visible
        // again.
        swipLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses the progress dialog, in case a request was still in flight when the fragment
        // was destroyed.
        DialogUtils.stopDialog(progressDialog);
        // Cancelling the tagged requests stops responses from reaching this fragment after it is
        // destroyed.
        OkGo.getInstance().cancelTag(tongxunluTag);
        // Removes any messages already queued, so handleMessage does not touch views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);


    }
}
