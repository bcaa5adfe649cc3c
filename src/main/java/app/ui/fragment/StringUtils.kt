/*
 * isValidEmail rejects null or blank text before matching the platform email pattern. parseBoolean
 * maps "true" and "false" in any case to booleans, and anything else, null included, to null.
 */
package app.ui.fragment

import android.util.Patterns

fun String?.isValidEmail(): Boolean =
    !isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun String?.parseBoolean(): Boolean? {
    return when {
        this == null -> null
        this.equals("true", ignoreCase = true) -> true
        this.equals("false", ignoreCase = true) -> false
        else -> null
    }
}
