/*
 * Builds the app's common dialogs and shows each one at once. There is a one-button notice, and
 * there are two progress spinners that differ in whether back cancels them. A retry-or-leave
 * prompt is bound to an Activity, a confirm dialog takes labels from the caller, and a loading
 * dialog uses a custom layout and animation. Every creator returns the shown Dialog so the caller
 * can close it later, for example with stopDialog.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.R;

public class DialogUtils {

    /**
     * Dialog按钮点击监听
     */
    public interface DialogClickListner {
        /**
         * Called from a positive button after that dialog has already been dismissed.
         */
        void dosomething();
    }

    /**
     * 创建提示Dialog
     *
     * @param context 上下文
     * @param content 显示内容
     * @return 返回Dialog
     */
    public static Dialog CreatTishiDialog(Context context, String content) {
        // Only a positive button is added and it just dismisses; the dialog stays cancelable, so
        // back closes it too.
        AlertDialog.Builder ad1 = new AlertDialog.Builder(context);
        ad1.setTitle(context.getResources().getString(R.string.tishi));
        ad1.setMessage(content);
        ad1.setPositiveButton(context.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog aDialog = ad1.create();
        aDialog.show();
        return aDialog;
    }

    /**
     * 创建Dialog
     *
     * @param context
     * @param content
     * @return
     */
    public static Dialog CreatProgressDialog(Context context, String content) {
        // ProgressDialog.show already displays it, with content as the title, the qingshaodeng
        // string as the message, and cancelable true, so back closes it but outside taps do not.
        ProgressDialog progressDialog = ProgressDialog.show(context, content, context.getResources().getString(R.string.qingshaodeng), false, true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 创建不可取消的Dialog
     *
     * @param context
     * @param content
     * @return
     */
    public static Dialog CreatProgressNoCancleDialog(Context context, String content) {
        // Identical except cancelable is false, so neither back nor an outside tap closes it and
        // the caller must dismiss it, for example through stopDialog.
        ProgressDialog progressDialog = ProgressDialog.show(context, content, context.getResources().getString(R.string.qingshaodeng), false, false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 停止Dialog
     *
     * @param dialog
     */
    public static void stopDialog(Dialog dialog) {
        // Null or hidden dialogs are ignored, so this may be called twice or before the dialog was
        // ever created.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 创建Dialog
     *
     * @param context 当前页面
     * @param content 资料
     * @param dl      监听
     * @return
     */
    public static Dialog CreatDialogNostopActivty(final Activity context, String content, final DialogClickListner dl) {
        AlertDialog.Builder ad1 = new AlertDialog.Builder(context);
        ad1.setTitle(context.getResources().getString(R.string.tishi));
        // Back cannot close this dialog, so the user has to choose between retry and cancel.
        ad1.setCancelable(false);
        ad1.setMessage(content);
        ad1.setPositiveButton(context.getResources().getString(R.string.chongxinjiazai), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dl.dosomething();
            }
        });

        ad1.setNegativeButton(context.getResources().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel also finishes the hosting Activity, which is why this method takes an
                // Activity rather than a Context.
                context.finish();
            }
        });

        Dialog aDialog = ad1.create();
        aDialog.show();
        return aDialog;
    }


    /**
     * 创建通用Dialog
     *
     * @param context 当前页面
     * @param content 资料
     * @param listner      监听
     * @return
     */
    public static Dialog CreatDialog(Context context, String content, String quding, String quxiao, final DialogClickListner listner) {
        // Button labels come from the caller; only the positive button runs listner. The negative
        // button and back only close the dialog.
        AlertDialog.Builder ad1 = new AlertDialog.Builder(context);
        ad1.setTitle(context.getResources().getString(R.string.tishi));
        ad1.setMessage(content);
        ad1.setPositiveButton(quding, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A null listner fails only when this button is pressed, not when the dialog is
                // built.
                listner.dosomething();
            }
        });
        ad1.setNegativeButton(quxiao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog aDialog = ad1.create();
        aDialog.show();
        return aDialog;
    }


    /**
     * 创建卡通图片的等待Dialog
     *
     * @param context 上下文
     * @param tip     提示
     * @return 返回当前的Dialog
     */
    public static Dialog showDialog(Context context, String tip) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        // A null or empty tip hides the text view, so only the animated image is shown.
        if (TextUtils.isEmpty(tip)) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setVisibility(View.VISIBLE);
        }
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.anim);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(tip);
        // A plain Dialog with the loading_dialog style is used instead of an AlertDialog, so only
        // the inflated layout appears.
        Dialog progressDialog = new Dialog(context, R.style.loading_dialog);
        // Neither back nor outside taps close it; the caller has to dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // Any exception from show() is swallowed and the dialog is still returned, even if it
        // never appeared.
        try {
            progressDialog.show();
        } catch (Exception e) {

        }
        return progressDialog;
    }


}
