/*
 * Opens the news page in BaseHtmlActivity, setting its URL, its title from a string resource and
 * an empty parameter string.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home;

import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.Base.BaseHtmlActivity;

/**
 * 新闻
 *
 */
public class HomeXinwenActivity extends BaseHtmlActivity {
	@Override
	public void initData() {
		context=this;
		my_url="http://203.0.113.20:80/ywtznWeb/front/app/news.html";
		mName=getResources().getString(R.string.xinwen);
		parme="";
	}
}
