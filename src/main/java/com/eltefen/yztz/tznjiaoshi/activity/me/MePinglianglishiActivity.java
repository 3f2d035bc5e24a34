/*
 * Shows the signed-in user's evaluation history as a month calendar over a list of one day's
 * records. On start, and whenever paging the calendar moves into another year, it requests that
 * year's report dates. Case 1 of pingliangLsHandler adds those dates to fad and marks them on the
 * calendar. Selecting, or pull-refreshing, a day in fad requests that day's records. Case 3 then
 * replaces datas and redraws the list, while days outside fad clear the list without a request.
 * Tapping a row opens MePinglianglishiBaogaoYuansuoActivity with that row's fields.
 */
package com.eltefen.yztz.tznjiaoshi.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.EventDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.me.MePllsAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.HomePingliangYuansuoNetBean;
import com.eltefen.yztz.tznjiaoshi.bean.model.Me.PinglianglishiSJNetBean;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.LoadMoreListView;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * <用于评梁历史的界面>
 * 
 */
public class MePinglianglishiActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    /**
     * Paging is not used: loadMore ends at once, so the list only ever shows one day's records.
     */
    private LoadMoreListView PinglianglishiListView;
    private SwipeRefreshLayout swipLayout;
    MaterialCalendarView calendarView ;
    TextView riqi_tv;
    List<HomePingliangYuansuoNetBean.Data> datas;
    MePllsAdapter mePllsAdapter;
    long ClickTime=0;
    /**
     * Builds the riqi_tv label from a two-digit month and a two-digit day, each followed by its
     * Chinese unit.
     */
    SimpleDateFormat dateformat2 = new SimpleDateFormat("MM月dd日");

    /**
     * Days known to have reports. Case 1 adds to it for each year fetched, and nothing in this
     * class removes entries. Every lookup compares year, month and day field by field.
     */
    HashSet<CalendarDay> fad;
    /**
     * The year whose report dates were last requested. The month listener compares against it, so
     * paging within one year sends no request.
     */
    int year;
    /**
     * Parses a yyyy-MM-dd report date with the default locale and time zone. It throws on text
     * that does not match, and case 1 catches that.
     */
    public Date ConverToDate(String strDate) throws Exception
    {
        DateFormat df=new SimpleDateFormat("yyyy-MM-dd");
        return df.parse(strDate);
    }

    /**
     * 初始化
     * 
     * @param savedInstanceState savedInstanceState
     * @see com.eltefen.yztz.tznjiaoshi.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        back_text.setText("     ");
        title_text.setText(getResources().getString(R.string.pinglianglishi));

        View view = View.inflate(this, R.layout.activity_me_pinglianglishi, null);
        fl.addView(view);

        // The adapter is given this list, but case 3 swaps in a new list object. That is why
        // setDatas is called again after each reply.
        datas=new ArrayList<>();
        mePllsAdapter = new MePllsAdapter();
        mePllsAdapter.setDatas(datas);

        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        riqi_tv = (TextView) view.findViewById(R.id.riqi_tv);
        PinglianglishiListView = (LoadMoreListView) view.findViewById(R.id.pinglianglishi_listView);
        swipLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        Date curDate = new Date(System.currentTimeMillis()) ;
        // Starts as the current year, matching the first request at the end of onCreate.
        year= Calendar.getInstance().get(Calendar.YEAR);
        fad = new HashSet<>();

        calendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                // The +1 implies CalendarDay months are zero-based, so month index 2 is shown as
                // 3.
                return day.getYear()+ getResources().getString(R.string.nian)+(day.getMonth()+1)+getResources().getString(R.string.yue);
            }
        });
        // Monday first, fixed minimum and maximum bounds, and month mode. None of it takes effect
        // until commit().
        calendarView.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setMinimumDate(CalendarDay.from(2015, 1, 1))
                .setMaximumDate(CalendarDay.from(2022, 3, 31))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();


        // A day in fad sets the label and requests that day's records. Any other day shows the
        // no-result text and empties the list locally.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                if(date!=null){
                    Boolean isclick=false;
                    Iterator<CalendarDay> it = fad.iterator();
                    while(it.hasNext()){
                        CalendarDay object = it.next();
                        if(date.getYear() == object.getYear() && date.getMonth() == object.getMonth() && date.getDay() == object.getDay()){
                            isclick=true;
                            break;
                        }
                    }
                    if(isclick){
                        riqi_tv.setText(dateformat2.format(date.getDate()));
                        SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd");
                        // Uses the same yyyy-MM-dd pattern that ConverToDate parses, so dates
                        // round-trip with the server's format.
                        askNetGetPingliangjilu(f2.format(date.getCalendar().getTime()));
                    }else {
                        riqi_tv.setText(getResources().getString(R.string.dangqianriqiwupingliangjieguo));
                        datas.clear();
                        mePllsAdapter.setDatas(datas);
                        mePllsAdapter.notifyDataSetChanged();
                    }
                }else {
                    riqi_tv.setText(null);
                }
            }

        });
        // Paging from December to January changes the year and fetches the new year's dates.
        // Paging from March to April does not.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                if(year!=date.getYear()){
                    year=date.getYear();
                    askNetGetRiqi(year+"");
                }

            }
        });
        calendarView.setDateSelected(curDate,true);
        PinglianglishiListView.setAdapter(mePllsAdapter);
        swipLayout.setOnRefreshListener(this);
        PinglianglishiListView.setLoadMoreListen(this);
        // Positions at or past datas.size() are ignored, so taps outside the data rows open
        // nothing.
        PinglianglishiListView.setOnItemClickListener(new NoDoubleItemClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ClickTime= Calendar.getInstance().getTimeInMillis();
                if(arg2<datas.size()){
                    Intent danganIntent=new Intent(MePinglianglishiActivity.this,MePinglianglishiBaogaoYuansuoActivity.class);
                    danganIntent.putExtra("schoolId",datas.get(arg2).getSchool_id());
                    danganIntent.putExtra("yuansuo",datas.get(arg2).getName());
                    danganIntent.putExtra("pingliang",datas.get(arg2).getMeasure_rate());
                    danganIntent.putExtra("touxiang",datas.get(arg2).getHeadimg());
                    danganIntent.putExtra("date",datas.get(arg2).getTerm());
                    startActivity(new Intent(danganIntent));
                }
            }
        });

        // Initial request for the current year's report dates; the reply is handled in case 1.
        askNetGetRiqi(year+"");

    }
    /**
     * Created during activity construction, so it is bound to the main looper and handleMessage
     * can touch views. Both requests post their results here.
     */
    Handler pingliangLsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                            T.getInstance().showShort(msg.obj.toString());
                    }
                    break;
                case 1:
                    // The check is a substring test on the raw JSON; a reply without "data"
                    // anywhere is dropped silently.
                    String resultJson=msg.obj.toString();

                    boolean flag=resultJson.contains("data");
                    if(flag){
                        Type type = new TypeToken<PinglianglishiSJNetBean>(){}.getType();
                        PinglianglishiSJNetBean dataUser = (PinglianglishiSJNetBean) JsonUils.strToClassObj(resultJson, type);
                        if(dataUser.getData()!=null){
                            if(dataUser.getData().getResult()!=null){
                                // The try encloses the whole loop, so the first unparsable date
                                // stops every later date from being added.
                                try {
                                    for(int i=0;i<dataUser.getData().getResult().size();i++){
                                        fad.add(CalendarDay.from(ConverToDate(((PinglianglishiSJNetBean.Result) dataUser.getData().getResult().get(i)).getReport_date())));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            // Today is selected before any report dates have arrived, so once they
                            // are known the current day is checked again here and its records
                            // fetched. This only runs while the selection is still today; a today
                            // past the calendar's maximum date leaves no selection.
                            CalendarDay date=calendarView.getSelectedDate();
                            CalendarDay dangqianDate=CalendarDay.from(new Date());
                            if(date != null && date.getYear() == dangqianDate.getYear() && date.getMonth() == dangqianDate.getMonth()
                                    && date.getDay() == dangqianDate.getDay()){
                                Iterator<CalendarDay> it = fad.iterator();
                                Boolean isdangqian=false;
                                while(it.hasNext()){
                                    CalendarDay object = it.next();
                                    if(date.getYear() == object.getYear() && date.getMonth() == object.getMonth() && date.getDay() == object.getDay()){
                                        isdangqian=true;
                                        break;
                                    }
                                }
                                if(isdangqian){
                                    riqi_tv.setText(dateformat2.format(new Date()));
                                    SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd");
                                    askNetGetPingliangjilu(f2.format(new Date()));
                                }else {
                                    riqi_tv.setText(getResources().getString(R.string.dangqianriqiwupingliangjieguo));
                                }
                            }
                            // Adds a new decorator over fad on every successful reply, so days
                            // from earlier years stay marked.
                            setSjxzq();
                        }
                    }
                    break;
                // Stops the spinner, shows the message text and empties the list.
                case 2:
                    swipLayout.setRefreshing(false);
                    if (msg.obj != null) {
                            T.getInstance().showShort(msg.obj.toString());
                    }
                    datas.clear();
                    mePllsAdapter.setDatas(datas);
                    mePllsAdapter.notifyDataSetChanged();
                    break;
                // Parses the day's records with HomePingliangYuansuoNetBean. If its data is null,
                // the list stays empty. A reply without "data" shows the raw reply text.
                case 3:
                    swipLayout.setRefreshing(false);
                    String resultJson1=msg.obj.toString();

                    boolean flag1=resultJson1.contains("data");
                    if(flag1){
                        Type type = new TypeToken<HomePingliangYuansuoNetBean>(){}.getType();
                        HomePingliangYuansuoNetBean dataUser = (HomePingliangYuansuoNetBean) JsonUils.strToClassObj(resultJson1, type);

                        // Clears the old list, which the adapter still holds, before it is
                        // replaced.
                        datas.clear();
                        if(dataUser.getData()!=null){
                            datas=dataUser.getData();
                        }
                        mePllsAdapter.setDatas(datas);
                        mePllsAdapter.notifyDataSetChanged();
                    }else {
                        T.getInstance().showShort(resultJson1);
                    }
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Re-requests the selected day's records only when that day is in fad. The spinner is stopped
     * by cases 2 or 3, or after 5000 ms by the delayed runnable, whichever comes first.
     */
    @Override
    public void onRefresh() {
        CalendarDay date=calendarView.getSelectedDate();
        if(date==null){
            swipLayout.setRefreshing(false);
            PinglianglishiListView.noMore();
            return;
        }
        Iterator<CalendarDay> it = fad.iterator();
        Boolean isdangqian=false;
        while(it.hasNext()){
            CalendarDay object = it.next();
            if(date.getYear() == object.getYear() && date.getMonth() == object.getMonth() && date.getDay() == object.getDay()){
                isdangqian=true;
                break;
            }
        }
        if(isdangqian){
            riqi_tv.setText(dateformat2.format(date.getCalendar().getTime()));
            SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd");
            askNetGetPingliangjilu(f2.format(date.getCalendar().getTime()));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipLayout.setRefreshing(false);
                }
            }, 5000);
        }else {
            riqi_tv.setText(getResources().getString(R.string.dangqianriqiwupingliangjieguo));
            swipLayout.setRefreshing(false);
        }
        PinglianglishiListView.noMore();
    }

    /**
     * Ends any load-more at once, since this screen has no further pages.
     */
    @Override
    public void loadMore() {
        PinglianglishiListView.onLoadComplete();
        // 隐藏底部布局，显示到底提示
        PinglianglishiListView.noMore();
    }
    /**
     * Cancels this request in onDestroy.
     */
    String pinglianglisiRiqiTag="pinglainglishiriqinettag";
    /**
     * Sends the fixed message id, the stored user_id (empty string when unset) and the year
     * string. The reply is processed by case 1.
     */
    public void askNetGetRiqi(String nian) {
        HttpParams params = new HttpParams();
        params.put("messageId", "10341",new boolean[0]);
        params.put("user_id", SPUtils.get(this,"user_id", "") .toString(),new boolean[0]);
        params.put("year", nian,new boolean[0]);
        LoginNet.askNetToLogin(this,pingliangLsHandler,params,pinglianglisiRiqiTag);
    }
    String yuansuoTag="yuansuonettageaea";
    String dangqianDateString;
    /**
     * The parameter holds a yyyy-MM-dd day, not a year; it is also kept in dangqianDateString.
     */
    public void askNetGetPingliangjilu(String nian) {
        dangqianDateString=nian;
        HttpParams params = new HttpParams();
        params.put("messageId", "2849",new boolean[0]);
        params.put("user_id", SPUtils.get(this,"user_id", "") .toString(),new boolean[0]);
        params.put("date", nian,new boolean[0]);
        LoginNet.askNetToLogin2(this,pingliangLsHandler,params,yuansuoTag);
    }

    /**
     * Highlights every day in fad with the homeBackground color.
     */
    public void setSjxzq(){
        calendarView.addDecorators(new EventDecorator(R.color.homeBackground, fad,MePinglianglishiActivity.this));

    }
    /**
     * Cancels both tagged requests and drops queued messages, so no reply updates views after the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在页面销毁时，记得取消掉对应的任务，避免消耗资源
        OkGo.getInstance().cancelTag(pinglianglisiRiqiTag);
        OkGo.getInstance().cancelTag(yuansuoTag);
        pingliangLsHandler.removeCallbacksAndMessages(null);


    }
}
