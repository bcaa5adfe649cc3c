/*
 * Runs the new-releases calendar screen for shows or movies through the base MVI loop. Public
 * methods and list scrolling become actions for NewTitlesReducer, and the Load effect it emits is
 * handled here: up to two calendar windows around today are fetched in parallel, grouped by
 * release date, merged, and sent back as LoadSuccess or LoadFailure. The date under the first
 * visible list item passes through a debounced StateFlow and becomes a date-selection action.
 */
package ru.drarerio.app.ui.newtitles

import api.EntityApi
import app.analytics.DrareRioAnalytics
import app.domain.UiUserMovieSummary
import app.env.ActivityApi
import app.mvi.BaseViewModel
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import app.ui.model.ShowSummary
import app.ui.model.UiEntityReleases
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import domain.LoadPeriod
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

@OptIn(FlowPreview::class)
class NewTitlesViewModel(
    private val preferences: SettingsStore,
    private val analytics: DrareRioAnalytics,
    private val entityRepository: ActivityApi,
) : BaseViewModel<NewTitlesAction, NewTitlesState, NewTitlesEvent, NewTitlesEffect>(
    reducer = NewTitlesReducer,
    initialState = NewTitlesState.createInitial(preferences.isTestModeEnabled),
) {
    override fun initialize() {
        super.initialize()

        // Starts the loop with Load and routes every analytics callback to the injected tracker.
        initialize(
            NewTitlesAction.Load,
            sideEffectHandler = ::handleSideEffect,
            analytics = { it(analytics) },
        )

        // Debounce emits a date only after scrolling has rested for 450 ms, and StateFlow drops
        // repeats of an equal date, so steady scrolling does not flood the reducer. Scroll-driven
        // selections pass false, while taps in selectDate pass true.
        visibleMonth
            .debounce(450L)
            .onEach { localDate ->
                localDate?.let { dispatch(NewTitlesAction.OnDateButtonClick(it, false)) }
            }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    private suspend fun handleSideEffect(effect: NewTitlesEffect) = when (effect) {
        is NewTitlesEffect.Load -> handleLoadSideEffect(effect = effect)
    }

    /**
     * Both requests run as children of coroutineScope, so this suspends until both have finished,
     * even after an early return on failure.
     */
    private suspend fun handleLoadSideEffect(effect: NewTitlesEffect.Load) = coroutineScope {
        // Today is read once so both windows share the same boundary day.
        val date = LocalDate.now()

        // For a current-month load with today as D, this requests D through D+29. It yields null
        // for PREVIOUS, which the await below treats as "not requested".
        val currentMonthRequest = async(Dispatchers.IO) {
            when (effect.loadType) {
                LoadPeriod.PREVIOUS -> null
                LoadPeriod.CURRENT, LoadPeriod.CURRENT_AND_PREVIOUS -> {
                    entityRepository.getCalendar(
                        type = when (effect.type) {
                            NewTitlesState.ContentType.SHOWS -> EntityApi.EntityType.SHOW
                            NewTitlesState.ContentType.MOVIES -> EntityApi.EntityType.MOVIE
                        },
                        startDate = date,
                        endDate = date.plusDays(29),
                    )
                }
            }
        }
        // This mirrors the current-month request, covering D-29 through D, and is skipped for
        // CURRENT.
        val prevMonthRequest = async(Dispatchers.IO) {
            when (effect.loadType) {
                LoadPeriod.CURRENT -> null
                LoadPeriod.PREVIOUS, LoadPeriod.CURRENT_AND_PREVIOUS -> {
                    entityRepository.getCalendar(
                        type = when (effect.type) {
                            NewTitlesState.ContentType.SHOWS -> EntityApi.EntityType.SHOW
                            NewTitlesState.ContentType.MOVIES -> EntityApi.EntityType.MOVIE
                        },
                        startDate = date.minusDays(29),
                        endDate = date,
                    )
                }
            }
        }

        // If the current window fails, that error is reported and the previous window's result is
        // ignored. Only the first failure checked here is ever dispatched.
        val currentMonth: Pair<Map<LocalDate, List<ShowSummary>>?, Map<LocalDate, List<UiUserMovieSummary>>?>? =
            when (val result = currentMonthRequest.await()) {
                is Success -> result.groupByDate(effect = effect, data = result.data)
                is Failure -> return@coroutineScope reportError(effect = effect, error = result.error)
                // The period was not requested.
                null -> null
            }

        val prevMonth: Pair<Map<LocalDate, List<ShowSummary>>?, Map<LocalDate, List<UiUserMovieSummary>>?>? =
            when (val result = prevMonthRequest.await()) {
                is Success -> result.groupByDate(effect = effect, data = result.data)
                is Failure -> return@coroutineScope reportError(effect = effect, error = result.error)
                // The period was not requested.
                null -> null
            }

        dispatch(
            NewTitlesAction.LoadSuccess(
                type = effect.type,
                showsByDate = when (effect.type) {
                    // Map plus lets the right side win on equal keys. Today appears in both
                    // windows, so with CURRENT_AND_PREVIOUS its entries come from the
                    // current-month result.
                    NewTitlesState.ContentType.SHOWS -> prevMonth?.first.orEmpty() + currentMonth?.first.orEmpty()
                    NewTitlesState.ContentType.MOVIES -> null
                },
                moviesByDate = when (effect.type) {
                    NewTitlesState.ContentType.SHOWS -> null
                    NewTitlesState.ContentType.MOVIES -> prevMonth?.second.orEmpty() + currentMonth?.second.orEmpty()
                },
                loadType = effect.loadType,
            ),
        )
    }

    /**
     * Only the half matching effect.type is filled, and the other stays null. If two releases
     * share a date, associate keeps the later one.
     */
    private fun Success<List<UiEntityReleases>>.groupByDate(
        effect: NewTitlesEffect.Load,
        data: List<UiEntityReleases>,
    ): Pair<Map<LocalDate, List<ShowSummary>>?, Map<LocalDate, List<UiUserMovieSummary>>?> {
        val showsByDate = when (effect.type) {
            NewTitlesState.ContentType.SHOWS -> data.associate { it.releaseDate to it.shows }
            NewTitlesState.ContentType.MOVIES -> null
        }

        val moviesByDate = when (effect.type) {
            NewTitlesState.ContentType.SHOWS -> null
            NewTitlesState.ContentType.MOVIES -> data.associate { it.releaseDate to it.movies }
        }

        return showsByDate to moviesByDate
    }

    private fun reportError(effect: NewTitlesEffect.Load, error: GenericError) {
        dispatch(NewTitlesAction.LoadFailure(effect.type, error, effect.loadType))
    }

    /**
     * The refresher calls refresh, which dispatches a full Load again.
     */
    val screenRefresher = LifecycleAwareScreenRefresher2 { refresh() }

    /**
     * This holds the latest scrolled-to date and starts null. The collector in initialize skips
     * null, so nothing is dispatched before the first scroll.
     */
    private val visibleMonth = MutableStateFlow<LocalDate?>(null)

    fun selectContentType(type: NewTitlesState.ContentType) {
        dispatch(NewTitlesAction.OnTypeButtonClick(type))
    }

    fun selectDate(date: LocalDate) {
        dispatch(NewTitlesAction.OnDateButtonClick(date, true))
    }

    fun resetFilter() {
        dispatch(NewTitlesAction.OnLoadPreviousMonthClick)
    }

    fun refresh() {
        dispatch(NewTitlesAction.Load)
    }

    /**
     * Only the first visible position is used. A negative position such as -1 is clamped to 0, and
     * nothing changes while dateByIndex is null or has no entry for that index.
     */
    fun onVisibleItemsChanged(
        firstVisibleItemPosition: Int,
        lastVisibleItemPosition: Int,
        isScrollingUp: Boolean,
    ) {
        val firstIndex = firstVisibleItemPosition.coerceAtLeast(0)
        state.value.dateByIndex?.get(firstIndex)?.let {
            visibleMonth.value = it
        }
    }
}
