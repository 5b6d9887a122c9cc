/*
 * Adapts the Apache Commons Logging Log interface to android.util.Log, writing every level under
 * the fixed tag "PNS". fatal goes to the error level and trace goes to verbose. Every is*Enabled
 * check returns true, so callers never skip a level. The static getString helpers build the text:
 * a "message:" prefix and, for the throwable variants, the full stack trace on the following
 * lines.
 */
package com.taldatec.montgomery.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.commons.logging.Log;

public class Logs implements Log {

    private static final String TAG = "PNS";

    @Override
    public void debug(Object message) {
        android.util.Log.d(TAG, getString(message));
    }

    @Override
    public void debug(Object message, Throwable t) {
        android.util.Log.d(TAG, getString(message, t));
    }

    @Override
    public void error(Object message) {
        android.util.Log.e(TAG, getString(message));
    }

    @Override
    public void error(Object message, Throwable t) {
        android.util.Log.e(TAG, getString(message, t));
    }

    @Override
    public void fatal(Object message) {
        error(message);
    }

    @Override
    public void fatal(Object message, Throwable t) {
        error(message, t);
    }

    @Override
    public void info(Object message) {
        android.util.Log.i(TAG, getString(message));
    }

    @Override
    public void info(Object message, Throwable t) {
        android.util.Log.i(TAG, getString(message, t));
    }

    @Override
    public boolean isDebugEnabled() {
        // Always true, so guarded debug calls always build and send their message.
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

    @Override
    public void trace(Object message) {
        android.util.Log.v(TAG, getString(message));
    }

    @Override
    public void trace(Object message, Throwable t) {
        android.util.Log.v(TAG, getString(message, t));
    }

    @Override
    public void warn(Object message) {
        android.util.Log.w(TAG, getString(message));
    }

    @Override
    public void warn(Object message, Throwable t) {
        android.util.Log.w(TAG, getString(message, t));
    }

    public static String getString(Object message) {
        // A null message is written as the text "null", giving "message:null".
        return String.format("message:%s", message == null ? "null" : message.toString());
    }

    public static String getString(Object message, Throwable t) {
        // The stack trace is printed into an in-memory buffer so it can be appended to the log
        // text after a newline. The throwable must not be null, since its stack trace is printed
        // here.
        ByteArrayOutputStream stackTrace = new ByteArrayOutputStream();
        t.printStackTrace(new PrintStream(stackTrace));
        return String.format("message:%s\n%s", message == null ? "null" : message.toString(), stackTrace.toString());
    }

}
