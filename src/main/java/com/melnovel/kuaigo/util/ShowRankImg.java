/*
 * Draws small rating bitmaps at run time: a row of five stars with the first ones filled, and a
 * rounded "LV" badge. Sizes are given in dp and turned into pixels by dip, and each star is a
 * ten-point path built by starPath.
 */
package com.melnovel.kuaigo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 评价星级图片和等级图片
 */
public class ShowRankImg {

	private static final int MAX_STARS = 5;
	private static final int COLOR_ON = Color.parseColor("#FFB400");
	private static final int COLOR_OFF = Color.parseColor("#DDDDDD");
	private static final int COLOR_LEVEL = Color.parseColor("#FF7F24");

	/**
	 * 5颗星，前rankPoint颗点亮
	 */
	public static Bitmap getRankImg(Context context, int rankPoint) {
		// Out-of-range ratings are clamped, so -1 lights no star and 7 lights all five.
		int stars = Math.max(0, Math.min(MAX_STARS, rankPoint));
		int size = dip(context, 14);
		int gap = dip(context, 2);
		// At density 2 a star is 28 px and a gap 4 px, giving a 156 x 28 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(size * MAX_STARS + gap * (MAX_STARS - 1), size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < MAX_STARS; i++) {
			paint.setColor(i < stars ? COLOR_ON : COLOR_OFF);
			canvas.drawPath(starPath(i * (size + gap), 0, size), paint);
		}
		return bitmap;
	}

	/**
	 * 等级标志，如 "LV3"
	 */
	public static Bitmap getLevelImg(Context context, int level) {
		String text = "LV" + level;
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(dip(context, 10));
		textPaint.setFakeBoldText(true);
		int padding = dip(context, 4);
		int width = (int) Math.ceil(textPaint.measureText(text)) + padding * 2;
		int height = dip(context, 14);
		// The width is kept at least the height, so a short label still gets a full round end on
		// both sides.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, height), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(COLOR_LEVEL);
		float radius = height / 2f;
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), height), radius, radius, bgPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// fm.top is negative, so this centers the text box vertically in the badge.
		float baseline = (height - fm.bottom - fm.top) / 2f;
		canvas.drawText(text, padding, baseline, textPaint);
		return bitmap;
	}

	private static Path starPath(float left, float top, float size) {
		Path path = new Path();
		float cx = left + size / 2f;
		float cy = top + size / 2f;
		float outer = size / 2f;
		float inner = outer * 0.4f;
		// Ten vertices 36 degrees apart, starting straight up at -90 degrees, alternate between
		// the outer radius and an inner one 0.4 times as large.
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float r = i % 2 == 0 ? outer : inner;
			float x = (float) (cx + r * Math.cos(angle));
			float y = (float) (cy + r * Math.sin(angle));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}

	private static int dip(Context context, int dp) {
		// Rounds half up and returns at least 1, since Bitmap.createBitmap rejects a zero size.
		return Math.max(1, (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f));
	}
}
