package com.taldatec.montgomery.util;

import android.content.Context;

import com.prinelix.relativity.util.DensityUtil;

/**
 * Sizes of the 480-pixel-wide design, scaled to the width of this screen.
 */
public class SizeCompatibleUtils {

    private static final int DESIGN_WIDTH = 480;

    private int screenWidth;

    public SizeCompatibleUtils(Context context) {
        screenWidth = DensityUtil.getScreenWidthPX(context);
    }

    /**
     * For example, 240 on a 1080-pixel-wide screen gives 540.
     */
    public int getPx(int designPx) {
        return designPx * screenWidth / DESIGN_WIDTH;
    }
}
