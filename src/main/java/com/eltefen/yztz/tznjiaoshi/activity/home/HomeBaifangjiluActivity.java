/*
 * Collects one visit record and submits it in a single request. The record holds a contact, main
 * matters, result and remark, a visit way picked from a five-item dialog, and a grid of selected
 * teachers. The contact field can be filled from the phone's contact picker, and the teacher grid
 * is filled from the list that HomeRbBmxzActivity returns; both arrive through onActivityResult.
 * The List field is shared by the grid adapter, the result handling and the submit code, and the
 * type field set by the dialog becomes visitway. The reply arrives on bfjlHandler, which closes
 * the progress dialog and finishes the screen when the reply text contains "data".
 */
package com.eltefen.yztz.tznjiaoshi.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeRbBmxzActivity;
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

/**
 *  拜访记录
 */
public class HomeBaifangjiluActivity extends BaseActivity {

    /**
     * Page layout that onCreate inflates and adds to the inherited frame fl; every child lookup in
     * initView goes through it.
     */
    View view;

    /**(1) 拜访对象*/
    EditText baifangduixiang_et;
    /**(2) 主要事宜*/
    EditText zhuyaoshiyi_et;
    /**(4) 拜访结果*/
    EditText baifangjieguo_et;
    /**( 5 ) 备注*/
    EditText beizhu_et;

    /**
     * Shows one cell per selected teacher plus one trailing add cell.
     */
    GridView mGridView;

    /**已选成员适配器*/
    myAdapter adapter;
    /**
     * Selected teachers that back myAdapter; onActivityResult and the delete buttons change it,
     * and askNetTijiao serializes it.
     */
    private ArrayList<RibaoFSRBean> List;

    /**
     * Root scroll container; the grid's touch listener turns its touch interception on and off.
     */
    ScrollView activity_home_baifangjilu;

    /**拜访对象--通讯录*/
    ImageView tongxunlu_iv;
    TextView baifangfangshi_tv;
    FrameLayout baifangfangshi_fl;
    Button tijiao_btn;

