package com.taltator.addapptr.internal.module

import android.util.Log

/**
 * Logcat output of the mediation code under one tag; the caller's class name prefixes each line.
 */
object Logger {
    private const val TAG = "AATKit"

    fun isLoggable(level: Int): Boolean = Log.isLoggable(TAG, level)

    fun e(caller: Any, message: String) {
        Log.e(TAG, "${caller.javaClass.simpleName}: $message")
    }
}
