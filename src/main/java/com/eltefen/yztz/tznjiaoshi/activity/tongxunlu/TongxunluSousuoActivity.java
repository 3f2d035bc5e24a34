/*
 * Searches the locally stored contacts by name or phone as the user types, and opens the phone
 * dialer for a tapped result. Each text change runs a greenDAO LIKE query and installs a fresh
 * MyAdapter. The MyAdapter constructor replaces the activity's ll field, so ll, the adapter's rows
 * and the item-click positions all refer to the latest result. The clear button empties that
 * shared list in place. Tapping a row shows a confirmation dialog whose positive button starts
 * ACTION_DIAL with the contact's number.
 */
package com.eltefen.yztz.tznjiaoshi.activity.tongxunlu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.dao.TongxunluDao;
import com.eltefen.yztz.tznjiaoshi.db.Tongxunlu;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.view.MyListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.greendao.query.QueryBuilder;

public class TongxunluSousuoActivity extends FragmentActivity {
    private TextView tv_clear;
    private EditText et_search;
    private MyListView listView;
    private TextView tv_tip;
   public LinearLayout rongqi_ll;
    MyAdapter adapter;
    TongxunluDao tongxunluDao;
    ImageView fanhui_iv;
    /**
     * The list shared by the adapter, the clear button and the item click; MyAdapter reassigns it
     * on every query.
     */
    ArrayList<Tongxunlu> ll;
    /**
     * Shared click timestamp; every listener writes it when it accepts a click and is built with
     * its value.
     */
    long ClickTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tongxunlu_sousuo);
        ll=new ArrayList<Tongxunlu>();
        rongqi_ll=( LinearLayout)findViewById(R.id.rongqi_ll);
        fanhui_iv=(ImageView) findViewById(R.id.fanhui_iv);
        //5.0以上
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above the layout extends under a transparent status bar. The top
            // padding of statusBarHeight keeps the content below it.
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //为透明状态栏留出顶部间距
            rongqi_ll.setPadding(0, TznjsApplication.statusBarHeight, 0, 0);
        }
        // Must be set before any text change, because queryData uses it.
        tongxunluDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTongxunluDao();
        rongqi_ll.setBackgroundColor(getResources().getColor(R.color.homeBackground));
        // Fills et_search, tv_tip, listView and tv_clear, which the listener setup below
        // dereferences.
        initView();
        tv_clear.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                // ll is the same list object the current adapter reads, so clearing it and
                // notifying empties the visible results. The search text stays unchanged, and
                // adapter is null until the first query has run.
                ClickTime = Calendar.getInstance().getTimeInMillis();	ll.clear();
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }

            }
        });
        fanhui_iv.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
            finish();
            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ENTER key-down hides the keyboard. Returning false lets the EditText
                // still handle the key normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(TongxunluSousuoActivity.this
                                            .getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        // 给编辑框设置内容监听
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当文本编辑框为空是，显示搜索历史
                if (s.toString().trim().length() == 0) {

                    // Only the label changes between history and results; the query below runs in
                    // both cases.
                    tv_tip.setText(getResources().getString(R.string.sousuolishi));

                } else {// 当为输入需要搜索的关键字时，显示搜索结果

                    tv_tip.setText(getResources().getString(R.string.sousuojieguo));


                }

                // The untrimmed text is queried. Blank input such as "" becomes the pattern "%%",
                // which matches every row with a non-null name or phone.
                String tempName = et_search.getText().toString();

                queryData(tempName);
            }
        });

        // listview的点击事件
        listView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ClickTime = Calendar.getInstance().getTimeInMillis();
                // arg2 indexes ll directly, which works because getCount returns ll.size() and ll
                // is the list behind the current rows.
                String  xuesheng=ll.get(arg2).getPhone();
                String xm=ll.get(arg2).getName();
                CreatDialog(TongxunluSousuoActivity.this,xuesheng,xm);
            }
        });



    }
    class MyAdapter extends BaseAdapter {
        /**
         * Side effect: this replaces the outer ll, so a null query result leaves an empty list
         * rather than the previous one.
         */
        public MyAdapter(ArrayList<Tongxunlu> list){
            ll=new ArrayList<Tongxunlu>();
            if (list!=null){
                ll=list;
            }
        }
        @Override
        public int getCount() {
            return ll.size();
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
            ViewHolder viewHolder = null;
            // Standard holder reuse: views are looked up once per inflated row and fetched from
            // the tag on recycling.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(TongxunluSousuoActivity.this,R.layout.fragment_index_tongxunlu_item_xiangqing, null);
                viewHolder.dianhuaTextview = (TextView) convertView.findViewById(R.id.fragment_tongxunlu_item_dianhua_tv);
                viewHolder.photoImageview = (ImageView) convertView.findViewById(R.id.fragment_tongxunlu_item_touxiang_iv);
                viewHolder.nameTextview = (TextView) convertView.findViewById(R.id.fragment_tongxunlu_item_xingming_tv);
                convertView.setTag(viewHolder);
            }else{
                //复用convertView，获取viewHolder
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String NAME=ll.get(position).getName();
            String PHONE= ll.get(position).getPhone();
            // A photo is requested only when the stored url is non-null; it is appended to the
            // server's small-image path.
            if (ll.get(position).getUrl()!=null){
                TznjsApplication.imageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/"+ll.get(position).getUrl(),viewHolder.photoImageview,TznjsApplication.options);

            }
            viewHolder.nameTextview.setText(NAME);
            viewHolder.dianhuaTextview.setText(PHONE);
            return convertView;
        }
    }
    class ViewHolder{
        TextView nameTextview;
        ImageView photoImageview;
        TextView dianhuaTextview;

    }
    //初始化控件
    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        listView = (MyListView) findViewById(R.id.listView);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
    }

    private void queryData(String tempName) {
        // 模糊查询数据
        QueryBuilder builder = tongxunluDao.queryBuilder();
        // Builds name LIKE '%t%' OR phone LIKE '%t%'. For example, "138" matches any contact whose
        // phone contains 138. Any % or _ typed by the user also acts as a LIKE wildcard.
        ArrayList<Tongxunlu> list =(ArrayList<Tongxunlu>) builder.whereOr(TongxunluDao.Properties.Name.like("%" + tempName + "%"),TongxunluDao.Properties.Phone.like("%" + tempName + "%")).list();
        // A new adapter is made per query instead of updating the old one, which also rebinds ll
        // to this result.
        adapter = new MyAdapter(list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Shows the name, a label and the number, and offers to dial. ACTION_DIAL only opens the
     * dialer with the number filled in; it places no call.
     */
    public void CreatDialog(Context context,String numString,String name) {

        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle(getResources().getString(R.string.wenxintishi));
        normalDialog.setMessage(name+getResources().getString(R.string.lianxidianhuamaohao)+numString);
        normalDialog.setPositiveButton(getResources().getString(R.string.lijiboda),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent   intent  = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+numString));
                        // NEW_TASK is added because a Context other than an activity may be passed
                        // in, although startActivity here is called on this activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        normalDialog.setNegativeButton(getResources().getString(R.string.quxiao),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.create().show();
    }
}