    /**
     * Progress dialog for the submit request; askNetTijiao stops any earlier one before it creates
     * a new one.
     */
    Dialog bfjlDialog;
    /**
     * Tag handed to LoginNet with the submit request.
     */
    String bfjlTag = "baifangjiluwangluotagee";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.baifangjilu));
        title_text.setText("");
        // Must exist before initView, because the adapter's getCount reads List.size().
        List=new ArrayList<>();
        view = View.inflate(HomeBaifangjiluActivity.this, R.layout.activity_home_baifangjilu, null);
        fl.addView(view);
        initView();
    }

    private void initView() {
        mGridView=(GridView)view.findViewById(R.id.gv);
        zhuyaoshiyi_et=(EditText)view.findViewById(R.id.zhuyaoshiyi_et);
        activity_home_baifangjilu=(ScrollView)view.findViewById(R.id.activity_home_baifangjilu);
        tongxunlu_iv=(ImageView)view.findViewById(R.id.tongxunlu_iv); /**拜访对象--通讯录*/
        baifangfangshi_fl=(FrameLayout)view.findViewById(R.id.baifangfangshi_fl);
        baifangfangshi_tv=(TextView)view.findViewById(R.id.baifangfangshi_tv);
        baifangduixiang_et=(EditText)view.findViewById(R.id.baifangduixiang_et);
        baifangjieguo_et=(EditText)view.findViewById(R.id.baifangjieguo_et);
        beizhu_et=(EditText)view.findViewById(R.id.beizhu_et);
        tijiao_btn=(Button)view.findViewById(R.id.tijiao_btn);


        // All three clickable views share one listener that dispatches on the view id.
        tongxunlu_iv.setOnClickListener(bfjlNoDoubleClickListener);
        tijiao_btn.setOnClickListener(bfjlNoDoubleClickListener);
        baifangfangshi_fl.setOnClickListener(bfjlNoDoubleClickListener);

        adapter=new myAdapter();
        mGridView.setAdapter(adapter);
        // While a finger is down, the ScrollView is kept from taking the gesture so the grid's own
        // scrolling and clicks work; on ACTION_UP interception is allowed again.
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //允许ScrollView截断点击事件，ScrollView可滑动
                    activity_home_baifangjilu.requestDisallowInterceptTouchEvent(false);
                } else {
                    //不允许ScrollView截断点击事件，点击事件由子View处理
                    activity_home_baifangjilu.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the grid's normal handling.
                return false;
            }
        });
    }
    /**
     * ClickTime is not declared in this class, so it comes from BaseActivity; each accepted click
     * stamps it with the current time.
     */
    NoDoubleClickListener bfjlNoDoubleClickListener = new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.baifangfangshi_fl: /**点击选择访问方式*/
                    creatRadioDialog();
                    break;
                case R.id.tongxunlu_iv:  /**拜访对象--通讯录*/
                    // Request code 0; onActivityResult does not look at request codes, only at
                    // result codes.
                    startActivityForResult(new Intent("android.intent.action.PICK",
                            ContactsContract.Contacts.CONTENT_URI),0);
                    break;
                case R.id.tijiao_btn:  /**提交*/
                    // Contact, main matters and result must all be non-empty, while the remark may
                    // be blank; the visit-way label is checked only after those three pass.
                    if(baifangduixiang_et.getText().toString().isEmpty()||zhuyaoshiyi_et.getText().toString().isEmpty()||baifangjieguo_et.getText().toString().isEmpty()){
                        T.getInstance().showShort(getResources().getString(R.string.qingtianxiewanzhengzaitijiao)); }
                    else if(baifangfangshi_tv.getText().toString().isEmpty()){
                        T.getInstance().showShort(getResources().getString(R.string.qingxuanzebaifangfangshi));
                    }else {
                        askNetTijiao();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is treated as a contact pick: the first row of the returned contact
        // URI gives DISPLAY_NAME, which fills the contact field.
        if (resultCode == RESULT_OK) { //从通讯录选择联系人返回
            //获取ContentResolver
            ContentResolver resolver = getContentResolver();
            //获取手机联系人的uri
            Uri contactData = data.getData();
            //初始化游标
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            //游标移到第一位
            cursor.moveToFirst();
            //获取联系人的名字
            String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            baifangduixiang_et.setText(username);
        }
        // The teacher picker reports with result code 22, not with the request code 21 it was
        // started with.
        switch(resultCode) {
            case 22://选择成员
                Bundle bundle = data.getBundleExtra("jieguo");
                ArrayList<RibaoFSRBean> mingdan= bundle.getParcelableArrayList("mingdan");

                // The old selection is replaced by the returned list rather than merged with it.
                if (List != null) {//先清空
                    List.clear();
                }
                List.addAll(mingdan);
                // The round trip through a LinkedHashSet drops repeats, judged by RibaoFSRBean's
                // equals and hashCode, and keeps first-seen order; for example A, B, A becomes A,
                // B.
                Set set = new LinkedHashSet<RibaoFSRBean>();
                set.addAll(List);
                List.clear();
                List.addAll(set);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void askNetTijiao() {
        // Stopping the earlier dialog before creating a non-cancellable one keeps a second tap
        // from leaving two dialogs open.
        DialogUtils.stopDialog(bfjlDialog);
        bfjlDialog = DialogUtils.CreatProgressNoCancleDialog(this, getResources().getString(R.string.tijiaozhong));
        HttpParams params = new HttpParams();
        // If no user_id is stored, "-1" is sent.
        params.put("user_id", SPUtils.get(this,"user_id","-1").toString());
        params.put("messageId", "10410");
        params.put("customer", baifangduixiang_et.getText().toString());//拜访对象
        // type is the dialog index from 0 to 4; the non-empty label check means a choice was made,
        // so choosing the third entry sends "2".
        params.put("visitway", "" + type);//访问方式
        params.put("maincontent", zhuyaoshiyi_et.getText().toString());//主要事宜
        params.put("visitresult", baifangjieguo_et.getText().toString());//拜访结果
        params.put("remark", beizhu_et.getText().toString());//备注
        JSONArray jsonArray = new JSONArray();
        // Builds one JSON object per selected teacher that carries only tznteacher_id; two
        // teachers give an array of two objects, and an empty selection gives "[]".
        int count = List.size() ;
        for ( int i=0; i<count; i++) {
            JSONObject tmpObj = new JSONObject();
            try {
                tmpObj.put("tznteacher_id", List.get(i).getTznteacher_id());
            } catch (Exception e) {
            }
            jsonArray.put(tmpObj);
        }
        String personInfos = jsonArray.toString();
        params.put("data", personInfos);//data 拜访的老师信息
        LoginNet.askNetToLogin(this, bfjlHandler, params, bfjlTag);
    }

    Handler bfjlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 is a network error and what 1 is a server reply; both paths close the
            // progress dialog.
            switch (msg.what) {
                case 0: /** 网络请求错误返回*/
                    DialogUtils.stopDialog(bfjlDialog);
                    // If there is no error text, a generic failure string is shown instead.
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }else{
                        T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                    }
                    break;
                case 1:
                    String resultJson = msg.obj.toString();
                    // Success is decided only by the substring "data" appearing anywhere in the
                    // reply; otherwise the raw reply text is shown and the screen stays open.
                    Boolean flag = resultJson.contains("data");
                    if (flag) {
                        DialogUtils.stopDialog(bfjlDialog);
                        T.getInstance().showShort(getResources().getString(R.string.tijiaochenggong1));
                        finish();
                    } else {
                        DialogUtils.stopDialog(bfjlDialog);
                        T.getInstance().showShort(resultJson);
                    }
                    break;
            }
        }
    };

    /**
     * View type ids: TYPE_1 is a teacher cell and TYPE_2 is the trailing add cell.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    class myAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // One extra cell for the add button, so an empty selection still shows one cell.
            return List.size()+1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position, which equals List.size(), is the add cell.
            if (position == List.size()) {
                return TYPE_2;
            }
            return TYPE_1;
        }

        @Override
        public Object getItem(int position) {
            // The grid never asks for items; getView reads List directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            final ViewHolder viewHolder;
            // Because getViewTypeCount returns 2, a recycled convertView always has the same type
            // as the position, so its stored holder matches the layout.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                switch (type) {
                    case TYPE_1:
                        convertView = View.inflate(HomeBaifangjiluActivity.this, R.layout.activity_home_ribao_gridview_item, null);
                        viewHolder. xingming = (TextView) convertView.findViewById(R.id.xueshengmingcheng_tv);
                        viewHolder.shanchu=(CircleImageView)convertView.findViewById(R.id.shanchu_iv);
                        viewHolder.touxiang=(CircleImageView)convertView.findViewById(R.id.xueshengtouxiang_iv);
                        break;
                    case TYPE_2:
                        convertView = View.inflate(HomeBaifangjiluActivity.this, R.layout.activity_home_ribao_gridview_tianjia, null);
                        viewHolder.touxiang=(CircleImageView)convertView.findViewById(R.id.tianjia_iv);
                        break;
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            switch (type) {
                case TYPE_1:
                    viewHolder. xingming.setText(List.get(position).getTznteacher_name());
                    // The listener is set again on every bind so it captures this position;
                    // removing that entry and calling notifyDataSetChanged rebuilds every cell
                    // with new positions.
                    viewHolder.shanchu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    break;
                case TYPE_2:
                    // Opens the teacher picker with the current selection under
                    // "jieguo"/"mingdan", request code 21; its answer comes back as result code
                    // 22.
                    viewHolder.touxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent resultIntent = new Intent(HomeBaifangjiluActivity.this, HomeRbBmxzActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putParcelableArrayList("mingdan",List);
                            resultIntent.putExtra("jieguo", bundle);
                            startActivityForResult(resultIntent, 21);
                        }
                    });
                    break;
            }
            return convertView;
        }

    }
    /**
     * touxiang is the avatar in a teacher cell and the add icon in the add cell; xingming and
     * shanchu are filled only for teacher cells.
     */
    class ViewHolder {
        TextView xingming;
        CircleImageView touxiang;
        CircleImageView shanchu;
    }

    /**
     * Five visit-way labels read from application resources when the activity is created; a
     * label's index is the value later sent as visitway.
     */
    String[] types = new String[] {TznjsApplication.getInstance().getResources().getString(R.string.feiji),
            TznjsApplication.getInstance().getResources().getString(R.string.huoche),
            TznjsApplication.getInstance().getResources().getString(R.string.qiche),
            TznjsApplication.getInstance().getResources().getString(R.string.zijia),
            TznjsApplication.getInstance().getResources().getString(R.string.qita)
    };
    /**
     * -1 until the dialog sets a choice.
     */
    int type = -1;
    public void creatRadioDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                HomeBaifangjiluActivity.this);
        builder.setTitle(getResources().getString(R.string.qingxuanzebaifangfangshi));
        builder.setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//which 从0开始
                // which is the zero-based index into types, so the label and the stored type
                // always match.
                type = which;
                baifangfangshi_tv.setText(types[which]);
            }
        });
        builder.show();
    }
}
