/*
 * Writes a message to logcat, debug through Log and warn or error through the Sentry logcat
 * adapter, in pieces, then logs any throwable separately with an empty message.
 */
package app.analytics

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter

internal object LogWriter {
  private const val MAX_LOG_LENGTH = 3000

  // Writes the message line by line, splitting long lines into chunks of MAX_LOG_LENGTH
  private fun writeLog(logLevel: LogLevel, tag: String?, message: String?, throwable: Throwable?) {
    message?.let { text ->
      var start = 0
      val length = text.length
      // Each pass handles one line: end is the next newline or the text end, and start then skips
      // past that newline. For "ab\ncd" this logs "ab" then "cd"; a trailing newline adds no
      // entry, and an empty message logs nothing.
      while (start < length) {
        val newlineIndex = text.indexOf('\n', start)
        val end = if (newlineIndex == -1) length else newlineIndex
        // do-while runs at least once, so an empty line between two newlines is logged as an empty
        // chunk, and a 7000-character line is logged as 3000, 3000 and 1000 characters.
        do {
          val chunkEnd = minOf(end, start + MAX_LOG_LENGTH)
          val chunk = text.substring(start, chunkEnd)
          when (logLevel) {
            LogLevel.DEBUG -> Log.d(tag, chunk)
            LogLevel.VERBOSE -> Log.v(tag, chunk)
            LogLevel.INFO -> Log.i(tag, chunk)
            LogLevel.WARN -> SentryLogcatAdapter.w(tag, chunk)
            LogLevel.ERROR -> SentryLogcatAdapter.e(tag, chunk)
          }
          start = chunkEnd
        } while (start < end)
        start = end + 1
      }
    }
    throwable?.let { err ->
      when (logLevel) {
        LogLevel.DEBUG -> Log.d(tag, "", err)
        LogLevel.VERBOSE -> Log.v(tag, "", err)
        LogLevel.INFO -> Log.i(tag, "", err)
        LogLevel.WARN -> SentryLogcatAdapter.w(tag, "", err)
        LogLevel.ERROR -> SentryLogcatAdapter.e(tag, "", err)
      }
    }
  }

  fun debug(tag: String?, message: String?, throwable: Throwable?) {
    writeLog(LogLevel.DEBUG, tag, message, throwable)
  }

  fun error(tag: String?, message: String?, throwable: Throwable?) {
    writeLog(LogLevel.ERROR, tag, message, throwable)
  }

  private enum class LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
  }
}
