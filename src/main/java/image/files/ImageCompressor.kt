/*
 * Prepares an image file for upload by producing a file in an images folder under the app cache
 * that fits pixel bounds and a byte limit. compressImage first checks the format, the byte size
 * and the header dimensions. A JPEG, PNG or GIF already within all limits is copied byte for byte.
 * GIF and animated WebP that miss that path are rejected. Other images are fully decoded, scaled
 * down with fitWithin when needed, and re-encoded by saveWithinSizeLimit at falling quality. Each
 * output goes to a fresh path from buildCachePath.
 */
package image.files

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.graphics.BitmapCompat
import app.result.Failure
import app.result.Result
import app.result.Success
import app.util.sha256Hex
import com.facebook.imageformat.DefaultImageFormats
import com.facebook.imageformat.ImageFormat
import com.facebook.imageformat.ImageFormatChecker
import ru.drarerio.app.data.network.models.error.DrareRioError
import java.io.File
import java.io.FileOutputStream

class ImageCompressor(
    context: Context
) {
    /**
     * Root of every output file; the folder is created on demand, by copyTo for plain copies and
     * by mkdirs in saveWithinSizeLimit.
     */
    private val cacheDirPath = context.cacheDir.path + File.separator + "images"

    fun compressImage(
        imageFile: File,
        maxWidth: Int = 8000,
        maxHeight: Int = 3000,
        maxSizeMb: Int = 5
    ): Result<File> {
        val sourceImage = File(imageFile.path)
        val maxFileSize = megabytesToBytes(maxSizeMb)
        val format = ImageFormatChecker.getImageFormat(sourceImage.path)

        val nameFile = imageFile.name
        // With the default 5 MB limit, the source must be at most 5,242,880 bytes to pass
        // unchanged.
        val isMaxSize = sourceImage.length() <= maxFileSize
        val isFormatAccept = listOf(DefaultImageFormats.JPEG, DefaultImageFormats.PNG, DefaultImageFormats.GIF).contains(format)
        val fileForSave = File(buildCachePath(nameFile))
        // True for GIF and animated WebP; these are never re-encoded, so when the copy path is not
        // taken they fail with the too-big error.
        val isSVG = format == DefaultImageFormats.GIF || format == DefaultImageFormats.WEBP_ANIMATED

        // Dimensions come from a bounds-only decode, so no pixels are loaded for this check.
        val imageSize = UriFileResolver.getImageSize(sourceImage)
        val withMaxSize = imageSize.first <= maxWidth && imageSize.second <= maxHeight

        // Only when all three checks pass is the original copied as is; copyTo is told not to
        // overwrite, so an existing file at the generated path ends in UNKNOWN_ERROR.
        if (isFormatAccept && isMaxSize && withMaxSize) {
            val copiedFile = runCatching {
                sourceImage.copyTo(fileForSave, overwrite = false)
            }.getOrNull()
            return if (copiedFile != null) {
                Success(copiedFile)
            } else {
                Failure(DrareRioError.UNKNOWN_ERROR)
            }
        }

        if (isSVG) {
            return Failure(DrareRioError.IMAGE_UPLOAD_TOO_BIG_SIZE)
        }

        // An exception during decoding or scaling, or a null bitmap, ends in UNKNOWN_ERROR.
        val difference = runCatching {
            decodeScaledBitmap(
                imageFile = imageFile,
                reqWidthMax = maxWidth,
                reqHeightMax = maxHeight
            )
        }.getOrNull() ?: return Failure(DrareRioError.UNKNOWN_ERROR)

        val file = saveWithinSizeLimit(
            image = difference,
            maxSizeMb = maxSizeMb,
            originalImageFormat = format,
            originalFileName = nameFile
        )
        // A null file means that even quality 25 produced output over the byte limit.
        return if (file != null) {
            Success(file)
        } else {
            Failure(DrareRioError.UNKNOWN_ERROR)
        }
    }


    /**
     * Every pixel is decoded at full size before any scaling, so outWidth and outHeight hold the
     * real dimensions; only images over either bound are resized to the fitWithin target, scaling
     * the whole source (null rect) without linear-space conversion.
     */
    private fun decodeScaledBitmap(
        imageFile: File,
        reqWidthMax: Int,
        reqHeightMax: Int
    ): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false // normal decode
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath, options)
        val orginalWidth = options.outWidth
        val originalHeight = options.outHeight

        if (orginalWidth <= reqWidthMax && originalHeight <= reqHeightMax) {
            return bitmap
        }
        val targetSize = (orginalWidth to originalHeight).fitWithin(reqWidthMax, reqHeightMax)
        return BitmapCompat.createScaledBitmap(bitmap, targetSize.first, targetSize.second, null, false)
    }

    // Re-encodes the bitmap with falling quality until the file fits the size limit
    private fun saveWithinSizeLimit(
        image: Bitmap,
        maxSizeMb: Int,
        originalImageFormat: ImageFormat,
        originalFileName: String
    ): File? {
        val maxSizeBytes = megabytesToBytes(maxSizeMb)

        // Possibly lossless or alpha-carrying inputs (PNG, BMP, lossless WebP, WebP with alpha)
        // are written as PNG; everything else, including JPEG, as JPEG.
        val format = if (originalImageFormat == DefaultImageFormats.PNG
            || originalImageFormat == DefaultImageFormats.BMP
            || originalImageFormat == DefaultImageFormats.WEBP_LOSSLESS
            || originalImageFormat == DefaultImageFormats.WEBP_EXTENDED_WITH_ALPHA
        ) Bitmap.CompressFormat.PNG
        else Bitmap.CompressFormat.JPEG

        // Each attempt writes a new file and is returned at the first quality whose output is at
        // or under the limit; oversize attempts are deleted, and null follows once quality 25 also
        // fails.
        arrayOf(100, 75, 50, 25).forEach { quality ->
            val pathFile = buildCachePath(originalFileName)
            val file = File(pathFile)
            file.parentFile?.mkdirs()
            var fileOutputStream: FileOutputStream? = null
            // The stream is flushed and closed even if compress throws, so the length read
            // afterwards covers everything written.
            try {
                fileOutputStream = FileOutputStream(pathFile)
                image.compress(format, quality, fileOutputStream)
            } finally {
                fileOutputStream?.flush()
                fileOutputStream?.close()
            }
            val fileSizeInBytes = file.length()
            if (fileSizeInBytes <= maxSizeBytes) {
                return File(pathFile)
            } else {
                file.delete()
            }
        }
        return null
    }

    private fun buildCachePath(originalFileName: String): String {
        // The current time in milliseconds is mixed in so repeated calls for the same name
        // normally get different paths; the hex hash also keeps separators out of the name and
        // adds no extension.
        val hashIdentified = (originalFileName + "_" + System.currentTimeMillis()).sha256Hex()
        return cacheDirPath + File.separator + hashIdentified
    }

    private fun megabytesToBytes(mb: Int): Long {
        // 1024 * 1024L is a Long, so the product is computed in Long and cannot overflow Int; 5
        // gives 5,242,880.
        return mb * (1024 * 1024L)
    }

    // Scales the size down, keeping the aspect ratio, so that it fits within the bounds
    fun Pair<Int, Int>.fitWithin(maxWidth: Int, maxHeight: Int): Pair<Int, Int> {
        val oW = this.first
        val oH = this.second

        if (oW <= maxWidth && oH <= maxHeight) return this

        // The smaller ratio decides which side hits its bound: 10000x2000 within 8000x3000 gives
        // ratios 0.8 and 1.5, so 0.8 is used and the result is 8000x1600.
        val ratioW = maxWidth.toFloat() / oW.toFloat()
        val ratioH = maxHeight.toFloat() / oH.toFloat()
        val ratio = minOf(ratioW, ratioH)

        // toInt truncates, so a side can end up one pixel below the exact scaled value.
        val newW = (oW * ratio).toInt()
        val newH = (oH * ratio).toInt()

        return newW to newH
    }

}
