/*
 * Wraps an existing uncaught-exception handler: each crash is first logged through FileLogger with
 * its thread, then forwarded unchanged.
 */
package app.utils

import app.analytics.FileLogger

class LoggingExceptionHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        FileLogger.instance.logMessage("uncaught_exception", "Crash on thread: $t", e)
        defaultHandler.uncaughtException(t, e)
    }
}
