// Stand-in for com.zhy.android.percent.support.PercentLinearLayout (the "percent support"
// library, not served by any registry): the app only casts views to it and sets click listeners
// and visibility, so it is a plain LinearLayout.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
