/*
 * Asks a server whether a newer app version exists, then leads the user through notice, download
 * and install dialogs. sendAppUpdateRequest posts the package name; the response listener stores
 * the AppInfo and the file name taken from its URL, and checkUpdate compares version codes to
 * either show the notice dialog or record that the app is current. Accepting the notice starts a
 * thread that streams the APK into the download directory and posts progress and outcome codes to
 * mHandler, which updates the progress dialog and opens the install dialog on completion. A
 * force-update flag removes the dismiss buttons and turns Back into a double-press exit. The
 * listener gets true when the app is current or the user declines or cancels, false when the
 * request or download fails.
 */
package com.melnovel.kuaigo.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager.BadTokenException;
import android.widget.Toast;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.KuaiGoApplication;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.FileUtil;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.CustomDialog;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 版本更新管理器
 *
 */
public class UpdateSoftwareManager {

    // 下载中
    private static final int DOWNLOAD = 1;
    // 下载结束
    private static final int DOWNLOAD_FINISH = 2;
    // 下载异常
    private static final int DOWNLOAD_ERROR = 3;
    //未插入SD卡
    private static final int DOWNLOAD_NO_SDCARD = 4;
    /**
     * Percentage written by the download thread before each DOWNLOAD message and read when the
     * handler builds the progress text.
     */
    private int progress;
    // 是否取消更新
    private volatile boolean cancelUpdate = false;

    /**
     * Holds whichever of the notice or install dialog was created last, so dismissDialog closes
     * that one.
     */
    private Dialog mNoticeDialog;
    private CustomDialog.Builder mBuilder;
    /**
     * Shared by the version-check spinner and the download progress dialog; showDownloadDialog
     * replaces it and the response listener may set it to null.
     */
    private LoadingProgressDialog mProgressDialog;
    /**
     * Set by the download thread; joined with mAppName to find the APK on download and install.
     */
    private String mSavePath;
    private String mAppName;
    private AppInfo mAppInfo;

    private UpdateSoftwareManagerListener mListener;

    public void setUpdateSoftwareManagerListener(UpdateSoftwareManagerListener listener) {
        mListener = listener;
    }

    public interface UpdateSoftwareManagerListener {
        void checkUpdateFinish(boolean isUpdateSuccess);
    }

    /**
     * 更新进度条
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Handler() with no looper argument binds to the looper of the thread that built this
        // manager, so the download thread only posts codes and all toasts and dialogs are handled
        // on that thread.
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载
                case DOWNLOAD:
                    // 设置进度条
                    mProgressDialog.setMessageContent(mContext.getResources().getString(R.string.soft_updating) + progress + "%");
                    break;
                case DOWNLOAD_FINISH:
                    // 提示安装文件
                    Toast.makeText(mContext, "下载完成，保存在:" + mSavePath + mAppName, Toast.LENGTH_LONG).show();
                    // Reassigns mNoticeDialog, so the install dialog takes the notice dialog's
                    // place.
                    showInstallAppDialog();
                    break;
                case DOWNLOAD_ERROR:
                    Toast.makeText(mContext, "下载异常，请重试", Toast.LENGTH_LONG).show();
                    if (mListener != null) {
                        mListener.checkUpdateFinish(false);
                    }
                    break;
                case DOWNLOAD_NO_SDCARD:
                    Toast.makeText(mContext, "请插入SD卡", Toast.LENGTH_LONG).show();
                    if (mListener != null) {
                        mListener.checkUpdateFinish(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Context mContext;
    /**
     * When true the check is silent: no checking spinner, no up-to-date toast and no network
     * failure tip.
     */
    private boolean mIsHomeCheck = false;

    public UpdateSoftwareManager(Context context) {
        mContext = context;
        mIsHomeCheck = false;
    }

    /**
     * 静默检查更新
     *
     * @param context
     */
    public UpdateSoftwareManager(Context context, boolean isHomeCheck) {
        mContext = context;
        mIsHomeCheck = isHomeCheck;
    }

