/*
 * Builds each pager tab as a single text holding the page title, with the page's icon drawn above
 * it and the text in the page's color.
 */
package com.eltefen.yztz.tznjiaoshi.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 图文标签栏：每个标签是页标题，上方配该页的图标，文字用该页的颜色。
 */
public class PagerTabTuwen extends MyPagerTab {

    public PagerTabTuwen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createTab(PagerAdapter adapter, int position) {
        // The cast needs the adapter to implement this class's own IconTabProvider.
        IconTabProvider provider = (IconTabProvider) adapter;
        TextView tab = tabText(adapter.getPageTitle(position), 13);
        tab.setTextColor(ContextCompat.getColor(getContext(), provider.getTexctColor(position)));
        // The icon goes in the top drawable slot; a resource id of 0 leaves that slot empty.
        tab.setCompoundDrawablesWithIntrinsicBounds(0, provider.getPageIconResId(position), 0, 0);
        tab.setCompoundDrawablePadding(dp(4));
        return tab;
    }

    /** 适配器提供每页的图标和文字颜色（都是资源 id）。 */
    public interface IconTabProvider {
        int getPageIconResId(int position);

        int getTexctColor(int position);
    }
}
