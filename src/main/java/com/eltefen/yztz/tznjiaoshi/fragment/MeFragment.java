/*
 * Shows the user's profile page on the home screen: an avatar loaded from a fixed image path plus
 * a stored file name, the stored real name, rows that open other screens, and an exit button.
 * onCreateView inflates the layout once, and initView binds every clickable view to one shared
 * click listener, whose switch on view id picks the activity to start. The avatar is reloaded in
 * onActivityResult after the profile screen returns, and the name is read again in onResume. The
 * exit button asks for confirmation, then writes a stored value and finishes the host activity.
 */
package com.eltefen.yztz.tznjiaoshi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.me.MeGerenzhongxinActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MePingliangbaogaoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MePinglianglishiActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MeSettingActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MeSettingTZActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MeXiugaimimaActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MeYijianfankuiActivity;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;

import java.util.Calendar;

/**
 * 首页   个人中心fragment
 *
 */
public class MeFragment extends Fragment {

    /**
     * Inflated only once on this instance and reused by later onCreateView calls, so the view tree
     * and its listeners are kept.
     */
    private View rootView;
    PercentLinearLayout ll,me_fh_ll,shezhi_ll,pinglianglishi_ll, pingliangbaogao_ll, xiugaimima_ll, yijianfankui_ll, lianxikefu_ll,touxiang_ll;
    Button tuichudenglu_btn;
    CircleImageView touxiang_iv;
    TextView mingcheng_tv;
    Dialog dialog;
    long ClickTime = 0;
    /**
     * One listener serves every clickable view bound in initView. The switch on v.getId() picks
     * the target, and any id not listed falls to default and does nothing.
     */
    NoDoubleClickListener MeFragmentClickListner=new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.touxiang_iv:
                case R.id.touxiang_ll:
                    // Both the avatar image and its row open the profile screen with request code
                    // 32, so onActivityResult runs when that screen returns and reloads the
                    // avatar.
                    startActivityForResult(new Intent(getActivity(),MeGerenzhongxinActivity.class),32);
                    
