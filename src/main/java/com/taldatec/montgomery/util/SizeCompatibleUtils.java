package com.taldatec.montgomery.util;

import android.content.Context;

/**
 * Sizes of the 480-pixel-wide design, scaled to the width of this screen.
 */
public class SizeCompatibleUtils {

    private static final int DESIGN_WIDTH = 480;

    private int screenWidth;

    public SizeCompatibleUtils(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * For example, 240 on a 1080-pixel-wide screen gives 540.
     */
    public int getPx(int designPx) {
        return designPx * screenWidth / DESIGN_WIDTH;
    }
}
