/*
 * Keeps a watch count in a StateFlow that increment and decrement move by one, clamped to the
 * range 1 to 10.
 */
package app.watch

import app.analytics.AnalyticsEvents
import app.ui.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class WatchCountViewModel(
    initialWatchCount: Int,
    private val analytics: AnalyticsEvents
) : BaseViewModel() {

    /**
     * The initial value is not clamped: 15 stays 15 until increment turns it into 10.
     */
    private val watchCountState = MutableStateFlow(initialWatchCount)
    val watchCountFlow = watchCountState.asStateFlow()

    fun decrement() {
        // At 1 the count stays 1; update retries under contention, so concurrent calls each apply.
        watchCountState.update { (it - 1).coerceAtLeast(MIN_COUNT) }
    }

    fun increment() {
        watchCountState.update { (it + 1).coerceAtMost(MAX_COUNT) }
    }

    companion object {

        private const val MIN_COUNT = 1
        private const val MAX_COUNT = 10
    }
}
