/*
 * Switches a shapeable image between its normal look and a placeholder look made of a solid-colour
 * background and its own scale type. Attributes are read by styleable index in the constructor,
 * setStyle later swaps the drawable resource and colour, and setPlaceholderBackgroundVisible
 * toggles the look. The setScaleType override records every applied type as the original.
 * applyScaleType undoes that record when the placeholder type goes in, so hiding the placeholder
 * restores the type the image had.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.material.imageview.ShapeableImageView
import ru.drarerio.app.R

open class PlaceholderAwareShapeableImageView
    @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : ShapeableImageView(context, attrs, defStyleAttr) {
        private var placeholderVisible = false

        @DrawableRes
        var placeholderDrawableRes: Int = 0
            private set

        @ColorInt
        private var placeholderBackgroundColor: Int = 0

        private var placeholderBackground: ColorDrawable? = null

        private lateinit var originalScaleType: ScaleType

        private var placeholderScaleType: ScaleType = ScaleType.CENTER_INSIDE

        init {
            originalScaleType = scaleType
            context.theme.obtainStyledAttributes(attrs, R.styleable.PlaceholderAwareShapeableImageView, 0, 0)
                .apply {
                    placeholderDrawableRes = getResourceId(0, 0)
                    placeholderBackgroundColor = getColor(1, 0)
                    // Index 2 goes through toScaleType; when the attribute is absent, 7 yields
                    // CENTER_INSIDE, the same as the field default.
                    placeholderScaleType = toScaleType(getInt(2, 7))
                }
                .recycle()

            initBackground()
        }

        // Values 0 to 7 follow the declaration order of ImageView.ScaleType; any other value
        // throws, so a bad XML value fails at inflation.
        private fun toScaleType(type: Int): ScaleType {
            return when (type) {
                0 -> ScaleType.MATRIX
                1 -> ScaleType.FIT_XY
                2 -> ScaleType.FIT_START
                3 -> ScaleType.FIT_CENTER
                4 -> ScaleType.FIT_END
                5 -> ScaleType.CENTER
                6 -> ScaleType.CENTER_CROP
                7 -> ScaleType.CENTER_INSIDE
                else -> throw IllegalArgumentException("Unknown ScaleType")
            }
        }

        private fun initBackground() {
            placeholderBackground = ColorDrawable(placeholderBackgroundColor)
        }

        // Example: original FIT_XY, placeholder CENTER_INSIDE. setScaleType records CENTER_INSIDE
        // as the original, and then the saved FIT_XY is put back, so it is ready to be restored
        // later.
        private fun applyScaleType(scaleType: ScaleType, isPlaceholderScaleType: Boolean) {
            val oldScaleType = originalScaleType
            setScaleType(scaleType)
            if (isPlaceholderScaleType) {
                originalScaleType = oldScaleType
                placeholderScaleType = scaleType
            }
        }

        fun setPlaceholderBackgroundVisible(visible: Boolean) {
            if (visible == placeholderVisible) {
                return
            }
            if (visible) {
                background = placeholderBackground
                applyScaleType(placeholderScaleType, true)
            } else {
                // Hiding sets the background to null rather than to an earlier one. A scale type
                // set while the placeholder showed is recorded by the override, and that type is
                // the one restored.
                background = null
                applyScaleType(originalScaleType, false)
            }
            placeholderVisible = visible
        }

        override fun setScaleType(scaleType: ScaleType?) {
            super.setScaleType(scaleType)
            // Runs for every scale change, including the ones from applyScaleType; a null argument
            // reaches the base class first and then throws at the assertion.
            originalScaleType = scaleType!!
        }

        fun setStyle(style: PlaceholderStyle) {
            placeholderDrawableRes = style.placeholderDrawableRes
            placeholderBackgroundColor = ContextCompat.getColor(context, style.placeholderBackgroundColor)
            // Recolours the existing drawable in place, so a visible placeholder changes colour
            // without being reapplied; the drawable resource is only stored for readers of
            // placeholderDrawableRes.
            placeholderBackground?.color = placeholderBackgroundColor
        }

        enum class PlaceholderStyle(
            @DrawableRes val placeholderDrawableRes: Int,
            @ColorRes val placeholderBackgroundColor: Int,
        ) {
            XS(R.drawable.placeholder_image_xs, R.color.colorBorder),
            S(R.drawable.placeholder_image_s, R.color.colorBorder),
            M(R.drawable.placeholder_image_m, R.color.colorBorder),
            L(R.drawable.placeholder_image_l, R.color.colorBorder),

            XS_NIGHT(R.drawable.placeholder_image_xs_night, R.color.colorForegroundBackground),
            S_NIGHT(R.drawable.placeholder_image_s_night, R.color.colorForegroundBackground),
            M_NIGHT(R.drawable.placeholder_image_m_night, R.color.colorForegroundBackground),
            L_NIGHT(R.drawable.placeholder_image_l_night, R.color.colorForegroundBackground),
        }
    }
