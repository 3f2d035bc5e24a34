/*
 * Binds four switches to flags stored through SPUtils under "tz", "sgd", "sy" and "zd", and to
 * TznjsApplication.mPushAgent. onCreate first sets each switch from its stored value, then
 * attaches the listeners. Each listener writes "1" or "0" back and makes the matching mPushAgent
 * call. The stored flags are the only state kept here, and this screen calls mPushAgent only when
 * the user flips a switch, not when it opens.
 */
package com.eltefen.yztz.tznjiaoshi.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.view.CheckSwitchButton;

public class MeSettingTZActivity extends BaseActivity {
    View view;
    CheckSwitchButton sb, rb_sb, sy_sb, zd_sb, sgd_sb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.shezhi));
        view = View.inflate(MeSettingTZActivity.this, R.layout.activity_me_setting, null);
        fl.addView(view);

        sb = (CheckSwitchButton) view.findViewById(R.id.sb);
        rb_sb = (CheckSwitchButton) view.findViewById(R.id.rb_sb);
        sy_sb = (CheckSwitchButton) view.findViewById(R.id.sy_sb);
        zd_sb = (CheckSwitchButton) view.findViewById(R.id.zd_sb);
        sgd_sb = (CheckSwitchButton) view.findViewById(R.id.sgd_sb);

        // The result of SPUtils.get is turned into a String by concatenation. Any value other than
        // "1", including the "0" default used when the key is missing, leaves the switch off.
        if((""+ SPUtils.get(MeSettingTZActivity.this, "tz", "0")).equals("1")){
            sb.setChecked(true);
        }else{
            sb.setChecked(false);
        }

        if((""+ SPUtils.get(MeSettingTZActivity.this, "sgd", "0")).equals("1")){
            sgd_sb.setChecked(true);
        }else{
            sgd_sb.setChecked(false);
        }

        if((""+ SPUtils.get(MeSettingTZActivity.this, "sy", "0")).equals("1")){
            sy_sb.setChecked(true);
        }else{
            sy_sb.setChecked(false);
        }

        if((""+ SPUtils.get(MeSettingTZActivity.this, "zd", "0")).equals("1")){
            zd_sb.setChecked(true);
        }else{
            zd_sb.setChecked(false);
        }

        // Listeners are attached only after the setChecked calls above, so restoring the saved
        // states neither rewrites the flags nor calls mPushAgent.
        sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The "tz" flag and the mPushAgent call move in opposite directions: a checked
                // switch stores "1" and calls disable(null), and an unchecked one stores "0" and
                // calls enable(null).
                if (isChecked) {
                    SPUtils.put(MeSettingTZActivity.this,"tz","1");
                    TznjsApplication.mPushAgent.disable(null);
                } else {
                    SPUtils.put(MeSettingTZActivity.this,"tz","0");
                    TznjsApplication.mPushAgent.enable(null);
                }
            }
        });
        rb_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // The three notification switches share one pattern: the flag holds "1" or "0", and
        // mPushAgent gets 2 when the switch is on and 1 when it is off.
        sy_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtils.put(MeSettingTZActivity.this,"sy","1");
                    TznjsApplication.mPushAgent.setNotificationPlaySound(2);
                } else {
                    SPUtils.put(MeSettingTZActivity.this,"sy","0");
                    TznjsApplication.mPushAgent.setNotificationPlaySound(1);
                }
            }
        });
        zd_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtils.put(MeSettingTZActivity.this,"zd","1");
                    TznjsApplication.mPushAgent.setNotificationPlayVibrate(2);
                } else {
                    SPUtils.put(MeSettingTZActivity.this,"zd","0");
                    TznjsApplication.mPushAgent.setNotificationPlayVibrate(1);
                }
            }
        });sgd_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtils.put(MeSettingTZActivity.this,"sgd","1");
                    TznjsApplication.mPushAgent.setNotificationPlayLights(2);
                } else {
                    SPUtils.put(MeSettingTZActivity.this,"sgd","0");
                    TznjsApplication.mPushAgent.setNotificationPlayLights(1);
                }
            }
        });
    }



}
