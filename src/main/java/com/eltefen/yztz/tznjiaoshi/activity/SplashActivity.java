/*
 * Runs the launch screen: after a runtime-permission request it asks the server for the latest
 * version, offers an update when that version's code is above the installed versionCode, and
 * otherwise routes to the guide page, the login page or an automatic login. Network replies come
 * back through mHandler by message code, and that handler drives each later step. An accepted
 * update is downloaded on a worker thread to external storage, checked for a matching package name
 * and signatures, then handed to the system installer under request code 3333. Returning from the
 * installer, or a failed download, shows the update dialog again. latestVersion is the state
 * shared by the handler, the installer result and the download failure path, and a successful
 * auto-login rewrites SharedPreferences and stamps the time that the next launch checks.
 */
package com.eltefen.yztz.tznjiaoshi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.bean.model.BanbenBean;
import com.eltefen.yztz.tznjiaoshi.bean.model.DengluNetBean;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.FilesUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.PrintUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.T;
import com.eltefen.yztz.tznjiaoshi.utils.TimeUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates SplashActivityPermissionsDispatcher from this annotation and the
 * annotated methods below, so onCreate and onActivityResult go through it instead of calling
 * permissionNeed directly.
 */
@RuntimePermissions
public class SplashActivity extends Activity {

    /**
     * 申请版本更新返回的版本信息
     */
    BanbenBean.Data latestVersion;
    /**
     * Installed versionCode from getVersion, 0 if the lookup fails; mHandler compares the server's
     * code against it.
     */
    int versionCode;//当前版本号


