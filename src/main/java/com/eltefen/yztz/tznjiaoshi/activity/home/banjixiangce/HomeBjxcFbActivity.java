/*
 * Lets a teacher write a description, choose up to nine images and publish them to a class album.
 * The class and school ids come in through the Intent, and the chosen images live in selImageList,
 * which the grid adapter shares. The picker and the preview screen both report back through
 * onActivityResult, which adds to or replaces that list. The publish button checks the input and
 * calls shangchuanTup, which sends every file in one multipart upload. bjxcFbHandler then calls
 * askNetTijiao to post the description and the returned image string, and on a reply holding data
 * it closes with result 233.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home.banjixiangce;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.GlideImageLoader;
import com.eltefen.yztz.tznjiaoshi.adapter.home.ImagePickerAdapter;
import com.eltefen.yztz.tznjiaoshi.utils.BitmapUtils;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.FilesUtils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SelectDialog;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级相册上传
 */

public class HomeBjxcFbActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * onItemClick treats position -1 as the add tile; any other position is an image index and
     * opens the preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    View view;
    ScrollView sv;
    EditText miaoshu_et;
    RecyclerView recyclerView_tupian;
    GridView mGridView;
    private ImagePickerAdapter adapter;
    /**
     * Request code for ImageGridActivity; onActivityResult accepts a pick only when this code
     * arrives with result code 1004.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Shared by the upload and the submit step. Each step creates it only when none is showing, so
     * the second step reuses the open dialog instead of stacking another.
     */
    Dialog bjxcFbDialog;
    /**
     * Request code for ImagePreviewDelActivity; it is accepted only together with result code
     * 1005.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    String classid;
    String schoolid;
    String classname;
    String schoolname;
    TextView dangqianxueixao_tv;
    /**
     * Set from the upload reply body and sent as the url field when submitting; reset to an empty
     * string when the upload fails.
     */
    String photoString;// 图片上传后，返回的图片地址字符串
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mInten = getIntent();
        // Appending "" turns a missing extra into the text "null" rather than a null reference, so
        // later concatenation and params never see null.
        classid = mInten.getStringExtra("classId") + "";
        classname = mInten.getStringExtra("className") + "";
        schoolid = mInten.getStringExtra("schoolId") + "";
        schoolname = mInten.getStringExtra("yuansuo") + "";
        xueshengchengji_tv.setVisibility(View.VISIBLE);
        xueshengchengji_tv.setText(getResources().getString(R.string.fabu));
        back_text.setText(getResources().getString(R.string.fanhui));
        // Must exist before initView, because the adapter is built around this same list object.
        selImageList = new ArrayList<>();
        title_text.setText(getResources().getString(R.string.banjixiangceshangchuan));
        view = View.inflate(this, R.layout.activity_home_bjxc_fb, null);
        fl.addView(view);
        initImagePicker();
        initView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        xueshengchengji_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked in order: a description that is empty after trimming (for example "   ")
                // is refused first, then an empty image list. Only when both pass does the upload
                // start.
                if (miaoshu_et.getText().toString().trim().isEmpty()) {
                    T.getInstance().showShort(getResources().getString(R.string.qingtianxietupianmiaoshu));
                } else if (selImageList.size() < 1) {
                    T.getInstance().showShort(getResources().getString(R.string.ninhaimeixuanfasongtupian));
                } else {
                    shangchuanTup(selImageList);
                }
            }
        });


    }


    private void initView() {
        sv = (ScrollView) view.findViewById(R.id.sw);
        miaoshu_et = (EditText) view.findViewById(R.id.miaoshu_et);
        recyclerView_tupian = (RecyclerView) view.findViewById(R.id.recyclerView_tupian);
        dangqianxueixao_tv = (TextView) view.findViewById(R.id.dangqianxueixao_tv);


        // The label is followed by the school name and class name joined with no separator.
        dangqianxueixao_tv.setText(getResources().getString(R.string.dangqiandingweimaohao) + schoolname + classname);

        // maxImgCount is a field initializer, so it already holds 9 here even though it is
        // declared further down.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);

        // Four thumbnails per row.
        recyclerView_tupian.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView_tupian.setHasFixedSize(true);
        recyclerView_tupian.setAdapter(adapter);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code, and each case also checks the matching request code,
        // so a result from one screen cannot be handled as the other.
        switch (resultCode) {
            case 1004:
                if (data != null && requestCode == REQUEST_CODE_SELECT) {
                    // Picks are appended, because the picker limit was set to the free slots. With
                    // 3 images already chosen the limit is 6, and picking 6 more brings the list
                    // to 9.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (images != null) {
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                    for (ImageItem bean : selImageList) {
                        System.out.println("图片位置==========" + bean.isYuantu);
                    }
                }
                break;
            case 1005:
                if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                    // The preview returns the whole list left after deletions, so the list is
                    // replaced rather than appended to.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    if (images != null) {
                        selImageList.clear();
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                }
                break;
            default:
                break;
        }
    }

    private int maxImgCount = 9;
    private ArrayList<ImageItem> selImageList;

    /**
     * Configures the shared ImagePicker singleton once; the selection limit set here is
     * overwritten with the number of free slots before each picker launch.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //不允许裁剪
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素

    }

    @Override
    public void onItemClick(View view, int position) {
        // Position -1 shows the camera/album choice; any other position previews the tapped image.
        switch (position) {
            case IMAGE_ITEM_ADD:
                final List<String> names = new ArrayList<>();
                names.add(getResources().getString(R.string.paizhao));
                names.add(getResources().getString(R.string.xiangce));

                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The choice positions follow the order of names: 0 is the camera entry
                        // and 1 is the album entry.
                        switch (position) {
                            case 0: // 直接调起相机
                                // The limit is the remaining capacity: with 4 images chosen, 9 - 4
                                // = 5 more may be taken.
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                ImagePicker.getInstance().setCrop(false);
                                //打开相机
                                Intent cameraIntent = new Intent(HomeBjxcFbActivity.this, ImageGridActivity.class);
                                cameraIntent.putExtra("TAKE", true); // 是否是直接打开相机
                                startActivityForResult(cameraIntent, REQUEST_CODE_SELECT);
                                break;
                            case 1:
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent intent = new Intent(HomeBjxcFbActivity.this, ImageGridActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                                break;
                            default:
                                break;
                        }
                    }
                }, names);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // Sends the adapter's current list and the tapped index, so the preview opens on
                // that image.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    /**
     * The dialog is shown only while the activity is not finishing, but it is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Shows the progress dialog and builds a path for each image. Images whose isYuantu flag is
     * false are scaled by BitmapUtils.ScaleBitmap into a file named by the current time under
     * Photo_LJ; flagged images keep their own path. The resulting files are then posted as one
     * multipart request.
     */
    public void shangchuanTup(List<ImageItem> selImageList) {
        // 上传文件到服务器
        if (bjxcFbDialog == null || !bjxcFbDialog.isShowing()) {
            bjxcFbDialog = DialogUtils.showDialog(HomeBjxcFbActivity.this, getResources().getString(R.string.tijiaozhong));
        }
        List<File> fileLists = new ArrayList<>();
        List<String> picPaths = new ArrayList<>();
        for (ImageItem imageItem : selImageList) {
            if (!imageItem.isYuantu) {
                // 压缩这个图片 并保存到指定的位置
                String logPath = Environment.getExternalStorageDirectory() + "/Photo_LJ" + "/" + String.valueOf(System.currentTimeMillis()) + ".JPEG";
                picPaths.add(BitmapUtils.ScaleBitmap(imageItem.path, logPath));
            } else {
                picPaths.add(imageItem.path);
            }
        }
        for (String logPath : picPaths) {


            File file = new File(logPath);
            fileLists.add(file);
        }
        // Cancels any earlier request tagged with this activity, so a repeated publish tap does
        // not leave two uploads running.
        OkGo.getInstance().cancelTag(HomeBjxcFbActivity.this);
        PrintUtils.printl(fileLists.size() + "=============size");
        // Every file goes under the single field name "file". The tag lets cancelTag find this
        // request.
        OkGo.getInstance().post("http://203.0.113.10/ywtznimg/upload")
                .tag(this)
                .isMultipart(true)
                .addFileParams("file",fileLists)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The raw reply body is kept as the image string, and message 7 hands
                        // control to the submit step on the handler's thread.
                        photoString = s;
                        PrintUtils.printl(photoString + "=============size");
                        bjxcFbHandler.sendEmptyMessage(7);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Message 6 closes the dialog and reports the upload failure.
                        bjxcFbHandler.sendEmptyMessage(6);
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                        // Only logs progress; no UI is updated.
                        PrintUtils.printl( currentSize+ "=============size"+totalSize);
                    }


                });
    }

    /**
     * 上传文件成功以后，要上传的业务数据。
     */
    private void askNetTijiao() {
        // 发布班级相册
        if (bjxcFbDialog == null || !bjxcFbDialog.isShowing()) {
            bjxcFbDialog = DialogUtils.showDialog(HomeBjxcFbActivity.this, getResources().getString(R.string.tijiaozhong));
        }
        // content is sent untrimmed. classes_id may be the text "null" when no class id was passed
        // in. user_id falls back to "-1" when none is stored.
        HttpParams httpParams = new HttpParams();
        httpParams.put("messageId", "5310");
        httpParams.put("content", miaoshu_et.getText().toString());
        httpParams.put("url", photoString);
        httpParams.put("equip", "1");

        httpParams.put("classes_id", classid + "");
        httpParams.put("user_id", SPUtils.get(HomeBjxcFbActivity.this, "user_id", "-1").toString());

        LoginNet.askNetToLogin(HomeBjxcFbActivity.this, bjxcFbHandler, httpParams, bjxcFbTAG);
    }

    /**
     * Tag passed to LoginNet with this request.
     */
    String bjxcFbTAG = "chengzhangjifabaNtebe";

    /**
     * Created in a field initializer on the main thread, so upload callbacks and network replies
     * are handled there. Codes 0 and 1 answer the submit request, and 6 and 7 answer the upload.
     */
    Handler bjxcFbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //请求失败
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj + "");
                    }
                    DialogUtils.stopDialog(bjxcFbDialog);
                    break;
                case 1:
                    String resultJson = msg.obj.toString();
                    // Success is judged by the substring "data" anywhere in the reply. Result 233
                    // tells the opening screen that a post was published.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        DialogUtils.stopDialog(bjxcFbDialog);
                        setResult(233);
                        finish();
                        break;
                    } else if (resultJson.contains("errorMsg")) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultJson);
                            T.getInstance().showShort(jsonObject.getString("errorMsg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.getInstance().showShort(getResources().getString(R.string.fabushibai));
                        }
                    } else {
                        T.getInstance().showShort(getResources().getString(R.string.fabushibai));
                    }
                    DialogUtils.stopDialog(bjxcFbDialog);

                    break;
                case 6:
                    DialogUtils.stopDialog(bjxcFbDialog);
                    photoString = "";
                    T.getInstance().showShort(getResources().getString(R.string.shangchuanshibaiqingshaohouchongshi));
                    break;
                case 7:
                    // The submit is started first. The scaled copies in Photo_LJ are then deleted
                    // on a background thread, since the upload that needed them has succeeded;
                    // after a failed upload they are left in place.
                    askNetTijiao();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 删除 Photo_LJ 中所有的图片
                            String logPath = Environment.getExternalStorageDirectory() + "/Photo_LJ";
                            FilesUtils.clearFiles(logPath);
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    };


}
