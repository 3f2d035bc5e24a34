/*
 * Shows the signed-in user's profile from values stored through SPUtils and lets the user replace
 * the avatar. Tapping the avatar row opens a popup offering the camera or the gallery. The chosen
 * image goes to the system crop screen, and the returned 100×100 bitmap is saved as a PNG. The PNG
 * is uploaded as a multipart file, and the name returned by that upload is then sent to the server
 * through LoginNet. The two network steps report to grzxHandler on the main thread. They share
 * state through imageUri, touxiangSting and touxiangDialog, and the second step runs only after
 * the first succeeds.
 */
package com.eltefen.yztz.tznjiaoshi.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MeGerenzhongxinActivity extends BaseActivity {
    private ScrollView sv;
    ImageView touxiang_iv;
    TextView xingming_tv;
    TextView xingbie_tv;
    TextView gongsi_tv;
    TextView bumen_tv;
    TextView gonghao_tv;
    TextView lianxifangshi_tv;
    TextView youxiang_tv;
    TextView dizhi_tv;
    LinearLayout touxiang_ll;
    LinearLayout xingming_ll;
    LinearLayout xingbie_ll;
    LinearLayout gongsi_ll;
    LinearLayout bumen_ll;
    LinearLayout gonghao_ll;
    LinearLayout lianxifangshi_ll;
    LinearLayout youxiang_ll;
    LinearLayout dizhi_ll;
    /**
     * Root of the inflated profile layout; every findViewById in this class goes through it
     * because the layout is added into the base class container fl rather than set as the content
     * view.
     */
    View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText("个人中心");
        // The layout is inflated and added to fl before initView runs, because initView looks up
        // every widget inside it.
        view = View.inflate(this,R.layout.activity_me_gerenzhongxin,null);
        fl.addView(view);
        // initView must come first: initData writes straight into the text views that initView
        // assigns.
        initView();
        initData();

    }

    /**
     * Each field is read from SPUtils with a string resource as the default, so a key that was
     * never stored shows that resource text instead of an empty view; onRestart calls this again
     * to redraw the same fields.
     */
    private void initData() {
        String TouxiangUrl = (String) SPUtils.get(MeGerenzhongxinActivity.this,"img","");
        if(TouxiangUrl.isEmpty()){

        }
        touxiang_iv = view.findViewById(R.id.touxiang_iv);
        xingming_tv.setText(SPUtils.get(MeGerenzhongxinActivity.this,"zhenshixingming",getResources().getString(R.string.zanwushimingrenzheng)).toString());
        // A stored "1", or a missing key (the default is "1"), shows the male label; any other
        // stored value shows the female label.
        if(SPUtils.get(MeGerenzhongxinActivity.this,"sex","1").toString().equals("1")){
            xingbie_tv.setText(getResources().getString(R.string.nan));
        }else{
            xingbie_tv.setText(getResources().getString(R.string.nv));
        }
        gongsi_tv.setText(SPUtils.get(MeGerenzhongxinActivity.this,"dealer_name",getResources().getString(R.string.zanwugongsixinxi)).toString());
        bumen_tv.setText(SPUtils.get(MeGerenzhongxinActivity.this,"bumen",getResources().getString(R.string.zanwubumenxinxi)).toString());
        gonghao_tv.setText(SPUtils.get(MeGerenzhongxinActivity.this,"job_num",getResources().getString(R.string.zanwugonghao)).toString());
        lianxifangshi_tv.setText(SPUtils.get(MeGerenzhongxinActivity.this,"phone",getResources().getString(R.string.zanwulianxifangshi)).toString());
        youxiang_tv.setText(SPUtils.get(MeGerenzhongxinActivity.this,"email",getResources().getString(R.string.zanwuyouxiangxinxi)).toString());
        dizhi_tv.setText(SPUtils.get(MeGerenzhongxinActivity.this,"address",getResources().getString(R.string.zanwudizhi)).toString());
        // The avatar address is the fixed small-image path with the stored img value appended;
        // when no img has been stored, the default "-1" is appended instead.
        TznjsApplication.imageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/" + SPUtils.get(MeGerenzhongxinActivity.this,"img","-1").toString(), touxiang_iv, TznjsApplication.options);
    }

    //修改资料返回后显示新的值
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    /**
     * Every row and the popup's camera and gallery buttons share one listener, which tells them
     * apart by view id.
     */
    private void initView() {
        sv = view.findViewById(R.id.gerenzhongxin_sv);
        touxiang_iv = view.findViewById(R.id.touxiang_iv);
        xingming_tv = view.findViewById(R.id.xingming_tv);
        xingbie_tv = view.findViewById(R.id.xingbie_tv);
        gongsi_tv = view.findViewById(R.id.gongsi_tv);
        bumen_tv = view.findViewById(R.id.bumen_tv);
        gonghao_tv = view.findViewById(R.id.gonghao_tv);
        lianxifangshi_tv = view.findViewById(R.id.lianxifangshi_tv);
        youxiang_tv = view.findViewById(R.id.youxiang_tv);
        dizhi_tv = view.findViewById(R.id.dizhi_tv);
        touxiang_ll =view. findViewById(R.id.touxiang_ll);
        xingming_ll = view.findViewById(R.id.xingming_ll);
        xingbie_ll = view.findViewById(R.id.xingbie_ll);
        gongsi_ll = view.findViewById(R.id.gongsi_ll);
        bumen_ll = view.findViewById(R.id.bumen_ll);
        gonghao_ll = view.findViewById(R.id.gonghao_ll);
        lianxifangshi_ll = view.findViewById(R.id.lianxifangshi_ll);
        youxiang_ll = view.findViewById(R.id.youxiang_ll);
        dizhi_ll = view.findViewById(R.id.dizhi_ll);

        touxiang_ll.setOnClickListener(gerenzhongxinNoDoubleClickListener);
        xingming_ll.setOnClickListener(gerenzhongxinNoDoubleClickListener);
        xingbie_ll.setOnClickListener(gerenzhongxinNoDoubleClickListener);
        gongsi_ll.setOnClickListener(gerenzhongxinNoDoubleClickListener);
        bumen_ll.setOnClickListener(gerenzhongxinNoDoubleClickListener);
        gonghao_ll.setOnClickListener(gerenzhongxinNoDoubleClickListener);
        lianxifangshi_ll.setOnClickListener(gerenzhongxinNoDoubleClickListener);
        youxiang_ll.setOnClickListener(gerenzhongxinNoDoubleClickListener);
        dizhi_ll.setOnClickListener(gerenzhongxinNoDoubleClickListener);
        // The email and address rows are hidden although their listeners stay attached, so their
        // edit screens open only if the rows are made visible again.
        youxiang_ll.setVisibility(View.GONE);
        dizhi_ll.setVisibility(View.GONE);
        // The popup is built here so pop and ll_popup exist before the avatar row can be tapped.
        initPopu();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // The popup is closed before the result is checked, so a cancelled camera, gallery or crop
        // screen still leaves it dismissed.
        if(pop!=null){
            if(ll_popup!=null){
                if(pop.isShowing()){
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        }
        // Any result other than RESULT_OK, including a cancel, ends the flow here without
        // uploading anything.
        if(resultCode != RESULT_OK){
            return;
        }
        // The request codes are the REQUESTCODE_PIC (2), REQUESTCODE_CAM (4) and REQUESTCODE_CROP
        // (44) constants declared below.
        switch (requestCode) {
            case 2://选择照片
                if(data != null) {
                    if(resultCode != RESULT_OK || data == null){
                        return;
                    }
                    startImageZoom(data.getData());//调用裁剪
                }
                break;
            case 4://拍照
                // The camera writes to the file named in EXTRA_OUTPUT, so the crop reads the
                // imageUri that photo() stored rather than anything in data.
                if(resultCode == RESULT_OK) {
                    startImageZoom(imageUri);//调用裁剪
                }
                break;
            case 44://裁剪完成
                if(data != null) {
                    // Because the crop intent sets return-data, the cropped bitmap comes back
                    // inside the result extras under "data", not as a file.
                    Bundle bundle = data.getExtras();
                    if(bundle!=null){
                        //取出Bitmap
                        Bitmap mBitmap = bundle.getParcelable("data");
                        //保存到SD卡
                        String croppedPath = saveBitmap(Environment.getExternalStorageDirectory() + "/crop_" + System.currentTimeMillis() + ".png", mBitmap);
                        // saveBitmap returns an empty string on any failure, and in that case
                        // nothing is uploaded.
                        if(croppedPath.equals("")){
                            T.getInstance().showShort("裁剪异常，请稍后重试！");
                            return;
                        }
                        shangchuanTup(croppedPath);
                    }
                }
                break;
        }
    }
    /**
     * Closes any earlier dialog before opening the progress dialog, so only one is on screen. The
     * file is then posted as multipart field "file". On success the response body is kept in
     * touxiangSting and message 2 starts the second step; on error, message 3 ends the flow.
     */
    public void shangchuanTup(String path){
        DialogUtils.stopDialog(touxiangDialog);
        touxiangDialog = DialogUtils.showDialog(MeGerenzhongxinActivity.this, getResources().getString(R.string.genghuantouxiangzhong));
        List<File> files = new ArrayList<>();
        files.add(new File(path));
        OkGo.getInstance();
        ((PostRequest)((PostRequest)OkGo.post("http://203.0.113.10/ywtznimg/upload")
                .tag(this)
                .isMultipart(true)).addFileParams("file",files)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                touxiangSting = s;
                // The callback hands over to grzxHandler, so askNetGGTX and its dialog handling
                // run on the main thread.
                grzxHandler.sendEmptyMessage(2);
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                grzxHandler.sendEmptyMessage(3);
            }
        });

    }
    Dialog touxiangDialog;
    String touxiangSting;
    /**
     * Reuses the upload's progress dialog when it is still showing, so the two steps appear as one
     * wait. It then sends the uploaded name as img together with the stored user_id (default "-1")
     * and messageId. grzxHandler and touxiangtag are passed so the reply can reach the handler,
     * whose cases 0 and 1 treat msg.obj as text.
     */
    private void askNetGGTX(String touxiang){
        if(touxiangDialog == null || !touxiangDialog.isShowing())
        touxiangDialog = DialogUtils.showDialog(MeGerenzhongxinActivity.this, getResources().getString(R.string.genghuantouxiangzhong));
        HttpParams params = new HttpParams();
        params.put("img",touxiang);
        params.put("user_id", SPUtils.get(MeGerenzhongxinActivity.this,"user_id","-1").toString());
        params.put("messageId","10122");
        LoginNet.askNetToLogin(MeGerenzhongxinActivity.this,grzxHandler,params,touxiangtag);
    }
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    /**
     * Builds the avatar source popup once: full width, height wrapped to its content, and
     * focusable. The empty BitmapDrawable background and outside-touch flag let a touch outside
     * the popup or the back key dismiss it.
     */
    private void initPopu() {
        pop = new PopupWindow(MeGerenzhongxinActivity.this);

        View chooseTime = getLayoutInflater().inflate(
                R.layout.item_popupwindows, null);

        ll_popup = (LinearLayout)chooseTime. findViewById(R.id.ll_popup);


        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(chooseTime);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        RelativeLayout parent = (RelativeLayout)chooseTime. findViewById(R.id.parent);
        Button bt1 = (Button)chooseTime. findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button)chooseTime. findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button)chooseTime. findViewById(R.id.item_popupwindows_cancel);
        // Tapping the area around the buttons, or the cancel button below, dismisses the popup and
        // clears the slide-in animation started when it was shown.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // The camera and gallery buttons go through the shared listener, so they get the same
        // double-click filtering as the rows.
        bt1.setOnClickListener(gerenzhongxinNoDoubleClickListener);
        bt2.setOnClickListener(gerenzhongxinNoDoubleClickListener);
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }
    // 回调
    protected static final int REQUESTCODE_CROP = 44; // 图片切割标记
    protected static final int REQUESTCODE_PIC = 2;// 图库选取照片标记
    protected static final int REQUESTCODE_CAM = 4;// 照相机拍照标记
    long ClickTime = 0;
    String touxiangtag = "wangluofangwentagtouxiang";
    NoDoubleClickListener gerenzhongxinNoDoubleClickListener = new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            // Records the time of each accepted click in the ClickTime field.
            ClickTime = Calendar.getInstance().getTimeInMillis();

            switch (v.getId()){
                case R.id.touxiang_ll:
                    // The avatar row slides the popup content in and shows the popup centred over
                    // the scroll view.
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(MeGerenzhongxinActivity.this, R.anim.activity_translate_in));
                    pop.showAtLocation(sv, Gravity.CENTER, 0, 0);
                    break;
                case R.id.xingming_ll:
                    break;
                case R.id.xingbie_ll:
                    break;
                case R.id.gongsi_ll:
                    break;
                case R.id.bumen_ll:
                    break;
                case R.id.gonghao_ll:
                    break;
                case R.id.lianxifangshi_ll:
                    // The contact, email and address rows open the same edit screen, using the
                    // type extra 1, 2 or 3 to pick the field; the name, sex, company, department
                    // and job number rows do nothing.
                    Intent intent1 = new Intent(MeGerenzhongxinActivity.this,MeXiugaigerenziliaoActivity.class);
                    intent1.putExtra("type",1);
                    startActivity(intent1);
                    break;
                case R.id.youxiang_ll:
                    Intent intent2 = new Intent(MeGerenzhongxinActivity.this,MeXiugaigerenziliaoActivity.class);
                    intent2.putExtra("type",2);
                    startActivity(intent2);
                    break;
                case R.id.dizhi_ll:
                    Intent intent3 = new Intent(MeGerenzhongxinActivity.this,MeXiugaigerenziliaoActivity.class);
                    intent3.putExtra("type",3);
                    startActivity(intent3);
                    break;
                case R.id.item_popupwindows_camera:
                    // Checks that external storage is mounted, because photo() saves the capture
                    // there; otherwise a toast says there is no storage.
                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断存储卡是否可以用，可用进行存储
                        photo();
                    }else{
                        T.getInstance().showShort(getResources().getString(R.string.meiyouchucunka));
                    }
                    break;
                case R.id.item_popupwindows_Photo://图库
                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断存储卡是否可以用，可用进行存储
                        // Picks from the external image store; the chosen content Uri comes back
                        // under REQUESTCODE_PIC and goes on to the crop.
                        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, REQUESTCODE_PIC);
                    }else{
                        T.getInstance().showShort(getResources().getString(R.string.meiyouchucunka));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created as a field while the activity is constructed, so it is bound to the main looper and
     * its cases may touch views and dialogs. Case 0 shows msg.obj when present and closes the
     * dialog. Case 2 starts the second step, and case 3 reports an upload failure.
     */
    Handler grzxHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    DialogUtils.stopDialog(touxiangDialog);
                    break;
                case 1:
                    String resultJson = msg.obj.toString();
                    // Success is judged by the substring "data" anywhere in the reply. For
                    // example, {"data":{}} stores touxiangSting under "img" and reloads the
                    // avatar, while {"errorMsg":"x"} is parsed and toasts "x".
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        SPUtils.put(MeGerenzhongxinActivity.this, "img", "" + touxiangSting);
                        TznjsApplication.imageLoader.getInstance().displayImage("http://203.0.113.10/ywtznimg/smallImage/" + touxiangSting, touxiang_iv, TznjsApplication.options);
                        DialogUtils.stopDialog(touxiangDialog);
                    } else {
                        if (resultJson.contains("errorMsg")) {
                            // A reply that contains "errorMsg" but is not valid JSON falls back to
                            // the generic submit-failed toast; the dialog is closed on every
                            // failure path.
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson);
                                T.getInstance().showShort(jsonObject.getString("errorMsg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                                DialogUtils.stopDialog(touxiangDialog);
                            }
                        } else {
                            T.getInstance().showShort(getResources().getString(R.string.tijiaoshibai));
                        }
                        DialogUtils.stopDialog(touxiangDialog);
                    }
                    break;
                case 2:
                    askNetGGTX(touxiangSting);
                    break;
                case 3:
                    DialogUtils.stopDialog(touxiangDialog);
                    T.getInstance().showShort(getResources().getString(R.string.shangchuanshibaiqingshaohouchongshi));
                default:
                    break;
            }
        }
    };

    Uri imageUri;
    //启动手机相机拍摄照片作为头像
    protected void photo() {
        Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory(), "/Download/upload.png"); // 保存的
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs(); // 判断目录是否存在，不存在创建目录
            if (Build.VERSION.SDK_INT >= 24){
                imageUri = FileProvider.getUriForFile(MeGerenzhongxinActivity.this,"com.eltefen.yztz.tznjiaoshi.fileProvider",file);
                cIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else{
                imageUri = Uri.fromFile(file);
            }
            // 拍摄的照片存放路径
            cIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cIntent, REQUESTCODE_CAM); // 调用照相机
        } else {
            T.getInstance().showShort(getResources().getString(R.string.meiyouchucunka));
        }
    }
    //裁剪
    private void startImageZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 24 the picked or captured Uri is turned back into a file path and wrapped in a
        // FileProvider Uri, or passed as received when no path is found, with read permission
        // granted to the crop app; this also overwrites
        // imageUri. API 19 to 23 pass a file Uri instead, and older versions pass the Uri as
        // received.
        if (Build.VERSION.SDK_INT >= 24){
            String url=getPath(MeGerenzhongxinActivity.this,uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageUri = url == null ? uri : FileProvider.getUriForFile(MeGerenzhongxinActivity.this,"com.eltefen.yztz.tznjiaoshi.fileProvider",new File(url));
            intent.setDataAndType(imageUri,"image/");
        }
        else if(Build.VERSION.SDK_INT >= 19) {
            Log.i("TTSS","startImageZoom..1");
            String url=getPath(MeGerenzhongxinActivity.this,uri);
            intent.setDataAndType(Uri.fromFile(new File(url)),"image/");
        }else{
            Log.i("TTSS","startImageZoom..2");
            intent.setDataAndType(uri,"image/");
        }
        // These extras are read by the crop app: a 1:1 frame and a 100×100 pixel output, returned
        // as a bitmap in the result extras because return-data is true; case 44 reads it from
        // there.
        intent.putExtra("crop", "true");//可裁剪
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CROP);
    }
    // 由Uri取得文件路径
    public static String getPath(Context context, Uri uri) {
        String data = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                data = uri.getPath();
            } else if ("file".equals(scheme)) {
                data = uri.getPath();
            } else if ("content".equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return data;
    }
    //保存文件
    public String saveBitmap(String path, Bitmap mBitmap) {
        File f = new File(path);
        FileOutputStream fOut = null;
        try {
            f.createNewFile();
            fOut = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

}