    /**
     * Connection of the current download, set and disconnected inside getFileFromServer.
     */
    HttpURLConnection conn;
    /**
     * OkGo tags: a request is cancelled by its tag before being sent again, and onDestroy cancels
     * the version-check tag.
     */
    String dengluStringTag = "denglusfdfdfdsfds";
    String banbenString = "banbendfa";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView or Android throws; the fullscreen
        // flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        // Read before any request so the version reply has an installed code to compare with.
        versionCode = getVersion();
        //检查版本
        SplashActivityPermissionsDispatcher.permissionNeedWithPermissionCheck(this);
    }

    /**
     * Called from permissionNeed once the permissions are granted; cancelling by tag first drops
     * an earlier in-flight check, and the reply is handled in mHandler.
     */
    private void askNetCheckBanben() {

        OkGo.getInstance().cancelTag(banbenString);
        HttpParams params = new HttpParams();
        params.put("type", "1");
        params.put("usertype", "0");
        params.put("messageId", "1740");
        LoginNet.askNetToLogin4(this, mHandler, params, banbenString);

    }

    //申请权限获取回调处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3333 is the installer started by installApk; any other code, such as 2 from the settings
        // screen opened by the permission dialogs, reruns the permission check.
        switch (requestCode) {
            case 3333:
                // With no stored version info the app moves on; otherwise the same update dialog
                // is offered again.
                if (latestVersion == null) {
                    openNextActivity();

                } else {
                    String tiString = getResources().getString(R.string.faxianxinbanben);
                    String contenString = latestVersion.getContent() + "";
                    String uRLString = latestVersion.getDownloadurl() + "";
                    int isGengxin = latestVersion.getIsemergency();
                    CreatDialog(this, isGengxin, uRLString, contenString, tiString);
                }

                break;
            default:
                SplashActivityPermissionsDispatcher.permissionNeedWithPermissionCheck(this);
                break;
        }
    }

    /**
     * Returns the installed package's versionCode, or 0 if PackageManager throws, in which case
     * any server code above 0 offers an update.
     */
    public int getVersion() {
        int i = 0;
        try {

            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            i = info.versionCode;

        } catch (Exception e) {
            e.printStackTrace();

        }
        return i;
    }

    /**
     * Builds a non-cancelable dialog whose message treats % as a line break: "a%b" becomes
     * "a\r\nb\r\n", and since split drops trailing empty parts "a%" becomes "a\r\n". With qiangpo
     * equal to 1 no later button is added, so downloading is the only choice.
     */
    public void CreatDialog(Context context, final int qiangpo, final String url, String message, String tite) {

        AlertDialog.Builder ad1 = new AlertDialog.Builder(context);
        ad1.setTitle(tite);
        ad1.setCancelable(false);
        if (message.contains("%")) {
            String[] aa = message.split("%");
            StringBuffer result = new StringBuffer();
            for (int j = 0; j < aa.length; j++) {
                result.append(aa[j] + "\r\n");
            }
            String contenString = result.toString();
            ad1.setMessage(contenString);
        } else {
            ad1.setMessage(message);
        }
        ad1.setPositiveButton(getResources().getString(R.string.lijigengxin), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // downLoadApk starts its own thread, so the dismiss runs at once and does not wait
                // for the download.
                downLoadApk(url);
                dialog.dismiss();
            }
        });
        if (qiangpo != 1) {
            ad1.setNegativeButton(getResources().getString(R.string.yihouzaishuo), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Declining continues the normal routing as if no update existed.
                    openNextActivity();
                }
            });
        }

        ad1.create().show();
    }

    /**
     * Shows a non-cancelable horizontal progress dialog and downloads on a new thread, since
     * Android forbids network I/O on the main thread; getFileFromServer advances pd as bytes
     * arrive.
     */
    protected void downLoadApk(final String url) {
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getResources().getString(R.string.zhengzaixiazaigengxin));
        pd.setCancelable(false);
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(url, pd);
                    // getFileFromServer returns null when storage is not mounted or the transfer
                    // failed; throwing sends both cases into the catch below.
                    if (file == null) {
                        throw new IllegalStateException("apk file unavailable");
                    }
                    // The archive must carry this app's package name and the same signing
                    // certificates; otherwise it is deleted before any install starts.
                    if (!matchesInstalledPackage(file)) {
                        file.delete();
                        throw new SecurityException("apk package or signature mismatch");
                    }
                    //安装应用
                    installApk(file);
                    //结束掉进度条对话框
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // This code runs on the worker thread, so dialog work is posted with
                            // runOnUiThread, and isFinishing avoids touching the dialog of an
                            // activity that is closing.
                            if (SplashActivity.this != null && !SplashActivity.this.isFinishing()) {
                                pd.dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    System.out.println("@@@@@@@@  安装异常");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // latestVersion is non-null here because CreatDialog, the only caller
                            // of downLoadApk, is reached only after it has been set.
                            if (!SplashActivity.this.isFinishing()) {
                                pd.dismiss();
                                // offered again, as after the installer (3333): retry, or later unless forced
                                CreatDialog(SplashActivity.this, latestVersion.getIsemergency(), latestVersion.getDownloadurl() + "",
                                        latestVersion.getContent() + "", getResources().getString(R.string.faxianxinbanben));
                            }
                            // The install-error toast is shown whether or not the activity is
                            // finishing.
                            T.getInstance().showShort(getResources().getString(R.string.anzhuangyichang));

                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //这里自动登录
    private void openNextActivity() {


        // isfirst still at the default "32" means it was never written, so the guide page opens;
        // otherwise the stored credentials choose between manual and automatic login.
        if (SPUtils.get(SplashActivity.this, "isfirst", "32").equals("32")) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {

            // 这里执行自动登录
            String username1 = "" + SPUtils.get(SplashActivity.this, "dengluming", "");
            String password1 = "" + SPUtils.get(SplashActivity.this, "password", "");
            // Either credential missing sends the user to the manual login page.
            if (username1.equals("") || password1.equals("")) {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            } else {
                // 在这里取出时间，跟现在时间比较
                String zhiqian = "" + SPUtils.get(SplashActivity.this, "shijian", "");
                // 取出现在的时间
                long t = TimeUtils.getTimeCha(TimeUtils.getTimeDq(), zhiqian);
                System.out.println("时间差*******" + t);
                // t is TimeUtils.getTimeCha between now and the time saved by baocunUserInfo; -1
                // and any value of 31 or more force manual login, so 30 auto-logs in and 31 does
                // not.
                if (t != -1 && t < 31) {
                    askNetLogoi();
                } else {
                    Intent ref = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(ref);
                    finish();
                }
            }
        }


    }

    /**
     * Sends the saved user name and password with fixed identity fields; mHandler passes a case 1
     * reply on to baocunUserInfo.
     */
    private void askNetLogoi() {
        OkGo.getInstance().cancelTag(dengluStringTag);
        HttpParams params = new HttpParams();
        params.put("equip", "1");
        params.put("identity", "tznteacher");
        params.put("messageId", "100");
        params.put("user_name", SPUtils.get(SplashActivity.this, "dengluming", "") + "");
        params.put("password", SPUtils.get(SplashActivity.this, "password", "") + "");

        // 发生请求
        LoginNet.askNetToLogin(SplashActivity.this, mHandler, params, dengluStringTag);

    }

    /**
     * Streams path into chuangshihui.apk at the external storage root when storage is mounted, and
     * returns null if it is not or if anything throws, in which case pd is also dismissed and a
     * connection toast shown. The bar's maximum is the Content-Length, which HttpURLConnection
     * reports as -1 when it is unknown.
     */
    public File getFileFromServer(final String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        File file = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                //获取到文件的大小
                pd.setMax(conn.getContentLength());
                is = conn.getInputStream();
                file = new File(Environment.getExternalStorageDirectory(), "chuangshihui.apk");
                System.out.println("获取到的地址是" + Environment.getExternalStorageDirectory());
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                // Copies in chunks of up to 1024 bytes and adds each read to total, so reads of
                // 1024, 1024 and 952 bytes on a 3000-byte file report 1024, 2048, then 3000.
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    //获取当前下载量
                    pd.setProgress(total);
                }
                // The finally block closes these again through closeQuietly, which also covers the
                // error path where these closes are skipped.
                fos.close();
                bis.close();
                is.close();

            } catch (Exception e) {
                pd.dismiss();
                System.out.println("@@@@@@@@  网络异常");
                runOnUiThread(new Runnable() {
                    public void run() {

                        T.getInstance().showShort(getResources().getString(R.string.lianjieyichang));


                    }
                });
                // Nulling file makes the caller treat a partial download as unavailable.
                file = null;

            } finally {
                FilesUtils.closeQuietly(fos);
                FilesUtils.closeQuietly(bis);
                FilesUtils.closeQuietly(is);
                // conn is null if the connection was never opened; disconnect runs on both paths
                // so the connection is released.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return file;
    }

    /**
     * Reads the archive's package name and signatures and compares them with the installed app's.
     * Missing archive info, missing signatures or another package name gives false, and
     * Arrays.equals needs the same signatures in the same order.
     */
    private boolean matchesInstalledPackage(File file) {
        PackageManager manager = getPackageManager();
        PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the file to the system package installer with a file Uri and the APK MIME type; the
     * result returns to onActivityResult under 3333.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivityForResult(intent, 3333);
    }

    //销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the version request and clearing mHandler keeps late replies from navigating
        // away from a destroyed activity.
        OkGo.getInstance().cancelTag(banbenString);
        mHandler.removeCallbacksAndMessages(null);
        //结束的时候关闭网络请求

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash screen cannot be left while checks run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Matches digits only, but [0-9]* also accepts the empty string, which then fails
     * Integer.valueOf in mHandler and is caught as 0.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Created during field initialization on the main thread, so its messages run there; 15 is
     * parsed as version JSON, 1 as login JSON, 0 opens the login page and 14 shows obj as a toast
     * and closes.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //版本更新返回的
                case 15:
                    String resultJson = msg.obj.toString();
                    // A reply without "data" is shown as a toast and the activity finishes.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        Type type = new TypeToken<BanbenBean>() {
                        }.getType();
                        BanbenBean dataUser = (BanbenBean) JsonUils.strToClassObj(resultJson, type);
                        // No version entries means no update, so routing continues.
                        if (dataUser.getData() == null || dataUser.getData().size() == 0) {
                            //这里到引导页面
                            openNextActivity();
                        } else {
                            latestVersion = (BanbenBean.Data) dataUser.getData().get(0);
                            if (latestVersion == null || latestVersion.getCode() == null || !isNumeric(latestVersion.getCode()))
                                openNextActivity();
                            else {
                                int versonInt;
                                try {
                                    // Codes too long for int also throw and fall to 0, which is
                                    // not above an installed versionCode of 0 or more.
                                    versonInt = Integer.valueOf(latestVersion.getCode());//从服务器返回的版本号
                                } catch (NumberFormatException e) {
                                    versonInt = 0;
                                }
                                //当前应用的版本号小于服务器返回的版本号，提示更新，否则到下页面
                                if (versonInt > versionCode) {
                                    // E.g. server code "12" with installed 11 shows the dialog,
                                    // while "11" or "10" goes straight to openNextActivity.
                                    String tiString = getResources().getString(R.string.faxianxinbanben);
                                    String contenString = latestVersion.getContent() + "";
                                    String uRLString = latestVersion.getDownloadurl() + "";
                                    int isgengxin = latestVersion.getIsemergency();
                                    CreatDialog(SplashActivity.this, isgengxin, uRLString, contenString, tiString);
                                } else {
                                    openNextActivity();
                                }
                            }
                        }
                    } else {
                        T.getInstance().showShort(resultJson);
                        finish();
                    }
                    break;
                // 账号登陆返回的
                case 1:
                    String resultString = msg.obj.toString();
                    // A login reply is stored and forwarded by baocunUserInfo.
                    baocunUserInfo(resultString);
                    break;
                case 0:// 去登录页面
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                    break;
                case 14:
                    // obj may be null here, in which case the activity just closes.
                    if (msg.obj != null) T.getInstance().showShort(msg.obj.toString());
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    // 登陆成功后保存数据，然后跳转到登录页面
    private void baocunUserInfo(String resultJson) {
        // Without "data" in the reply the user goes to the login page and nothing is stored.
        boolean flag = resultJson.contains("data");
        if (flag) {
            Type type = new TypeToken<DengluNetBean>() {
            }.getType();
            DengluNetBean dataUser = (DengluNetBean) JsonUils.strToClassObj(resultJson, type);
            // 先把一些临时的数据暂时保存起来
            String tzString = "" + SPUtils.get(SplashActivity.this, "tz", "");
            String syString = "" + SPUtils.get(SplashActivity.this, "sy", "");
            String denglu = "" + SPUtils.get(SplashActivity.this, "isfirst", "");
            String sgd = "" + SPUtils.get(SplashActivity.this, "sgd", "");
            String zd = "" + SPUtils.get(SplashActivity.this, "zd", "");

            String username1 = "" + SPUtils.get(SplashActivity.this, "dengluming", "");
            String password1 = "" + SPUtils.get(SplashActivity.this, "password", "");

            // The kept keys and credentials were read above because clear wipes every stored
            // value; they are written back next, then the new profile.
            SPUtils.clear(SplashActivity.this);// 清空数据

            SPUtils.put(SplashActivity.this, "dengluming", username1);
            SPUtils.put(SplashActivity.this, "password", password1);
            SPUtils.put(SplashActivity.this, "isfirst", denglu);
            SPUtils.put(SplashActivity.this, "tz", tzString);
            SPUtils.put(SplashActivity.this, "sy", syString);
            SPUtils.put(SplashActivity.this, "sgd", sgd);
            SPUtils.put(SplashActivity.this, "zd", zd);

            PrintUtils.printl("==========" + dataUser.getData().getDealer_name());

            // Concatenating with "" turns a null field into the text "null".
            SPUtils.put(SplashActivity.this, "dealer_id", dataUser.getData().getDealer_id() + "");
            SPUtils.put(SplashActivity.this, "email", dataUser.getData().getEmail() + "");
            SPUtils.put(SplashActivity.this, "dealer_name", dataUser.getData().getDealer_name() + "");
            SPUtils.put(SplashActivity.this, "address", dataUser.getData().getAddress() + "");
            SPUtils.put(SplashActivity.this, "img", dataUser.getData().getImg() + "");
            SPUtils.put(SplashActivity.this, "job_num", dataUser.getData().getJob_num() + "");
            SPUtils.put(SplashActivity.this, "zhenshixingming", dataUser.getData().getTznteacher_name() + "");
            SPUtils.put(SplashActivity.this, "phone", dataUser.getData().getPhone() + "");
            SPUtils.put(SplashActivity.this, "sex", dataUser.getData().getSex() + "");
            SPUtils.put(SplashActivity.this, "tznteacher_id", dataUser.getData().getTznteacher_id() + "");
            SPUtils.put(SplashActivity.this, "user_id", dataUser.getData().getUser_id() + "");
            // openNextActivity compares this timestamp on the next launch to decide on auto-login.
            SPUtils.put(SplashActivity.this, "shijian", TimeUtils.getTimeDq());//记录当前的时间
            Intent ref = new Intent(SplashActivity.this, LoginActivity.class);
            // Passes type "denglu" to LoginActivity, unlike the other routes to it in this class,
            // which pass no extra.
            ref.putExtra("type", "denglu");
            startActivity(ref);

            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }

    }


    //申请获取使用权限
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionNeed() {
        // The generated dispatcher calls this only when all listed permissions are granted, and it
        // starts the version check.
        askNetCheckBanben();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the generated dispatcher choose permissionNeed, permissionQuxiao or
        // permissionNever.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    //拒绝权限
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionQuxiao() {
        // A denial shows a non-cancelable dialog: going to settings opens the system app list with
        // request code 2, whose return reruns the check in onActivityResult, while cancel closes
        // the activity.
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("在设置-应用-幼儿体测体智能端-权限中开启应用所需权限，以正常使用应用！")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
                        startActivityForResult(intent, 2);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
        T.getInstance().showShort("需要获取权限，否则应用将无法正常运行！");


    }

    // 用户点击‘不再提醒’之后执行的方法
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionNever() {
        // Same dialog as for a plain denial but without the toast; after never-ask-again the
        // system no longer prompts, so settings is the remaining route.
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("在设置-应用-幼儿体测体智能端-权限中开启应用所需权限，以正常使用应用！")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
                        startActivityForResult(intent, 2);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
