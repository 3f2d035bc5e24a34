/*
 * Shows one student's report screen. onCreate fills the header from intent extras and loads the
 * avatar with Universal Image Loader. It then builds two BaogaoFragment pages and passes each a
 * report URL through the "str" argument; the URL carries the user, student and report ids.
 * MyPagerAdapter serves those pages to the ViewPager and gives the tab strip a title, icon and
 * colour for each position. It reads them from parallel arrays that must each hold one entry per
 * page.
 */
package com.eltefen.yztz.tznjiaoshi.activity.dangan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.fragment.BaogaoFragment;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.view.PagerTabTuwen;

import java.util.ArrayList;

public class DanganPingliangbaogaoGerenActivity extends BaseActivity {


    private PagerTabTuwen pagertab;
    private ViewPager viewpager;
    private ArrayList<BaogaoFragment> mPagerList;
    BaogaoFragment pager1;
    BaogaoFragment pager2;

    String dateString;
    ImageView touxiang_iv;

    TextView mingcheng_tv;
    TextView shengri_tv;
    TextView yuansuomingcheng_tv;
    TextView banji_tv;

    String studentId;
    String nameString;
    String nianliangString;
    String yuansuoString;
    String banjiString;
    String touxiangString;


    long ClickTime = 0;
    View view;
    String userId;

    /**
     * Indexed by page position: tupian supplies tab icons and yanse tab colours, so each needs as
     * many entries as stringArrays has titles.
     */
    int[] tupian = {R.drawable.pingliangjieguo, R.drawable.shentixingtai};
    int[] yanse = {R.color.pingliangjieguo, R.color.shentixingtai};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        back_text.setText("     ");
        title_text.setText(getResources().getString(R.string.pingliangbaogao));

        Intent intent = getIntent();
        dateString=intent.getStringExtra("date");
        studentId=intent.getStringExtra("studentId");
        nameString=intent.getStringExtra("name");
        nianliangString=intent.getStringExtra("nianliang");
        yuansuoString=intent.getStringExtra("yuansuo");
        banjiString=intent.getStringExtra("banji");
        touxiangString=intent.getStringExtra("touxiang");
        // Falls back to "-1" when no user id is saved; this value goes into both page URLs.
        userId=SPUtils.get(this,"user_id","-1").toString();

        view = View.inflate(this, R.layout.activity_dangan_pingliangbaogao_geren, null);
        fl.addView(view);

        pagertab = (PagerTabTuwen) view.findViewById(R.id.pagertab);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);

        touxiang_iv=(ImageView)view. findViewById(R.id.touxiang_iv);

        mingcheng_tv=(TextView)view. findViewById(R.id.mingcheng_tv);
        shengri_tv=(TextView)view. findViewById(R.id.shengri_tv);
        yuansuomingcheng_tv=(TextView)view. findViewById(R.id.yuansuomingcheng_tv);
        banji_tv=(TextView)view. findViewById(R.id.banji_tv);

        mingcheng_tv.setText(nameString);
        shengri_tv.setText(nianliangString);
        yuansuomingcheng_tv.setText(yuansuoString);
        banji_tv.setText(banjiString);

        ImageLoader imageLoader = TznjsApplication.imageLoader;
        // The avatar file name from the intent is appended to a fixed path, so a missing extra
        // yields a path ending in "null".
        ImageLoader.getInstance().displayImage( "http://203.0.113.20/ywtznimg/smallImage/" + touxiangString,
                touxiang_iv, TznjsApplication.options);


        mPagerList = new ArrayList<>();


        if (pager1 == null) {
            pager1 = new BaogaoFragment();
            Bundle bundle = new Bundle();
            // dateString is passed as the report id; a missing "date" extra puts "null" into the
            // query.
            bundle.putString("str", "http://203.0.113.10:80/ywtznWeb/front/echarts/archive_evaluationResult.html" +
                    "?userid=" + userId + "&studentid=" + studentId + "&measurereportid=" + dateString);
            pager1.setArguments(bundle);
        }
        if (pager2 == null) {
            pager2 = new BaogaoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("str", "http://203.0.113.10:80/ywtznWeb/front/echarts/archive_bodyShape.html" +
                    "?userid=" + userId + "&studentid=" + studentId + "&measurereportid=" + dateString);
            pager2.setArguments(bundle);
        }

        // Add order decides page position: pager1 is page 0 and pager2 is page 1, matching the
        // title, icon and colour arrays.
        mPagerList.add(pager1);
        mPagerList.add(pager2);
        // The adapter reads mPagerList by position, so both pages must be added before it is set.
        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        pagertab.setViewPager(viewpager);
        pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPagerList.get(position);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        viewpager.setCurrentItem(0);

    }

    /**
     * Joins the fragment list with tab metadata; every method indexes a two-entry structure by the
     * same position.
     */
    class MyPagerAdapter extends FragmentPagerAdapter implements PagerTabTuwen.IconTabProvider {
        private String[] stringArrays = {getResources().getString(R.string.pingliangjieguo),
                getResources().getString(R.string.chengjiduibi)};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment; FragmentPagerAdapter calls this only when no fragment
            // for that position is attached yet.
            return mPagerList.get(position);
        }

        @Override
        public int getCount() {
            // Page count comes from the titles array (two entries), so mPagerList must hold at
            // least that many fragments.
            return stringArrays.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return stringArrays[position];
        }


        @Override
        public int getPageIconResId(int position) {
            // Supplies the drawable id the icon tab strip draws for this position.
            return tupian[position];
        }

        @Override
        public int getTexctColor(int position) {
            return yanse[position];
        }
    }

}
