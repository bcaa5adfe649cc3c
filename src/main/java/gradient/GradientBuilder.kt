/*
 * Configures one Gradient drawable through chained setters, then attaches it to a view. Both apply
 * methods store their attach step in a shared lambda. An ImageView gets the drawable at once,
 * while a TextView has its paint shader rebuilt from the view's current size on each layout
 * change.
 */
package gradient

import drawable.Gradient
import android.widget.ImageView
import android.widget.TextView

/**
 * gradient() leaves radius null. Each with method returns this so calls can be chained.
 */
class GradientBuilder(type: Gradient.GradientType, radius: Float? = null) {
    companion object {
        fun gradient(): GradientBuilder {
            return GradientBuilder(Gradient.GradientType.LINEAR)
        }

        fun gradientForWidth(radius: Float?): GradientBuilder {
            return GradientBuilder(Gradient.GradientType.RADIAL, radius)
        }
    }

    private val gradient = Gradient(type = type, radius = radius)
    /**
     * Set by whichever apply method ran last. The text view's layout listener calls the lambda
     * stored at that moment, not the one stored when the listener was added.
     */
    private lateinit var applyGradient: () -> Unit

    fun withAngle(angle: Float): GradientBuilder {
        gradient.setAngle(angle)
        return this
    }

    fun withCenter(x: Int, y: Int): GradientBuilder {
        gradient.setCenter(x, y)
        return this
    }

    fun withColors(vararg colors: Int): GradientBuilder {
        gradient.setColors(colors)
        return this
    }

    fun withOffsets(vararg offsets: Float): GradientBuilder {
        gradient.setOffsets(offsets)
        return this
    }

    fun applyToImageView(view: ImageView) {
        applyGradient = {
            view.setImageDrawable(gradient)
        }

        // Runs once, right away; an image view gets no layout listener.
        applyGradient()
    }

    fun applyToTextView(view: TextView) {
        // The shader depends on the view size, so it is rebuilt after every layout pass.
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            applyGradient()
        }

        // Stored but not run here, so the text shows no gradient until the view's next layout
        // change.
        applyGradient = {
            gradient.updateSize(
                    view.width,
                    view.height,
                    true
            )

            view.paint.apply {
                shader = gradient.createShader()
            }

            view.invalidate()
        }
    }

    fun withStartPoint(x: Float, y: Float): GradientBuilder {
        gradient.setStartPoint(x, y)
        return this
    }
}
