/*
 * Loads trend lists of upcoming show episodes and upcoming movies for three periods, and turns
 * screen events into actions for an MVI base view model. The state starts as TrendsState.Loading,
 * and TrendsReducer is passed to the base class. UI callbacks and the screen refresher only
 * dispatch actions. Effects reach handleSideEffect, where a Load effect fetches six lists in
 * parallel and dispatches either LoadSuccess or LoadFailure. initialize() wires in the effect
 * handler and the analytics, and also dispatches the first Load.
 */
package ru.drarerio.app.ui.trends

import app.analytics.DrareRioAnalytics
import app.env.MovieApi
import app.env.ShowApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import app.ui.model.TrendsGraphItem
import app.mvi.BaseViewModel
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

class TrendsViewModel(
    private val preferences: SettingsStore,
    private val analytics: DrareRioAnalytics,
    private val showRepository: ShowApi,
    private val moviesRepository: MovieApi,
) : BaseViewModel<TrendsAction, TrendsState, TrendsEvent, TrendsEffect>(
    TrendsReducer,
    TrendsState.Loading
) {
    /**
     * Each time the refresher invokes this lambda, all six lists are requested again, just as
     * reload() does.
     */
    val screenRefresher = LifecycleAwareScreenRefresher2 {
        dispatch(TrendsAction.Load)
    }

    /**
     * The async requests are children of the withContext scope, so a return@withContext does not
     * cancel them. The function only returns after all six have finished.
     */
    private suspend fun handleLoadSideEffect(effect: TrendsEffect.Load) = withContext(Dispatchers.Default) {
        // Only dispatches the failure. Each caller must return right after, so LoadSuccess
        // is never dispatched after a failure.
        fun reportError(error: GenericError) {
            dispatch(TrendsAction.LoadFailure(error))
        }

        // All six lists load in parallel; the first failure found is reported and ends the load.
        val showTrends7DaysDeferred = async {
            // The six calls differ only in their second argument (7, 30, 90). The results are
            // paired by that value in LoadSuccess.
            showRepository.getUpcomingEpisodes(10,7)
        }
        val showTrends30DaysDeferred = async {
            showRepository.getUpcomingEpisodes(10,30)
        }
        val showTrends90DaysDeferred = async {
            showRepository.getUpcomingEpisodes(10,90)
        }
        val movieTrends7DaysDeferred = async {
            moviesRepository.getUpcomingMovies(10,7)
        }
        val movieTrends30DaysDeferred = async {
            moviesRepository.getUpcomingMovies(10,30)
        }
        val movieTrends90DaysDeferred = async {
            moviesRepository.getUpcomingMovies(10,90)
        }

        // Results are awaited in a fixed order: shows for 7, 30 and 90, then movies for 7, 30 and
        // 90. For example, if both the 30-day shows and the 7-day movies fail, only the 30-day
        // shows error is reported, because it is awaited first.
        val dataShowResult7Days = showTrends7DaysDeferred.await()
        val showTrends7Days = when (dataShowResult7Days) {
            is Success -> dataShowResult7Days.data
            is Failure -> {
                reportError(dataShowResult7Days.error)
                return@withContext
            }
        }

        val dataShowResult30Days = showTrends30DaysDeferred.await()
        val showTrends30Days = when (dataShowResult30Days) {
            is Success -> dataShowResult30Days.data
            is Failure -> {
                reportError(dataShowResult30Days.error)
                return@withContext
            }
        }

        val dataShowResult90Days = showTrends90DaysDeferred.await()
        val showTrends90Days = when (dataShowResult90Days) {
            is Success -> dataShowResult90Days.data
            is Failure -> {
                reportError(dataShowResult90Days.error)
                return@withContext
            }
        }

        val dataMovieResult7Days = movieTrends7DaysDeferred.await()
        val movieTrends7Days = when (dataMovieResult7Days) {
            is Success -> dataMovieResult7Days.data
            is Failure -> {
                reportError(dataMovieResult7Days.error)
                return@withContext
            }
        }

        val dataMovieResult30Days = movieTrends30DaysDeferred.await()
        val movieTrends30Days = when (dataMovieResult30Days) {
            is Success -> dataMovieResult30Days.data
            is Failure -> {
                reportError(dataMovieResult30Days.error)
                return@withContext
            }
        }

        val dataMovieResult90Days = movieTrends90DaysDeferred.await()
        val movieTrends90Days = when (dataMovieResult90Days) {
            is Success -> dataMovieResult90Days.data
            is Failure -> {
                reportError(dataMovieResult90Days.error)
                return@withContext
            }
        }

        // This is reached only when all six results are Success. Each Trends pairs the show and
        // movie lists of one period, in the order 7, 30, 90.
        dispatch(
            TrendsAction.LoadSuccess(
                TrendsState.Data.Trends(showTrends7Days, movieTrends7Days),
                TrendsState.Data.Trends(showTrends30Days, movieTrends30Days),
                TrendsState.Data.Trends(showTrends90Days, movieTrends90Days)
            )
        )
    }

    /**
     * This suspends until the load finishes, so handling this effect takes as long as the slowest
     * of the six requests.
     */
    private suspend fun handleSideEffect(effect: TrendsEffect) {
        when (effect) {
            is TrendsEffect.Load -> handleLoadSideEffect(effect)
        }
    }

    override fun initialize() {
        super.initialize()

        // The initial load runs through Load, the same action used by reload and
        // screenRefresher.
        initialize(
            initialAction = TrendsAction.Load,
            sideEffectHandler = ::handleSideEffect,
            analytics = { it(analytics) }
        )
    }

    fun selectFilterType(type: TrendsState.Data.TrendType) {
        dispatch(TrendsAction.OnTypeButtonClick(type))
    }

    /**
     * Only the item's id is passed on in the action, not the chart item itself.
     */
    fun onMovieClicked(item: TrendsGraphItem.ChartItem) {
        dispatch(
            TrendsAction.OnChartItemClick(item.id)
        )
    }

    fun onPeriodChanged(period: TrendsState.Data.Period) {
        dispatch(
            TrendsAction.OnPeriodButtonClick(period)
        )
    }

    fun reload() {
        dispatch(
            TrendsAction.Load
        )
    }
}
