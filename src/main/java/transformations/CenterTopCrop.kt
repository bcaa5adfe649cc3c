/*
 * Glide calls transform with the decoded bitmap and the target size. The bitmap is drawn into a
 * pooled bitmap of that size through a scale-then-translate matrix. equals, hashCode and the
 * disk-cache key all come from one fixed ID, so Glide treats every instance as the same
 * transformation and caches results under that ID.
 */
package transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.max

/**
 * Like Glide's center crop, but keeps the top of the image: the bitmap is scaled to cover the
 * target, centered horizontally and cut at the bottom.
 */
class CenterTopCrop : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A bitmap that already has the target size is returned as is, and no pooled bitmap is
        // taken.
        if (toTransform.width == outWidth && toTransform.height == outHeight) return toTransform
        // The larger ratio makes the image cover both sides. For example, 200×100 into 100×100
        // gives scale max(0.5, 1) = 1 and dx = (100 − 200) / 2 = −50. That cuts 50 px on each
        // side, and the vertical shift stays 0, which keeps the top.
        val scale = max(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val dx = (outWidth - toTransform.width * scale) / 2f
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(dx + 0.5f, 0f)
        }
        // A source bitmap with no config is drawn into an ARGB_8888 bitmap.
        val result = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        result.setHasAlpha(toTransform.hasAlpha())
        Canvas(result).drawBitmap(toTransform, matrix, Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG))
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun equals(other: Any?): Boolean = other is CenterTopCrop

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "transformations.CenterTopCrop"
        val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
