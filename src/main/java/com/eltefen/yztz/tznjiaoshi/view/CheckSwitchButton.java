/*
 * Adds no behavior to CheckBox. Checked and unchecked look different only through the drawable set
 * in the layout.
 */
package com.eltefen.yztz.tznjiaoshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 滑动开关：选中与未选中由背景（drawable/me_switch）区分
 */
public class CheckSwitchButton extends CheckBox {

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
