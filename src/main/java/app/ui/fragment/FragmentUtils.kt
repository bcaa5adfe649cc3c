/*
 * Fragment and Context extensions for toasts, coloured system-bar decorator views, keyboard
 * control, readiness checks, observing LiveData on the view lifecycle, and finding routers. Toasts
 * are skipped while StyleHelper.isQuietMode is on unless force is set. Decorators pass through
 * three steps: applyDecorators checks the root view type, addDecoratorView either adds a tagged
 * view or recolours the one it finds, and applyInsetsHeight resizes that view each time insets
 * arrive. Most helpers call requireView, requireContext or requireActivity, so they throw when the
 * fragment has no view or is detached.
 */
package app.ui.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import app.analytics.DrareRioAnalytics
import app.content.ImageLoader
import app.styles.StyleHelper
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.ViewState
import dev.chrisbanes.insetter.windowInsetTypesOf
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.ui.common.LocalRouterProvider
import ru.drarerio.app.ui.common.RouterProvider

/**
 * With quiet mode on, the toast is shown only when force is true, and with quiet mode off it is
 * always shown.
 */
fun Context.showToast(@StringRes text: Int, length: Int, force: Boolean) {
    if (StyleHelper.isQuietMode && !force) return
    Toast.makeText(this, text, length).show()
}

fun Context.showToast(text: String, length: Int, force: Boolean) {
    if (StyleHelper.isQuietMode && !force) return
    Toast.makeText(this, text, length).show()
}

fun Context.showLongToast(@StringRes text: Int, force: Boolean) = showToast(text, Toast.LENGTH_LONG, force)
fun Context.showLongToast(text: String, force: Boolean) = showToast(text, Toast.LENGTH_LONG, force)
/**
 * A fragment without a context shows nothing and returns null instead of throwing.
 */
fun Fragment.showLongToast(@StringRes text: Int, force: Boolean = false) = context?.showLongToast(text, force = force)
fun Fragment.showLongToast(text: String, force: Boolean = false) = context?.showLongToast(text, force = force)

fun Context.showShortToast(@StringRes text: Int, force: Boolean) = showToast(text, Toast.LENGTH_SHORT, force)
fun Context.showShortToast(text: String, force: Boolean) = showToast(text, Toast.LENGTH_SHORT, force)
fun Fragment.showShortToast(@StringRes text: Int, force: Boolean = false) = context?.showShortToast(text, force = force)
fun Fragment.showShortToast(text: String, force: Boolean = false) = context?.showShortToast(text, force = force)

fun Fragment.applyDecorators(
    top: Boolean,
    @ColorRes topColor: Int?,
    bottom: Boolean,
    @ColorRes bottomColor: Int?,
) {
    // MotionLayout is a subclass of ConstraintLayout, so a MotionLayout root passes this check
    // when only the bottom decorator is asked for. The message below depends on which of the two
    // conditions failed.
    require(!(requireView() is MotionLayout && top) && (requireView() is FrameLayout || requireView() is ConstraintLayout || requireView() is RelativeLayout || requireView() is CoordinatorLayout)) {
        when {
            requireView() is MotionLayout && top -> "Top decorator not supported in MotionLayout: After rotating the screen, the top decorator for some reason takes up the whole screen"
            else -> "${requireView()::class.java.simpleName} not supported. Use FrameLayout/ConstraintLayout/RelativeLayout/CoordinatorLayout as parent of layout."
        }
    }
    // A side is decorated only when its flag is true and its colour is non-null, so true with a
    // null colour does nothing.
    if (top && topColor != null) addDecoratorView(true, topColor)
    if (bottom && bottomColor != null) addDecoratorView(false, bottomColor)
}

// Reuses an already added decorator (found by its tag) or adds a new one sized by the window insets.
private fun Fragment.addDecoratorView(
    isTopDecorator: Boolean,
    @ColorRes color: Int,
) {
    // The tag is made from the fragment class name and the side, so each fragment class gets at
    // most one decorator per side. Later calls find that view and only change its colour.
    val tag = "ru.drarerio.app_${this::class.java.simpleName}_${if (isTopDecorator) "top" else "bottom"}_decorator"
    val existedDecoratorView = requireView().findViewWithTag<View?>(tag)
    if (existedDecoratorView == null) {
        val decoratorView = View(requireContext()).apply {
            id = ViewCompat.generateViewId()
            this.tag = tag
            setBackgroundColor(getColorFromResource(color))
            // The maximum elevation draws the decorator above every sibling in the root.
            elevation = Float.MAX_VALUE
            // The height starts at 0 and is set only when insets are first applied.
            // It stays gone while its height is 0: in a ConstraintLayout (or MotionLayout) root a
            // height of 0 means "match constraints", which would cover the whole root.
            visibility = View.GONE
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                0,
                if (isTopDecorator) Gravity.TOP else Gravity.BOTTOM
            )
        }
        // The listener runs on every inset dispatch, so the height follows changes in the bars. It
        // is attached before addView so that the first dispatch after attaching reaches it.
        Insetter.builder()
            .setOnApplyInsetsListener { view, insets, initialState -> applyInsetsHeight(isTopDecorator, view, insets, initialState) }
            .applyToView(decoratorView)
        (requireView() as ViewGroup).addView(decoratorView)
        // ConstraintLayout, CoordinatorLayout and RelativeLayout roots drop the FrameLayout gravity
        // when they take the view, so the decorator's side is given again in their own terms.
        (decoratorView.layoutParams as? ConstraintLayout.LayoutParams)?.apply { if (isTopDecorator) topToTop = ConstraintLayout.LayoutParams.PARENT_ID else bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID }
        (decoratorView.layoutParams as? CoordinatorLayout.LayoutParams)?.gravity = if (isTopDecorator) Gravity.TOP else Gravity.BOTTOM
        (decoratorView.layoutParams as? RelativeLayout.LayoutParams)?.addRule(if (isTopDecorator) RelativeLayout.ALIGN_PARENT_TOP else RelativeLayout.ALIGN_PARENT_BOTTOM)
    } else existedDecoratorView.setBackgroundColor(getColorFromResource(color))
}

