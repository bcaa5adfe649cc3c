package app.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.provider.OpenableColumns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config

/**
 * Sharing an image: the bitmap is saved under cacheDir/images and handed out as a content Uri of
 * the app's FileProvider, which the share sheet's receiver can open.
 */
@RunWith(RobolectricTestRunner::class)
// FileProvider and the code under test keep the first data directory they see for the whole
// Robolectric sandbox, while each test gets a new one; instrumentedPackages gives this class its
// own sandbox.
@Config(instrumentedPackages = ["app.utils"])
class ShareImageTest {

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun savedImageIsServedByTheFileProvider() {
        val context = RuntimeEnvironment.getApplication()
        val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

        val uri = ShareImageGenerator.saveBitmapToUri(bitmap, context)

        assertEquals("content", uri.scheme)
        assertEquals("ru.drarerio.app.provider", uri.authority)
        assertTrue(uri.path!!, uri.path!!.startsWith("/images/") && uri.path!!.endsWith(".png"))
        assertEquals("image/png", context.contentResolver.getType(uri))
        // The provider finds the written PNG behind the Uri.
        context.contentResolver.query(uri, null, null, null, null)!!.use { cursor ->
            assertTrue(cursor.moveToFirst())
            assertTrue(cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)) > 0)
        }
    }
}
