/*
 * Puts a strip of equal-width tabs, one per page of a ViewPager, inside a horizontal scroll view.
 * setViewPager builds the tabs from the adapter and registers an internal page listener. That
 * listener records the current page and scroll offset and redraws. onDraw then places a 3 dp
 * indicator under the current tab, sliding it toward the next tab by that offset. Subclasses
 * change only createTab. Page events are forwarded to an optional delegate after the strip has
 * updated itself.
 */
package com.eltefen.yztz.tznjiaoshi.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;

/**
 * ViewPager 上方的标签栏：每页一个等宽标签（页标题），点标签翻到该页，当前页标签下画一条指示线并随翻页移动。
 * PagerTabTuwen（图标 + 文字）和 PagerTabJieguo（人数 + 类型）只是标签的样子不同，翻页和指示线都在这里。
 */
public class MyPagerTab extends HorizontalScrollView {

    /**
     * The only child of the scroll view. It holds one tab view per page, in adapter order.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * currentPosition and currentPositionOffset are the page and fraction from the latest scroll
     * event. They are the only state that onDraw uses.
     */
    private int currentPosition;
    private float currentPositionOffset;

    public MyPagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the container to the strip's width, so the equal-weight tabs
        // share the full width instead of collapsing.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default. Without this line the indicator would never be
        // drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing first means calling setViewPager again does not add the same listener twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        // The pager must already have its adapter. The tabs are built only here, so a later change
        // in the page count needs another call.
        PagerAdapter adapter = pager.getAdapter();
        tabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = createTab(adapter, i);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This uses the pager held in the field when the tap happens, not a captured
                    // local variable.
                    MyPagerTab.this.pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share. With 4 tabs on a
            // 400-pixel strip, each is 100 wide.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentPosition = pager.getCurrentItem();
        selectTab(currentPosition);
    }

    /**
     * The strip keeps its own listener on the pager. This listener receives the same events
     * afterwards.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** 第 position 页的标签：页标题，选中时为主题色。 */
    protected View createTab(PagerAdapter adapter, int position) {
        TextView tab = tabText(adapter.getPageTitle(position), 15);
        tab.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(getContext(), R.color.colorPrimary), 0xFF666666}));
        return tab;
    }

    protected TextView tabText(CharSequence text, int sp) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setPadding(dp(8), dp(8), dp(8), dp(8));
        return tv;
    }

    protected int dp(int dp) {
        // Adding 0.5 rounds to the nearest pixel. For 3 dp at density 2.75, 8.25 + 0.5 becomes 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // currentPosition has to index an existing tab. If the adapter shrank without setViewPager
        // being called again, this would be null.
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // The edges move toward the next tab in proportion to the offset. A tab at 0–100 with a
        // neighbour at 100–200 and offset 0.5 gives 50–150.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        // The indicator is drawn as a full-width strip along the bottom edge of the view,
        // indicatorHeight tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // 翻页动画的 onPageScrolled 还没到时，指示线也先落到选中页下
            currentPosition = position;
            currentPositionOffset = 0f;
            invalidate();
            selectTab(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the scroll comes to rest, the position is taken from the pager and the
                // offset is cleared. This removes any fraction left over from the last scroll
                // event.
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
