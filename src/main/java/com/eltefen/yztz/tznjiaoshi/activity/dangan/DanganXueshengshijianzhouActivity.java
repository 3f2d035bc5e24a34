/*
 * Shows one student's header details and a timeline of that student's assessment records, where
 * tapping a record opens its report. onCreate reads the student fields from the launching Intent,
 * fills the header, attaches the adapter to an empty list and sends one request through LoginNet,
 * naming SjHandler as the reply target. SjHandler either replaces shijiaDatas with the parsed
 * records or empties it, toggles jiahao_ll to match, and refreshes the adapter. The adapter reads
 * shijiaDatas by index, so every change to that list is followed by notifyDataSetChanged. A row
 * tap forwards the student fields, plus that record's age and report id, to
 * DanganPingliangbaogaoGerenActivity.
 */
package com.eltefen.yztz.tznjiaoshi.activity.dangan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Dangan.GerenSJZNetBean;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DanganXueshengshijianzhouActivity extends BaseActivity {
    /**
     * Renders shijiaDatas directly by position; it keeps no copy of its own.
     */
    adapter mAdapter;
    /**
     * Records from the last reply, replaced as a whole; it is emptied on failure or on an empty
     * reply so that old rows do not stay on screen.
     */
    List<GerenSJZNetBean.Data> shijiaDatas;
    ListView shijianzhou_lv;
    LinearLayout jiahao_ll;
    /**
     * Inflated content layout added to the base class's fl container; every header and list view
     * is looked up inside it.
     */
    View view;
    /**
     * studentId keys the request, and it is forwarded on a row tap together with the name,
     * kindergarten, class and avatar strings below.
     */
    String studentId;
    String nameString;
    String nianliangString;
    String yuansuoString;
    String banjiString;
    String touxiangString;
    String userId;
    /**
     * Time in milliseconds of the last accepted row tap; it is set on each tap and handed to every
     * listener that getView creates afterwards.
     */
    long ClickTime = 0;
    TextView mingcheng_tv;//姓名
    TextView shengri_tv;//生日
    TextView yuansuomingcheng_tv;//园所
    TextView banji_tv;//班级
    ImageView touxiang_iv;//头像
    /**
     * Loading dialog; it is closed in every branch of SjHandler and before a replacement is
     * created.
     */
    Dialog xueshengDialog;
    /**
     * Five row backgrounds cycled by position % 5; for example, position 7 uses index 2.
     */
    private int[] rlBankground = {R.drawable.shape_banyuan_geren_01,
            R.drawable.shape_banyuan_geren_02,
            R.drawable.shape_banyuan_geren_03,
            R.drawable.shape_banyuan_geren_04,
            R.drawable.shape_banyuan_geren_05};
    /**
     * Request tag passed to LoginNet with the timeline request.
     */
    String tag = "xueshengshjijaizhoudangan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // back_text, title_text and fl come from BaseActivity; the back label is blanked here.
        back_text.setText("");
        title_text.setText(getResources().getString(R.string.baobaoziliao));
        shijiaDatas = new ArrayList<>();
        mAdapter = new adapter();
        Intent ad = getIntent();
        studentId = ad.getStringExtra("studentId");
        nameString = ad.getStringExtra("name");
        nianliangString = ad.getStringExtra("nianliang");
        yuansuoString = ad.getStringExtra("yuansuo");
        banjiString = ad.getStringExtra("banji");
        touxiangString = ad.getStringExtra("touxiang");
        // Falls back to "-1" when no user id has been saved.
        userId = SPUtils.get(this, "user_id", "-1").toString();
        view = View.inflate(this, R.layout.activity_dangan_xueshengshijianzhou, null);
        fl.addView(view);
        jiahao_ll = (LinearLayout) view.findViewById(R.id.jiahao_ll);
        shijianzhou_lv = (ListView) view.findViewById(R.id.shijianzhou_lv);
        touxiang_iv = (ImageView) view.findViewById(R.id.touxiang_iv);
        mingcheng_tv = (TextView) view.findViewById(R.id.mingcheng_tv);
        shengri_tv = (TextView) view.findViewById(R.id.shengri_tv);
        yuansuomingcheng_tv = (TextView) view.findViewById(R.id.yuansuomingcheng_tv);
        banji_tv = (TextView) view.findViewById(R.id.banji_tv);
        mingcheng_tv.setText(nameString);
        shengri_tv.setText(nianliangString);
        yuansuomingcheng_tv.setText(yuansuoString);
        banji_tv.setText(banjiString);
        // The avatar file name from the Intent is appended to a fixed image path on the server.
        TznjsApplication.imageLoader.getInstance().displayImage("http://203.0.113.22/ywtznimg/smallImage/" + touxiangString, touxiang_iv, TznjsApplication.options);
        // The adapter is attached before the request, so the list shows nothing until SjHandler
        // fills shijiaDatas.
        shijianzhou_lv.setAdapter(mAdapter);
        askNetGetShijian();
    }

    /**
     * Created during construction on the UI thread, so replies are handled there. Case 0 carries
     * an optional error text in obj, and case 1 carries the raw reply string.
     */
    Handler SjHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    DialogUtils.stopDialog(xueshengDialog);
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    // On failure, the timeline is emptied and jiahao_ll is hidden together, so the
                    // marker never shows without rows.
                    shijiaDatas.clear();
                    jiahao_ll.setVisibility(View.INVISIBLE);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    String resultJson = msg.obj.toString();
                    // A plain substring test: a reply like {"data":[...]} is parsed, and any reply
                    // text without "data" is shown to the user as an error message.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<GerenSJZNetBean>() {
                        }.getType();
                        GerenSJZNetBean dataUser = (GerenSJZNetBean) JsonUils.strToClassObj(resultJson, type);
                        List<GerenSJZNetBean.Data> fd = dataUser.getData();
                        // A null or empty record list takes the same path as a failure (clear,
                        // hide, refresh) but shows the no-data toast instead.
                        if (fd != null && fd.size() != 0) {
                            shijiaDatas.clear();
                            shijiaDatas.addAll(fd);
                            jiahao_ll.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();

                        } else {
                            T.getInstance().showShort(getResources().getString(R.string.zanwushuju));
                            shijiaDatas.clear();
                            jiahao_ll.setVisibility(View.INVISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }
                        DialogUtils.stopDialog(xueshengDialog);
                    } else {
                        shijiaDatas.clear();
                        jiahao_ll.setVisibility(View.INVISIBLE);
                        mAdapter.notifyDataSetChanged();
                        DialogUtils.stopDialog(xueshengDialog);
                        T.getInstance().showShort(resultJson);

                    }
                    break;
            }
        }
    };

    private void askNetGetShijian() {
        // Closes any dialog left from an earlier call before the field is overwritten, so that
        // dialog is not left open.
        DialogUtils.stopDialog(xueshengDialog);
        xueshengDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        // The user id is read again from preferences here; messageId is a fixed request code sent
        // with it.
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("student_id", studentId);
        params.put("messageId", "10360");
        LoginNet.askNetToLogin(this, SjHandler, params, tag);
    }

    /**
     * Alternates two row layouts and five background colours over shijiaDatas, and wires each
     * row's tap to open that record's report.
     */
    class adapter extends BaseAdapter {
        final int TYPE_1 = 0;
        final int TYPE_2 = 1;

        @Override
        public int getCount() {
            return shijiaDatas.size();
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
        public int getViewTypeCount() {
            // Must match the two values returned by getItemViewType so that ListView recycles each
            // layout separately.
            return 2;
        }

        //判断当前行样式
        @Override
        public int getItemViewType(int position) {
            // Even positions use the left layout and odd positions the right one; for example,
            // position 3 gives TYPE_2.
            return position % 2 == 0 ? TYPE_1 : TYPE_2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder holder;
            // Because of the two view types, a recycled convertView always comes from a row of the
            // same type, so the holder in its tag matches the layout.
            if (convertView == null) {
                holder = new ViewHolder();
                //根据position返回相应的Item布局id
                switch (type) {
                    case TYPE_1:
                        convertView = View.inflate(DanganXueshengshijianzhouActivity.this, R.layout.activity_dangan_gerenjilu_itme_left, null);
                        holder.rl = (RelativeLayout) convertView.findViewById(R.id.gerenjilu_left_rl);
                        holder.hanyushijianTextview = (TextView) convertView.findViewById(R.id.hanyushijian_left_tv);
                        holder.photoImageview = (ImageView) convertView.findViewById(R.id.left_iv);
                        holder.shuzishijianTextview = (TextView) convertView.findViewById(R.id.shuzishijian_left_tv);
                        break;
                    case TYPE_2:
                        convertView = View.inflate(DanganXueshengshijianzhouActivity.this, R.layout.activity_dangan_gerenjilu_itme_right, null);
                        holder.rl = (RelativeLayout) convertView.findViewById(R.id.gerenjilu_right_rl);
                        holder.hanyushijianTextview = (TextView) convertView.findViewById(R.id.hanyushijian_right_tv);
                        holder.photoImageview = (ImageView) convertView.findViewById(R.id.right_iv);
                        holder.shuzishijianTextview = (TextView) convertView.findViewById(R.id.shuzishijian_right_tv);
                        break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The background cycle (5) and the layout cycle (2) are independent; for example,
            // position 5 gets background 0 on the right-hand layout.
            switch (position % 5) {
                case 0:
                    holder.rl.setBackgroundResource(rlBankground[0]);
                    break;
                case 1:
                    holder.rl.setBackgroundResource(rlBankground[1]);

                    break;
                case 2:
                    holder.rl.setBackgroundResource(rlBankground[2]);

                    break;
                case 3:
                    holder.rl.setBackgroundResource(rlBankground[3]);

                    break;
                case 4:
                    holder.rl.setBackgroundResource(rlBankground[4]);
                    break;
            }
            // The same record supplies both text fields: its age label and its measurement date.
            holder.hanyushijianTextview.setText(shijiaDatas.get(position).getAge());
            holder.shuzishijianTextview.setText(shijiaDatas.get(position).getMeasuredate());
            // A new listener is attached on every bind, so a recycled row always opens the record
            // at its current position.
            holder.rl.setOnClickListener(new NoDoubleClickListener(ClickTime) {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Records the accepted tap time before navigating, so that later listeners get
                    // the new value.
                    ClickTime = Calendar.getInstance().getTimeInMillis();
                    Intent cepingIntent = new Intent(DanganXueshengshijianzhouActivity.this, DanganPingliangbaogaoGerenActivity.class);
                    cepingIntent.putExtra("studentId", studentId);
                    cepingIntent.putExtra("name", nameString);
                    cepingIntent.putExtra("nianliang", shijiaDatas.get(position).getAge());
                    cepingIntent.putExtra("yuansuo", yuansuoString);
                    cepingIntent.putExtra("banji", banjiString);
                    // The "date" extra carries the record's report id, not a date string.
                    cepingIntent.putExtra("date", shijiaDatas.get(position).getMeasurereportid());
                    cepingIntent.putExtra("touxiang", touxiangString);
                    startActivity(cepingIntent);
                }
            });
            return convertView;
        }
    }


    /**
     * Caches one row's views; it is filled once per inflated row and recovered from the view tag
     * on reuse.
     */
    class ViewHolder {
        ImageView photoImageview;//头像
        TextView hanyushijianTextview;//汉语时间
        TextView shuzishijianTextview;//数字时间
        RelativeLayout rl;
    }
}
