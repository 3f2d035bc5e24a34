/*
 * Binds class-album entries to list rows and sends like and delete requests for them. getView
 * recycles rows through a holder and hands each entry to initData. initData replaces missing
 * fields with defaults, splits the comma-separated image URLs into the nine-grid view and attaches
 * fresh click listeners on every bind. The like and delete listeners post HttpParams through
 * LoginNet to the handler given at construction, tagged with the hosting activity's bjxcDZTAG or
 * bjxcSCTAG. They also write into that activity's mlist, position and BjxcDialog fields, so the
 * adapter only works inside HomeBjxcAvtivity.
 */
package com.eltefen.yztz.tznjiaoshi.adapter.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.home.banjixiangce.HomeBjxcAvtivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.BanjixiangceNetBean;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.NineGridlayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come straight from the list passed in; the adapter keeps that reference rather than a copy,
 * so the caller's changes show after notifyDataSetChanged.
 */
public class BanjixiangceAdapter extends BaseAdapter {
    private String shareContent;
    private String shareId;
    private String shareImageUrl;
    private HomeBjxcAvtivity context;
    private ArrayList<BanjixiangceNetBean.Data> list;
    /**
     * Display mode compared in initData with TYPE_TOP (0, delete control visible) and TYPE_LIST
     * (1, delete control hidden).
     */
    int leixing;

