/*
 * Builds a relative font file path from the folder name and File.separator.
 */
package com.melnovel.kuaigo.common;

import java.io.File;

public class FontConstant {
	public static final String FONTS_FOLDER = "fonts";

	public static final String FONT_1 = FONTS_FOLDER + File.separator
			+ "HelveticaNeueLt.ttf";
}
