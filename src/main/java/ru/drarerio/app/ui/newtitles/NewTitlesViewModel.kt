package ru.drarerio.app.ui.newtitles

import api.EntityApi
import analytics.AppAnalytics
import app.domain.UiUserMovieSummary
import app.env.ActivityApi
import app.mvi.BaseViewModel
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import model.Show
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
import period.LoadPeriod
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

@OptIn(FlowPreview::class)
class NewTitlesViewModel(
    private val preferences: SettingsStore,
    private val analytics: AppAnalytics,
    private val entityRepository: ActivityApi,
) : BaseViewModel<NewTitlesAction, NewTitlesState, NewTitlesEvent, NewTitlesSideEffect>(
    reducer = NewTitlesReducer,
    initialState = NewTitlesState.initial(preferences.isSetupDone),
) {
    override fun initialize() {
        super.initialize()

        collectSideEffect(
            NewTitlesAction.Load,
            effectHandler = ::handleSideEffect,
            withAnalytics = { it(analytics) },
        )

        // Only the date that stays visible for 450 ms is applied, so fast scrolling does not
        // dispatch an action for every row. The initial null is skipped. The false flag sets it
        // apart from a tapped date in selectDate.
        visibleMonth
            .debounce(450L)
            .onEach { localDate ->
                localDate?.let { dispatchAction(NewTitlesAction.OnDateButtonClick(it, false)) }
            }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    private suspend fun handleSideEffect(effect: NewTitlesSideEffect) = when (effect) {
        is NewTitlesSideEffect.Load -> handleLoadSideEffect(effect = effect)
    }

    private suspend fun handleLoadSideEffect(effect: NewTitlesSideEffect.Load) = coroutineScope {
        // Read once so both windows meet on the same day even across midnight.
        val date = LocalDate.now()

        // Both windows are requested concurrently. Each spans 30 days inclusive of today: for
        // example, on 10 June this one covers 10 June to 9 July.
        val currentMonthRequest = async(Dispatchers.IO) {
            when (effect.loadType) {
                LoadPeriod.PREVIOUS -> null
                LoadPeriod.CURRENT, LoadPeriod.CURRENT_AND_PREVIOUS -> {
                    entityRepository.getCalendar(
                        entityType = when (effect.type) {
                            NewTitlesState.ContentType.SHOWS -> EntityApi.EntityType.SHOW
                            NewTitlesState.ContentType.MOVIES -> EntityApi.EntityType.MOVIE
                        },
                        sinceDate = date,
                        tillDate = date.plusDays(29),
                    )
                }
            }
        }
        // On 10 June this covers 12 May to 10 June, so today is in both windows.
        val prevMonthRequest = async(Dispatchers.IO) {
            when (effect.loadType) {
                LoadPeriod.CURRENT -> null
                LoadPeriod.PREVIOUS, LoadPeriod.CURRENT_AND_PREVIOUS -> {
                    entityRepository.getCalendar(
                        entityType = when (effect.type) {
                            NewTitlesState.ContentType.SHOWS -> EntityApi.EntityType.SHOW
                            NewTitlesState.ContentType.MOVIES -> EntityApi.EntityType.MOVIE
                        },
                        sinceDate = date.minusDays(29),
                        tillDate = date,
                    )
                }
            }
        }

        // The current window is checked first. If it failed, only its error is reported, and the
        // scope still waits for the other request to finish before returning.
        val currentMonth: Pair<Map<LocalDate, List<Show>>?, Map<LocalDate, List<UiUserMovieSummary>>?>? =
            when (val result = currentMonthRequest.await()) {
                is Success -> result.groupByDate(effect = effect, data = result.data)
                is Failure -> return@coroutineScope reportError(effect = effect, error = result.error)
                // The period was not requested.
                null -> null
            }

        val prevMonth: Pair<Map<LocalDate, List<Show>>?, Map<LocalDate, List<UiUserMovieSummary>>?>? =
            when (val result = prevMonthRequest.await()) {
                is Success -> result.groupByDate(effect = effect, data = result.data)
                is Failure -> return@coroutineScope reportError(effect = effect, error = result.error)
                // The period was not requested.
                null -> null
            }

        dispatchAction(
            NewTitlesAction.LoadSuccess(
                type = effect.type,
                showsByDate = when (effect.type) {
                    // Map plus lets the right side win on equal keys, so today's entry comes from
                    // the current window.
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
     * Only the map for effect.type is built; the other stays null. With associate, a repeated
     * releaseDate keeps the last entry's list.
     */
    private fun Success<List<UiEntityReleases>>.groupByDate(
        effect: NewTitlesSideEffect.Load,
        data: List<UiEntityReleases>,
    ): Pair<Map<LocalDate, List<Show>>?, Map<LocalDate, List<UiUserMovieSummary>>?> {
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

    /**
     * Returns Unit, so it can end the load block directly.
     */
    private fun reportError(effect: NewTitlesSideEffect.Load, error: GenericError) {
        dispatchAction(NewTitlesAction.LoadFailure(effect.type, error, effect.loadType))
    }

    val screenRefresher = LifecycleAwareScreenRefresher2 { refresh() }

    private val visibleMonth = MutableStateFlow<LocalDate?>(null)

    fun selectContentType(type: NewTitlesState.ContentType) {
        dispatchAction(NewTitlesAction.OnTypeButtonClick(type))
    }

    fun selectDate(date: LocalDate) {
        dispatchAction(NewTitlesAction.OnDateButtonClick(date, true))
    }

    fun resetFilter() {
        dispatchAction(NewTitlesAction.OnLoadPreviousMonthClick)
    }

    fun refresh() {
        dispatchAction(NewTitlesAction.Load)
    }

    fun onVisibleItemsChanged(
        firstVisibleItemPosition: Int,
        lastVisibleItemPosition: Int,
        isScrollingUp: Boolean,
    ) {
        // A position of -1 is treated as the first row.
        val firstIndex = firstVisibleItemPosition.coerceAtLeast(0)
        // A missing index or date leaves the visible month unchanged. Setting an equal date emits
        // nothing, because StateFlow skips equal values.
        state.value.dateByIndex?.get(firstIndex)?.let {
            visibleMonth.value = it
        }
    }
}
