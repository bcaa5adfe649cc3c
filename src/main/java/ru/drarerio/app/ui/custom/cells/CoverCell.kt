/*
 * Shows a cover as a fixed-size rounded image with an optional status badge. The Size read from a
 * styled attribute in init fixes the placeholder style, the frame, the measured size and the only
 * image size loadImage accepts. Callers load the picture with loadImage and set the badge with
 * setStatus.
 */
package ru.drarerio.app.ui.custom.cells

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.ui.model.ShowStatus
import layout.LayoutHelper
import ru.drarerio.app.R
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView
import ru.drarerio.app.ui.custom.views.ShowStatusView
import app.ui.fragment.dpToPx
import app.ui.fragment.dpToPxFloor

class CoverCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val statusView = ShowStatusView(context).apply {
        setPaddingMultiplier(1.4f)
    }

    private var size = Size.M

    val imageView: PlaceholderAwareShapeableImageView

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoverCell)
        // The attribute is read as an ordinal: 0 gives S and 1 gives M. A missing attribute keeps
        // M, and a value outside 0..1 makes the values() indexing throw.
        size = Size.values()[typedArray.getInt(0, Size.M.ordinal)]
        typedArray.recycle()

        imageView = PlaceholderAwareShapeableImageView(ContextThemeWrapper(context, size.placeholderStyle)).apply {
            shapeAppearanceModel = shapeAppearanceModel.toBuilder().setAllCornerSizes(6f.dpToPx()).build()
        }
        imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.placeholderBackground))
        addView(imageView, LayoutHelper.createFrame(size.width, size.height))

        // In size S the status view is never attached, so only M can show a badge, placed at the
        // top end.
        if (size != Size.S) {
            addView(statusView, LayoutHelper.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, 14, Gravity.END, endMargin = 2, topMargin = 2))
        }
    }

    fun loadImage(
        imageLoader: ImageLoader,
        type: ImageCategory?,
        imageSize: ImageSize,
        imageHash: String?,
        blurHash: String?,
    ) {
        // The caller must pass the image size that matches this cell, e.g. SIZE_FIT_960_NORMAL for M. Any
        // other size throws.
        if (imageSize != size.imageSize) {
            throw IllegalArgumentException("Wrong image size. Required size ${size.imageSize}")
        }

        imageLoader.loadImage(
            view = imageView,
            type = type,
            size = imageSize,
            hashOrUrl = imageHash,
            isHash = true,
            blurhash = blurHash,
            isPlaceholderEnabled = true,
        )
    }

    /** Status applicable only in [Size.M] */
    fun setStatus(status: ShowStatus?) {
        // A null status is accepted in every size. It only hides the badge, which in S is not
        // attached anyway.
        if (size == Size.S && status != null) {
            throw IllegalArgumentException("status available only for 'm' size of the view")
        }

        if (status == null) {
            statusView.visibility = View.GONE
        } else {
            statusView.visibility = View.VISIBLE
            statusView.setStatus(status)
        }
    }

    /**
     * super measures the children first. The cell then replaces its own size with the fixed width
     * and height of its Size, converted by dpToPxFloor, and ignores the parent's specs. For
     * example, M always reports 96 by 56 before conversion.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(size.width.dpToPxFloor(), size.height.dpToPxFloor())
    }

    enum class Size(
        val width: Int,
        val height: Int,
        @StyleRes val placeholderStyle: Int,
        val imageSize: ImageSize,
    ) {
        S(64, 37, R.style.Widget_DrareRio_PlaceholderAwareImageView_XS, ImageSize.SIZE_320),
        M(96, 56, R.style.Widget_DrareRio_PlaceholderAwareImageView_S, ImageSize.SIZE_FIT_960_NORMAL),
    }
}