                    break;
                case R.id.pinglianglishi_ll:
                    startActivity(new Intent(getActivity(), MePinglianglishiActivity.class));
                    break;
                case R.id.pingliangbaogao_ll:
                    startActivity(new Intent(getActivity(), MePingliangbaogaoActivity.class));
                    break;
                case R.id.xiugaimima_ll:
                    startActivity(new Intent(getActivity(), MeXiugaimimaActivity.class));
                    break;
                // This row opens MeSettingTZActivity, and the lianxikefu_ll row below opens
                // MeYijianfankuiActivity; the mapping follows these cases, not the field names.
                case R.id.yijianfankui_ll:
                    startActivity(new Intent(getActivity(), MeSettingTZActivity.class));
                    break;
                case R.id.lianxikefu_ll:
                    startActivity(new Intent(getActivity(), MeYijianfankuiActivity.class));
                    break;
                case R.id.shezhi_ll:
                    startActivity(new Intent(getActivity(), MeSettingActivity.class));
                    break;
                case R.id.tuichudenglu_btn:
                    CreatDialog();
                    break;
                default:
                    break;
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate and bind only on the first call; later calls reuse the cached tree, so
		// initView's listener binding and image load are not repeated.
		if(rootView==null){
			// Passing null as root returns the view unattached, so the fragment manager can add it
			// to the container itself.
			rootView = inflater.inflate(R.layout.fragment_indext_me, null);
            // From Lollipop on, top padding equal to TznjsApplication.statusBarHeight keeps the
            // content below the status bar strip.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			rootView.setPadding(0,TznjsApplication.statusBarHeight,0,0);
            }
			initView();
		}

        // A cached view can still be attached to the container from an earlier view creation. A
        // View can have only one parent, so without this detach, adding it again would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
		rootView.setBackgroundColor(getResources().getColor(R.color.homeBackground));
		return rootView;
	}
	private void initView() {
        ll=(PercentLinearLayout) rootView.findViewById(R.id.ll);
        me_fh_ll=(PercentLinearLayout) rootView.findViewById(R.id.me_fh_ll);
        // The back row is hidden but keeps its space in the layout, because INVISIBLE, unlike
        // GONE, still takes part in layout.
        me_fh_ll.setVisibility(View.INVISIBLE);
        shezhi_ll=(PercentLinearLayout) rootView.findViewById(R.id.shezhi_ll);
        pinglianglishi_ll = (PercentLinearLayout) rootView.findViewById(R.id.pinglianglishi_ll);
        pingliangbaogao_ll = (PercentLinearLayout) rootView.findViewById(R.id.pingliangbaogao_ll);
        xiugaimima_ll = (PercentLinearLayout) rootView.findViewById(R.id.xiugaimima_ll);
        yijianfankui_ll = (PercentLinearLayout) rootView.findViewById(R.id.yijianfankui_ll);
        lianxikefu_ll = (PercentLinearLayout) rootView.findViewById(R.id.lianxikefu_ll);
        touxiang_ll = (PercentLinearLayout) rootView.findViewById(R.id.touxiang_ll);
        tuichudenglu_btn = (Button) rootView.findViewById(R.id.tuichudenglu_btn);
        touxiang_iv = (CircleImageView) rootView.findViewById(R.id.touxiang_iv);
        mingcheng_tv = (TextView) rootView.findViewById(R.id.mingcheng_tv);
        pinglianglishi_ll.setOnClickListener(MeFragmentClickListner);
        pingliangbaogao_ll.setOnClickListener(MeFragmentClickListner);
        xiugaimima_ll.setOnClickListener(MeFragmentClickListner);
        yijianfankui_ll.setOnClickListener(MeFragmentClickListner);
        lianxikefu_ll.setOnClickListener(MeFragmentClickListner);
        tuichudenglu_btn.setOnClickListener(MeFragmentClickListner);
        touxiang_iv.setOnClickListener(MeFragmentClickListner);
        touxiang_ll.setOnClickListener(MeFragmentClickListner);
        shezhi_ll.setOnClickListener(MeFragmentClickListner);
        // The avatar URL is the fixed smallImage path plus the stored "img" value, so with nothing
        // stored it ends in "-1". Display options come from TznjsApplication.options.
        ImageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/" + SPUtils.get(getActivity(), "img", "-1").toString(), touxiang_iv,TznjsApplication.options);
        PrintUtils.printl("http://203.0.113.10/ywtznimg/smallImage/" + SPUtils.get(getActivity(), "img", "-1").toString() + "============");
        // Shows the stored real name, or the placeholder text when the "zhenshixingming" key is
        // absent; onResume repeats this read.
        mingcheng_tv.setText(SPUtils.get(getActivity(), "zhenshixingming", "暂无实名认证").toString());
    }
    //刷新个人信息界面
	//Activity返回值
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the avatar for any request or result code, including a cancelled return, and
		// reads "img" again so a change saved by the profile screen shows up.
		super.onActivityResult(requestCode, resultCode, data);
		//刷新界面
		ImageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/" + SPUtils.get(getActivity(), "img", "-1").toString(), touxiang_iv,TznjsApplication.options);
	}
	@Override
	public void onResume() {
		super.onResume();
        // Runs on every resume, so a name changed on another screen appears when this page is
        // shown again. Only the name is refreshed here; the avatar is refreshed in
        // onActivityResult.
        mingcheng_tv.setText(SPUtils.get(getActivity(), "zhenshixingming", "暂无实名认证").toString());
	}

    /**
     * 退出dialog
     */
    public void  CreatDialog(){
        //专业的提示框建造者类  在android.app包下可以找到
        AlertDialog.Builder ad1=new AlertDialog.Builder(getActivity());
        //设置标题
        ad1.setTitle("提示");
        //设置内容区域
        ad1.setMessage("确认退出当前帐号吗？");

        //设置确定按钮
        ad1.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {// 确认事件处理
            // On confirm, the dialog is closed, "0" is stored under the "shijian" key, and the
            // host activity is finished, which leaves the whole home screen and not just this
            // fragment.
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                SPUtils.put(getActivity(), "shijian", "0");
                getActivity().finish();
            }
        });
        //设置取消按钮
        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            // 取消事件处理
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog, and no stored value changes.
                dialog.dismiss();
            }
        });

        //创建对话框
        ad1.create().show();

    }

    /**
     * 客服电话dialog
     */
    public void  CreatDialog(Context context,final String numString){
        //提示框建造者类
        android.support.v7.app.AlertDialog.Builder ad1=new android.support.v7.app.AlertDialog.Builder(context);
        //设置标题
        ad1.setTitle("温馨提示");
        //设置内容区域
        ad1.setMessage("客服电话："+numString);

        //设置确定按钮
        ad1.setPositiveButton("立即拨打", new DialogInterface.OnClickListener()
        {// 确认事件处理
            public void onClick(DialogInterface dialog, int which)
            {
                // ACTION_DIAL opens the dialer with "tel:" plus numString filled in, but it does
                // not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+numString));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent is started through getActivity() and not through the context
                // argument, so the fragment must still be attached when the button is pressed.
                getActivity().startActivity(intent);
                dialog.dismiss();
            }
        });
        //设置取消按钮
        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            // 取消事件处理
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //创建对话框
        ad1.create().show();

    }
}
