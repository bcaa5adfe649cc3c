/*
 * Renders a share card for a comment and returns a content URI to it as a PNG. generateImage is
 * the entry point. It loads the first available background and the avatar through ImageLoader, and
 * stretches the background to share size or falls back to a black 1920x1080 bitmap. drawCard then
 * paints onto that same bitmap in a fixed order: dimmed background, icon and brand text, top-right
 * title, then avatar, gender ring, divider lines, login and comment centred below. The result is
 * written to a temp file in the cache images directory and exposed through FileProvider.
 */
package app.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import app.analytics.FileLogger
import app.content.ImageLoader
import app.content.ImageSize
import app.model.UserGender
import app.ui.model.ShareCommentData
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import ru.drarerio.app.App
import ru.drarerio.app.R

object ShareImageGenerator {
    // каталог изображений в cache -> images
    private val imagesDir = File(App.instance.applicationContext.cacheDir, "images")

    /**
     * Tries each entry of item.images in list order at SIZE_1920 and stops at the first bitmap the
     * loader returns; an empty list or all failed loads give null, which later selects the black
     * background.
     */
    private suspend fun loadBackgroundImageOrNull(imageLoader: ImageLoader, item: ShareCommentData): Bitmap? {
        var bitmap: Bitmap? = null

        for (image in item.images) {
            val imageSize = ImageSize.SIZE_1920
            bitmap = imageLoader.loadBitmapByHash(image.type, imageSize, image.hash)
            if (bitmap != null) {
                break
            }
        }

        return bitmap
    }

    private fun scaleToShareSize(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }

        // Only the width is checked, so a bitmap already 1920 wide is kept at its own height. Any
        // other size is stretched to exactly 1920x1080 without filtering, so the aspect ratio is
        // not kept: a 1280x1280 image becomes 1920x1080.
        if (bitmap.width == 1920) {
            return bitmap
        }

