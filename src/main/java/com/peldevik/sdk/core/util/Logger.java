package com.peldevik.sdk.core.util;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log: info and debug output under one fixed tag, plus a debug
 * call that takes its own tag.
 */
public class Logger {
    private static final String TAG = "PeldevikPay";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logObject(Object obj) {
        // String.valueOf logs a null object as "null" instead of throwing.
        Log.i(TAG, String.valueOf(obj));
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }
}
