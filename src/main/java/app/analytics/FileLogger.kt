/*
 * Sends log messages to the console through LogWriter, to a text file under the cache's logs
 * directory, to both or to neither, as chosen by configureOutputs. File output goes through
 * enqueueLog, which formats each entry in a coroutine on the IO scope and sends it to an actor,
 * whose single loop writes and flushes through logWriter. The writer exists only after openLogFile
 * has run, which configureOutputs or resetLogs trigger when file output is on; until then queued
 * text is dropped. getShareUri zips the existing text logs and exposes the archive through
 * FileProvider.
 */
package app.analytics

import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch
import ru.drarerio.app.App
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@Suppress("TooManyFunctions")
internal object FileLogger : Logger {
    /**
     * Returns the singleton itself, so FileLogger.instance and FileLogger refer to the same
     * object.
     */
    val instance: FileLogger get() = this

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Points at the file opened last; the writer in logWriter is what actually receives text.
     */
    private var currentLogFile: File? = null
    /**
     * Guards openLogFile so only one file is opened until resetLogs clears the flag.
     */
    private var initialized = false
    /**
     * These values choose output targets, not severity: ALL writes to both console and file.
     */
    private enum class LogLevel {
        NONE,
        ALL,
        CONSOLE_ONLY,
        FILE_ONLY,
    }
    /**
     * SimpleDateFormat keeps mutable state, which is why formatNow locks on it; the
     * underscore-only pattern yields a string that is safe as a file-name prefix.
     */
    private val dateFormat = SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.US)

    private fun formatNow(): String =
        synchronized(dateFormat) { dateFormat.format(System.currentTimeMillis()) }
    /**
     * Evaluated when the object is first touched, so App.instance must already be set by then.
     */
    private val logDir = File(App.instance.applicationContext.cacheDir, "logs")

    /**
     * Until configureOutputs runs, debug builds log to the console only and release builds log
     * nothing.
     */
    private var outputMode = if (App.isDebug) LogLevel.CONSOLE_ONLY else LogLevel.NONE

    /**
     * Null until openLogFile succeeds; writeToFile silently skips messages while it is null.
     */
    private var logWriter: OutputStreamWriter? = null

    // Single consumer so that file writes never interleave.
    @OptIn(ObsoleteCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    private val logChannel: SendChannel<String> = scope.actor {
        // The loop runs until the channel is closed and writes messages in the order they reach
        // the channel.
        for (msg in channel) {
            writeToFile(msg)
        }
    }

    override fun logWithThrowable(
        tag: String,
        throwable: Throwable?,
        getMessage: () -> String
    ) {
        // Ignores outputMode and checks only the debug flag, so in release the message lambda is
        // never called; runCatching swallows anything the lambda or the writer throws.
        if (App.isDebug) {
            runCatching {
                val msg = getMessage()
                val formattedTag = TagFormatter.forTag(tag)
                LogWriter.error(formattedTag, msg, throwable)
            }
        }
    }

    /**
     * Error-level entry: the console gets it through LogWriter.error, the file gets it tagged "E".
     */
    override fun logMessage(tag: String?, message: String?, throwable: Throwable?) {
        if (outputMode == LogLevel.CONSOLE_ONLY || outputMode == LogLevel.ALL) {
            val formattedTag = TagFormatter.forTag(tag)
            LogWriter.error(formattedTag, message, throwable)
        }
        if (outputMode == LogLevel.FILE_ONLY || outputMode == LogLevel.ALL) {
            enqueueLog(message, TagFormatter.forTag(tag), "E", throwable)
        }
    }

    /**
     * Debug counterpart of logWithThrowable: console only and only in debug builds.
     */
    override fun logLazy(tag: String, lazyMessage: () -> String) {
        if (App.isDebug) {
            runCatching {
                val msg = lazyMessage()
                val formattedTag = TagFormatter.forTag(tag)
                LogWriter.debug(formattedTag, msg, null)
            }
        }
    }

    /**
     * Deletes every file in the log directory, the current log and earlier zip archives included,
     * then closes the writer and clears initialized so openLogFile creates a fresh file.
     */
    @Synchronized
    internal fun resetLogs() {
        try {
            val dirFiles = logDir.listFiles()
            dirFiles?.forEach { file -> file.delete() }
            logWriter?.let { writer -> runCatching { writer.close() } }
            logWriter = null
            initialized = false
            if (outputMode == LogLevel.FILE_ONLY || outputMode == LogLevel.ALL) {
                openLogFile()
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * Same routing as logMessage but at debug level, tagged "D" in the file.
     */
    fun logDebug(tag: String?, message: String) {
        if (outputMode == LogLevel.CONSOLE_ONLY || outputMode == LogLevel.ALL) {
            val formattedTag = TagFormatter.forTag(tag)
            LogWriter.debug(formattedTag, message, null)
        }
        if (outputMode == LogLevel.FILE_ONLY || outputMode == LogLevel.ALL) {
            enqueueLog(message, TagFormatter.forTag(tag), "D", null)
        }
    }

    /**
     * Only .txt files are collected, so archives left by earlier calls are never zipped again;
     * returns null when there are no logs or zipping failed.
     */
    fun getShareUri(): Uri? {
        val dirFiles = logDir.listFiles()
        val fileList = dirFiles?.asSequence()
            ?.filter { file -> file.extension == "txt" }
            ?.map { file -> file.absolutePath }
            ?.toList()
        if (fileList.isNullOrEmpty()) return null
        val archive = zipLogs(fileList)
        return archive?.let { zip ->
            FileProvider.getUriForFile(
                App.instance.applicationContext,
                "ru.drarerio.app.provider",
                zip
            )
        }
    }

    internal fun configureOutputs(
        isConsoleAvailable: Boolean,
        isFileAvailable: Boolean
    ) {
        // Maps the two flags onto a mode, for example console false and file true gives FILE_ONLY.
        outputMode = when {
            isConsoleAvailable && isFileAvailable -> LogLevel.ALL
            isConsoleAvailable && !isFileAvailable -> LogLevel.CONSOLE_ONLY
            !isConsoleAvailable && isFileAvailable -> LogLevel.FILE_ONLY
            else -> LogLevel.NONE
        }
        // Repeated calls are harmless because openLogFile returns early once initialized is set.
        if (outputMode == LogLevel.FILE_ONLY || outputMode == LogLevel.ALL) {
            openLogFile()
        }
    }

    /**
     * Age is measured from each file's last-modified time, so a log last written eight days ago is
     * removed while one written six days ago stays; archives are pruned the same way.
     */
    private fun deleteOldLogs() {
        val dirFiles = logDir.listFiles()
        dirFiles?.forEach { file ->
            val fileAge = System.currentTimeMillis() - file.lastModified()
            if (fileAge > TimeUnit.DAYS.toMillis(7)) {
                file.delete()
            }
        }
    }

    private fun ensureLogDir() {
        if (!logDir.exists()) logDir.mkdir()
    }

    private fun openLogFile() {
        if (initialized) return
        deleteOldLogs()
        try {
            ensureLogDir()
            // createTempFile adds random characters after the timestamp prefix, so two files
            // opened in the same second still get distinct names.
            currentLogFile = File.createTempFile(
                formatNow(),
                ".txt",
                logDir
            )
            val fos = FileOutputStream(currentLogFile)
            val writer = OutputStreamWriter(fos)
            val msg = "----- start log ${formatNow()} -----\n"
            writer.write(msg)
            writer.flush()
            logWriter = writer
            // The device info goes through logDebug, so it reaches the file asynchronously through
            // the channel and also reaches the console when the mode is ALL.
            writeAppInfo()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Set even when opening failed, so a failed open is not retried until resetLogs.
        initialized = true
    }

    private fun writeAppInfo() {
        val info = StringBuilder()
        info.append("----- start app info -----\n")
        info.append("VERSION_CODE: 409\n")
        info.append("BOARD: ${Build.BOARD}\n")
        info.append("BOOTLOADER: ${Build.BOOTLOADER}\n")
        info.append("BRAND: ${Build.BRAND}\n")
        info.append("DEVICE: ${Build.DEVICE}\n")
        info.append("DISPLAY: ${Build.DISPLAY}\n")
        info.append("HARDWARE: ${Build.HARDWARE}\n")
        info.append("HOST: ${Build.HOST}\n")
        info.append("ID: ${Build.ID}\n")
        info.append("MANUFACTURER: ${Build.MANUFACTURER}\n")
        info.append("MODEL: ${Build.MODEL}\n")
        info.append("PRODUCT: ${Build.PRODUCT}\n")
        info.append("USER: ${Build.USER}\n")
        info.append("CODENAME: ${Build.VERSION.CODENAME}\n")
        val sdk = Build.VERSION.SDK_INT
        info.append("SDK_INT: $sdk\n")
        // Build.VERSION.SECURITY_PATCH exists only from API 23 (M), hence the check.
        if (sdk >= Build.VERSION_CODES.M) {
            info.append("SECURITY_PATCH: ${Build.VERSION.SECURITY_PATCH}\n")
        }
        info.append("----- end app info -----\n")
        logDebug("app_info", info.toString())
    }

    private fun writeToFile(logToSave: String?) {
        try {
            logWriter?.let { writer ->
                writer.write(logToSave)
                writer.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun enqueueLog(message: String?, tag: String, level: String, throwable: Throwable?) {
        // Each call formats in its own coroutine, so timestamps are taken when that coroutine runs
        // and entries from concurrent calls are written in the order their sends reach the
        // channel.
        scope.launch {
            val sb = java.lang.StringBuffer()
            // A message and a throwable each become their own timestamped line, so a call with
            // both produces two lines and a call with neither produces none.
            if (message != null) {
                sb.append(
                    "${formatNow()} $level/$tag: $message\n"
                )
            }
            if (throwable != null) {
                val trace = Log.getStackTraceString(throwable)
                sb.append(
                    "${formatNow()} $level/$tag: $trace\n"
                )
            }
            // Nothing is sent when both message and throwable were null.
            if (sb.isNotBlank()) {
                logChannel.send(sb.toString())
            }
        }
    }

    private fun zipLogs(src: List<String>): File? {
        try {
            ensureLogDir()
            // The archive is created in the log directory with a .zip suffix, so later shares skip
            // it and deleteOldLogs or resetLogs remove it.
            val zipFile = File.createTempFile("logs", ".zip", logDir)

            // The same 80,000-byte size serves as the copy buffer and the input buffer.
            val bufferSize = 80 * 1000
            val out = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile)))
            out.use {
                val data = ByteArray(bufferSize)
                for (i in src.indices) {
                    val fi = FileInputStream(src[i])
                    val `in` = BufferedInputStream(fi, bufferSize)
                    `in`.use {
                        // All sources sit in the same directory, so their last path segments are
                        // unique entry names.
                        val entryName = src[i].substringAfterLast("/")
                        out.putNextEntry(ZipEntry(entryName))
                        var size: Int
                        // Copies chunk by chunk until read returns -1 at end of file, writing only
                        // the size bytes actually read.
                        while (`in`.read(data, 0, bufferSize).also { size = it } != -1) {
                            out.write(data, 0, size)
                        }
                    }
                }
                out.close()
            }

            return zipFile
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