        return Bitmap.createScaledBitmap(bitmap, 1920, 1080, false)
    }

    /**
     * The temp-file prefix is the current time in milliseconds, and createTempFile adds a random
     * part, so repeated shares do not overwrite each other.
     */
    fun saveBitmapToUri(bitmap: Bitmap, context: Context): Uri {
        ensureImageDir()

        val file = File.createTempFile(System.currentTimeMillis().toString(), ".png", imagesDir).also { file ->
            saveBitmapAsPng(bitmap, FileOutputStream(file))
        }

        // The ContentValues built here is not stored or passed on, so this line does not affect
        // the returned URI.
        createImageValues().put(MediaStore.Images.Media.DATA, file.absolutePath)

        // Returns a content URI for the file through FileProvider under the given authority string
        // rather than a file path.
        return FileProvider.getUriForFile(context, "ru.drarerio.app.provider", file)
    }

    private fun createImageValues(): ContentValues {
        return ContentValues().also { values ->
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // DATE_ADDED is stored in seconds, while DATE_TAKEN below is stored in milliseconds
            // and is only set on API 29 and above.
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            }
        }
    }

    private fun ensureImageDir() {
        if (!imagesDir.exists()) {
            // mkdir creates only the last directory level, which is enough because the parent is
            // the app cache directory.
            imagesDir.mkdir()
        }
    }

    /**
     * PNG is lossless, so the quality argument 100 is ignored. Any failure is logged and
     * swallowed, so saveBitmapToUri still returns a URI for the file even if it was not fully
     * written.
     */
    private fun saveBitmapAsPng(bitmap: Bitmap, outputStream: OutputStream?) {
        try {
            outputStream?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            FileLogger.logMessage("comments", "can't save image", e)
            e.printStackTrace()
        }
    }

    private fun createShareUri(context: Context, background: Bitmap?, avatar: Bitmap?, item: ShareCommentData): Uri {
        // A missing launcher drawable gives a null icon, and drawAppBrand then skips both the icon
        // and the brand text.
        val appIcon = drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_launcher))

        // create share image with background if exists or just plain background
        val result = drawCard(context, background ?: createBlackBackground(), appIcon, avatar, item)

        // save result to uri
        return saveBitmapToUri(result, context)
    }

    /**
     * The fallback has the same 1920x1080 size that scaleToShareSize produces, so the layout
     * constants in the draw methods fit either case.
     */
    private fun createBlackBackground(): Bitmap {
        return Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888).also { img ->
            img.eraseColor(Color.BLACK)
        }
    }

    /**
     * Draws in place on the background bitmap and returns that same instance. The tint must come
     * first because each later step draws on top of what is already there.
     */
    private fun drawCard(context: Context, background: Bitmap, appIcon: Bitmap?, avatar: Bitmap?, item: ShareCommentData): Bitmap {
        val canvas = Canvas(background)

        drawTintedBackground(canvas, background)
        drawAppBrand(canvas, appIcon)
        drawTitle(canvas, item.title)
        drawUserInfo(context, canvas, avatar, item.userLogin, item.commentText, item.gender)

        return background
    }

    private fun drawTintedBackground(canvas: Canvas, bitmap: Bitmap) {
        val matrix = ColorMatrix()

        // dim the background colors
        val saturation = 0.3f

        // Each colour channel becomes 0.3 times its value plus 0.5 on the 0–255 scale, and alpha
        // is unchanged. A channel of 200 becomes 60.5, so the image is darkened to about a third
        // of its brightness.
        matrix.set(
            floatArrayOf(
                saturation, 0f, 0f, 0f, 0.5f,
                0f, saturation, 0f, 0f, 0.5f,
                0f, 0f, saturation, 0f, 0.5f,
                0f, 0f, 0f, 1f, 0f
            )
        )

        val f = ColorMatrixColorFilter(matrix)
        val paint = Paint()
        paint.colorFilter = f

        canvas.drawBitmap(bitmap, 0f, 0f, paint)
    }

    private fun drawAppBrand(canvas: Canvas, appIcon: Bitmap?) {
        val paint = Paint().also {
            it.color = Color.WHITE
            it.textSize = 36f
            it.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            it.isAntiAlias = true
            it.setShadowLayer(1f, 1f, 1f, Color.DKGRAY)
        }

        // draw app icon and text
        if (appIcon != null) {
            val bounds = Rect()
            val width = appIcon.width
            val height = appIcon.height
            // The icon is scaled to 42x42 pixels and placed with its top-left corner at (80, 80).
            // The text starts at x = 134, which is 80 + 42 + a 12-pixel gap, and its baseline is
            // at y = 113.
            val imageScale = 42f
            val scaleWidth = imageScale / width
            val scaleHeight = imageScale / height

            val matrix = Matrix()
            matrix.setScale(scaleWidth, scaleHeight)
            matrix.postTranslate(80f, 80f)

            canvas.drawBitmap(appIcon, matrix, paint)
            paint.getTextBounds("TvDiary.example", 0, "TvDiary.example".length, bounds)
            canvas.drawText("TvDiary.example", 134f, 80f + 33f, paint)
        }
    }

    private fun drawUserInfo(context: Context, canvas: Canvas, avatar: Bitmap?, login: String, comment: String, gender: UserGender) {
        val paint = Paint().also {
            it.color = Color.WHITE
            it.textSize = 36f
            it.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            it.setShadowLayer(1f, 0f, 1f, Color.DKGRAY)
            it.isAntiAlias = true
        }

        val paintComment = TextPaint().also {
            it.color = Color.WHITE
            it.textSize = 42f
            it.isAntiAlias = true
        }

        val pad = 64f
        val avatarSize = 128f
        val lineGap = 56f
        val commentGap = 48f
        val bounds = Rect()

        paint.getTextBounds(login, 0, login.length, bounds)

        // The comment is wrapped to the canvas width minus 256, which on a 1920-wide canvas gives
        // 1664 pixels, at most 6 lines, centred.
        val commentHorizontalPad = pad * 4
        val commentLayout = buildTextLayout(
            paint = paintComment,
            text = HtmlCompat.fromHtml(comment, 0, null, null),
            width = canvas.width - commentHorizontalPad.toInt(),
            alignment = Layout.Alignment.ALIGN_CENTER,
            maxLines = 6
        )

        // This is the total height of the avatar, gap, login, gap and comment, used to centre the
        // block vertically under the top 180 pixels. With a login height of 26 and a comment
        // height of 150, the sum is 408, so y0 = (1080 − 180 − 408) / 2 + 180 = 426.
        val loginAndCommentHeight = avatarSize + lineGap + bounds.height() + commentGap + commentLayout.height
        val space = 180f // title + app icon + border
        val y0 = ((canvas.height - space - loginAndCommentHeight) / 2) + space

        // draw avatar
        avatar?.let { drawAvatar(canvas, it, y0) }

        // draw gender border
        drawGenderIcon(context, canvas, gender, y0 + pad)

        // draw horizontal gender lines
        drawDividerLines(canvas, y0 + pad)

        // draw login
        canvas.drawText(login, canvas.width / 2f - bounds.width() / 2, y0 + avatarSize + lineGap, paint)

        // draw comment text
        val textX = (canvas.width / 2 - commentLayout.width / 2).toFloat()
        // The comment's top edge sits 48 pixels below the login's height band. For the example
        // above this is 426 + 128 + 56 + 26 + 48 = 684. The save/translate/restore pair keeps the
        // translation from affecting later drawing.
        val commentY = y0 + avatarSize + lineGap + bounds.height() + commentGap
        canvas.save()
        canvas.translate(textX, commentY)
        commentLayout.draw(canvas)
        canvas.restore()
    }

    private fun drawDividerLines(canvas: Canvas, y: Float) {
        val pad = 64f
        val center = canvas.width / 2f
        val paint = Paint().also {
            it.color = Color.WHITE
            it.strokeWidth = 2f
        }

        // The two lines run from the edges to 128 pixels either side of centre. This leaves a gap
        // around the 72-radius gender circle drawn at the same y.
        canvas.drawLine(pad, y, center - pad - pad, y, paint)
        canvas.drawLine(center + pad + pad, y, canvas.width - pad, y, paint)
    }

    /**
     * From API 23 the builder ellipsizes the text at the end after maxLines. Before API 23, the
     * text is cut where line maxLines + 1 would start, three more characters are dropped, an
     * ellipsis is appended and the text is laid out again. For example, if that line starts at
     * index 300, the first 297 characters are kept plus "…".
     */
    private fun buildTextLayout(paint: TextPaint, text: CharSequence, width: Int, alignment: Layout.Alignment, maxLines: Int): StaticLayout {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                .setAlignment(alignment)
                .setEllipsize(TextUtils.TruncateAt.END)
                .setMaxLines(maxLines)
                .build()
        } else {
            @Suppress("DEPRECATION")
            val layout = StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)
            return if (layout.lineCount > maxLines) {
                val cutIndex = layout.getLineStart(maxLines)
                SpannableStringBuilder(text.subSequence(0, (cutIndex - 3).coerceAtLeast(0))).apply { append("…") }.let {
                    StaticLayout(it, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)
                }
            } else {
                layout
            }
        }
    }

    /**
     * The circular copy is scaled to 128x128 whatever its source size. It is centred horizontally
     * with its top at baseY, so its centre is at baseY + 64, which is where the gender ring and
     * divider lines are drawn.
     */
    private fun drawAvatar(canvas: Canvas, avatar: Bitmap, baseY: Float) {
        val paint = Paint()
        val avatar = makeCircular(avatar)
        val imageSize = 128f
        val width = avatar.width
        val height = avatar.height
        val scaleWidth = imageSize / width
        val scaleHeight = imageSize / height
        val matrix = Matrix()
        matrix.setScale(scaleWidth, scaleHeight)
        matrix.postTranslate((canvas.width / 2f) - (imageSize / 2f), baseY)
        canvas.drawBitmap(avatar, matrix, paint)
    }

    private fun drawGenderIcon(context: Context, canvas: Canvas, gender: UserGender, y: Float) {

        // FEMALE and MALE each have their own colour, and every other value uses the violet
        // colour.
        val color = when (gender) {
            UserGender.FEMALE -> R.color.pink_pantone
            UserGender.MALE -> R.color.blue_pantone_1
            else -> R.color.violet_pantone
        }

        val paint = Paint().also {
            it.color = ContextCompat.getColor(context, color)
            it.textSize = 42f
            it.isAntiAlias = true
            it.style = Paint.Style.STROKE
            it.strokeWidth = 4f
        }

        // Radius 72 around the 128-pixel avatar, whose radius is 64, leaves an 8-pixel gap before
        // the 4-pixel ring.
        canvas.drawCircle(canvas.width / 2f, y, 72f, paint)
    }

    private fun drawTitle(canvas: Canvas, title: String) {
        val paintTitle = TextPaint().also {
            it.color = Color.WHITE
            it.isAntiAlias = true
            it.textSize = 36f
            it.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            it.setShadowLayer(1f, 0f, 1f, Color.DKGRAY)
        }

        // The title is wrapped to 60% of the width, at most 3 lines, with opposite alignment. On a
        // 1920-wide canvas the 1152-wide layout is placed at x = 1920 − 1152 − 80 = 688, y = 80,
        // so the text ends 80 pixels from the right edge.
        val titleLayout = buildTextLayout(paintTitle, title, (canvas.width * 0.60).toInt(), Layout.Alignment.ALIGN_OPPOSITE, 3)

        val titlePadding = 80f
        canvas.save()
        canvas.translate(canvas.width - titleLayout.width - titlePadding, titlePadding)
        titleLayout.draw(canvas)
        canvas.restore()
    }

    private fun makeCircular(bitmap: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = -0xbdbdbe

        val centerX = bitmap.width / 2
        val centerY = bitmap.height / 2
        val radius = bitmap.width / 2

        // The circle is drawn first. SRC_IN then keeps avatar pixels only where the circle is
        // opaque and leaves the rest transparent. For a 200x200 avatar, the result is a circle of
        // radius 100 centred at (100, 100). The radius comes from the width only.
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius.toFloat(), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return result
    }

    private fun drawableToBitmap(drawable: Drawable?, width: Int? = null, height: Int? = null): Bitmap? {
        if (drawable == null) {
            return null
        }

        // A BitmapDrawable's own bitmap is returned directly, without a copy, so the caller must
        // not modify it.
        if (drawable is BitmapDrawable) {
            if (drawable.bitmap != null) {
                return drawable.bitmap
            }
        }

        // A drawable with no intrinsic size, for example one reporting −1, gets a 1x1 bitmap. The
        // width and height overrides are only used when both intrinsic sizes are positive.
        val image = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) // Single color bitmap will be created of 1x1 pixel
        } else {
            Bitmap.createBitmap(width ?: drawable.intrinsicWidth, height ?: drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(image)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return image
    }

    suspend fun generateImage(context: Context, imageLoader: ImageLoader, item: ShareCommentData): Uri {
        // load background image if exists
        val background = ShareImageGenerator.loadBackgroundImageOrNull(imageLoader, item)

        // load avatar image
        val avatar = imageLoader.loadBitmapByUrl(item.userAvatar)

        // The avatar can be null, in which case only the avatar is skipped. The gender ring,
        // lines, login and comment are still drawn.
        return ShareImageGenerator.createShareUri(context, ShareImageGenerator.scaleToShareSize(background), avatar, item)
    }
}
