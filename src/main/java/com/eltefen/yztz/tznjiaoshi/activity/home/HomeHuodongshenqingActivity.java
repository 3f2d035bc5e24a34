/*
 * A form screen for submitting a request. The user fills two text fields, edits a list of item
 * rows (name and number each), attaches up to eight images, and picks a list of people in a grid.
 * Submit validates the form, then uploads the images as one multipart POST through OkGo. On upload
 * success the handler receives message 7, and askNetTijiao sends the text fields, the upload
 * response, the item rows and the chosen people's ids through LoginNet. The reply comes back to
 * the same handler, which closes the shared progress dialog and either finishes the screen or
 * shows an error.
 */
package com.eltefen.yztz.tznjiaoshi.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeRbBmxzActivity;
import com.eltefen.yztz.tznjiaoshi.adapter.home.HomeHuodongshenqingWuliaoAdapter;
import com.eltefen.yztz.tznjiaoshi.adapter.home.ImagePickerAdapter;
import com.eltefen.yztz.tznjiaoshi.bean.model.Home.RibaoFSRBean;
import com.eltefen.yztz.tznjiaoshi.bean.model.HomeHuodongShenqing;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.BitmapUtils;
import com.eltefen.yztz.tznjiaoshi.utils.DialogUtils;
import com.eltefen.yztz.tznjiaoshi.utils.FilesUtils;
import com.eltefen.yztz.tznjiaoshi.utils.GlideImageLoader;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SelectDialog;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.view.CircleImageView;
import com.eltefen.yztz.tznjiaoshi.view.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *活动申请
 */

public class HomeHuodongshenqingActivity  extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {
    EditText lingyongxiangqing_et;
    ScrollView activity_home_huodongshenqing;
    HomeHuodongshenqingWuliaoAdapter homeHuodongshenqingWuliaoAdapter;
    private  MyListView chakanListView;
    private View view;
    private ImagePickerAdapter adapter;
    /**
     * View types for the people grid: TYPE_1 is a person tile and TYPE_2 is the trailing add tile.
     * BaseAdapter needs type values from 0 to getViewTypeCount() minus one, so 0 and 1 match the
     * count of 2.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    RecyclerView recyclerView;
 GridView mGridView;
    EditText wupinyongtu_et;
    Button tijiao_btn;
    /**
     * Upper bound on attached images. The picker limit is this value minus the current count, so
     * with 3 images already chosen the picker allows 5 more.
     */
    private int maxImgCount = 8;
    /**
     * Position that ImagePickerAdapter reports for its add tile. onItemClick treats every other
     * position as an existing image to preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    myAdapter homeMingdanXuanzeAdaper;
    /**
     * One progress dialog shared by the upload step and the submit step. Each step creates a new
     * dialog only when none is showing, so the same dialog stays up across both steps until a
     * handler case closes it.
     */
    Dialog HdsqDialog;
    /**
     * Fills BaseActivity's header and inflates the form into its fl container. initView must run
     * before the list adapter is built, because chakanListView is only found there. Also wires the
     * add-row, submit and back handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_text.setText(getResources().getString(R.string.huodongshenqing));
        title_text.setText("");
        tianjia_iv.setVisibility(View.VISIBLE);

        view = View.inflate(this, R.layout.activity_home_huodongshenqing, null);
        fl.addView(view);

        initImagePicker();
        initView();
        // The form starts with one blank item row, so the submit check always has at least one row
        // to validate.
        wuliaoList.add(new HomeHuodongShenqing());
        homeHuodongshenqingWuliaoAdapter = new HomeHuodongshenqingWuliaoAdapter(this, wuliaoList);
        chakanListView.setAdapter(homeHuodongshenqingWuliaoAdapter);
        tianjia_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the user confirms, another blank row is appended. Submit then requires
                // this new row to be filled in too.
                DialogUtils.CreatDialog(HomeHuodongshenqingActivity.this, getResources().getString(R.string.nizhengzaishenqingtianjiaxinwupinmingxi) +getResources().getString(R.string
                .xianzailijitianjiama), getResources().getString(R.string.lijitianjia), "" + getResources().getString(R.string.quxiao), new DialogUtils.DialogClickListner() {
                    @Override
                    public void dosomething() {
                        wuliaoList.add(new HomeHuodongShenqing());
                        homeHuodongshenqingWuliaoAdapter.notifyDataSetChanged();
                    }

                });

            }
        });
        tijiao_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure with a toast. The two text
                // fields are tested for emptiness without trimming, so a value of only spaces
                // passes.
                if(wupinyongtu_et.getText().toString().isEmpty()){
                    T.getInstance().showShort(getResources().getString(R.string.wupinyongtubunengweikong));
                }else{
                    if(lingyongxiangqing_et.getText().toString().isEmpty()){
                        T.getInstance().showShort(getResources().getString(R.string.qingshuominglingyongxiangqing));
                    }else{
                        // Each row needs a name and a number that are non-null and not blank after
                        // trimming. For two rows where the second number is "  ", the toast shows
                        // and the return exits before any upload starts.
                        for(HomeHuodongShenqing t : wuliaoList){
                            if(t.getName()!=null&&!t.getName().trim().isEmpty()&&t.getNumber()!=null&&!t.getNumber().trim().isEmpty()){

                            }else{
                                T.getInstance().showShort(getResources().getString(R.string.qingtianxiewanzhengwupinmingxizaitijiao));
                                return;
                            }
                        }
                        // At least one image is required. Submission always goes through the
                        // upload first, and the form request is sent only after the upload
                        // succeeds.
                        if(selImageList==null||selImageList.size()==0){
                            T.getInstance().showShort(getResources().getString(R.string.qingtianjiatupianzaitijiao));
                        }else{
                            shangchuanTup(selImageList);
                        }
                    }
                }
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button and the hardware back key show the same confirmation. The
                // activity finishes only when the user confirms.
                DialogUtils.CreatDialog(HomeHuodongshenqingActivity.this,getResources().getString(R.string.tuichuxinxijiangbunengbaocun)+getResources().getString(R.string.querentuichuma),getResources().getString(R.string.queding), getResources().getString(R.string.quxiao), new DialogUtils.DialogClickListner() {
                    @Override
                    public void dosomething() {
                        finish();
                    }
                });
            }
        });


    }
    /**
     * Item rows shown by the list adapter and later serialized into objDetail. The list is
     * initialized at its declaration, so it exists before onCreate adds the first row.
     */
    ArrayList<HomeHuodongShenqing> wuliaoList = new ArrayList<>();

