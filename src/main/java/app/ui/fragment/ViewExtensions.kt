/*
 * Helpers for Android views: window-inset handling that adds system bar (and optionally keyboard)
 * insets to a view's padding or top margin, tinting of drawables and image views, shadow colors,
 * classifying touches as clicks, haptic click feedback, floating action button enabled styling,
 * and dp conversion. The inset helpers all go through applyInsetsListener. It records the view's
 * padding and margin once, before the listener exists, so each later inset pass adds insets to
 * those original values instead of stacking onto the previous result.
 * requestApplyInsetsWhenAttached then makes sure the first inset dispatch actually reaches the
 * listener.
 */
package app.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.CheckResult
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat.getColor
import androidx.core.widget.ImageViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.appbar.CollapsingToolbarLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.abs
import ru.drarerio.app.R

/**
 * The padding and margin snapshot is taken at registration, so later changes to them are not seen
 * by the block. Whatever the block returns is what the listener returns to the framework.
 */
fun applyInsetsListener(
    view: View,
    block: (view: View, insets: WindowInsetsCompat, initialPadding: InitialPadding, initialMargin: InitialMargin) -> WindowInsetsCompat
) {
    val initialPadding = view.getPaddings()
    val initialMargin = view.getMargins()

    // A view holds a single such listener, so this replaces any listener set on the view before.
    ViewCompat.setOnApplyWindowInsetsListener(view) {
            view, windowInsets ->
        // Get the insets from the WindowInsets
        val insets = windowInsets
        block(view, insets, initialPadding, initialMargin)
    }
    // Insets only reach a new listener on the next dispatch; this requests one now, or right after
    // the view is attached.
    view.requestApplyInsetsWhenAttached()
}

fun View.applyVerticalPadding(
    consumeInsets: Boolean = false,
    appendImeType: Boolean = false
) {
    applyInsetsListener(this) { rootView, insets, initialPadding, initialMargin ->
        val windowInsetsCompat = insets

        // With several types, getInsets gives the largest value per side: a 48 px navigation bar
        // plus an 800 px keyboard yields a bottom of 800.
        val typeMask = if (appendImeType) {
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()
        } else {
            WindowInsetsCompat.Type.systemBars()
        }

        val systemBarsInsets = windowInsetsCompat.getInsets(typeMask)

        // With a 24 px status bar and an initial top padding of 8, the top padding becomes 32 on
        // every pass, not 32, then 56.
        val topInset = systemBarsInsets.top + initialPadding.paddingTop
        val bottomInset = systemBarsInsets.bottom + initialPadding.paddingBottom

        // Apply the padding to the view, preserving the initial padding
        rootView.setPaddingRelative(rootView.paddingStart, topInset, rootView.paddingEnd, bottomInset)

        // When consumeInsets is true, WindowInsetsCompat.CONSUMED is returned in place of the incoming insets, so those
        // insets are not passed on unchanged.
        if (consumeInsets) WindowInsetsCompat.CONSUMED else insets
    }
}

/**
 * Changes only the bottom padding; the keyboard height counts only when appendImeType is true,
 * otherwise only system bars are used.
 */
fun View.applyImePadding(
    extraOffset: Int = 0,
    consumeInsets: Boolean = false,
    appendImeType: Boolean = false
) {
    applyInsetsListener(this) { rootView, insets, initialPadding, initialMargin ->
        val windowInsetsCompat = insets

        val typeMask = if (appendImeType) {
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()
        } else {
            WindowInsetsCompat.Type.systemBars()
        }

        val systemBarsInsets = windowInsetsCompat.getInsets(typeMask)

        // With a 48 px bar, initial bottom padding 0 and extraOffset 16, the bottom padding
        // becomes 64.
        val bottomInset = systemBarsInsets.bottom + initialPadding.paddingBottom

        // Apply the padding to the view, preserving the initial padding
        rootView.setPaddingRelative(rootView.paddingStart, rootView.paddingTop, rootView.paddingEnd, bottomInset + extraOffset)

        // Returning CONSUMED stops child views from seeing these insets.
        if (consumeInsets) WindowInsetsCompat.CONSUMED else insets
    }
}

