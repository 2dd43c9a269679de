/*
 * Static helpers that log the device's memory state and return the model name, release version
 * string and SDK level from Build.
 */
package com.melnovel.kuaigo.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

public class PhoneInfoUtils {

	/**
	 * 将手机当前的内存情况输出到日志
	 */
	@SuppressLint("NewApi")
	public static void getMemoryInfo(Context context) {
		
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memInfo);
		
		CommonUtils.log("------------------------");
		// Bytes are cast to float and divided twice by 1024, giving megabytes; 2147483648 bytes
		// logs as 2048.0M.
		CommonUtils.log("totalMem : " + (float)memInfo.totalMem / 1024 / 1024 + "M");
		CommonUtils.log("availMem : " + (float)memInfo.availMem / 1024 / 1024 + "M");
		CommonUtils.log("lowMemory : " + memInfo.lowMemory);
		
		android.os.Debug.MemoryInfo mem = new android.os.Debug.MemoryInfo();

		android.os.Debug.getMemoryInfo(mem);
	}
	
	/**
	 * 返回当前设备的型号
	 */
	public static String getModelType(){
		return android.os.Build.MODEL;
	}
	
	/**
	 * 返回系统版本号
	 */
	public static String getOSVision(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * SDK版本号
	 */
	public static int getSDK(){
		// Numeric API level, unlike the release string from getOSVision.
		return android.os.Build.VERSION.SDK_INT;
	}
}
