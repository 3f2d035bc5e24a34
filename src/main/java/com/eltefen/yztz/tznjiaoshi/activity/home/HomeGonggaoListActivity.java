/*
 * Prepares the announcement detail page that BasetsHtmlActivity displays, setting its page name
 * and a query string built from the stored user id and the announcement id passed by the list
 * screen. When the inherited status field is non-empty, it also sends a login request from the
 * stored credentials, whose reply goes to the inherited handler mHandele.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home;

import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.Base.BasetsHtmlActivity;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SystemUtils;

/**
 * 公告详情
 */
public class HomeGonggaoListActivity extends BasetsHtmlActivity {
    @Override
    public void initData() {
        context = this;
        String announcementId = homeIntent.getStringExtra("announcement_id");
        // Both branches set the same page, name and query; the only difference is the extra login
        // request. For user 12 and announcement 5 the query is "?userid=12&announcementid=5", and
        // if no user id is stored "-1" is used.
        if (status != null && !status.equals("") && !status.isEmpty()) {
            my_url = "http://203.0.113.10:80/ywtznWeb/front/app/noticeDetail.html";
            mName =  getResources().getString(R.string.gonggaoxiaoxi);
            parme = "?userid=" + SPUtils.get(this, "user_id", "-1")+ "&announcementid=" + announcementId;
            askNetDENGLU();
        } else {
            my_url = "http://203.0.113.10:80/ywtznWeb/front/app/noticeDetail.html";
            mName =  getResources().getString(R.string.gonggaoxiaoxi);
            parme = "?userid=" + SPUtils.get(this, "user_id", "-1")+ "&announcementid=" + announcementId;
        }
    }
    /**
     * Sends the stored login name and password with identity tznteacher, under the tag
     * "ceshidenglu".
     */
    private void askNetDENGLU() {
        HttpParams params = new HttpParams();
        String nameString = (String) SPUtils.get(HomeGonggaoListActivity.this, "dengluming", "");
        String passwordString = (String) SPUtils.get(HomeGonggaoListActivity.this, "password", "");
        String sbAddress = SystemUtils.getDeviceId(HomeGonggaoListActivity.this);
        params.put("equip", "1");
        params.put("identity","tznteacher");
        params.put("messageId", "100");
        params.put("user_name", nameString);
        params.put("password", passwordString);
        LoginNet.askNetToLogin(HomeGonggaoListActivity.this, mHandele, params, "ceshidenglu");
    }

}
