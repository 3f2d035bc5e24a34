/*
 * Shows the installed version name, asks the server for the latest version record when the screen
 * opens and on each accepted tap of the update row, and compares that record's numeric code with
 * the installed versionCode. When the server code is higher, it opens a dialog that cannot be
 * cancelled; accepting it downloads the package on a background thread into a fixed file on
 * external storage while a horizontal progress dialog runs. The file is then checked against this
 * app's package name and signatures before the system installer is started for a result. Server
 * replies arrive through mHandler, which keeps the first record in fd so the dialog can be
 * reopened when the installer returns. Leaving the screen cancels the tagged request and drops any
 * queued handler messages.
 */
package com.eltefen.yztz.tznjiaoshi.activity.me;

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
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.eltefen.yztz.tznjiaoshi.R;
import com.eltefen.yztz.tznjiaoshi.activity.BaseActivity;
import com.eltefen.yztz.tznjiaoshi.bean.model.BanbenBean;
import com.eltefen.yztz.tznjiaoshi.listner.NoDoubleClickListener;
import com.eltefen.yztz.tznjiaoshi.net.LoginNet;
import com.eltefen.yztz.tznjiaoshi.utils.FilesUtils;
import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;
import com.eltefen.yztz.tznjiaoshi.utils.T;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeGuanyuwomenActivity extends BaseActivity {
    View view; TextView tv_banben;
    /**
     * Installed versionCode, read once in onCreate and compared with each server code; it is 0 if
     * the package lookup fails.
     */
    int currentVersionCode;

    /**
     * Kept as a field so the finally block in getFileFromServer can disconnect the connection that
     * download opened.
     */
    HttpURLConnection conn;
    /**
     * First record from the last reply whose data list was not empty; onActivityResult reuses it
     * to show the update dialog again.
     */
    BanbenBean.Data fd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        back_text.setText(getResources().getString(R.string.fanhui));
        title_text.setText(getResources().getString(R.string.banbenxinxi));

        view = View.inflate(this, R.layout.activity_me_guanyuwomen, null);
        fl.addView(view);

        tv_banben = (TextView) view.findViewById(R.id.tv_banben);
        tv_banben.setText(getVersion1());

        currentVersionCode = getVersion();

        me_setting_banbengengxin = (LinearLayout) view.findViewById(R.id.me_setting_banbengengxin);
        me_setting_num = (TextView) view.findViewById(R.id.me_setting_num);
        // Cleared here; the handler later fills it with either the new-version text or the
        // latest-version text.
        me_setting_num.setText("");

        askNetCheckBanben();

        // Each tap the listener accepts refreshes ClickTime, which the listener was built with,
        // and runs the same version check again.
        me_setting_banbengengxin.setOnClickListener(new NoDoubleClickListener(ClickTime) {
            @Override
            protected void onNoDoubleClick(View v) {
                MeGuanyuwomenActivity.this.ClickTime = Calendar.getInstance().getTimeInMillis();
                askNetCheckBanben();
            }
        });
    }

    /**
     * Returns versionName for display, or an empty string if the package lookup throws.
     */
    public String getVersion1() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断字符串是否是数字
     */
    public boolean isNumeric(String str) {
        // The star quantifier lets an empty string match, so callers also check the length; "12"
        // passes, while "1.2" or "-3" does not.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    LinearLayout me_setting_banbengengxin;
    TextView me_setting_num;
    /**
     * Tag given to the request so a newer check, or onDestroy, can cancel one still in flight.
     */
    String banbenString = "banbendfa";

    private void askNetCheckBanben() {
        // Cancelling first means only the newest of repeated checks gets a reply.
        OkGo.getInstance().cancelTag(banbenString);

        HttpParams params = new HttpParams();
        params.put("type", "1");
        params.put("usertype", "0");
        params.put("messageId", "1740");
        // The reply comes back as a message on mHandler.
        LoginNet.askNetToLogin4(this, mHandler, params, banbenString);
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Type type;
            switch (msg.what) {
                case 15:
                    String resultJson = msg.obj.toString();
                    // A reply that lacks the text data is shown as a toast and the screen closes.
                    boolean flag = resultJson.contains("data");
                    if (flag) {
                        type = new TypeToken<BanbenBean>() {}.getType();
                        BanbenBean dataUser = (BanbenBean) JsonUils.strToClassObj(resultJson, type);
                        if (dataUser.getData() != null && dataUser.getData().size() != 0 ) {
                            fd = dataUser.getData().get(0);
                            // The code must be non-empty and digits only before Integer.valueOf
                            // parses it; with an installed code of 24, a server code of "25" opens
                            // the dialog, while "24" or "23" only reports that the app is current.
                            if (fd != null && fd.getCode() != null && fd.getCode().length() > 0 && isNumeric(fd.getCode())) {
                                if (Integer.valueOf(fd.getCode()) > currentVersionCode) {
                                    String tiString = getResources().getString(R.string.faxianxinbanben);
                                    // Concatenating with an empty string turns a null content or
                                    // URL into the text null instead of throwing.
                                    String contenString = "" + fd.getContent();
                                    String uRLString = "" + fd.getDownloadurl();
                                    me_setting_num.setText(getResources().getString(R.string.faxianxinbanben));
                                    CreatDialog(MeGuanyuwomenActivity.this, uRLString, contenString, tiString);
                                } else {
                                    me_setting_num.setText(getResources().getString(R.string.zuixinbanben));
                                    T.getInstance().showShort(getResources().getString(R.string.dangqianweizuixinbanben));
                                }
                            } else {
                                T.getInstance().showShort(getResources().getString(R.string.fuwuqiyichangqingshaohouchongshi));
                            }
                        } else {
                            T.getInstance().showShort(getResources().getString(R.string.fuwuqiyichangqingshaohouchongshi));
                        }
                    } else {
                        T.getInstance().showShort(resultJson);
                        finish();
                    }
                    break;

                // Shows the message text when there is one and closes the screen in either case.
                case 14:
                    if (msg.obj != null) {
                        T.getInstance().showShort(msg.obj.toString());
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * 返回时候的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code used by installApk; when the installer screen returns, the update
            // dialog is shown again if a record was kept, whatever the result code.
            case 3333:
                if (fd != null) {
                    String tiString = getResources().getString(R.string.faxianxinbanben);
                    String contenString = "" + fd.getContent();
                    String uRLString = "" + fd.getDownloadurl();
                    CreatDialog(MeGuanyuwomenActivity.this, uRLString, contenString, tiString);
                }
                break;
        }
    }

    /**
     * Returns versionCode, or 0 if the package lookup throws, in which case any positive server
     * code counts as newer.
     */
    public int getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Builds the update prompt; since it cannot be cancelled, the user has to pick one of the two
     * buttons.
     */
    public void CreatDialog(Context context, final String url, String content, String title) {
        AlertDialog.Builder ad1 = new AlertDialog.Builder(context);
        ad1.setTitle(title);
        ad1.setCancelable(false);
        // A percent sign separates lines in the server text, so "a%b" becomes "a", CRLF, "b",
        // CRLF.
        if (content.contains("%")) {
            String[] aa = content.split("%");
            StringBuffer result = new StringBuffer();
            for (int j = 0; j < aa.length; j++) {
                result.append(aa[j] + "\r\n");
            }
            String contenString = result.toString();
            ad1.setMessage(contenString);
        } else {
            ad1.setMessage(content);
        }

        ad1.setPositiveButton(getResources().getString(R.string.lijigengxin), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The download starts before this dialog is dismissed; downLoadApk shows its own
                // progress dialog.
                downLoadApk(url);
                dialog.dismiss();
            }
        });

        ad1.setNegativeButton(getResources().getString(R.string.yihouzaishuo), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad1.create().show();
    }

    protected void downLoadApk(final String urlString) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getResources().getString(R.string.zhengzaixiazaigengxin));
        pd.setCancelable(false);
        pd.show();
        // The network and file work runs off the main thread, and the toasts and most dismissals
        // go back through runOnUiThread.
        new Thread() {
            public void run() {
                try {
                    File file = getFileFromServer(urlString, pd);
                    // A null file means storage was not mounted or the download threw; in the
                    // second case getFileFromServer has already dismissed the dialog and shown a
                    // toast.
                    if (file == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                            }
                        });
                        return;
                    }
                    // A package that fails the check is deleted, and the thrown exception lands in
                    // the catch below, which shows the install-failed toast.
                    if (file != null && !isSignedAsThisApp(file)) {
                        pd.dismiss();
                        file.delete();
                        throw new SecurityException("APK package or signature does not match the installed app");
                    }
                    // installApk only starts the installer activity, so the progress dialog is
                    // hidden right after it.
                    installApk(file);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 隐藏对话框
                            pd.dismiss();
                        }
                    });

                } catch (Exception e) {
                    System.out.println("@@@@@@@@  安装异常");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.getInstance().showShort(getResources().getString(R.string.anzhuangyichang));
                        }
                    });
                    e.printStackTrace();
                }
            };
        }.start();
    }
    /**
     * Streams the URL into a file on external storage, updating pd as bytes arrive, and returns
     * the file, or null when storage is not mounted or any step throws.
     */
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        File file = null;
        // 如果相等的話表示當前的sdcard掛載在手機上並且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            InputStream is = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                // The 5000 ms limit covers only connecting; setMax takes the Content-Length
                // header, which HttpURLConnection reports as -1 when the server omits it.
                conn.setConnectTimeout(5000);

                // 告诉显示条展示的信息
                pd.setMax(conn.getContentLength());
                is = conn.getInputStream();
                // 存在SD卡中，地址固定
                file = new File(Environment.getExternalStorageDirectory(), "chuangshihui.apk");
                System.out.println("获取到的地址是" + Environment.getExternalStorageDirectory());
                // Opening the stream overwrites any earlier download at the same path.
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                int total = 0; // 当前的进度

                // total is the running byte count, so for a 3000-byte body read in full 1024-byte
                // chunks the bar moves to 1024, 2048, then 3000.
                while ((len = bis.read(buffer)) != -1) {

                    fos.write(buffer, 0, len);
                    total += len;
                    // ---告诉显示条展示当前的下载情况----
                    pd.setProgress(total);
                }

                // Closed here on success; the finally block closes them again quietly and also
                // covers the failure path.
                fos.close();
                bis.close();
                is.close();
            } catch (Exception e) {
                // 如果下载过程异常，则直接关闭对话框
                pd.dismiss();
                System.out.println("@@@@@@@@  网络异常");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.getInstance().showShort(getResources().getString(R.string.lianjieyichang));
                    }
                });
                // Drops the file reference so the caller sees null for a partial download.
                file = null;
            } finally {
                FilesUtils.closeQuietly(fos);
                FilesUtils.closeQuietly(bis);
                FilesUtils.closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return file;
    }

    /**
     * Reads the package name and signatures from the downloaded archive and from the installed
     * app; the result is true only if the names match, the archive has at least one signature, and
     * both arrays are equal element by element in the same order, and any exception gives false.
     */
    private boolean isSignedAsThisApp(File apk) {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Started for a result with code 3333 so onActivityResult can show the prompt again when
        // the installer closes.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivityForResult(intent, 3333);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the check request and removes queued messages so the handler does not act on the
        // screen after it is destroyed.
        OkGo.getInstance().cancelTag(banbenString);
        mHandler.removeCallbacksAndMessages(null);
    }
}
