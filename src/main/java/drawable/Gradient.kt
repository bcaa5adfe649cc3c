/*
 * Paints a linear or radial gradient over the drawable's bounds, rebuilding the shader on every
 * draw. The shader comes from the stored angle, centre, colours, offsets and start-point scale.
 * Setters only store values; the caller asks for a redraw after changing them. updateSize, called
 * directly or through onBoundsChange, sets the size that createShader measures from.
 */
package drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * A linear or radial colour gradient, drawn as a drawable or handed out as a shader
 * (GradientBuilder). The start point scales the gradient's extent against the size: (1, 1)
 * spans the whole width and height, (2, 1) twice the width.
 */
class Gradient(private val type: GradientType, private val radius: Float? = null) : Drawable() {

    enum class GradientType { LINEAR, RADIAL }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var angle = 0f
    private var centerX = 0
    private var centerY = 0
    private var colors = intArrayOf()
    private var offsets: FloatArray? = null
    private var startX = 1f
    private var startY = 1f
    private var width = 0
    private var height = 0

    fun setAngle(angle: Float) {
        this.angle = angle
    }

    fun setCenter(x: Int, y: Int) {
        centerX = x
        centerY = y
    }

    fun setColors(colors: IntArray) {
        this.colors = colors
    }

    fun setOffsets(offsets: FloatArray) {
        this.offsets = offsets
    }

    fun setStartPoint(x: Float, y: Float) {
        startX = x
        startY = y
    }

    /**
     * Passing invalidate as false sets the size without asking for a redraw, as onBoundsChange
     * does.
     */
    fun updateSize(width: Int, height: Int, invalidate: Boolean) {
        this.width = width
        this.height = height
        if (invalidate) invalidateSelf()
    }

    fun createShader(): Shader {
        // A shader needs at least two colours; a single colour is repeated.
        val shaderColors = if (colors.size == 1) intArrayOf(colors[0], colors[0]) else colors
        // Offsets are used only when there is one per colour. Otherwise null is passed and the
        // colours are spread evenly.
        val shaderOffsets = offsets?.takeIf { it.size == shaderColors.size }
        return when (type) {
            GradientType.LINEAR -> {
                val extentX = width * startX
                val extentY = height * startY
                val radians = Math.toRadians(angle.toDouble())
                // Half-length of the gradient line along the angle, covering the extent's
                // projection. Example: width 100, height 40, startX and startY 1, angle 0 give dx
                // 50 and dy 0, so the line runs from (0, 20) to (100, 20). At 90 degrees dx is
                // about 0 and dy is 20, so it runs from (50, 0) to (50, 40).
                val dx = (cos(radians) * (abs(extentX / 2 * cos(radians)) + abs(extentY / 2 * sin(radians)))).toFloat()
                val dy = (sin(radians) * (abs(extentX / 2 * cos(radians)) + abs(extentY / 2 * sin(radians)))).toFloat()
                LinearGradient(
                    extentX / 2 - dx, extentY / 2 - dy, extentX / 2 + dx, extentY / 2 + dy,
                    shaderColors, shaderOffsets, Shader.TileMode.CLAMP
                )
            }
            GradientType.RADIAL -> {
                // Without a fixed radius, the radius is half the larger side. It never drops below
                // 1, since a radial gradient needs a positive radius.
                val gradientRadius = (radius ?: (max(width, height) / 2f)).coerceAtLeast(1f)
                RadialGradient(
                    centerX.toFloat(), centerY.toFloat(), gradientRadius,
                    shaderColors, shaderOffsets, Shader.TileMode.CLAMP
                ).apply {
                    // startX and startY stretch the circle around the centre, so (2, 1) draws an
                    // ellipse twice as wide as it is tall.
                    setLocalMatrix(Matrix().apply { setScale(startX, startY, centerX.toFloat(), centerY.toFloat()) })
                }
            }
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateSize(bounds.width(), bounds.height(), false)
    }

    override fun draw(canvas: Canvas) {
        // Skips drawing with no colours or no size. createShader needs at least one colour, so
        // callers outside draw must set one first.
        if (colors.isEmpty() || width == 0 || height == 0) return
        paint.shader = createShader()
        canvas.drawRect(bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
