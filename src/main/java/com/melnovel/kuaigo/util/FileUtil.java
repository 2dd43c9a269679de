/*
 * Builds the app's storage paths under external storage, checks whether that storage is mounted or
 * writable, and turns a file path or URL into a file name, a Type from its extension, and a view
 * Intent with the matching MIME type. getFileByIntent calls getFileType, which calls getURLName,
 * and then maps the resulting Type through getMimeType. The path builders all start from
 * getSDPath, which returns null when no storage is mounted.
 */
package com.melnovel.kuaigo.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * 文件工具类。缓存和安装包放在SD卡的kuaigo目录下，下载的文件放在系统的下载目录。
 */
public class FileUtil {

	/** 应用在SD卡上的目录 */
	private static final String APP_DIR = "kuaigo";

	public enum Type {
		DOC, DOCX, XLS, XLSX, JPG
	}

	public static boolean isExistExternalStore() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean sdCardIsAvailable() {
		return isExistExternalStore() && Environment.getExternalStorageDirectory().canWrite();
	}

	/**
	 * SD卡根目录；没有SD卡时为null
	 */
	public static String getSDPath() {
		if (!isExistExternalStore()) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 下载文件相对SD卡根目录的目录：系统的公共下载目录（DownloadManager 只接受标准目录）
	 */
	public static String getFilePathByNoSDPath() {
		return Environment.DIRECTORY_DOWNLOADS;
	}

	/**
	 * 下载文件的目录(以/结尾)
	 */
	public static String getFilePath() {
		// Callers need mounted storage first: string concatenation would turn a null getSDPath
		// into the literal text "null" at the start of the path.
		return getSDPath() + "/" + getFilePathByNoSDPath() + "/";
	}

	/**
	 * 图片缓存目录
	 */
	public static String getCacheFilePath() {
		return getSDPath() + "/" + APP_DIR + "/cache/";
	}

	/**
	 * 安装包下载目录
	 */
	public static String getDownloadFilePath() {
		return getSDPath() + "/" + APP_DIR + "/download/";
	}

	public static boolean fileIsExists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * URL的文件名(最后一个/之后，不含参数)
	 */
	public static String getURLName(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// Example: "a/b/report.xlsx?v=2" gives "report.xlsx"; with no '/' lastIndexOf returns -1,
		// so the whole name is kept.
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * 按扩展名判断文件类型；无法识别时为null
	 */
	public static Type getFileType(String path) {
		String name = getURLName(path);
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		// Only the last dot counts and case is ignored, so "Q1.Report.XLSX" maps to XLSX and
		// "photo.png" to null.
		String ext = name.substring(dot + 1).toLowerCase(Locale.US);
		if ("doc".equals(ext)) {
			return Type.DOC;
		} else if ("docx".equals(ext)) {
			return Type.DOCX;
		} else if ("xls".equals(ext)) {
			return Type.XLS;
		} else if ("xlsx".equals(ext)) {
			return Type.XLSX;
		} else if ("jpg".equals(ext) || "jpeg".equals(ext)) {
			return Type.JPG;
		}
		return null;
	}

	/**
	 * 打开文件的Intent
	 */
	public static Intent getFileByIntent(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), getMimeType(getFileType(filePath)));
		return intent;
	}

	private static String getMimeType(Type type) {
		if (type == null) {
			return "*/*";
		}
		switch (type) {
		case DOC:
			return "application/msword";
		case DOCX:
			return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		case XLS:
			return "application/vnd.ms-excel";
		case XLSX:
			return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		case JPG:
			return "image/jpeg";
		default:
			return "*/*";
		}
	}
}
