package app.analytics

import android.provider.OpenableColumns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config

/**
 * File logging as the tester settings use it: with file output on, logged lines go to a file
 * under cacheDir/logs, and the logs are zipped and shared through the app's FileProvider.
 */
@RunWith(RobolectricTestRunner::class)
// FileProvider and the code under test keep the first data directory they see for the whole
// Robolectric sandbox, while each test gets a new one; instrumentedPackages gives this class its
// own sandbox.
@Config(instrumentedPackages = ["app.analytics"])
class LogSharingTest {

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun loggedLinesAreZippedAndSharedThroughTheFileProvider() {
        val context = RuntimeEnvironment.getApplication()

        FileLogger.configureOutputs(false, true)
        FileLogger.logDebug("test", "hello from the log")

        val uri = FileLogger.getShareUri()

        assertNotNull(uri)
        assertEquals("ru.drarerio.app.provider", uri!!.authority)
        assertTrue(uri.path!!, uri.path!!.startsWith("/logs/") && uri.path!!.endsWith(".zip"))
        context.contentResolver.query(uri, null, null, null, null)!!.use { cursor ->
            assertTrue(cursor.moveToFirst())
            assertTrue(cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)) > 0)
        }
    }
}