    /**
     * Looks up the form views inside the inflated layout, not the activity's content view. Creates
     * the image list and the people list and attaches their adapters.
     */
    private void initView() {
        chakanListView = (MyListView) view.findViewById(R.id.listView);
        activity_home_huodongshenqing = (ScrollView) view.findViewById(R.id.activity_home_huodongshenqing);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);
        mGridView=(GridView)view.findViewById(R.id.gv);
        wupinyongtu_et=(EditText)view.findViewById(R.id.wupinyongtu_et);
        lingyongxiangqing_et=(EditText)view.findViewById(R.id.lingyongxiangqing_et);
        tijiao_btn=(Button)view.findViewById(R.id.tijiao_btn);
        selImageList = new ArrayList<>();
        // The grid adapter's getCount reads this list's size, so it must exist before the GridView
        // first lays out.
        List = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // Image thumbnails are laid out four per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        homeMingdanXuanzeAdaper = new myAdapter();
        mGridView.setAdapter(homeMingdanXuanzeAdaper);

        // While a finger is on the grid, the enclosing ScrollView is told not to intercept
        // touches, so the grid gets the whole gesture. The lock is released on ACTION_UP.
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_UP ) {
                    activity_home_huodongshenqing.requestDisallowInterceptTouchEvent(false);
                } else {
                    activity_home_huodongshenqing.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so the GridView still handles its
                // own scrolling and clicks.
                return false;
            }
        });
    }


    /**
     * Raw response body of the image upload, sent unchanged as activeimg. It is reset to an empty
     * string when the upload fails.
     */
    String photoString;
    /**
     * Builds the submit parameters and hands them to LoginNet, which reports back through
     * HdsqHandler under hdsqTag. It runs only from handler message 7, after photoString has been
     * set.
     */
    public void askNetTijiao() {
        if (HdsqDialog == null || !HdsqDialog.isShowing()) {
            HdsqDialog = DialogUtils.showDialog(HomeHuodongshenqingActivity.this, getResources().getString(R.string.tijiaozhong));
        }
        HttpParams params = new HttpParams();
        params.put("user_id", SPUtils.get(this, "user_id", "-1").toString());
        params.put("messageId", "7910");
        params.put("usefor", wupinyongtu_et.getText().toString());
        params.put("detail", lingyongxiangqing_et.getText().toString());
        params.put("activeimg", photoString);
        // objDetail is a JSON array string with one {objname, objnum} object per item row, in list
        // order.
        JSONArray objDetailArray = new JSONArray();
        int objCount = wuliaoList.size();
        for (int i = 0; i < objCount; i++) {
            JSONObject objDetailObj = new JSONObject();
            try {
                objDetailObj.put("objname", wuliaoList.get(i).getName());
                objDetailObj.put("objnum", wuliaoList.get(i).getNumber());
            } catch (Exception e) {
            }
            // If put throws, the exception is swallowed and the object is still appended, so the
            // array length always equals the row count.
            objDetailArray.put(objDetailObj);
        }
        String objDetailJson = objDetailArray.toString();
        params.put("objDetail", objDetailJson);
        // view carries one {tznteacher_id} object per selected person. With no one selected it is
        // an empty array.
        JSONArray viewArray = new JSONArray();
        int count = List.size();
        for (int i = 0; i < count; i++) {
            JSONObject tmpObj = new JSONObject();
            try {
                tmpObj.put("tznteacher_id", List.get(i).getTznteacher_id());
            } catch (Exception e) {
            }
            viewArray.put(tmpObj);
        }
        String viewJson = viewArray.toString();
        params.put("view", "" + viewJson);
        LoginNet.askNetToLogin(HomeHuodongshenqingActivity.this, HdsqHandler, params, hdsqTag);
    }

    String hdsqTag ="hdsqWANGLUOTAG";
    /**
     * Routes results by message code. 7 and 6 are posted by the upload callbacks here; 1 and 0
     * arrive through the LoginNet call. The no-argument Handler binds to the thread that creates
     * the activity, so each case runs on that thread.
     */
    Handler HdsqHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:
                    askNetTijiao();
                    // Once the submit request has been built, the folder holding the scaled upload
                    // copies is emptied on a background thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FilesUtils.clearFiles(Environment.getExternalStorageDirectory()+ "/Photo_LJ");
                        }
                    }).start();
                    break;
                case 1:
                    DialogUtils.stopDialog(HdsqDialog);
                    // Success is detected by substring: any body containing the text "data", such
                    // as {"data":...}, shows the success toast and closes the screen.
                    String resultJson = msg.obj.toString();
                    boolean flag = false;
                    flag = resultJson.contains("data");
                    if (flag) {
                        T.getInstance().showShort(getResources().getString(R.string.tijiaochenggong1));
                        finish();
                    } else {
                        flag = false;
                        // A body containing "errorMsg" is parsed as a JSON object and its errorMsg
                        // value is shown. If parsing fails, the generic failure text is shown
                        // instead.
                        flag = resultJson.contains("errorMsg");
                        if (flag) {
                            //说明失败
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson);
                                T.getInstance().showShort(jsonObject.getString("errorMsg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                T.getInstance().showShort(getResources().getString(R.string.qingqiushibai));
                            }
                        } else {
                            //说明失败
                            T.getInstance().showShort(getResources().getString(R.string.qingqiushibai));
                        }
                    }
                    break;
                case 0:
                    // The message text is shown only when one is attached. The dialog is closed
                    // either way.
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    DialogUtils.stopDialog(HdsqDialog);
                    break;
                case 6:
                    DialogUtils.stopDialog(HdsqDialog);
                    // Upload failure clears the stored response, so a stale value cannot be
                    // submitted later.
                    photoString="";
                    T.getInstance().showShort(getResources().getString(R.string.shangchuanshibaiqingshaohouchongshi));
                    break;
            }
        }
    };


    /**
     * Shows the progress dialog and prepares one file per selected image. It then posts all files
     * as a multipart upload and signals the handler with 7 on success or 6 on error.
     */
    public void shangchuanTup(List<ImageItem> imageList){
        if (HdsqDialog == null || !HdsqDialog.isShowing()) {
            HdsqDialog = DialogUtils.showDialog(HomeHuodongshenqingActivity.this, getResources().getString(R.string.tijiaozhong));
        }
        //提交图片
        List<File> files = new ArrayList<>();
        List<String> pathString = new ArrayList<>();
        for(ImageItem item:imageList){
            // Images not flagged isYuantu are scaled by BitmapUtils into a file named after the
            // current millisecond under Photo_LJ, and the path it returns is uploaded. Flagged
            // images are sent from their own path.
            if(!item.isYuantu) {
                //如果不是原图的话就等比例缩放为指定大小图片对象
                String path = Environment.getExternalStorageDirectory() + "/Photo_LJ/" + String.valueOf(System.currentTimeMillis()) + ".JPEG";
                pathString.add(BitmapUtils.ScaleBitmap(item.path, path));
            }else{
                //是原图就什么都不去处理把照片的路径存起来
                pathString.add(item.path);
            }
        }
        for(String filePath :pathString) {
            files.add(new File(filePath));
        }
        // Cancels any earlier upload tagged with this activity before starting a new one, so
        // repeated taps do not leave two uploads running.
        OkGo.getInstance().cancelTag(HomeHuodongshenqingActivity.this);
        PrintUtils.printl(files.size() + "=============size");
        // All files go under the single multipart field "file".
        OkGo.getInstance()
                .post("http://203.0.113.22/ywtznimg/upload")
                .tag(HomeHuodongshenqingActivity.this)
                .isMultipart(true)       //强制使用multipart/form-data表单上传
                .addFileParams("file", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The response body is kept as-is for askNetTijiao. Posting 7 moves the
                        // next step onto the handler's thread.
                        photoString = s;
                        PrintUtils.printl(photoString+"=============size");
                        HdsqHandler.sendEmptyMessage(7);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        HdsqHandler.sendEmptyMessage(6);
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        PrintUtils.printl(currentSize + "=============size" + totalSize);
                    }
                });
    }


    /**
     * 图片点击事件
     */
    @Override
    public void onItemClick(View view, int position) {
        // Position IMAGE_ITEM_ADD opens a two-choice dialog for camera or gallery. Any other
        // position opens a preview of the current images starting at that index.
        switch (position) {
            case IMAGE_ITEM_ADD:
                List<String> names = new ArrayList<>();
                names.add(getResources().getString(R.string.paizhao));
                names.add(getResources().getString(R.string.xiangce));
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0: // 直接调起相机
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                ImagePicker.getInstance().setCrop(false);
                                Intent intent = new Intent(  HomeHuodongshenqingActivity.this,ImageGridActivity.class);
                                // The TAKE extra makes the grid activity open the camera directly.
                                intent.putExtra("TAKE", true); // 是否是直接打开相机
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                                break;
                            case 1:
                                //选择数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent it = new Intent(HomeHuodongshenqingActivity.this,ImageGridActivity.class);
                                startActivityForResult(it, REQUEST_CODE_SELECT);
                                break;
                            default:
                                break;
                        }
                    }
                }, names);
                break;
            default:
                // The adapter's current images and the tapped index are passed to the preview.
                // Deletions made there come back through the 1005 result.
                Intent intentPreview = new Intent( HomeHuodongshenqingActivity.this,ImagePreviewDelActivity.class);
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }

    }

    /**
     * 照片选择器初始化
     */
    private void initImagePicker() {
        // Configures the shared ImagePicker once per creation. Because cropping is disabled, the
        // focus and output sizes take effect only if crop is turned on later.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }
    /**
     * 照片选择栏
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog( this, R.style.transparentFrameWindowStyle,
                listener, names);
        // The dialog is shown only while the activity is not finishing, but it is returned either
        // way.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * People selected in the picker screen. It backs the grid, where the add tile sits at index
     * size(), and its ids are sent as the view parameter.
     */
    private ArrayList<RibaoFSRBean> List;
    /**
     * 处理图片选择、预览及人员选择的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode. The image cases then also check requestCode, while the people
        // case does not.
        switch (resultCode) {
            case 1004://照片选择栏操作
                //添加图片返回
                if (data != null && requestCode == REQUEST_CODE_SELECT) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (images != null) {
                        // New picks are appended to the existing selection, so the total never
                        // exceeds maxImgCount, given the limit set before launch.
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                    for(ImageItem item:selImageList){
                        System.out.println("图片位置=========="+item.isYuantu);
                    }
                }
                break;
            case 1005:
                //预览图片返回
                if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    if (images != null) {
                        // The preview returns the full remaining list, so the selection is
                        // replaced rather than merged.
                        selImageList.clear();
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                }
                break;
            case 22:
                // The people picker, started with request 21, returns the list under "mingdan"
                // inside the "jieguo" bundle. It replaces the current selection.
                Bundle bundle= data.getBundleExtra("jieguo");
                ArrayList<RibaoFSRBean> mingdan = bundle.getParcelableArrayList("mingdan");
                if (List != null) {
                    List.clear();
                }
                List.addAll(mingdan);
                // Passing through a LinkedHashSet drops duplicates, as judged by RibaoFSRBean's
                // equals and hashCode, and keeps first-seen order. For example, [A, B, A] becomes
                // [A, B].
                Set<RibaoFSRBean> set = new LinkedHashSet<RibaoFSRBean>();
                set.addAll(List);
                List.clear();
                List.addAll(set);
                homeMingdanXuanzeAdaper.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * The back key never reaches super. It only shows the exit confirmation and returns false. All
     * other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**屏蔽返回键,保留其他如音量键等的功能*/
        boolean flag=true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.CreatDialog(this, getResources().getString(R.string.tuichuxinxijiangbunengbaocun)+getResources().getString(R.string.querentuichuma), getResources().getString(R.string.queding), getResources().getString(R.string.quxiao), new DialogUtils.DialogClickListner() {
                @Override
                public void dosomething() {
                    finish();
                }
            });
            flag=false;
        }else{
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    /**
     * Holder for a recycled grid cell. The add tile fills only touxiang, using it for its add
     * icon.
     */
    class ViewHolder {
        CircleImageView shanchu;
        CircleImageView touxiang;
        TextView xingming;
    }


    /**
     * Grid of selected people followed by one add tile, backed by List.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the add tile. With 2 people the count is 3, and position 2 is
            // TYPE_2.
            return List.size() + 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {

            return position == List.size() ? TYPE_2 : TYPE_1;
        }

        /**
         * Cells are bound straight from List by position, so getItem and getItemId are not used
         * for lookups.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder viewHolder;
            // A view is inflated only when none is recycled. With two view types, a recycled view
            // always comes from the same type's layout, so its holder fields match.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                switch (type) {
                    case TYPE_1:
                        convertView = View.inflate(HomeHuodongshenqingActivity.this, R.layout.activity_home_ribao_gridview_item, null);
                        viewHolder.xingming = (TextView) convertView.findViewById(R.id.xueshengmingcheng_tv);
                        viewHolder.shanchu = (CircleImageView) convertView.findViewById(R.id.shanchu_iv);
                        viewHolder.touxiang = (CircleImageView) convertView.findViewById(R.id.xueshengtouxiang_iv);
                        break;
                    case TYPE_2:
                        convertView = View.inflate(HomeHuodongshenqingActivity.this, R.layout.activity_home_ribao_gridview_tianjia, null);
                        viewHolder.touxiang = (CircleImageView) convertView.findViewById(R.id.tianjia_iv);
                        break;
                }

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            switch (type) {
                case TYPE_1:
                    viewHolder.xingming.setText(List.get(position).getTznteacher_name());
                    viewHolder.shanchu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes the person at the position captured when this cell was
                            // bound. notifyDataSetChanged then rebinds every cell with fresh
                            // positions.
                            List.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    break;
                case TYPE_2:
                    viewHolder.touxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the people picker with the current selection in the "jieguo"
                            // bundle. The result comes back as resultCode 22 in onActivityResult.
                            Intent resultIntent = new Intent(HomeHuodongshenqingActivity.this, HomeRbBmxzActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("mingdan",List);
                            resultIntent.putExtra("jieguo",bundle);
                            startActivityForResult(resultIntent, 21);
                        }
                    });
                    break;
            }
            return convertView;
        }
    }
}
