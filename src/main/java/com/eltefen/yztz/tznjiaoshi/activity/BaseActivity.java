package com.eltefen.yztz.tznjiaoshi.activity;

import com.eltefen.yztz.tznjiaoshi.activity.Base.BaseZtActivity;

/**
 * 基类，设置头部的线性布局（与BaseZtActivity同一个基类）
 */
public class BaseActivity extends BaseZtActivity {
}
