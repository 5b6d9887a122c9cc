package com.taldatec.montgomery.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.commons.logging.Log;

/**
 * A Commons Logging adapter that writes every level to the Android log under the tag "PNS".
 */
public class Logs implements Log {

    private static final String TAG = "PNS";

    @Override
    public void debug(Object arg0) {
        android.util.Log.d(TAG, getString(arg0));
    }

    @Override
    public void debug(Object arg0, Throwable arg1) {
        android.util.Log.d(TAG, getString(arg0, arg1));
    }

    @Override
    public void error(Object arg0) {
        android.util.Log.e(TAG, getString(arg0));
    }

    @Override
    public void error(Object arg0, Throwable arg1) {
        android.util.Log.e(TAG, getString(arg0, arg1));
    }

    /**
     * Android has no fatal level, so fatal messages are logged as errors.
     */
    @Override
    public void fatal(Object arg0) {
        error(arg0);
    }

    @Override
    public void fatal(Object arg0, Throwable arg1) {
        error(arg0, arg1);
    }

    @Override
    public void info(Object arg0) {
        android.util.Log.i(TAG, getString(arg0));
    }

    @Override
    public void info(Object arg0, Throwable arg1) {
        android.util.Log.i(TAG, getString(arg0, arg1));
    }

    /**
     * Every level reports itself enabled, so callers that check first always build and send their
     * messages.
     */
    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public boolean isFatalEnabled() {
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    /**
     * Trace maps to Android's verbose level.
     */
    @Override
    public void trace(Object arg0) {
        android.util.Log.v(TAG, getString(arg0));
    }

    @Override
    public void trace(Object arg0, Throwable arg1) {
        android.util.Log.v(TAG, getString(arg0, arg1));
    }

    @Override
    public void warn(Object arg0) {
        android.util.Log.w(TAG, getString(arg0));
    }

    @Override
    public void warn(Object arg0, Throwable arg1) {
        android.util.Log.w(TAG, getString(arg0, arg1));
    }

    /**
     * Prefixes "message:" and writes a null message as "null". For example, 42 becomes
     * "message:42".
     */
    public static String getString(Object arg0) {
        return String.format("message:%s", arg0 == null ? "null" : arg0.toString());
    }

    /**
     * The throwable must be non-null. Its full stack trace is appended after a newline.
     */
    public static String getString(Object arg0, Throwable arg1) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        arg1.printStackTrace(new PrintStream(b));
        return String.format("message:%s\n%s", arg0 == null ? "null" : arg0.toString(), b.toString());
    }

}
