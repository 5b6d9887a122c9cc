package com.prinelix.relativity.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DensityUtil {

	/**
	 * Converts dp to pixels, rounded: 10 dp at density 1.5 gives 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidthPX(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * @return the screen's width and height in pixels as x and y
	 */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}
}
