package com.eltefen.yztz.tznjiaoshi.listner;

import android.view.View;

import java.util.Calendar;

/**
 * Runs onNoDoubleClick only when more than MIN_CLICK_DELAY_TIME milliseconds have passed since the
 * last accepted click. Clicks that come sooner are dropped.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    /**
     * The argument is used as the time of a previous click. Passing 0 lets the first click
     * through. Passing the current time blocks clicks for the first second.
     */
    public NoDoubleClickListener(long time) {
        this.lastClickTime = time;
    }

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The gap must be strictly greater. With the last click at 5000, a click at 6000 is
        // ignored and one at 6001 is accepted.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
