/*
 * Lays out the names in titles as a paged grid inside a ViewPager, with a row of dots under it
 * marking the current page. The constructor stores the pager, the dot container and the click flag
 * before calling init, because init and setOvalLayout read them. init builds the models, splits
 * them into pages of pageSize, gives each page its own GridView and adapter, and then builds the
 * dots. curIndex is kept on the selected page by the page-change listener, and the click handler
 * reads it.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.activity.dangan.DanganXueshengshijianzhouActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.BanjiliebiaoGridViewAdapter;
import com.eltefen.yztz.tznjiaoshi.adapter.home.BanjiliebiaoViewPagerAdapter;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BanjiexueshengView {


    private BaseActivity mContext;
    ViewPager viewPager;
    private List<View> mPagerList;

    private LinearLayout mLlDot;

    private int pageCount;


    private List<Model> mDatas;

    private LayoutInflater inflater;
    /**
     * Each entry becomes one Model in this order, and entry i is paired with the drawable named
     * ic_category_i.
     */
    private String[] titles = {"曾诚", "于汉超", "邹正", "李学鹏", "廖力生", "冯潇霆", "张琳芃", "黄博文", "徐新", "王上源" , "李源一" , "郑智" , "梅芳" ,"韩鹏飞" , "郜林" , "郑龙" , "刘建" , "荣昊" , "金英权","高拉特","阿兰" ,"保利尼奥","马丁内斯"};
    View view;
    /**
     * When false, no item click listener is attached at all.
     */
    Boolean isclickItem = false;// 是否可以点击item；



    public BanjiexueshengView(ViewPager viewPager, LinearLayout llDot, View view, BaseActivity mContext, Boolean isClick) {
        this.viewPager = viewPager;
        this.mLlDot = llDot;
        this.view = view;
        isclickItem = isClick;
        this.init(mContext);

    }

    /**
     * Field initializers run before the constructor body, so pageSize is already 10 and curIndex
     * is 0 when init runs.
     */
    private List<View> list = new ArrayList<View>();
    /**
     * 每页展示的个数
     */
    private int pageSize = 10;
    /**
     * 当前的页数
     */
    private int curIndex = 0;


    /**
     * mContext is assigned first because initDatas resolves drawables through it. The dots are
     * built last, once pageCount is known.
     */
    public void init(BaseActivity mContext) {

        this.mContext = mContext;

        initDatas();

        inflater = LayoutInflater.from(mContext);
        /**
         * 这里这个界面有多屏的，就循环几次（这个是GridView，因此会分很多屏），pageSize可以自己设置每屏显示的个数
         */
        pageCount = (int) Math.ceil(mDatas.size() * 1.0 / pageSize);
        // Example: 23 names with pageSize 10 give ceil(2.3) = 3 pages, the last holding 3 items.
        // Each GridView gets the full list plus its page index and size, and its adapter picks its
        // own slice.
        mPagerList = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            // 每个页面都是inflate出一个新实例
            GridView gridView = (GridView) inflater.inflate(
                    R.layout.activity_banjixueshengliebiao_gridview, viewPager, false);

            gridView.setAdapter(new BanjiliebiaoGridViewAdapter(mContext, mDatas, i,
                    pageSize));
            mPagerList.add(gridView);

            // The listener is built with the activity's ClickTime at creation. Each accepted click
            // stores the current time back there, then starts DanganXueshengshijianzhouActivity
            // with no extras.
            if (isclickItem == true) {

                gridView.setOnItemClickListener(new NoDoubleItemClickListener((mContext).ClickTime) {
                    @Override
                    protected void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                        (mContext).ClickTime = Calendar.getInstance().getTimeInMillis();

                        if (isclickItem) {
                            int pos = position + curIndex * pageSize;// 点击的是第几个
                            mContext.startActivity(new Intent(mContext, DanganXueshengshijianzhouActivity.class));

                        }

                    }
                });



            }
        }
        viewPager.setAdapter(new BanjiliebiaoViewPagerAdapter(mPagerList));
        setOvalLayout();
    }

    private void initDatas() {
        mDatas = new ArrayList<Model>();
        for (int i = 0; i < titles.length; i++) {

            // getIdentifier resolves the drawable by name at run time and returns 0 when no such
            // mipmap exists.
            int drawableId = mContext.getResources().getIdentifier("ic_category_" + (i),

                    "mipmap", mContext.getPackageName());

            mDatas.add(new Model(titles[i], drawableId));

        }

    }



    /**
     * Rebuilds one dot per page and lights child 0, which needs at least one page.
     */
    public void setOvalLayout() {
        mLlDot.removeAllViews();

        for (int i = 0; i < pageCount; i++) {

            mLlDot.addView(View.inflate(mContext,

                    R.layout.dot, null));
        }

        mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                .setBackgroundResource(R.drawable.dot_selected);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int postion) {
                // The previously lit dot is cleared before curIndex is overwritten below; in the
                // reverse order the old dot could not be found to reset.
                mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);

                mLlDot.getChildAt(postion).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_selected);

                curIndex = postion;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    CheckBox cb;


}
