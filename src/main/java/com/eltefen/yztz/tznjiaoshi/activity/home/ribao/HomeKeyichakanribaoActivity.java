/*
 * Hosts three RibaoLbFragment pages in a ViewPager, with a MyPagerTab strip bound to it, for
 * daily, weekly and monthly reports. Each fragment gets a type code (D, W or M) and its own tag
 * string in its argument Bundle. The inner adapter serves the fragments from mPagerList by
 * position and labels them with string resources in the same order.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.ribao;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.fragment.home.RibaoLbFragment;
import com.eltefen.yztz.tznjiaoshi.view.MyPagerTab;

import java.util.ArrayList;

/**
 * 目的：  日报、周报、月报查看整合界面
 */
public class HomeKeyichakanribaoActivity extends BaseActivity {
    ViewPager viewpager;
    MyPagerTab pagertab;
    View view;
    long ClickTime = 0;
    private ArrayList<RibaoLbFragment> mPagerList;
    int[] tupian = new int[]{
            R.drawable.pingliangjieguo,
            R.drawable.shentixingtai,
            R.drawable.shentisuzhii,
    };
    int[] yanse = new int[]{
            R.color.pingliangjieguo,
            R.color.shentixingtai,
            R.color.shentisuzhi,
    };


    RibaoLbFragment pager1, pager2, pager3;
    Dialog shanghuDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.gongzuohuibao));
        view = View.inflate(this, R.layout.activity_home_keyichakanribao, null);
        fl.addView(view);
        initView();
    }

    private void initView() {
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        pagertab = (MyPagerTab) view.findViewById(R.id.pagertab);
        // Each fragment's Bundle is set before the fragment is handed to the pager. The type
        // chooses which reports the fragment lists, and each fragment gets a different tag string.
        mPagerList = new ArrayList<RibaoLbFragment>();
        if (pager1 == null) {
            pager1 = new RibaoLbFragment();
            Bundle bundle = new Bundle(); //再new一个bundle用来存放要传过去的值
            bundle.putString("type", "D");//传入值
            bundle.putString("tag", "ribaowangluofangweitnwffad");//传入值
            pager1.setArguments(bundle);  //把参data传入fragment
        }
        if (pager2 == null) {
            pager2 = new RibaoLbFragment();
            Bundle bundle = new Bundle(); //再new一个bundle用来存放要传过去的值
            bundle.putString("type", "W");//传入值
            bundle.putString("tag", "zhoubaowangluofangweitnwffad");//传入值
            pager2.setArguments(bundle);  //把参data传入fragment
        }
        if (pager3 == null) {
            pager3 = new RibaoLbFragment();
            Bundle bundle = new Bundle(); //再new一个bundle用来存放要传过去的值
            bundle.putString("type", "M");//传入值
            bundle.putString("tag", "yuebaowangluofangweitnwffad");//传入值
            pager3.setArguments(bundle);  //把参data传入fragment
        }
        // The add order fixes the tab order: position 0 is daily, 1 is weekly and 2 is monthly.
        // This matches the title order in MyPagerAdapter.
        mPagerList.add(pager1);
        mPagerList.add(pager2);
        mPagerList.add(pager3);
        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        pagertab.setViewPager(viewpager);
        // Selecting the last page before the first makes the pager build pages from both ends.
        // With the default one-page offscreen limit, all three fragments are created early, and
        // the screen still opens on the daily tab.
        viewpager.setCurrentItem(2);
        viewpager.setCurrentItem(0);
        pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                RibaoLbFragment f = mPagerList.get(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * 填充ViewPager的页面适配器
     *
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are read from resources when the adapter is built. Their count drives getCount,
         * so it must equal the size of mPagerList, or getItem would index past the end.
         */
        private String[] stringArrays = new String[]{
                HomeKeyichakanribaoActivity.this.getResources().getString(R.string.ribao),
                HomeKeyichakanribaoActivity.this.getResources().getString(R.string.zhoubao),
                HomeKeyichakanribaoActivity.this.getResources().getString(R.string.yuebao)};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // FragmentPagerAdapter calls this when it holds no fragment yet for the position. It
            // returns the prebuilt instance, with its arguments already set, rather than a new
            // one.
            return mPagerList.get(arg0);
        }

        @Override
        public int getCount() {
            return stringArrays.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return stringArrays[position];
        }
    }


}
