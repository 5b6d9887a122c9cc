/*
 * Writes a View's boolean state flags, one "name:value" line each under a header line, to an
 * OutputStream, or to System.out by default. A null stream produces no output, and a null view
 * produces the single line "View is null". Each line is written as bytes in the platform default
 * charset followed by "\n". An IOException stops the dump, keeps the lines already written and
 * prints its stack trace. The stream is neither flushed nor closed here, so the caller keeps
 * ownership of it.
 */
package com.prinelix.relativity.util;

import android.view.View;

import java.io.IOException;
import java.io.OutputStream;

public class ViewStates {

    /**
     * Convenience overload that dumps to System.out.
     */
    public static void printStates(View v) {
        printStates(v, System.out);
    }

    public static void printStates(View v, OutputStream os) {
        if (os != null) {
            try {
                if (v == null) {
                    println(os, "View is null");
                } else {
                    // The header line uses the view's toString.
                    println(os, "View:" + v + " states==============================");
                    println(os, "isClickable:" + v.isClickable());
                    println(os, "isDrawingCacheEnabled:" + v.isDrawingCacheEnabled());
                    println(os, "isDuplicateParentStateEnabled:" + v.isDuplicateParentStateEnabled());
                    println(os, "isEnabled:" + v.isEnabled());
                    println(os, "isFocusable:" + v.isFocusable());
                    println(os, "isFocusableInTouchMode:" + v.isFocusableInTouchMode());
                    println(os, "isFocused:" + v.isFocused());
                    println(os, "isHapticFeedbackEnabled:" + v.isHapticFeedbackEnabled());
                    println(os, "isHorizontalFadingEdgeEnabled:" + v.isHorizontalFadingEdgeEnabled());
                    println(os, "isHorizontalScrollBarEnabled:" + v.isHorizontalScrollBarEnabled());
                    println(os, "isInEditMode:" + v.isInEditMode());
                    println(os, "isInTouchMode:" + v.isInTouchMode());
                    println(os, "isLayoutRequested:" + v.isLayoutRequested());
                    println(os, "isLongClickable:" + v.isLongClickable());
                    println(os, "isOpaque:" + v.isOpaque());
                    println(os, "isPressed:" + v.isPressed());
                    println(os, "isSaveEnabled:" + v.isSaveEnabled());
                    println(os, "isScrollbarFadingEnabled:" + v.isScrollbarFadingEnabled());
                    println(os, "isSelected:" + v.isSelected());
                    println(os, "isShown:" + v.isShown());
                    println(os, "isSoundEffectsEnabled:" + v.isSoundEffectsEnabled());
                    println(os, "isVerticalFadingEdgeEnabled:" + v.isVerticalFadingEdgeEnabled());
                    println(os, "isVerticalScrollBarEnabled:" + v.isVerticalScrollBarEnabled());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void println(OutputStream os, String s) throws IOException {
        // getBytes() encodes with the platform default charset.
        os.write((s + "\n").getBytes());
    }
}