/**
 * Changes only the top padding; start, end and bottom keep their current values.
 */
fun View.applyTopPadding(
    extraOffset: Int = 0,
    consumeInsets: Boolean = false
) {
    applyInsetsListener(this) { rootView, insets, initialPadding, initialMargin ->
        val windowInsetsCompat = insets

        val systemBarsInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())

        val topInset = systemBarsInsets.top + initialPadding.paddingTop

        // Apply the padding to the view, preserving the initial padding
        rootView.setPaddingRelative(rootView.paddingStart, topInset + extraOffset, rootView.paddingEnd, rootView.paddingBottom)

        if (consumeInsets) WindowInsetsCompat.CONSUMED else insets
    }
}

/**
 * Changes only the bottom padding, from system bars alone, plus extraOffset.
 */
fun View.applyBottomPadding(
    extraOffset: Int = 0,
    consumeInsets: Boolean = false
) {
    applyInsetsListener(this) { rootView, insets, initialPadding, initialMargin ->
        val windowInsetsCompat = insets

        val systemBarsInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())

        val bottomInset = systemBarsInsets.bottom + initialPadding.paddingBottom

        // Apply the padding to the view, preserving the initial padding
        rootView.setPaddingRelative(rootView.paddingStart, rootView.paddingTop, rootView.paddingEnd, bottomInset + extraOffset)

        if (consumeInsets) WindowInsetsCompat.CONSUMED else insets
    }
}

/**
 * Requires layoutParams to be MarginLayoutParams, since the cast is not checked. The inset is
 * added to the margin recorded at registration.
 */
fun View.applyTopMargin(
    extraOffset: Int = 0,
    consumeInsets: Boolean = false
) {
    applyInsetsListener(this) { rootView, insets, initialPadding, initialMargin ->
        val windowInsetsCompat = insets

        val systemBarsInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())

        val topInset = systemBarsInsets.top + initialMargin.marginTop

        // Apply the margin to the view, preserving the initial margin
        val params = rootView.layoutParams as ViewGroup.MarginLayoutParams
        // Start, end and bottom margins are read and written back unchanged; only topMargin
        // changes.
        val marginStart = params.marginStart
        val marginEnd = params.marginEnd
        val bottomMargin = params.bottomMargin
        params.marginStart = marginStart
        params.topMargin = topInset + extraOffset
        params.marginEnd = marginEnd
        params.bottomMargin = bottomMargin

        if (consumeInsets) WindowInsetsCompat.CONSUMED else insets
    }
}

/**
 * Clears any insets listener on the layout, so it no longer reacts to insets through one.
 */
fun CollapsingToolbarLayout.clearInsetListener() {
    ViewCompat.setOnApplyWindowInsetsListener(this, null)
}

/**
 * SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint.
 */
fun Drawable.setDrawableTint(
    color: Int,
    mode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN
) {
    setTint(color)
    setTintMode(mode)
}

/**
 * Only the tint list is cleared; the tint mode stays as last set.
 */
fun Drawable.clearDrawableTint() {
    setTintList(null)
}

/**
 * ImageViewCompat applies the tint on API levels where ImageView lacks the tint setters.
 */
fun ImageView.setImageTint(
    color: ColorStateList,
    mode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN
) {
    ImageViewCompat.setImageTintList(this, color)
    ImageViewCompat.setImageTintMode(this, mode)
}

fun ImageView.setImageTintColor(
    @ColorInt
    color: Int,
    mode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN
) {
    // Wraps one color into a list that uses it for every state.
    val csl = ColorStateList.valueOf(color)
    setImageTint(csl, mode)
}

fun ImageView.clearImageTint() {
    ImageViewCompat.setImageTintList(this, null)
}

/**
 * The ambient and spot shadows get the same color.
 */
fun View.setShadowColor(
    @ColorInt
    color: Int
) {
    // Set the ambient shadow color
    outlineAmbientShadowColor = color

    // Set the spot shadow color
    outlineSpotShadowColor = color
}

