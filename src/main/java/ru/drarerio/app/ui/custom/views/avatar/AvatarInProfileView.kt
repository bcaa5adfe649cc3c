/*
 * An image view that shows a user's avatar inside a coloured oval ring, which is painted as the
 * view's own background. Assigning avatar loads the URL through imageLoader, so imageLoader has to
 * be set before that. Assigning gender recolours the ring's stroke.
 */
package ru.drarerio.app.ui.custom.views.avatar

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.ui.fragment.dpToPxInt
import app.content.ImageLoader
import app.model.UserGender
import ru.drarerio.app.R

class AvatarInProfileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    @Suppress("LateinitUsage")
    lateinit var imageLoader: ImageLoader

    var avatar: String? = null
        set(value) {
            field = value
            setImage(value)
        }

    private val padding = dpToPxInt(6f)
    private val ringDrawable = GradientDrawable().mutate() as GradientDrawable

    private var strokeWidth = dpToPxInt(4f)

    /**
     * The default UNKNOWN is stored without running the setter. Until gender is assigned, the
     * stroke keeps the custom colour from init, and null also picks the custom colour.
     */
    var gender: UserGender? = UserGender.UNKNOWN
        set(value) {
            field = value
            val color = when (value) {
                UserGender.MALE -> R.color.avatar_border_male
                UserGender.FEMALE -> R.color.avatar_border_female
                UserGender.UNKNOWN -> R.color.avatar_border_unknown
                null -> R.color.avatar_border_custom
            }
            ringDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, color))
        }

    init {
        // Six dp of padding on every side is wider than the 4 dp stroke, so the image sits inside
        // the ring.
        setPaddingRelative(padding, padding, padding, padding)
        ringDrawable.shape = GradientDrawable.OVAL
        ringDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, R.color.avatar_border_custom))
        ringDrawable.setColor(ContextCompat.getColor(context, R.color.avatar_border_custom))
        background = ringDrawable
    }

    private fun setImage(image: String?) {
        imageLoader.loadUrl(this, image)
    }
}
