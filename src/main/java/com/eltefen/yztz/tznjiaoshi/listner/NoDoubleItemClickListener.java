/*
 * Filters item clicks so that a click is passed to onNoDoubleClick only when more than
 * MIN_CLICK_DELAY_TIME (1000 ms) has passed since the last click it passed on; faster clicks are
 * dropped.
 */
package com.eltefen.yztz.tznjiaoshi.listner;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

public abstract class NoDoubleItemClickListener implements AdapterView.OnItemClickListener {
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    /**
     * Seeds the last accepted click time: passing the current time blocks clicks for the first
     * second, and passing 0 lets the first click through.
     */
    public NoDoubleItemClickListener(long time) {
        this.lastClickTime = time;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: last accepted at 5000 ms, a click at 5800 is dropped and lastClickTime stays
        // 5000; a click at 6001 is passed on.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick( parent,  view,  position,  id);
        }
    }

    protected abstract void onNoDoubleClick( AdapterView<?> parent, View view,  int position, long id);
}
