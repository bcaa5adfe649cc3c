/*
 * Passes a File with maxWidth and maxHeight to a new ImageCompressor, returning its Result.
 */
package app.ui.fragment

import android.content.Context
import app.result.Result
import image.files.ImageCompressor
import java.io.File

fun File.compressImage(context: Context, maxWidth: Int, maxHeight: Int): Result<File> {
    val compressor = ImageCompressor(context)
    return compressor.compressImage(this, maxWidth, maxHeight)
}
