/*
 * Reduces Android configuration orientation codes to two values.
 */
package app.model

import android.content.res.Configuration

/**
 * Visible screen orientations in app.
 */
enum class ScreenOrientation {
    PORTRAIT,
    LANDSCAPE;

    companion object {
        /**
         * Any code other than landscape, including ORIENTATION_UNDEFINED, falls back to PORTRAIT.
         */
        fun fromCode(orientation: Int): ScreenOrientation = when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> PORTRAIT
            Configuration.ORIENTATION_LANDSCAPE -> LANDSCAPE
            else -> PORTRAIT
        }
    }
}