fun View.setShadowColorRes(
    @ColorRes
    colorId: Int
) {
    // ContextCompat resolves the resource through the view's context, so themed colors follow that
    // context.
    setShadowColor(getColor(context, colorId))
}

/**
 * onTap gets every touch event. Its result becomes the listener's result, so returning false on
 * ACTION_DOWN drops the rest of that gesture.
 */
fun View.setOnTapListener(
    longTapTimeout: Int = 0,
    onTap: (view: View, event: MotionEvent, isClick: Boolean) -> Boolean
) {
    setOnTouchListener(object: View.OnTouchListener {
        // Distance in pixels a finger may drift and still count as a tap.
        private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
        private var xDown: Float = 0f
        private var yDown: Float = 0f

        // Raw screen coordinates are used, so the view moving under the finger does not count as
        // movement. With a slop of 16, down at x 100 and up at x 110 is not a move.
        private fun MotionEvent.hasMoved() = abs(xDown - rawX) > touchSlop
                || abs(yDown - rawY) > touchSlop
        // A timeout of 0 disables long press detection. With 500, lifting 600 ms after down is a
        // long press, not a click.
        private fun MotionEvent.isLongPress() = longTapTimeout != 0
                && eventTime - downTime >= longTapTimeout
        private fun MotionEvent.isClick() = action == MotionEvent.ACTION_UP
                && !hasMoved() && !isLongPress()

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(
            view: View,
            event: MotionEvent
        ): Boolean {
            // Only ACTION_DOWN records the start point; every later event is compared against it.
            if (event.action == MotionEvent.ACTION_DOWN) {
                xDown = event.rawX
                yDown = event.rawY
            }

            return onTap(view, event, event.isClick())
        }
    })
}

/**
 * Android Q and later use the predefined click effect, O through P a 25 ms one-shot, and older
 * versions the legacy 25 ms call.
 */
fun View.vibrateClick() {
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK))
        }
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
            vibrator.vibrate(VibrationEffect.createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE))
        }
        else -> {
            @Suppress("DEPRECATION")
            vibrator.vibrate(25L)
        }
    }
}

/**
 * True only for ACTION_UP less than 200 ms after the down; 150 ms gives true, 250 gives false.
 */
@CheckResult
fun View.isQuickTap(event: MotionEvent) =
    event.action == MotionEvent.ACTION_UP && event.eventTime - event.downTime < 200

/**
 * The background gets the alpha variant of the palette color and the icon the solid one; disabled
 * swaps both to the white palette.
 */
fun FloatingActionButton.setFabEnabledWithTint(
    enabled: Boolean,
) {
    val alphaColor = getColor(
        context,
        if (enabled) R.color.palette_breeze_flower_alpha else R.color.palette_breeze_less_white_alpha
    )
    val mainColor = getColor(
        context,
        if (enabled) R.color.palette_breeze_flower else R.color.palette_breeze_less_white
    )

    supportBackgroundTintList = ColorStateList.valueOf(alphaColor)
    imageTintList = ColorStateList.valueOf(mainColor)

    isEnabled = enabled
}

/**
 * When not yet attached, a one-shot listener removes itself before requesting insets, so it fires
 * only on the first attach.
 */
fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                view.removeOnAttachStateChangeListener(this)
                view.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(view: View) =
                Unit
        })
    }
}

/**
 * Scales by densityDpi over 160: at 440 dpi, 10 dp gives 27.5 px.
 */
fun View.dpToPx(value: Float): Float =
    value * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)

/**
 * Each margin is 0 when the layout params do not carry margins.
 */
fun View.getMargins() =
    InitialMargin(
        marginStart = (layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0,
        marginTop = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
        marginEnd = (layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0,
        marginBottom = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    )

fun View.getPaddings() =
    InitialPadding(
        paddingStart = paddingStart,
        paddingTop = paddingTop,
        paddingEnd = paddingEnd,
        paddingBottom = paddingBottom
    )