    public BanjixiangceAdapter(HomeBjxcAvtivity context, ArrayList<BanjixiangceNetBean.Data> list, Handler handler,int leixing) {
    	this.leixing = leixing;
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    /**
     * Receives the replies to the like and delete requests; the adapter only passes it on to
     * LoginNet.
     */
    private Handler handler;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates the row and looks up its children only when no recycled view is given, otherwise
     * reuses the holder stored in the view's tag; every call then rebinds through initData, so all
     * content and listeners come from the current position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_bbxc_itme, null);
            viewHolder = new ViewHolder();
            viewHolder.itemBgLayout = (LinearLayout) convertView.findViewById(R.id.item_bg_layout);
            viewHolder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
            viewHolder.shareLayout = (LinearLayout) convertView.findViewById(R.id.share_layout);
            viewHolder.zanLayout = (LinearLayout) convertView.findViewById(R.id.zan_layout);
            viewHolder.pinglunLayout = (LinearLayout) convertView.findViewById(R.id.pinglun_layout);
            viewHolder.zan = (ImageView) convertView.findViewById(R.id.zan__iv);
            viewHolder.meizan = (ImageView) convertView.findViewById(R.id.zan_narmol_iv);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.date_textview);
            viewHolder.deleteImageView = (ImageView) convertView.findViewById(R.id.delete_imageview);
            viewHolder.ivMore = ((NineGridlayout) convertView.findViewById(R.id.iv_ngrid_layout));
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.content_textview);
            viewHolder.tagTextView = (TextView) convertView.findViewById(R.id.tag_textview);
            viewHolder.fromTextView = (TextView) convertView.findViewById(R.id.from_textview);
            viewHolder.zanSlTextView = (TextView) convertView.findViewById(R.id.zan_sl_textview);
            viewHolder.pinglunSlTextView = (TextView) convertView.findViewById(R.id.pinglun_sl_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initData(viewHolder, position,list.get(position));
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row; zan is shown when the
     * entry's like status is not "0", meizan when it is, never both.
     */
    class ViewHolder {
        public TextView dateTextView;
        public ImageView deleteImageView;
        public TextView contentTextView;
        public TextView tagTextView;
        public TextView fromTextView;
        public TextView zanSlTextView;
        public TextView pinglunSlTextView;
        public LinearLayout shareLayout;

        public LinearLayout itemBgLayout;
        public LinearLayout deleteLayout;
        public LinearLayout zanLayout;
        public LinearLayout pinglunLayout;
        public NineGridlayout ivMore;
        ImageView zan;
        ImageView meizan;
    }

    /**
     * The two leixing values that initData recognises.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_LIST = 1;

    /**
     * Fills one row from map and rebinds its listeners; the listeners capture position and reread
     * list at that index for the like status and album id.
     */
    public void initData(final ViewHolder viewHolder,final int position, final BanjixiangceNetBean.Data map) {
         String url;
        // Null fields fall back to defaults so the setters and checks below never see null: empty
        // text for url, content and from, a resource placeholder for the tag, and "0" for like
        // count, comment count and like status.
        if(map.getUrl() == null){
            url = "";
        }else{
            url = map.getUrl().toString();
        }
         final String content;
        if(map.getContent() == null){
            content = "";
        }else{
            content = map.getContent().toString();
        }

        String tag;
        if(map.getTag_name() == null){
            tag = TznjsApplication.getInstance().getResources().getString(R.string.zanwu);
        }else{
            tag = map.getTag_name().toString();
        }

        String from;
        if(map.getRole_name() == null){
            from = "";
        }else{
            from = map.getRole_name().toString();
        }

        String zan ;
        if(map.getZan() == null){
            zan = "0";
        }else{
            zan = map.getZan().toString();
        }
        String count;
        if(map.getCount() == null){
            count = "0";
        }else{
            count = map.getCount().toString();
        }
        String zanstatus;
        if(map.getZan_status() == null){
            zanstatus = "0";
        }else{
            zanstatus = map.getZan_status();
        }
        // Any other leixing value leaves the delete control as the recycled view last had it.
        switch (leixing) {
            case TYPE_TOP://首页置顶部分
                viewHolder.deleteLayout.setVisibility(View.VISIBLE);//置顶显示可删除
                break;
            case TYPE_LIST://首页列表部分
                viewHolder.deleteLayout.setVisibility(View.INVISIBLE);
                break;
        }
        // Entries without text drop the content view entirely, so the row shows only the images
        // and details.
        if("".equals(content)){
            viewHolder.contentTextView.setVisibility(View.GONE);
        }else{
            viewHolder.contentTextView.setVisibility(View.VISIBLE);
        }
        //当url不是空时，url通过","进行切割为数组。
        String[] imageUrls = null;
        // split drops trailing empty strings, so "a.jpg,b.jpg," gives two URLs, while a leading or
        // doubled comma still yields an empty entry.
        if (!"".equals(url)) {
             imageUrls = url.split(",");
        }

        viewHolder.shareLayout.setVisibility(View.INVISIBLE);

        viewHolder.dateTextView.setText(map.getTime().toString());
        viewHolder.contentTextView.setText(content);
        viewHolder.tagTextView.setText(tag);
        viewHolder.fromTextView.setText(from);
        // Any status other than "0" counts as liked.
        if (zanstatus.equals("0")){
            viewHolder.meizan.setVisibility(View.VISIBLE);
            viewHolder.zan.setVisibility(View.GONE);
        }else{
            viewHolder.zan.setVisibility(View.VISIBLE);
            viewHolder.meizan.setVisibility(View.GONE);
        }
        // Counts appear in parentheses, e.g. "(3)", and missing values as "(0)".
        viewHolder.zanSlTextView.setText("(" + zan + ")");
        viewHolder.pinglunSlTextView.setText("(" + count + ")");
        List<String> itemList = new ArrayList<String>();
        if(imageUrls != null) {
            for (int i = 0; i < imageUrls.length; i++) {
                itemList.add(imageUrls[i]);
            }
        }

        // The grid is hidden when there are no URLs, so a recycled row does not keep the previous
        // entry's images.
        if (!itemList.isEmpty()&&!itemList.isEmpty()) {
            viewHolder.ivMore.setVisibility(View.VISIBLE);
            viewHolder.ivMore.setImagesData(itemList);
        } else {
            viewHolder.ivMore.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so each captures the position and holder of the
        // row currently shown.
        viewHolder.itemBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A click is refused with a toast only when the list entry has a non-"0" status and the
        // unliked icon is hidden; otherwise the request is sent and the row is updated at once,
        // without waiting for the handler's reply.
        viewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getZan_status() != null&& !(list.get(position).getZan_status().equals("0"))
                        && viewHolder.meizan.getVisibility() != View.VISIBLE) {
                    T.getInstance().showShort(TznjsApplication.getInstance().getResources().getString(R.string.yijingguanzhu));
                } else {
                    HttpParams params = new HttpParams();
                    params.put("messageId", "8710", new boolean[0]);
                    // user_id falls back to "-1" when none is stored.
                    params.put("user_id", SPUtils.get(context, "user_id", "-1").toString(), new boolean[0]);
                    params.put("topic_id", "" + list.get(position).getAlbum_id(), new boolean[0]);
                    params.put("model", "5300", new boolean[0]);
                    LoginNet.askNetToLogin2(context, handler, params, context.bjxcDZTAG);
                    // The new count is built from map's value, e.g. "4" becomes 5 and shows "(5)";
                    // a non-numeric count makes Integer.valueOf throw NumberFormatException.
                    int aa = Integer.valueOf((map.getZan() == null ? "0" : map.getZan().toString()));
                    aa = aa + 1;
                    viewHolder.zanSlTextView.setText("(" + aa + ")");
                    // The new status and count are stored in the activity's mlist at the same
                    // index, not through this adapter's list field.
                    context.mlist.get(position).setZan_status("1");
                    context.mlist.get(position).setZan(aa + "");
                    viewHolder.zan.setVisibility(View.VISIBLE);
                    viewHolder.meizan.setVisibility(View.GONE);
                }
            }
        });
        viewHolder.pinglunLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion asks for confirmation first; the request is sent only from the positive
                // button.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getResources().getString(R.string.shanchu));
                builder.setMessage(context.getResources().getString(R.string.quedingshanchugaitiaojiluma));
                builder.setNegativeButton(context.getResources().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(context.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Reuses the activity's progress dialog if it is already showing, so
                        // repeated confirmations do not stack dialogs.
                        if (context.BjxcDialog == null || !context.BjxcDialog.isShowing()) {
                            context.BjxcDialog = DialogUtils.showDialog(context, context.getResources().getString(R.string.shanchuzhong));
                        }
                        // Each confirmation overwrites this field, so the activity holds only the
                        // index of the latest delete sent.
                        context.position = position;
                        HttpParams params = new HttpParams();
                        params.put("messageId", "5330", new boolean[0]);
                        params.put("user_id", SPUtils.get(context, "user_id", "-1").toString(), new boolean[0]);
                        params.put("album_id", "" + list.get(position).getAlbum_id(), new boolean[0]);
                        LoginNet.askNetToLogin3(context, handler, params, context.bjxcSCTAG);
                    }
                });
                builder.create().show();

            }
        });
    }

    public void addZan(String mode, String topic_id) {
    }

    /**
     * 分享
     */
    public void shareDialog() {
    }

    /**
     * Builds a one-key share that uses mString as the link for both the title and the body,
     * switches off SSO authorisation, and opens the share UI over the activity.
     */
    private void showShare(String mString) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("示例商城推荐注册");
        oks.setTitleUrl(mString);// 标题的超链接
        oks.setImageUrl("https://img.shop.example/upload/logo/login_logo.png");
        oks.setText("我正在使用示例商城App,快使用我的推荐码注册吧！");
        oks.setUrl(mString);

        // 启动分享GUI
        oks.show(context);
    }

}
