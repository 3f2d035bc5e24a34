/*
 * Builds each tab of a pager tab bar as a vertical pair of texts, a large page title over a small
 * type text, both coloured per page from the adapter.
 */
package com.eltefen.yztz.tznjiaoshi.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 评量结果标签栏：每个标签上面是页标题（人数，大字），下面是该页的类型（如“本次已评量”，小字），都用该页的颜色。
 */
public class PagerTabJieguo extends MyPagerTab {

    public PagerTabJieguo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createTab(PagerAdapter adapter, int position) {
        // The adapter must implement this class's own IconTabProvider, not PagerTabTuwen's
        // interface of the same name, or this cast throws ClassCastException.
        IconTabProvider provider = (IconTabProvider) adapter;
        // getTexctColor returns a color resource id, which is resolved to a color value here.
        int color = ContextCompat.getColor(getContext(), provider.getTexctColor(position));
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        TextView shuzi = tabText(adapter.getPageTitle(position), 20);
        TextView leixing = tabText(provider.getPageLeixing(position), 12);
        // Top padding on the upper text and bottom padding on the lower one put 6 dp at the outer
        // edges and keep the pair close together.
        shuzi.setPadding(0, dp(6), 0, 0);
        leixing.setPadding(0, 0, 0, dp(6));
        shuzi.setTextColor(color);
        leixing.setTextColor(color);
        tab.addView(shuzi);
        tab.addView(leixing);
        return tab;
    }

    /** 适配器提供每页的类型文字和文字颜色（颜色资源 id）。 */
    public interface IconTabProvider {
        String getPageLeixing(int position);

        int getTexctColor(int position);
    }
}
