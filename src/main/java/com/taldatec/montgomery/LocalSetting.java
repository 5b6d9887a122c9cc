/*
 * Reads and writes two boolean flags in a private SharedPreferences file, which getSp opens again
 * on every call.
 */
package com.taldatec.montgomery;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalSetting {
    private static final String NAME = "LocalSetting";
    private static final String PUSH_ENABLE = "PUSH_ENABLE";
    private static final String IS_FIRST = "IS_FIRST";

    public static void setPushEnable(Context ctx, boolean enable) {
        // commit() writes synchronously, so this blocks the calling thread until the value is
        // stored.
        getSp(ctx).edit().putBoolean(PUSH_ENABLE, enable).commit();
    }

    public static boolean getPushEnable(Context ctx) {
        // Returns true when the flag was never stored, so push is on by default.
        return getSp(ctx).getBoolean(PUSH_ENABLE, true);
    }

    public static void setIsFirst(Context ctx, boolean isFirst) {
        getSp(ctx).edit().putBoolean(IS_FIRST, isFirst).commit();
    }

    public static boolean isFirst(Context ctx) {
        // Returns false when the flag was never stored.
        return getSp(ctx).getBoolean(IS_FIRST, false);
    }

    private static SharedPreferences getSp(Context ctx) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
