/*
 * Shows the reason an attendance check-in record was flagged. onCreate reads a record id and type
 * from the launching Intent, inflates the detail layout, sets a reason label from the type and
 * sends a request tagged with qdlydtag. qdlyHandler parses the reply, fills the location and
 * explanation text, and splits the comma-separated image names into tupian, which myAdapter shows
 * in the grid. Tapping a cell opens a preview of every image at the tapped index. A failed request
 * shows a dialog whose action re-sends the request, and onDestroy cancels the tag, dismisses the
 * dialog and drops pending messages.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.qiandao;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomeQdDrxqLyNetBean;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.yulan.PhotoGridViewViewPagerActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    打卡失败或缺卡 原因显示Activity
 */
public class HomeQdLiyouxianshiActivity extends BaseActivity {
    // 失败原因
    TextView shibailiyou_tv;
    // 当前位置，位置说明
    TextView dangqianweizhi_tv,wenzishuoming_et;
    // 刷新按钮
    ImageView shuaxin_iv;

    GridView gv;
    myAdapter adapter;

    /**
     * Image names shared by myAdapter, the grid click listener and qdlyHandler; the handler clears
     * and refills it on each reply that carries images.
     */
    List<String> tupian;

    LinearLayout tupian_ll;

    View view;
    // 签到的id,type,返回的照片String,签到地址百度经度，百度纬度
    String id,type,photoString,weizhi,jingdu,weidu,liyou;
    Boolean isdingei;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取上一个activity创建彩日传递过来的数据
        Intent mIntent = getIntent();
        // Created before the adapter and before any reply, so getCount can read it while it is
        // still empty.
        tupian = new ArrayList();
        id =mIntent.getStringExtra("id");
        type =mIntent.getStringExtra("type");
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.kaoqinxiangqing));
        view = View.inflate(this, R.layout.activity_home_qd_liyouxianshi,null);
        // The inflated layout must be added before initView, which looks up its widgets through
        // view.
        fl.addView(view);
        // Built before initView because initView attaches it to the grid.
        adapter =  new myAdapter();
        initView();
        // Maps the record type to a reason string, e.g. "5" selects R.string.chidao; a type
        // outside "3" to "8" leaves the label as initView set it.
        switch (type) {
            case "3":
                shibailiyou_tv.setText(getResources().getString(R.string.qiandaofanweiwai));
                break;
            case "4":
                shibailiyou_tv.setText(getResources().getString(R.string.qiantuifanweiwai));
                break;
            case "5":
                shibailiyou_tv.setText(getResources().getString(R.string.chidao));
                break;
            case "6":
                shibailiyou_tv.setText(getResources().getString(R.string.zaotui));
                break;
            case "7":
                shibailiyou_tv.setText(getResources().getString(R.string.chidaofanweiwai));
                break;
            case "8":
                shibailiyou_tv.setText(getResources().getString(R.string.zaotuifanweiwai));
                break;
        }
        // 去除签到数据，给界面填充数据
        askNetGetReason();
    }

    private void initView() {
        gv = view.findViewById(R.id.gv);
        shuaxin_iv = view.findViewById(R.id.shuaxin_iv);
        shibailiyou_tv =view.findViewById(R.id.shibailiyou_tv);
        dangqianweizhi_tv =view.findViewById(R.id.dangqianweizhi_tv);
        tupian_ll =view.findViewById(R.id.tupian_ll);
        // The field named wenzishuoming_et is bound to the id wenzishuoming_tv.
        wenzishuoming_et =view.findViewById(R.id.wenzishuoming_tv);
        shibailiyou_tv.setText(liyou);
        dangqianweizhi_tv.setText(weizhi);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeQdLiyouxianshiActivity.this,PhotoGridViewViewPagerActivity.class);
                intent.putExtra("image_index",position);
                // The preview takes the names as a String[] extra plus the tapped position, e.g.
                // tapping the third of three images passes index 2 with all three names.
                String []  mtupain = new String[tupian.size()];
                for (int i=0;i<tupian.size();i++) {
                    mtupain[i] = tupian.get(i);
                }
                intent.putExtra("image_urls",mtupain);
                startActivity(intent);
            }
        });

    }
    // 请求网络，是否签到成功，进行判断
    private void askNetGetReason() {
        // Dismisses any dialog still open, such as the retry dialog, before the loading dialog
        // replaces the reference in qdlyDialog.
        DialogUtils.stopDialog(qdlyDialog);
        qdlyDialog = DialogUtils.showDialog(HomeQdLiyouxianshiActivity.this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        params.put("messageId", "10541", new boolean[0]);
        // tznsigninid carries the id from the Intent; user_id comes from SPUtils, falling back to
        // an empty string.
        params.put("tznsigninid", id, new boolean[0]);
        params.put("user_id", SPUtils.get(this, "user_id", "").toString(), new boolean[0]);
        // The reply is delivered to qdlyHandler, and the tag lets onDestroy cancel the request.
        LoginNet.askNetToLogin(HomeQdLiyouxianshiActivity.this, qdlyHandler, params, qdlydtag);
    }

    /**
     * msg.what 1 is handled as a reply whose text is in msg.obj; 0 is handled as a failure with an
     * optional message in msg.obj.
     */
    Handler qdlyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String resultJson = msg.obj.toString();
                    // A plain substring test, so any reply whose text contains "data" anywhere
                    // takes the parsing branch.
                    boolean flag = resultJson.contains("data"); // 是否有data字符段
                    if (flag) {
                        Type type = new TypeToken<HomeQdDrxqLyNetBean>() {
                        }.getType();
                        HomeQdDrxqLyNetBean dataUser = (HomeQdDrxqLyNetBean) JsonUils.strToClassObj(resultJson, type);
                        List<HomeQdDrxqLyNetBean.Data> mdata = dataUser.getData();
                        // No data rows: the image block is hidden and the location and explanation
                        // are cleared.
                        if (mdata == null || mdata.isEmpty()) { // 说明签到成功了，消失照片布局，并隐藏signaddr，gpsAddr，时间失败原因
                            tupian_ll.setVisibility(View.GONE);
                            dangqianweizhi_tv.setText("");
                            wenzishuoming_et.setText("");
                        } else {
                            // Only the first row is shown, even if the list holds more.
                            dangqianweizhi_tv.setText(mdata.get(0).getSignaddr());
                            wenzishuoming_et.setText(mdata.get(0).getReason());
                            String tupianString = mdata.get(0).getAddressimg();
                            // Prefixing "" turns a null into the text "null", so a null, an empty
                            // string and the literal "null" all hide the image block.
                            if (("" + tupianString).isEmpty() || ("" + tupianString).equals("null")) {
                                tupian_ll.setVisibility(View.GONE);
                            } else {
                                // "a.jpg,b.jpg" yields two entries and "a.jpg" one; String.split
                                // drops trailing empty strings, so "a.jpg," also yields one.
                                if (tupianString.contains(",")) {
                                    String[] sourceStrArray = tupianString.split(",");
                                    tupian.clear();
                                    for (int i = 0; i < sourceStrArray.length; i++) {
                                        tupian.add(sourceStrArray[i]);
                                    }
                                } else {
                                    tupian.clear();
                                    tupian.add(tupianString);
                                }
                                tupian_ll.setVisibility(View.VISIBLE);
                                // The grid re-reads tupian's size and rows only after this
                                // notification.
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        // A reply without "data" but with "errorMsg" shows that message; if the
                        // text is not valid JSON, a generic failure toast is shown and the fields
                        // are cleared instead.
                        if (resultJson.contains("errorMsg")) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson);
                                T.getInstance().showShort(jsonObject.getString("errorMsg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                T.getInstance().showShort(getResources().getString(R.string.qingqiushibai));
                                tupian_ll.setVisibility(View.GONE);
                                dangqianweizhi_tv.setText("");
                                wenzishuoming_et.setText("");
                                DialogUtils.stopDialog(qdlyDialog);
                            }

                        } else {
                            tupian_ll.setVisibility(View.GONE);
                            dangqianweizhi_tv.setText("");
                            wenzishuoming_et.setText("");
                            T.getInstance().showShort(getResources().getString(R.string.qingqiushibai));
                        }
                        DialogUtils.stopDialog(qdlyDialog);
                    }
                    // Every path through case 1 ends with the loading dialog dismissed.
                    DialogUtils.stopDialog(qdlyDialog);
                    break;
                case 0:
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    DialogUtils.stopDialog(qdlyDialog);
                    // The failure dialog takes over qdlyDialog, so the stop call at the start of
                    // askNetGetReason closes it when the user retries.
                    qdlyDialog = DialogUtils.CreatDialogNostopActivty(
                            HomeQdLiyouxianshiActivity.this,
                            getResources().getString(R.string.qingqiushibaiqingjianchawangluo),
                            new DialogUtils.DialogClickListner() {
                                @Override
                                public void dosomething() {
                                    askNetGetReason();
                                }
                            });
                    break;
            }
        }
    };
    /**
     * Grid adapter whose row count and images come from tupian; getItem and getItemId do not read
     * the list.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tupian.size();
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
            getItemViewType(position);
            ViewHolder viewHolder = null;
            // Inflates a cell and caches its ImageView in the tag; recycled cells reuse the cached
            // holder and skip the lookup.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(HomeQdLiyouxianshiActivity.this, R.layout.tupianyulan_itme_iv, null);
                viewHolder.touxiang = convertView.findViewById(R.id.xueshengtouxiang_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ImageLoader imageLoader = TznjsApplication.imageLoader;
            // Each cell loads a fixed server path prefix joined to the image name, using the
            // options from TznjsApplication.
            ImageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/" + tupian.get(position),
                    viewHolder.touxiang, TznjsApplication.options);

            return convertView;
        }

        class ViewHolder {
            ImageView touxiang;
        }
    }
    // this中存在的线程
    String qdlydtag = "qiandaodfsadfwangluofangwentag";
    /**
     * Shared by the loading dialog, the failure-and-retry dialog and onDestroy, which dismisses
     * whichever one is current.
     */
    Dialog qdlyDialog ;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the tag and clearing queued messages keeps a late reply from reaching
        // qdlyHandler and touching views after the activity is destroyed.
        OkGo.getInstance().cancelTag(qdlydtag);
        DialogUtils.stopDialog(qdlyDialog);
        qdlyHandler.removeCallbacksAndMessages(null);
        T.getInstance().cancleToast();
    }
}
