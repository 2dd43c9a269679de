/*
 * Holds the broadcast action string for image update broadcasts.
 */
package com.melnovel.kuaigo.util;

public class AppConstant {
	
	/** action为更新图片广播 */
	public static final String UPDATE_IMAGE_ACTION = "com.joypockets.util.updateimage.action";
}
