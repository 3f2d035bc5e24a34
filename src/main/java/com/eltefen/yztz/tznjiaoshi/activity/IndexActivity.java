/*
 * Hosts the four main tabs in one container. It keeps one fragment per tab in fragments[] and
 * switches between them by detach and attach, so a tab's fragment object survives while its view
 * is torn down. current holds the shown tab, and is -1 before the first one is shown. On
 * recreation, onCreate finds the fragments the manager restored by their "tab"+i tags, detaches
 * them and reopens the last one that was still attached, or tab 0. Back presses go to
 * DoubleClickExit first.
 */
package com.eltefen.yztz.tznjiaoshi.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.umeng.message.PushAgent;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.fragment.DanganFragment;
import com.eltefen.yztz.tznjiaoshi.fragment.HomeFragment;
import com.eltefen.yztz.tznjiaoshi.fragment.MeFragment;
import com.eltefen.yztz.tznjiaoshi.fragment.TongxunluFragment;
import com.eltefen.yztz.tznjiaoshi.utils.DoubleClickExit;

/**
 * 主页面：首页、通讯录、档案、我的四个标签
 */
public class IndexActivity extends FragmentActivity {
    /**
     * Tab views in tab order; index i here is also the index into fragments and the i in the
     * "tab"+i tag.
     */
    private static final int[] TAB_IDS = {R.id.index_shouye_tv, R.id.index_tongxunlu_tv, R.id.index_dangan_tv, R.id.index_wode_tv};
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private int current = -1;
    private DoubleClickExit doubleClickExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.activity_index);
        //各页面自己留出状态栏的高度
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // From API 21 the content is laid out under a transparent status bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        doubleClickExit = new DoubleClickExit(this);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // Example: tabs 0 and 2 were created and 2 was showing, so 0 is already detached and 2 is
        // not; restored becomes 2 and showTab(2) attaches it again. Without saved state, tab 0
        // opens.
        int restored = 0;
        if (savedInstanceState != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < TAB_IDS.length; i++) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (fragments[i] != null && !fragments[i].isDetached()) {
                    ft.detach(fragments[i]);
                    restored = i;
                }
            }
            ft.commit();
        }
        showTab(restored);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0: return new HomeFragment();
            case 1: return new TongxunluFragment();
            case 2: return new DanganFragment();
            default: return new MeFragment();
        }
    }

    private void showTab(int index) {
        if (index == current) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Detach keeps the fragment in the manager and in fragments[], so reopening the tab
        // attaches the same object instead of creating a new one.
        if (current != -1) ft.detach(fragments[current]);
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            ft.add(R.id.index_fl, fragments[index], "tab" + index);
        } else {
            ft.attach(fragments[index]);
        }
        ft.commit();
        current = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When DoubleClickExit returns true the key is consumed; otherwise normal key handling
        // runs.
        return doubleClickExit.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
