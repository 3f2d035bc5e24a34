/*
 * Sets only the back and title texts on the base screen's bar, from string resources, and adds no
 * content or behaviour of its own.
 */
package com.eltefen.yztz.tznjiaoshi.activity.me;

import android.os.Bundle;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;

public class MeLianxikefuActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        back_text.setText(getResources().getString(R.string.lianxikefu));
        title_text.setText(getResources().getString(R.string.gongnengjianshezhong));

    }
}
