/*
 * Screen for writing and submitting a work report to a chosen set of recipients. Five text fields
 * are filled in, and the first four must be non-empty before submission. A grid shows each
 * recipient plus a trailing "add" cell, which opens HomeRbBmxzActivity with the current list. The
 * returned list replaces the shared field List and is deduplicated, and List later becomes the
 * "data" JSON sent by askNetTijiao. ribaoHandler receives the network outcome, closes the progress
 * dialog, and on success finishes with result code 333.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.ribao;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.RibaoFSRBean;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeRibaoActivity extends BaseActivity {
    private View view;
    private TextView wanchenggongzuo_tv, gongzuozongjie_tv, gongzuojihua_tv;
    private EditText wangchenggongzuo_et, gongzuozongjie_et, gongzuojihua_et, xietiaobangzhu_et, beizhu_et;
    GridView mGridView;
    myAdapter adapter;
    Button tijiao_btn;
    int type;
    /**
     * View type of each recipient cell; it must stay 0 so it fits inside the range that
     * getViewTypeCount reports.
     */
    final int TYPE_1 = 0;
    /**
     * View type of the trailing add cell.
     */
    final int TYPE_2 = 1;
    /**
     * Recipients currently shown in the grid and sent on submit. The adapter, the delete
     * listeners, onActivityResult and askNetTijiao all read or change this one instance.
     */
    private ArrayList<RibaoFSRBean> List;
    Dialog tijiaoDialog;
    String ribaoTag = "ribaotagnet----";
    ScrollView activity_home_ribao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.fanhui));
        List = new ArrayList<>();
        title_text.setText(getResources().getString(R.string.ribao));
        view = View.inflate(this, R.layout.activity_home_ribao, null);
        fl.addView(view);
        initView();
    }

    public void initView() {
        activity_home_ribao = (ScrollView) view.findViewById(R.id.activity_home_ribao);
        wangchenggongzuo_et = (EditText) view.findViewById(R.id.wangchenggongzuo_et);
        gongzuozongjie_et = (EditText) view.findViewById(R.id.gongzuozongjie_et);
        gongzuojihua_et = (EditText) view.findViewById(R.id.gongzuojihua_et);
        xietiaobangzhu_et = (EditText) view.findViewById(R.id.xietiaobangzhu_et);
        beizhu_et = (EditText) view.findViewById(R.id.beizhu_et);
        tijiao_btn = (Button) view.findViewById(R.id.tijiao_btn);
        wanchenggongzuo_tv = (TextView) view.findViewById(R.id.wanchenggongzuo_tv);
        gongzuozongjie_tv = (TextView) view.findViewById(R.id.gongzuozongjie_tv);
        gongzuojihua_tv = (TextView) view.findViewById(R.id.gongzuojihua_tv);
        wanchenggongzuo_tv.setText(getResources().getString(R.string.jinriwanchenggongzuo));
        gongzuozongjie_tv.setText(getResources().getString(R.string.jinrigongzuozongjie));
        gongzuojihua_tv.setText(getResources().getString(R.string.mingrigongzuojihua));
        mGridView = ((GridView) view.findViewById(R.id.gv));
        adapter = new myAdapter();
        // ClickTime comes from BaseActivity and is reset to the current time each time a click is
        // accepted.
        tijiao_btn.setOnClickListener(new NoDoubleClickListener(ClickTime) {

            @Override
            protected void onNoDoubleClick(View v) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // beizhu_et is left out of this check, so the remark may be empty while the other
                // four fields may not.
                if (!wangchenggongzuo_et.getText().toString().isEmpty() && !gongzuozongjie_et.getText().toString().isEmpty() && !gongzuojihua_et.getText().toString().isEmpty() && !xietiaobangzhu_et.getText().toString().isEmpty()) {
                    askNetTijiao();
                } else {
                    T.getInstance().showShort(getResources().getString(R.string.qingtianxiewanzhengzaitijiao));
                }
            }
        });
        mGridView.setAdapter(adapter);
        // Keeps the grid scrollable inside the outer ScrollView.
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Touch stream has ended, so the ScrollView may intercept touches again.
                    activity_home_ribao.requestDisallowInterceptTouchEvent(false);
                } else {
                    // While the finger is down or moving, the ScrollView is told not to steal the
                    // gesture from the grid.
                    activity_home_ribao.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false lets the grid still handle the event itself.
                return false;
            }
        });
    }

    private void askNetTijiao() {
        // Closes any dialog from an earlier submit before a new one replaces the reference.
        DialogUtils.stopDialog(tijiaoDialog);
        tijiaoDialog = DialogUtils.CreatProgressNoCancleDialog(HomeRibaoActivity.this, getResources().getString(R.string.tijiaozhong));
        HttpParams params = new HttpParams();
        // Stored ids default to "-1" when no value has been saved.
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString(), new boolean[0]);
        params.put("messageId", "7710", new boolean[0]);
        params.put("finished", wangchenggongzuo_et.getText().toString(), new boolean[0]);
        params.put("summary", gongzuozongjie_et.getText().toString(), new boolean[0]);
        params.put("plan", gongzuojihua_et.getText().toString(), new boolean[0]);
        params.put("assist", xietiaobangzhu_et.getText().toString(), new boolean[0]);
        params.put("remark", beizhu_et.getText().toString(), new boolean[0]);
        params.put("tznteacherid", SPUtils.get(this, "tznteacher_id", "-1").toString(), new boolean[0]);
        params.put("type", "D", new boolean[0]);
        // Each recipient becomes an object holding only its id. For example, two recipients give a
        // JSON array of two objects, each with a single "tznteacher_id" key.
        JSONArray jsonArray = new JSONArray();
        int count = List.size();
        for (int i = 0; i < count; i++) {
            JSONObject tmpObj = new JSONObject();
            try {
                tmpObj.put("tznteacher_id", List.get(i).getTznteacher_id());
            } catch (Exception e) {
            }
            jsonArray.put(tmpObj);
        }
        String personInfos = jsonArray.toString();
        params.put("data", personInfos, new boolean[0]);
        // The outcome comes back as a Message to ribaoHandler.
        LoginNet.askNetToLogin(HomeRibaoActivity.this, ribaoHandler, params, ribaoTag);
    }

    /**
     * Backs the recipient grid, with one cell per entry in List followed by one add cell.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With three recipients this gives 4 cells: positions 0–2 show names and position 3 is
            // the add cell.
            return List.size() + 1;
        }

        @Override
        public int getViewTypeCount() {
            // BaseAdapter's default count is 1, so this reports 2 types, matching TYPE_1 and
            // TYPE_2.
            return super.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // the last cell is the "add" button
            return position == List.size() ? TYPE_2 : TYPE_1;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            int type = getItemViewType(position);
            // Recycled views are only offered for the same view type, so a reused holder already
            // has the fields that its type's layout filled in.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                switch (type) {
                    case TYPE_1:
                        convertView = View.inflate(HomeRibaoActivity.this, R.layout.activity_home_ribao_gridview_item, null);
                        viewHolder.xingming = (TextView) convertView.findViewById(R.id.xueshengmingcheng_tv);
                        viewHolder.shanchu = (CircleImageView) convertView.findViewById(R.id.shanchu_iv);
                        viewHolder.touxiang = (CircleImageView) convertView.findViewById(R.id.xueshengtouxiang_iv);
                        break;
                    case TYPE_2:
                        convertView = View.inflate(HomeRibaoActivity.this, R.layout.activity_home_ribao_gridview_tianjia, null);
                        // For the add cell, touxiang holds the add icon, not a recipient avatar.
                        viewHolder.touxiang = (CircleImageView) convertView.findViewById(R.id.tianjia_iv);
                        break;
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            switch (type) {
                case TYPE_1:
                    viewHolder.xingming.setText(List.get(position).getTznteacher_name());
                    viewHolder.shanchu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is captured when the cell is bound. The notify call below
                            // rebinds every cell, so later clicks use the updated indexes.
                            List.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    break;
                case TYPE_2:
                    viewHolder.touxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent resultIntent = new Intent(HomeRibaoActivity.this, HomeRbBmxzActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("mingdan", List);
                            resultIntent.putExtra("jieguo", bundle);
                            // Request code 21 is not checked in onActivityResult, which switches
                            // on the result code alone.
                            startActivityForResult(resultIntent, 21);
                        }
                    });
                    break;
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView xingming;
        CircleImageView shanchu, touxiang;
    }

    /**
     * what 1 carries the server response and what 0 carries an optional error text. Both branches
     * close the progress dialog.
     */
    Handler ribaoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String resultJson = msg.obj.toString();
                    // Success is judged only by whether the raw response text contains "data";
                    // otherwise the whole response is shown to the user.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        DialogUtils.stopDialog(tijiaoDialog);
                        T.getInstance().showShort(getResources().getString(R.string.tijiaochenggong1));
                        // Result code 333 tells the launching screen that a report was submitted.
                        setResult(333);
                        finish();
                    } else {
                        DialogUtils.stopDialog(tijiaoDialog);
                        T.getInstance().showShort(resultJson);
                    }
                    break;
                case 0:
                    DialogUtils.stopDialog(tijiaoDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both selection screens finish with result code 22 and a "jieguo" bundle holding
        // "mingdan". data must then be non-null.
        switch (resultCode) {
            case 22:
                Bundle mingdan = data.getBundleExtra("jieguo");
                ArrayList<RibaoFSRBean> list = mingdan.getParcelableArrayList("mingdan");
                if (List != null) {
                    List.clear();
                }
                List.addAll(list);
                // drop duplicates while keeping the order
                Set<RibaoFSRBean> set = new LinkedHashSet<RibaoFSRBean>();
                set.addAll(List);
                List.clear();
                List.addAll(set);
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
