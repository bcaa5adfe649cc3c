package ru.drarerio.app.utils.logging

/**
 * Crash-report types of the logging layer.
 */
interface CrashLoggerInstanceInterface {
    /**
     * Recorded for a failed purchase; the failure's type, code and message travel in the report's
     * params.
     */
    class PurchaseException : Exception()
}
