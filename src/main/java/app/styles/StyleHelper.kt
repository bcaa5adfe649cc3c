package app.styles

/**
 * App-wide UI switches read by the toast helpers (app.ui.fragment.showToast).
 */
object StyleHelper {

    /** While true, toasts are shown only when the caller forces them. */
    @Volatile
    var isQuietMode: Boolean = false
}
