/*
 * Pages through an array of image names in a ViewPager, with one ImageView per page, and keeps a
 * position/count indicator in step with the selected page. The names array from the intent feeds
 * both the adapter and the indicator. A tap on any image finishes the activity.
 */
package com.eltefen.yztz.tznjiaoshi.yulan;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltefen.yztz.tznjiaoshi.R;

/**
 * Full-screen viewer of the images named in "image_urls", opened at "image_index"; swipe to page,
 * tap to close. The names are images of the server's image store.
 */
public class PhotoGridViewViewPagerActivity extends Activity {
    private String[] urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewpager);
        urls = getIntent().getStringArrayExtra("image_urls");
        indicator = (TextView) findViewById(R.id.photo_indicator_tv);
        ViewPager pager = (ViewPager) findViewById(R.id.photo_vp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a match means
                // the two are the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PhotoGridViewViewPagerActivity.this);
                // Loaded without the display options that the grid thumbnails pass.
                ImageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/" + urls[position], image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key is the view that instantiateItem added, so removing it drops the page.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shown one-based: position 1 of 3 names reads 2/3.
                indicator.setText((position + 1) + "/" + urls.length);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index, false);
        // Needed because a setCurrentItem to the page that is already current, such as 0, fires no
        // onPageSelected. Reading getCurrentItem instead of index also reflects ViewPager clamping
        // an out-of-range index to the last page.
        indicator.setText((pager.getCurrentItem() + 1) + "/" + urls.length);
    }
}
