/*
 * Caches display metrics in file-level variables that updateMetrics refreshes and the getters
 * read, and builds layout params from dp sizes. Until updateMetrics runs, the getters return 1f,
 * 1f and DENSITY_LOW.
 */
package app.utils

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import ru.drarerio.app.R
import app.ui.fragment.dpToPxFloor

private var density: Float = 1f
private var scaledDensity: Float = 1f
private var densityDpi: Int = DisplayMetrics.DENSITY_LOW

/**
 * Обновляет настройки отображения в зависимости от контекста
 *
 * @param context контекст приложения
 */
fun updateMetrics(context: Context) {
    density = context.resources.displayMetrics.density
    scaledDensity = context.resources.displayMetrics.scaledDensity

    // densityDpi comes from the default display's metrics via WindowManager, while the two
    // densities above come from resources.
    val metrics = DisplayMetrics()
    (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        .defaultDisplay
        .getMetrics(metrics)
    densityDpi = metrics.densityDpi
}

fun isAndroid12OrNewer(): Boolean {
    // True on API 31 and above, since R is API 30.
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.R
}

/**
 * The overscroll mode every list and pager takes: OVER_SCROLL_IF_CONTENT_SCROLLS (1) on API 31 and
 * above, OVER_SCROLL_NEVER (2) below.
 */
fun getSpanCount(): Int {
    return if (isAndroid12OrNewer()) 1 else 2
}

fun getDensity(): Float {
    return density
}

fun getScaledDensity(): Float {
    return scaledDensity
}

fun getDensityDpi(): Int {
    return densityDpi
}

fun getRatingIconRes(rating: Float?): Int? {
    // Null and 0 both mean no rating, so no icon.
    if (rating == null || rating == 0f) return null

    // Example: 1.5 gives rating_bad, 2 and 3 give rating_avg, 3.5 gives rating_good.
    return if (rating < 2) R.drawable.rating_bad
    else if (rating <= 3) R.drawable.rating_avg
    else R.drawable.rating_good
}

fun createFrameLayoutParams(
    width: Int,
    height: Int,
    gravity: Int = Gravity.START,
    leftMargin: Int = 0,
    topMargin: Int = 0,
    rightMargin: Int = 0,
    bottomMargin: Int = 0
): FrameLayout.LayoutParams {
    // Width, height and all four margins each pass through dpToPxFloor before use.
    return FrameLayout.LayoutParams(
        width.dpToPxFloor(),
        height.dpToPxFloor(),
        gravity
    ).also {
        it.setMargins(
            leftMargin.dpToPxFloor(),
            topMargin.dpToPxFloor(),
            rightMargin.dpToPxFloor(),
            bottomMargin.dpToPxFloor()
        )
    }
}

fun createLinearLayoutParams(
    width: Int,
    height: Int,
    leftMargin: Int = 0,
    topMargin: Int = 0,
    rightMargin: Int = 0,
    bottomMargin: Int = 0,
    weight: Float = 0f,
    gravity: Int? = null
): LinearLayout.LayoutParams {
    // Same conversion as createFrameLayoutParams; weight goes into the constructor unchanged.
    return LinearLayout.LayoutParams(
        width.dpToPxFloor(),
        height.dpToPxFloor(),
        weight
    ).also {
        it.setMargins(
            leftMargin.dpToPxFloor(),
            topMargin.dpToPxFloor(),
            rightMargin.dpToPxFloor(),
            bottomMargin.dpToPxFloor()
        )

        // A null gravity leaves the LayoutParams default in place.
        if (gravity != null) {
            it.gravity = gravity
        }
    }
}
