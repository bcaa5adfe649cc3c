/*
 * Writes a drawable to a timestamped file in the app's external pictures directory and returns a
 * file Uri for sharing. A Glide GifDrawable is saved as its raw GIF bytes under a .gif name;
 * anything else is rendered to a bitmap and saved as lossless PNG. A null context or an
 * IOException yields null.
 */
package app.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import androidx.core.graphics.drawable.toBitmap
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import com.bumptech.glide.load.resource.gif.GifDrawable

fun Drawable.saveShareImage(context: Context?): Uri? {
    if (context != null) {
        try {
            val extension: String
            if (this is GifDrawable) {
                extension = ".gif"
            } else {
                extension = ".png"
            }

            val cachePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val image = File(cachePath, "share_image_${System.currentTimeMillis()}$extension")

            image.outputStream().use { stream ->
            if (this is GifDrawable) {
                val gifDrawableToSave = this
                val gifBuffer = gifDrawableToSave.buffer
                val byteArray = ByteArray(gifBuffer.capacity())
                // duplicate() leaves the drawable's own buffer position untouched, and clear()
                // resets position to 0 and limit to capacity, so get() copies the whole buffer.
                val buffer = gifBuffer.duplicate().clear() as ByteBuffer
                buffer.get(byteArray)
                stream.write(byteArray, 0, byteArray.size)
            } else {
                val bitmap = this.toBitmap()
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            }
            }
            return Uri.fromFile(image)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    return null
}