    /**
     * 检测软件更新
     */
    public void checkUpdate() {
        // isUpdate reads mAppInfo, so this only means something after the response listener has
        // stored it; a null AppInfo counts as up to date.
        if (isUpdate()) {
            // 显示提示对话框
            showNoticeDialog();
        } else {
            // 记录当前已是最新版本
            SharedPreferences sp = mContext.getSharedPreferences("times_tamp_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Same flag installApk clears, marking that no new version is pending.
            editor.putBoolean("new_app_version", false);
            editor.commit();
            if (!mIsHomeCheck) {
                Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
            }
            if (mListener != null) {
                mListener.checkUpdateFinish(true);
            }
        }
    }

    /**
     * 检查软件是否有更新版本
     *
     * @return
     */
    private boolean isUpdate() {
        // 获取当前软件版本
        int versionCode = CommonUtils.getVersionCode(mContext);
        // Strictly greater, so equal version codes mean no update, e.g. server 12 vs installed 12
        // returns false.
        if (mAppInfo != null && mAppInfo.getVersionCode() > versionCode) {
            return true;
        }
        return false;
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog() {
        try {
            mBuilder = new CustomDialog.Builder(mContext);
            mBuilder.setTitle(mContext.getString(R.string.soft_update_title).toString() + mAppInfo.getVersionName());
            mBuilder.setMessage(mAppInfo.getAppUpdateDesc());
            // 更新
            mBuilder.setPositiveButton(R.string.soft_update_updatebtn, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 显示下载对话框
                    showDownloadDialog();
                }
            });
            // With force update there is no negative button, so the only ways out are updating or
            // Back.
            if (!mAppInfo.isForceUpdate()) {
                mBuilder.setNegativeButton(R.string.soft_update_later, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.checkUpdateFinish(true);
                        }
                    }
                });
            }

            mNoticeDialog = mBuilder.create();
            mNoticeDialog.setCanceledOnTouchOutside(false);
            mNoticeDialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only Back ACTION_DOWN is acted on; returning true for every key keeps the
                    // dialog's own Back handling from running.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mAppInfo.isForceUpdate()) {
                            // exitApp needs two Back presses within 2000 ms before it closes the
                            // app.
                            exitApp(dialog);
                        } else {
                            dialog.dismiss();
                            if (mListener != null) {
                                mListener.checkUpdateFinish(true);
                            }
                        }
                    }
                    return true;
                }
            });
            mNoticeDialog.show();
        } catch (BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示安装app对话框
     */
    private void showInstallAppDialog() {
        try {
            mBuilder = new CustomDialog.Builder(mContext);
            mBuilder.setTitle(mContext.getString(R.string.soft_update_title).toString() + mAppInfo.getVersionName());
            mBuilder.setMessage(R.string.soft_update_install_info);
            // 安装
            mBuilder.setPositiveButton(R.string.soft_update_install, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    installApk();
                    // 通过反射将 mShowing 置为 false，使点击按钮后对话框不被关闭
                    try {
                        // The field is looked up on the immediate superclass of the dialog's
                        // runtime class; any failure is caught and printed.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (!mAppInfo.isForceUpdate()) {
                mBuilder.setNegativeButton(R.string.soft_update_install_cancel, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.checkUpdateFinish(true);
                        }
                    }
                });
            }

            mNoticeDialog = mBuilder.create();
            mNoticeDialog.setCanceledOnTouchOutside(false);
            mNoticeDialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mAppInfo.isForceUpdate()) {
                            exitApp(dialog);
                        } else {
                            dialog.dismiss();
                            if (mListener != null) {
                                mListener.checkUpdateFinish(true);
                            }
                        }
                    }
                    return true;
                }
            });
            mNoticeDialog.show();
        } catch (BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {

        // A new dialog replaces any earlier one held in mProgressDialog.
        mProgressDialog = new LoadingProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mAppInfo.isForceUpdate()) {
                        exitApp(dialog);
                    } else {
                        // The loop checks this flag only after writing a chunk, so a read already
                        // under way finishes first.
                        cancelUpdate = true;
                        try {
                            mDownloadingApk.interrupt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UIUtils.showCommonShortToast(mContext, "已取消下载");
                        mProgressDialog.dismiss();
                        if (mListener != null) {
                            mListener.checkUpdateFinish(true);
                        }
                    }
                }
                return true;
            }
        });
        mProgressDialog.show();

        // Shows 0% until the thread posts its first progress message.
        mProgressDialog.setMessageContent(mContext.getResources().getString(R.string.soft_updating) + "0%");
        // 下载文件
        downloadApk();
    }

    private downloadApkThread mDownloadingApk;

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        // 启动新线程下载软件
        mDownloadingApk = new downloadApkThread();
        mDownloadingApk.start();
    }

    /**
     * 下载文件线程
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                // 判断SD卡是否已挂载
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得下载目录的路径
                    mSavePath = FileUtil.getDownloadFilePath();
                    URL url = new URL(mAppInfo.getUrl());
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Connect timeout of 6000 ms.
                    conn.setConnectTimeout(6000);
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();
                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The name comes from the URL's last path segment; FileOutputStream replaces
                    // any file of that name.
                    File apkFile = new File(mSavePath, mAppName);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中，取消更新时停止
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // read returns -1 at end of stream, so the finish message is posted and
                        // the loop exits before any write.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);
                    fos.close();
                    is.close();
                } else {
                    mHandler.sendEmptyMessage(DOWNLOAD_NO_SDCARD);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            }
            // 取消下载对话框显示
            mProgressDialog.dismiss();
        }
    }

    /**
     * Entry point of the whole flow; in home-check mode no spinner is shown and only the listener
     * hears about failures.
     */
    public void sendAppUpdateRequest() {
        if (!mIsHomeCheck) {
            mProgressDialog = new LoadingProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            mProgressDialog.setMessageContent("正在检查新版本，请稍候...");
        }
        CoreNetRequest request = new CoreNetRequest(
                "http://www.update-server.example/app/auth_updateVersion.app", appVersionRequestListnner);
        request.put("packageName", mContext.getPackageName());
        // The anonymous TypeToken subclass keeps the AppInfo type so the response data can be
        // parsed into that class.
        NetworkManager.getInstance().sendRequest(request,
                new TypeToken<AppInfo>() {
                }.getType());
    }

    private OnRequestListener appVersionRequestListnner = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            // On success the AppInfo and file name must be stored before checkUpdate, since
            // isUpdate and the dialogs read them.
            if (CommonUtils.isReturnDataSuccess(session)) {
                // 获取检测软件版本更新对象
                mAppInfo = (AppInfo) session.getResponse().getData();
                mAppName = getAppName(mAppInfo.getUrl());
                checkUpdate();
            } else {
                if (!mIsHomeCheck) {
                    CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
                }
                if (session.getResponse().getMessage().equals("请登录")) {

                }
                if (mListener != null) {
                    mListener.checkUpdateFinish(false);
                }
            }
            // Only the non-silent path created a spinner, so only it is dismissed and cleared
            // here.
            if (!mIsHomeCheck && mProgressDialog.isLoading()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

    };

    /**
     * 安装apk文件
     */
    private void installApk() {
        // Does nothing if the file at mSavePath/mAppName is absent.
        File apkfile = new File(mSavePath, mAppName);
        if (apkfile.exists()) {
            // 记录状态，不再提醒用户进行安装
            SharedPreferences sp = mContext.getSharedPreferences("times_tamp_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("new_app_version", false);
            editor.commit();

            Intent i = new Intent(Intent.ACTION_VIEW);
            // Needed for startActivity to work when mContext is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Builds a file URI from the absolute path and tags it as an Android package so the
            // installer handles it.
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }

    /**
     * 根据url格式化.apk文件名
     *
     * @param url
     * @return
     */
    private String getAppName(String url) {
        // split drops trailing empty strings, so "a/b/app.apk" gives "app.apk" and "a/b/" gives
        // "b".
        String[] str = url.split("/");
        return str[str.length - 1];
    }

    /**
     * Time of the last first Back press; it starts at 0, so the first press always shows the
     * toast.
     */
    long mExitTime;

    public void exitApp(DialogInterface dialog) {
        // E.g. presses 1500 ms apart exit; presses 2500 ms apart show the toast again and reset
        // the timer.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(mContext, R.string.back_exit, Toast.LENGTH_SHORT)
                    .show();
            mExitTime = System.currentTimeMillis();
            CommonUtils.log("---------------do not exit-------------");
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Stops a running download loop before the app exits.
            cancelUpdate = true;
            CommonUtils.log("--------------- exit-------------");
            KuaiGoApplication.getInstance().exit();
            KuaiGoApplication.getInstance().finishAllActivity();
        }
    }

    /**
     * 手动dismiss对话框
     */
    public void dismissDialog() {
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
            mNoticeDialog = null;
        }

        // The progress dialog is closed only while it still reports loading.
        if (mProgressDialog != null && mProgressDialog.isLoading()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
