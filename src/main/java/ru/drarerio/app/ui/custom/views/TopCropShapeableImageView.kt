/*
 * An image view that, when its scale type is MATRIX, rebuilds the image matrix after every frame
 * or drawable change, so the image covers the padded area, centered horizontally and aligned to
 * the top.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet

class TopCropShapeableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlaceholderAwareShapeableImageView(context, attrs, defStyleAttr) {
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // Runs after super so that width and height already hold the new frame.
        val changed = super.setFrame(l, t, r, b)
        applyTopCrop()
        return changed
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        applyTopCrop()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        applyTopCrop()
    }

    // Scales the drawable to fill the view and keeps its top edge aligned.
    private fun applyTopCrop() {
        if (scaleType != ScaleType.MATRIX) return

        val d = drawable ?: return

        val dw = d.intrinsicWidth
        val dh = d.intrinsicHeight

        val matrix = Matrix()

        val viewWidth = width - paddingLeft - paddingRight
        val viewHeight = height - paddingTop - paddingBottom

        val dx: Float
        val dy: Float
        val scale: Float
        // Cross-multiplying compares aspect ratios without division; a 200x100 image in a 100x100
        // area takes this branch with scale 1 and dx -50, cropping both sides equally.
        if (dw * viewHeight > viewWidth * dh) {
            scale = viewHeight.toFloat() / dh.toFloat()

            dx = (viewWidth - dw * scale) * 0.5f
            dy = 0f
        } else {
            scale = viewWidth.toFloat() / dw.toFloat()

            dx = 0f
            // This evaluates to 0, so overflow from fitting the width is cut only from the bottom.
            dy = (viewHeight - dh * scale) * 0
        }

        matrix.setScale(scale, scale)
        matrix.postTranslate(dx + 0.5f, dy + 0.5f)

        imageMatrix = matrix
    }
}
