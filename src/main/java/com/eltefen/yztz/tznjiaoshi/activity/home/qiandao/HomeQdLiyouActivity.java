/*
 * Lets a user add a written reason and up to four photos to a sign-in that fell outside the normal
 * case, then submits it. The launching intent supplies the mode, sign-in type, failure reason and
 * possibly coordinates; the refresh icon re-runs location, and MyLocationListener posts results to
 * qdlyHandler. Submitting either uploads the compressed photos first (handler message 7 then sends
 * the sign-in) or sends the sign-in directly. qdlyHandler is the single place where location,
 * upload and sign-in results reach the UI, and onDestroy cancels the requests and clears its
 * queue.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.qiandao;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.ImagePickerAdapter;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.BitmapUtils;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.FilesUtils;
import com.eltefen.yztz.tznjiaoshi.utils.GlideImageLoader;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeQdLiyouActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    TextView dangqianweizhi_tv;
    ImageView shuaxin_iv;
    TextView shibailiyou_tv;
    TextView tupianzhangshu_tv;
    EditText wenzishuoming_et;
    ImagePickerAdapter adapter;
    /**
     * type holds the "position" extra and is sent as the request's "type" field; leixing holds the
     * "type" extra and chooses the mode, where "1" means coordinates and an address came with the
     * intent.
     */
    String type, liyou, weizhi,leixing;
    private ArrayList<ImageItem> selImageList;
    RecyclerView recyclerView;
    /**
     * Upload response body sent as "addressimg": null when submitting without photos, and "" after
     * a failed upload.
     */
    String photoString;
    Dialog qdlyDialog;
    View view;
    /**
     * Longitude and latitude as strings; they stay null in mode "0" until a refresh gets a fix.
     */
    String jingdu, weidu;
    /**
     * Tag for the sign-in request, so onDestroy can cancel it separately from the upload, which is
     * tagged with the activity.
     */
    String qdlydtag = "qiandaodfsadfwangluofangwentag";
    /**
     * Gate for MyLocationListener: false lets the next callback be handled, true ignores later
     * ones until the next refresh.
     */
    Boolean isdingei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        // The intent keys and fields are crossed: the "type" extra goes to leixing and the
        // "position" extra goes to type.
        leixing=mIntent.getStringExtra("type");
        type =mIntent.getStringExtra("position");
        liyou=mIntent.getStringExtra("liyou");
        // Only mode "1" takes coordinates from the intent; any other mode shows the
        // location-failed text until a refresh succeeds.
        if (leixing.equals("1")){
            jingdu=mIntent.getStringExtra("jingdu");
            weidu=mIntent.getStringExtra("weidu");
            weizhi=mIntent.getStringExtra("weizhi");
        }else {
            weizhi=getResources().getString(R.string.dingweishibai);
        }

        back_text.setText(getResources().getString(R.string.buchongshuoming));
        title_text.setText(" ");
        selImageList = new ArrayList<>();
        // The page body is inflated into the base activity's container fl, and the base title-bar
        // text view serves as the submit button.
        view = View.inflate(this, R.layout.activity_home_qd_liyou, null);
        fl.addView(view);
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.tijiao));

        initImagePicker();
        xueshengchengji_tv.setOnClickListener(qdlyNoDoubleClickListener);
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        shuaxin_iv = (ImageView) view.findViewById(R.id.shuaxin_iv);
        shibailiyou_tv = (TextView) view.findViewById(R.id.shibailiyou_tv);
        dangqianweizhi_tv = (TextView) view.findViewById(R.id.dangqianweizhi_tv);
        tupianzhangshu_tv = (TextView) view.findViewById(R.id.tupianzhangshu_tv);
        wenzishuoming_et = (EditText) view.findViewById(R.id.wenzishuoming_et);
        shibailiyou_tv.setText(liyou);
        dangqianweizhi_tv.setText(weizhi);
        // The adapter gets the same list object that onActivityResult fills, and a cap of 4 that
        // matches the "n/4" counter.
        adapter = new ImagePickerAdapter(HomeQdLiyouActivity.this, selImageList, 4);
        shuaxin_iv.setOnClickListener(qdlyNoDoubleClickListener);
        adapter.setOnItemClickListener(HomeQdLiyouActivity.this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position -1 is the adapter's add tile; any other position is a picked image and opens
        // the preview, where images can be removed.
        switch (position) {
            case -1://添加按钮,跳转到选择照片界面
                // The limit shrinks by what is already chosen, so the total stays at most 4: with
                // 1 image chosen, only 3 more can be picked.
                ImagePicker.getInstance().setSelectLimit(4 - selImageList.size());  //选中数量限制
                ImagePicker.getInstance().setCrop(false);//裁剪
                Intent intent = new Intent(HomeQdLiyouActivity.this, ImageGridActivity.class);
                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                startActivityForResult(intent, 100);

                break;
            default:                                         //点击跳转到图片预览界面
                Intent intentPreview = new Intent(HomeQdLiyouActivity.this, ImagePreviewDelActivity.class);
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                startActivityForResult(intentPreview, 101);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtils.printl("==============" + resultCode);
        // The switch is on the picker's result code, and each case then requires its own request
        // code, so a preview result never reaches the append branch.
        switch (resultCode) {
            case ImagePicker.RESULT_CODE_ITEMS://选择图片
                if (data != null && requestCode == 100) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images != null) {
                        // A pick adds to the current list, so images picked in two rounds are kept
                        // together.
                        selImageList.addAll(images);
                        PrintUtils.printl(selImageList.size() + "==================");
                        tupianzhangshu_tv.setText(selImageList.size() + "/4");
                        adapter.setImages(selImageList);
                    }
                }
                break;
            case ImagePicker.RESULT_CODE_BACK://预览图片返回
                if (data != null && requestCode == 101) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                    if (images != null) {
                        // The preview returns the full remaining list, so it replaces the current
                        // one instead of being appended.
                        selImageList.clear();
                        selImageList.addAll(images);
                        tupianzhangshu_tv.setText(selImageList.size() + "/4");
                        adapter.setImages(selImageList);
                    }
                }
                break;
            default:
                break;
        }
    }

    //得到位置信息
    public void initDingwei() {
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        // A new client is built on each refresh and the listener registered again, after the
        // previous client is stopped and its listener removed. Coordinates come back in bd09ll.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
        }
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mLocationClient.setLocOption(option);
        // The client is not started here; the refresh click starts it after resetting isdingei so
        // the first callback gets through.
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        // This is the limit for an empty selection; onItemClick lowers it to 4 minus the current
        // count before each pick.
        imagePicker.setSelectLimit(4);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    /**
     * 上传图片
     */
    public void shangchuanTup(final List<ImageItem> imageItems) {
        // Any earlier dialog is closed first so only one progress dialog exists during the upload.
        DialogUtils.stopDialog(qdlyDialog);
        qdlyDialog = DialogUtils.showDialog(HomeQdLiyouActivity.this, getResources().getString(R.string.tijiaozhong));

        //压缩图片并保存为文件
        List<File> files = new ArrayList<>();
        List<String> pathString = new ArrayList<>();
        for (ImageItem imageItem : imageItems) {
            // Each compressed copy is named by the current time in milliseconds, inside a Photo_LJ
            // folder on external storage, which handler case 7 empties afterwards.
            String path = Environment.getExternalStorageDirectory() + "/Photo_LJ/" + String.valueOf(System.currentTimeMillis()) + ".JPEG";
            // The path that ScaleBitmap returns, not the one built above, is what gets uploaded.
            pathString.add(BitmapUtils.ScaleBitmap(imageItem.path, path));
        }
        for (String path : pathString) {
            files.add(new File(path));
        }

        // An upload still in flight from an earlier submit is cancelled so only this one can
        // report back.
        OkGo.getInstance().cancelTag(this);
        PrintUtils.printl(files.size() + "=============size");
        OkGo.getInstance()
                .post("http://203.0.113.10/ywtznimg/upload")
                .tag(this)
                .isMultipart(true)       //强制表单上传
                .addFileParams("file", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The raw response body is kept as-is and passed on as the image reference
                        // in the sign-in request.
                        photoString = s;
                        qdlyHandler.sendEmptyMessage(7);
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Message 6 closes the dialog and shows a retry notice; the sign-in is not
                        // sent.
                        qdlyHandler.sendEmptyMessage(6);
                    }
                });
    }

    /**
     * 请求签到
     */
    private void askNetQiandao(String wenzi) {
        // A new dialog is shown only when none is visible; after an upload, case 7 has just closed
        // it, so one is shown again here.
        if (qdlyDialog == null || !qdlyDialog.isShowing()) {
            qdlyDialog = DialogUtils.showDialog(HomeQdLiyouActivity.this, getResources().getString(R.string.tijiaozhong));
        }
        HttpParams params = new HttpParams();
        params.put("messageId", "10511", new boolean[0]);
        params.put("signaddr", weizhi, new boolean[0]);   //获取当前位置
        params.put("type", type, new boolean[0]);   //签到类型
        params.put("longitude", jingdu, new boolean[0]); //手机经度
        params.put("latitude", weidu, new boolean[0]);//手机纬度
        params.put("reason", wenzi, new boolean[0]);                //文字说明
        params.put("status", "迟到，范围外", new boolean[0]);//签到状态
        // Without photos this is null; after an upload it is the server's reply text.
        params.put("addressimg", photoString, new boolean[0]);  //上传图片

        // The logged-in user's id is read from stored preferences, defaulting to an empty string.
        params.put("user_id", SPUtils.get(HomeQdLiyouActivity.this, "user_id", "").toString(), new boolean[0]);

        // The reply comes back through qdlyHandler, which is given to LoginNet.askNetToLogin and
        // handles message codes 0 and 1.
        LoginNet.askNetToLogin(HomeQdLiyouActivity.this, qdlyHandler, params, qdlydtag);
    }

    NoDoubleClickListener qdlyNoDoubleClickListener = new NoDoubleClickListener(ClickTime) {
        @Override
        protected void onNoDoubleClick(View v) {
            // ClickTime is updated so the listener can reject a second click that comes too soon
            // after this one.
            ClickTime = Calendar.getInstance().getTimeInMillis();
            switch (v.getId()) {
                case R.id.xueshengchengji_tv:
                    if (wenzishuoming_et.getText().toString().isEmpty())
                        T.getInstance().showShort(getResources().getString(R.string.liyoubunengweikong));
                    else {
                        // Type "0" (no location) cannot be submitted without at least one image.
                        // Otherwise images are optional, and with none the sign-in request goes
                        // out directly with photoString set to null.
                        if (leixing.equals("0")) {
                            if (selImageList == null || selImageList.size() == 0)
                                T.getInstance().showShort(getResources().getString(R.string.qingxuanzetupiantupianbunengweikong));
                            else
                                shangchuanTup(selImageList);
                        }else {
                            if (selImageList == null || selImageList.size() == 0) {
                                photoString = null;
                                askNetQiandao(wenzishuoming_et.getText().toString());
                            } else
                                shangchuanTup(selImageList);
                        }
                    }

                    break;
                case R.id.shuaxin_iv://重新定位
                    initDingwei();
                    // The flag is cleared before start so the first callback from the new client
                    // is handled; clicking again restarts the client and lets a new fix through.
                    isdingei = false;
                    mLocationClient.stop();
                    mLocationClient.start();
                    break;
            }
        }
    };


    /**
     * Stays null until the first refresh, which is why onDestroy checks it before stopping.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Codes 4 and 5 come from the location listener, 6 and 7 from the upload callbacks, and 0 and
     * 1 are replies to the sign-in request.
     */
    Handler qdlyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4://定位失败
                    dangqianweizhi_tv.setText(getResources().getString(R.string.dingweishibai));
                    break;
                case 5://定位成功
                    Bundle data = msg.getData();
                    // The "dizhi" string is the composed address the listener also stored in
                    // weizhi, so the screen shows the value that will be sent.
                    dangqianweizhi_tv.setText(data.get("dizhi").toString());
                    break;
                case 6://上传图片异常
                    DialogUtils.stopDialog(qdlyDialog);
                    // After a failed upload, a later submit without photos resets this to null,
                    // and one with photos uploads again.
                    photoString = "";
                    T.getInstance().showShort(getResources().getString(R.string.shangchuanshibaiqingshaohouchongshi));
                    break;
                case 7://上传图片完成之后

                    DialogUtils.stopDialog(qdlyDialog);
                    // The sign-in uses the text as it is now, read when the upload finishes, not
                    // when the user pressed submit.
                    askNetQiandao(wenzishuoming_et.getText().toString());
                    // 删除上传时生成的压缩图片
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The compressed copies are no longer needed once the upload
                            // succeeded, so the whole folder is emptied off the main thread while
                            // the sign-in request is in flight.
                            FilesUtils.clearFiles(Environment.getExternalStorageDirectory() + "/Photo_LJ");
                        }
                    }).start();

                    break;
                case 0:
                    // Code 0 carries an optional message to show; the dialog is closed either way.
                    if (msg.obj != null)
                        T.getInstance().showShort(msg.obj.toString());
                    DialogUtils.stopDialog(qdlyDialog);
                    break;
                case 1:
                    String json = msg.obj.toString();
                    // Success is a plain substring test on the whole body: a reply such as
                    // {"data":{}} passes and closes the page, while {"errorMsg":"x"} shows x.
                    boolean contains = json.contains("data");
                    if (contains) {
                        // Result code 44 is what tells the caller that the sign-in went through.
                        setResult(44);
                        finish();
                    } else {
                        if (json.contains("errorMsg")) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String errorMsg = jsonObject.getString("errorMsg");
                                T.getInstance().showShort(errorMsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                T.getInstance().showShort(getResources().getString(R.string.qingqiushibai));
                                DialogUtils.stopDialog(qdlyDialog);
                            }
                        } else
                            T.getInstance().showShort(getResources().getString(R.string.qingqiushibai));
                        // The dialog is closed on every non-success path, so the user can edit and
                        // submit again.
                        DialogUtils.stopDialog(qdlyDialog);
                    }
                    break;
            }
        }
    };

    /*
   * 实现定位回调监听
   */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Callbacks are handled only while the gate is open, so after a good fix, repeated
            // location updates don't overwrite the address.
            if (!isdingei) {
                // Only location type 161 is taken as a usable fix; any other type reports failure.
                if (location.getLocType() == 161) {
                    String city = location.getCity();
                    String xian = location.getDistrict();
                    String jiedao = location.getStreet();
                    String jiedaohao = location.getStreetNumber();
                    // The new fix replaces the address and coordinates that the submit sends.
                    jingdu = location.getLongitude() + "";
                    weidu = location.getLatitude() + "";

                    List<Poi> poiList = location.getPoiList();
                    // The address is city plus district plus the first nearby point of interest's
                    // name when the list is non-empty, otherwise plus street and street number.
                    if (poiList != null && !poiList.isEmpty())
                        weizhi = city + xian + poiList.get(0).getName();
                    else
                        weizhi = city + xian + jiedao + jiedaohao;


                    PrintUtils.printl(city + xian + jiedao + jiedaohao + "wodafkalsdfjalsdjf");
                    Message message = qdlyHandler.obtainMessage();
                    message.what = 5;
                    Bundle data = new Bundle();
                    data.putString("dizhi", weizhi);
                    message.setData(data);
                    qdlyHandler.sendMessage(message);
                    // The gate is closed only after a good fix is posted, so later callbacks are
                    // dropped until the next refresh.
                    isdingei = true;
                } else {
                    qdlyHandler.sendEmptyMessage(4);
                    // After a failure the gate stays open, so a later callback from the same
                    // client can still deliver a fix.
                    isdingei = false;
                }
            }

        }

        @Override
        public void onConnectHotSpotMessage(String message, int state) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // Both tags are cancelled so neither the sign-in nor the upload can post to the handler
        // after the activity is gone.
        OkGo.getInstance().cancelTag(qdlydtag);
        OkGo.getInstance().cancelTag(this);
        DialogUtils.stopDialog(qdlyDialog);
        // Messages already queued, such as a pending 5 or 7, are dropped so they don't update
        // views or send a request after destruction.
        qdlyHandler.removeCallbacksAndMessages(null);
        T.getInstance().cancleToast();
    }
}
