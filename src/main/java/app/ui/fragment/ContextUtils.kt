/*
 * Context helpers that resolve a theme attribute to its raw data word, read the screen width in
 * pixels, and check whether the Activity behind a context is still not destroyed.
 */
package app.ui.fragment

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue
import androidx.fragment.app.FragmentActivity

fun Context.resolveAttrData(
    attrColor: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
): Int {
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.data
}

fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

/**
 * Check if passed context object is still valid, i.e. the activity behind it is not destroyed
 */
fun Context?.isContextAlive(): Boolean {
    if (this == null) return false

    // Application and Activity are themselves ContextWrappers, so their branches must come before
    // the unwrapping one; any other wrapper is unwrapped through baseContext recursively.
    return when (this) {
        is Application -> true
        is FragmentActivity -> !this.isDestroyed
        is Activity -> !this.isDestroyed
        is ContextWrapper -> this.baseContext.isContextAlive()
        else -> true
    }
}
