/*
 * Downloads a file from a URL through the system DownloadManager after the user confirms in a
 * dialog, then hands the finished file to an activity. showDialog leads to startDownload, which
 * checks the URL and external storage, enqueues the request into a public external directory and
 * registers the completion receiver. When the completion broadcast arrives, the receiver
 * unregisters itself, looks the download up by id and starts the intent FileUtil.getFileByIntent
 * builds from the local file name. The manager and receiver are created once in the constructor,
 * so the same receiver instance is reused for every registration.
 */
package com.melnovel.kuaigo.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.FileUtil;
import com.melnovel.kuaigo.util.UIUtils;

@SuppressLint("NewApi")
public class DownloadFileManager {

	private DownloadManager manager;

	private DownloadCompleteReceiver receiver;

	private String mUrl;

	private Context context;

	public DownloadFileManager(Context context) {
		this.context = context;
		initDownload();
	}

	private void initDownload() {
		manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		receiver = new DownloadCompleteReceiver();
	}

	/**
	 * 此方法用于显示提示下载信息，用户选择确定即下载
	 * 
	 * @param url
	 *            下载文件的URL
	 */
	public void showDialog(final String url) {
		// Dialog creation and display are wrapped so that a BadTokenException, thrown when the
		// context's window is no longer valid, is only printed instead of crashing.
		try {
			// 显示dialog
			String fileName = FileUtil.getURLName(url);
			String title = "文件下载：" + fileName;
			String message = "需要先下载这个文件才能打开，是否下载？";
			Dialog mNoticeDialog = UIUtils.createDialog(context, title, message,
					"取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, "下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startDownload(url);
						}
					});
			mNoticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						dialog.dismiss();
					}
					// Returning true consumes every key, so back on key-down dismisses the dialog
					// and all other keys do nothing.
					return true;
				}
			});
			mNoticeDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始下载，并注册广播接收者，用于下载完成后的回调
	 * 
	 * @param downLoadUrl
	 *            下载文件的URL
	 */
	public void startDownload(String downLoadUrl) {
		if (TextUtils.isEmpty(downLoadUrl)) {
			Toast.makeText(context, "下载路径为空，无法下载！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 检测是否有SD卡设备
		if (TextUtils.isEmpty(FileUtil.getSDPath())) {
			// Reached when the SD path is empty, which is treated as no external storage; the
			// download is refused before any request is built.
			Toast.makeText(context, "找不到SD卡，请安装SD卡后重试！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The name taken from the URL is reused as the saved file's name inside the directory
		// FileUtil provides under public external storage.
		String fileName = FileUtil.getURLName(downLoadUrl);
		DownloadManager.Request down = new DownloadManager.Request(Uri.parse(downLoadUrl));
		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// 显示下载界面和下载队列
		down.setShowRunningNotification(true);
		down.setVisibleInDownloadsUi(true);
		// 设置下载后文件存放的位置
		down.setDestinationInExternalPublicDir(FileUtil.getFilePathByNoSDPath(),
				fileName);
		// 将下载请求放入队列
		manager.enqueue(down);
		
		// After the toast, the receiver is registered on every call and is unregistered again on
		// the first completion broadcast it receives.
		Toast.makeText(context, "开始下载!", Toast.LENGTH_LONG).show();
		// 注册下载广播
		registerReceiver();
	}

	/**
	 * 注册广播接受者
	 */
	private void registerReceiver() {
		context.registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * 解除广播绑定
	 */
	private void unregisterReceiver() {
		if (null != receiver) {
			context.unregisterReceiver(receiver);
		}
	}

	class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				// Falls back to -1 when the broadcast carries no id; the query then normally
				// matches no row and nothing is opened.
				long downId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				CommonUtils.log(" download complete! id : " + downId);

				Toast.makeText(context, "下载完成!", Toast.LENGTH_SHORT).show();
				
				// Unregistered through the outer context before querying, so later completion
				// broadcasts are no longer delivered to this receiver.
				unregisterReceiver();

				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downId);
				Cursor cursor = manager.query(query);
				if (cursor.moveToFirst()) {
					int fileNameIdx = cursor
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
					int fileUriIdx = cursor
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					String fileName = cursor.getString(fileNameIdx);
					String fileUri = cursor.getString(fileUriIdx);
					CommonUtils.log(" fileName : " + fileName);
					CommonUtils.log(" fileUri : " + fileUri);
					// The cursor is closed here before returning, so the close below is not
					// reached a second time for the same cursor.
					if (TextUtils.isEmpty(fileName)) {
						cursor.close();
						return;
					}
					context.startActivity(FileUtil.getFileByIntent(fileName));
				}
				cursor.close();
			}
		}
	}
}
