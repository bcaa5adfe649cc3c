/*
 * Declares tagged logging with an optional message and throwable, plus variants that build the
 * message lazily.
 */
package app.analytics

internal interface Logger {
  fun logLazy(tag: String, getMessage: () -> String)
  fun logMessage(tag: String? = null, message: String? = null, throwable: Throwable? = null)
  fun logWithThrowable(tag: String, throwable: Throwable? = null, getMessage: () -> String)
}