private fun applyInsetsHeight(
    isTopDecorator: Boolean,
    view: View,
    insets: WindowInsetsCompat,
    initialState: ViewState,
) {
    // statusBarHeight holds the combined insets of the navigation bars, status bars and display
    // cutout. For example, with a 63px status bar and a 126px navigation bar, a top decorator gets
    // 63 and a bottom one gets 126.
    val statusBarHeight = insets.getInsets(
        windowInsetTypesOf(
            navigationBars = true,
            statusBars = true,
            displayCutout = true,
        )
    )
    view.updateLayoutParams<ViewGroup.LayoutParams> {
        height = if (isTopDecorator) statusBarHeight.top else statusBarHeight.bottom
    }
    // The decorator is shown only for a positive height, which keeps the zero-height case gone for
    // the reason given when the view is created.
    view.isVisible = view.layoutParams.height > 0
}

/**
 * On API 33 and later this checks the runtime POST_NOTIFICATIONS grant. Earlier versions have no
 * such permission, so the app-level notifications-enabled setting is read instead.
 */
fun Fragment.hasNotificationPermission() =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    } else {
        NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
    }

fun Fragment.getColorFromResource(@ColorRes id: Int) = ContextCompat.getColor(requireContext(), id)

/**
 * The call is passed to the activity's handleDeepLink with the same arguments, and both flags
 * default to false.
 */
fun Fragment.openLinkWithRouter(
    router: Router,
    fromScreen: String,
    url: String?,
    isEnableAdaptiveColors: Boolean,
    imageLoader: ImageLoader,
    analytics: DrareRioAnalytics,
    fromDeepLink: Boolean = false,
    withNavigation: Boolean = false,
) = requireActivity().handleDeepLink(router, fromScreen, url, isEnableAdaptiveColors, imageLoader, analytics, fromDeepLink, withNavigation)

fun Fragment.hideKeyboard(editText: EditText? = null) {
    val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Without an editText, the token comes from the currently focused view, or from a new View
    // when nothing has focus.
    val token = if (editText == null) (requireActivity().currentFocus ?: View(activity)).windowToken else editText.windowToken
    imm.hideSoftInputFromWindow(token, 0)
}

/**
 * A null receiver gives false. The result is true only when every lifecycle check passes and
 * isContextAlive accepts the context.
 */
fun Fragment?.isFragmentReady(): Boolean {
    if (this == null) return false
    if (isRemoving) return false
    if (activity == null) return false
    if (isDetached) return false
    if (!isAdded) return false
    if (view == null) return false
    return context.isContextAlive()
}

fun <T, L : LiveData<T>> Fragment.observeLiveData(liveData: L, body: (T) -> Unit) {
    // Observing with viewLifecycleOwner ends the observation when the view is destroyed. Calling
    // this while the fragment has no view throws, because viewLifecycleOwner is not available
    // then.
    liveData.observe(viewLifecycleOwner, body)
}

/**
 * Only the direct parent fragment is checked, not further ancestors. If neither it nor the
 * activity is a RouterProvider, error throws an IllegalStateException.
 */
fun Fragment.getGlobalRouter(): Router {
    val parent = parentFragment
    return when {
        parent is RouterProvider -> parent.router
        activity is RouterProvider -> (activity as RouterProvider).router
        else -> error("Can't get router: parent fragment and activity is not implement RouterProvider")
    }
}

// Walks up the parent fragments to the nearest local router, falling back to the activity's one.
fun Fragment.getLocalRouter(): Router {
    var parent = parentFragment
    var routeHolder = (parent as? LocalRouterProvider)?.navigator
    while (parent != null && routeHolder == null) {
        parent = parent.parentFragment
        routeHolder = (parent as? LocalRouterProvider)?.navigator
    }
    // If no ancestor provides a navigator, the activity must be a LocalRouterProvider or the cast
    // throws.
    return routeHolder ?: (activity as LocalRouterProvider).navigator
}

fun <T : Enum<T>> Bundle.putEnumString(key: String, value: T) {
    // The constant's name is stored, so reading it back with valueOf fails if the enum constant is
    // renamed between the write and the read.
    putString(key, value.name)
}

fun Fragment.showKeyboard(editText: EditText) {
    // The !! throws when the fragment is not attached to an activity. SHOW_IMPLICIT asks for the
    // keyboard without forcing it.
    val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
}
