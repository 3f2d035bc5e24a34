/*
 * Shows one school's evaluation report for one term. A header holds the name, rate and head image
 * taken from intent extras. Below it sit four swipeable tabs, each a BaogaoFragment given a report
 * page address built from the user id, school id and term. MyPagerAdapter serves those fragments
 * from mPagerList. It takes each tab's title, icon and color from parallel arrays indexed by page
 * position. A 回首页 button back to IndexActivity is made visible only when the "type" extra is "0".
 */
package com.eltefen.yztz.tznjiaoshi.activity.me;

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
import com.eltefen.yztz.tznjiaoshi.activity.IndexActivity;
import com.eltefen.yztz.tznjiaoshi.fragment.BaogaoFragment;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.view.PagerTabTuwen;

import java.util.ArrayList;

public class MePinglianglishiBaogaoYuansuoActivity extends BaseActivity {
	
	private ViewPager viewpager;
	private PagerTabTuwen pagertab;
	private ArrayList<BaogaoFragment> mPagerList;
	BaogaoFragment pager1;
	BaogaoFragment pager2;
	BaogaoFragment pager3;
	BaogaoFragment pager4;
	ImageView touxiang_iv;
	TextView yuansuomingcheng_tv;
	TextView pingliangjieguo_tv;
	View view;
	long ClickTime=0;
	/**
	 * Indexed by tab position alongside yanse, stringArrays and mPagerList, so all four must keep
	 * the same length and order.
	 */
	int tupian[] = new int[] { R.drawable.pingliangjieguo,
			R.drawable.shentixingtai, R.drawable.shentisuzhii,
			R.drawable.banjipaiming};
	int yanse[] = new int[] { R.color.pingliangjieguo,
			R.color.shentixingtai, R.color.shentisuzhi,
			R.color.banjipaiming, };
	String userId;
	String schoolId;
	String dateString;
	String yuansuoString;
	String pingliangString;
	String touxiangString;
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		back_text.setText("     ");
		title_text.setText(getResources().getString(R.string.yuansuopingliangbaogao));
			view = View.inflate(this,
					R.layout.activity_me_pinglianglishi_yuansuo, null);
			fl.addView(view);
		Intent intent= getIntent();
		// A missing extra becomes the text "null" here, which never equals "0".
		// MePinglianglishiActivity puts no "type" extra, so the button is not made visible when
		// opened from there.
		type=intent.getStringExtra("type")+"";

		if(type.equals("0")){
			xueshengchengji_tv.setVisibility(View.VISIBLE);
			xueshengchengji_tv.setText("回首页");
		}
		back_text.setText("返回");
		// With FLAG_ACTIVITY_CLEAR_TOP, an IndexActivity already in the task is brought forward
		// and the activities above it are finished.
		xueshengchengji_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent hsyIntent= new Intent(MePinglianglishiBaogaoYuansuoActivity.this, IndexActivity.class);
				hsyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(hsyIntent);
			}
		});

		// Falls back to "-1" when no user_id is stored; the value goes into every report address.
		userId= SPUtils.get(this,"user_id", "-1").toString();
		// Concatenation turns a missing extra into "null", which then shows in the header or goes
		// into the addresses.
		schoolId=""+intent.getStringExtra("schoolId");
		dateString=intent.getStringExtra("date")+"";
		yuansuoString=""+intent.getStringExtra("yuansuo");
		pingliangString=""+intent.getStringExtra("pingliang");
		touxiangString=""+intent.getStringExtra("touxiang");
		pagertab=(PagerTabTuwen) view.findViewById(R.id.pagertab);
		viewpager=(ViewPager) view.findViewById(R.id.viewpager);
		touxiang_iv=(ImageView) view.findViewById(R.id.touxiang_iv);
		yuansuomingcheng_tv=(TextView) view.findViewById(R.id.youeryuanmingcheng_tv);
		pingliangjieguo_tv=(TextView) view.findViewById(R.id.pingliangjieguo_tv);

		yuansuomingcheng_tv.setText(yuansuoString);
		pingliangjieguo_tv.setText(getResources().getString(R.string.bencicepinglv)+pingliangString);
		ImageLoader imageLoader = TznjsApplication.imageLoader;
		ImageLoader.getInstance().displayImage("http://203.0.113.1/ywtznimg/smallImage/"+touxiangString, touxiang_iv,
				TznjsApplication.options);


		// The fragment fields are null on each fresh onCreate, so all four fragments are created
		// here. Each gets its page address under the "str" argument.
		mPagerList = new ArrayList<BaogaoFragment>();
		if (pager1 == null) {
			pager1 = new BaogaoFragment();
			Bundle bundle=new Bundle();
			bundle.putString("str","http://203.0.113.2:80/ywtznWeb/front/echarts/my_evaluationResult.html?userid="+userId+"&schoolid="+schoolId+"&term="+dateString);
			pager1.setArguments( bundle);
		}
		if (pager2 == null) {
			pager2 = new BaogaoFragment();
			Bundle bundle=new Bundle();
			bundle.putString("str","http://203.0.113.2:80/ywtznWeb/front/echarts/my_bodyShape.html?userid="+userId+"&schoolid="+schoolId+"&term="+dateString);
			pager2.setArguments( bundle);
		}
		if (pager3 == null) {
			pager3 = new BaogaoFragment();
			Bundle bundle=new Bundle();
			bundle.putString("str","http://203.0.113.2:80/ywtznWeb/front/echarts/my_constitution.html?userid="+userId+"&schoolid="+schoolId+"&term="+dateString);
			pager3.setArguments( bundle);
		}
		if (pager4 == null) {
			pager4 = new BaogaoFragment();
			Bundle bundle=new Bundle();
			bundle.putString("str","http://203.0.113.2:80/ywtznWeb/front/echarts/my_classRank.html?userid="+userId+"&schoolid="+schoolId+"&term="+dateString);
			pager4.setArguments( bundle);
		}
		mPagerList.add(pager1);
		mPagerList.add(pager2);
		mPagerList.add(pager3);
		mPagerList.add(pager4);
		viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		pagertab.setViewPager(viewpager);
		pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				mPagerList.get(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Opens on the first tab, the overall result page.
		viewpager.setCurrentItem(0);

	}

	class MyPagerAdapter extends FragmentPagerAdapter implements
			PagerTabTuwen.IconTabProvider{
		/**
		 * getCount returns its length, so the pager has four pages. Every position is also used to
		 * index mPagerList, tupian and yanse.
		 */
		private String stringArrays[] = {getResources().getString(R.string.pingliangjieguo), getResources().getString(R.string.shentixingtai),
				getResources().getString(R.string.shentisuzhi), getResources().getString(R.string.banjipaiming)};;
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int arg0) {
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
		@Override
		public int getPageIconResId(int position) {
				return tupian[position];

		}
		@Override
		public int getTexctColor(int position) {
				return yanse[position];

		}
	
	}

	}
