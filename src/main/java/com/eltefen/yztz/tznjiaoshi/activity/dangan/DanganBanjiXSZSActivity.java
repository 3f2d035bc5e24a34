/*
 * Shows the students of one class in a grid, loaded with request messageId 2244 using the school
 * and class ids from the launching Intent. onCreate deletes every row of the TznStudentDao table,
 * inflates the layout into the base container, wires the grid, swipe layout and button, then sends
 * the request. HomeBanjiXueshengHandler replaces xueshengList with the parsed data and installs a
 * new HomeXueshengzhanshiAdapter over it. A grid tap opens DanganXueshengshijianzhouActivity with
 * that student's fields, and the button opens DanganBanjiSJZActivity for the class. onDestroy
 * cancels requests under tag and removes pending handler messages.
 */
package com.eltefen.yztz.tznjiaoshi.activity.dangan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.HomeXueshengzhanshiAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomePingliangXueshengNetBean;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentDao;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class DanganBanjiXSZSActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    TextView xueshengrenshu_tv;
    SwipeRefreshLayout swipLayout;
    GridView gv;
    Button kaishiceliang_btn;
    View view;
    ProgressDialog xueshengDialog;
    String schoolId;
    /**
     * The handler swaps this reference for each reply's list instead of filling it, so the grid
     * click always reads the list the current adapter was built on.
     */
    ArrayList<HomePingliangXueshengNetBean.Data> xueshengList;
    String classid;
    String yuansuoName;
    String banjitouxiang;
    String pinglianglv;
    String tag = "HomePingliangBanjixueshengzhanshiActivityytag==";

    String className;

    TznStudentDao xueshengDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.banjixinxi));
        Intent intent = getIntent();
        String renshu = intent.getStringExtra("renshu");
        className = intent.getStringExtra("className");
        classid = intent.getStringExtra("classId");
        yuansuoName = intent.getStringExtra("yuansuo");
        schoolId = intent.getStringExtra("schoolId");
        banjitouxiang = intent.getStringExtra("banjitouxiang");
        pinglianglv = intent.getStringExtra("pinglianglv");

        xueshengList = new ArrayList<>();
        xueshengDao = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentDao();
        // Empties the TznStudentDao table each time this screen is created, before any student
        // data loads.
        xueshengDao.deleteAll();
        view = View.inflate(this, R.layout.activity_dangan_banji_xszs, null);
        fl.addView(view);
        initView();

        // Shows only the class name and colon until a reply adds the student count.
        xueshengrenshu_tv.setText(className+"：");
        askNetGetXuesheng();

    }


    private void askNetGetXuesheng() {
        DialogUtils.stopDialog(xueshengDialog);
        xueshengDialog = (ProgressDialog) DialogUtils.CreatProgressDialog(DanganBanjiXSZSActivity.this, getResources().getString(R.string.shujujiazaizhong));
        HttpParams params = new HttpParams();
        // The extras are read without appending "", so a missing schoolId or classId is put here
        // as null.
        params.put("school_id", schoolId);
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("classes_id", classid);
        params.put("messageId", "2244");
        LoginNet.askNetToLogin(DanganBanjiXSZSActivity.this, HomeBanjiXueshengHandler, params, tag);
    }

    private void initView() {
        xueshengrenshu_tv = (TextView) view.findViewById(R.id.xueshengrenshu_tv);
        swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        gv = (GridView) view.findViewById(R.id.gv);
        kaishiceliang_btn = (Button) view.findViewById(R.id.kaishiceliang_btn);
        swipLayout.setOnRefreshListener(this);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent cepingIntent = new Intent(DanganBanjiXSZSActivity.this, DanganXueshengshijianzhouActivity.class);
                // position indexes xueshengList directly, which lines up with the grid because the
                // adapter is built over this same list object.
                cepingIntent.putExtra("studentId", xueshengList.get(position).getStudent_id());
                cepingIntent.putExtra("name", xueshengList.get(position).getStudent_name());
                cepingIntent.putExtra("nianliang", xueshengList.get(position).getAge());
                cepingIntent.putExtra("yuansuo", yuansuoName);
                cepingIntent.putExtra("banji", xueshengList.get(position).getClasses_name());
                cepingIntent.putExtra("touxiang", xueshengList.get(position).getHeadimg());
                startActivity(cepingIntent);
            }
        });

        kaishiceliang_btn.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                // Stores the click time in the inherited ClickTime field that the listener was
                // constructed with.
                ClickTime = Calendar.getInstance().getTimeInMillis();
                Intent cepingIntent = new Intent(DanganBanjiXSZSActivity.this, DanganBanjiSJZActivity.class);
                cepingIntent.putExtra("classId", classid);
                // The target screen reads its "yuansuo" extra, so className reaches it under that
                // key.
                cepingIntent.putExtra("yuansuo", className);
                cepingIntent.putExtra("pingliang", pinglianglv);
                cepingIntent.putExtra("touxiang", banjitouxiang);
                startActivity(cepingIntent);

            }
        });

    }

    @Override
    public void onRefresh() {
        askNetGetXuesheng();
        // Neither handler branch stops the spinner, so this 2000 ms runnable is what ends the
        // refresh indicator, whether the reply arrives or not.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                swipLayout.setRefreshing(false);
            }
        }, 2000);
    }

    Handler HomeBanjiXueshengHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String resultJson = msg.obj.toString();
                    // Success is judged only by the raw text containing "data"; any other text is
                    // shown as a message and the grid is left unchanged.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<HomePingliangXueshengNetBean>() {
                        }.getType();
                        HomePingliangXueshengNetBean dataUser = (HomePingliangXueshengNetBean) JsonUils.strToClassObj(resultJson, type);
                        // clear() empties the old list, which the current adapter also holds,
                        // before the reference is swapped for the parsed list. Null data becomes
                        // an empty list so size() and the adapter still work. For example, 25
                        // students give className followed by "：共25人".
                        xueshengList.clear();
                        xueshengList = (ArrayList<HomePingliangXueshengNetBean.Data>) dataUser.getData();
                        if (xueshengList == null) {
                            xueshengList = new ArrayList<>();
                        }
                        xueshengrenshu_tv.setText(className+"：共" + xueshengList.size() + "人");
                        // A new adapter is set on each reply because the list object changes;
                        // notifying the old adapter would leave it on the cleared list.
                        gv.setAdapter(new HomeXueshengzhanshiAdapter(DanganBanjiXSZSActivity.this, xueshengList));
                        DialogUtils.stopDialog(xueshengDialog);
                    } else {
                        DialogUtils.stopDialog(xueshengDialog);
                        T.getInstance().showShort(resultJson);
                    }
                    break;
                case 0:
                    // On failure the header, grid and xueshengList keep whatever the last
                    // successful reply set.
                    DialogUtils.stopDialog(xueshengDialog);

                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(tag);
        HomeBanjiXueshengHandler.removeCallbacksAndMessages(null);
        DialogUtils.stopDialog(xueshengDialog);
    }

}
