package ru.drarerio.app.ui.navigation.newsarticle

import analytics.Analytics
import androidx.lifecycle.viewModelScope
import api.Entity
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.mapper.ApiNewsToUiNews
import app.mvi.BaseViewModel
import app.env.ActivityApi
import app.env.NewsRepository
import result.Failure
import app.result.Success
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import app.network.SettingsStore
import app.ui.model.UiNewsCategory

@Suppress("LongParameterList")
class NewsArticleViewModel(
    private val newsId: Int,
    private val contentAlias: String,
    private val analytics: Analytics,
    private val newsRepository: NewsRepository,
    private val entityRepository: ActivityApi,
    private val uiNewsSummaryToUiNewsItem: ApiNewsToUiNews,
    private val preferences: SettingsStore,
) : BaseViewModel<NewsArticleAction, NewsArticleState, NewsArticleEvent, NewsArticleSideEffect>(
    reducer = NewsArticleReducer,
    initialState = NewsArticleState.Loading
) {

    private var sideEffectJob: Job? = null

    val screenRefresher: LifecycleAwareScreenRefresher2 = LifecycleAwareScreenRefresher2 {
        sendAction(NewsArticleAction.Load(showLoading = false))
    }

    /**
     * Lazy, so the mapping flow is created only when webViewHtmlState is first read.
     */
    private val webViewHtmlStateDelegate = lazy { createWebViewHtmlState() }
    val webViewHtmlState: StateFlow<Pair<UiNewsCategory, String>?> get() = webViewHtmlStateDelegate.value

    private val sideEffectMutex = Mutex()
    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private fun handleToastEffect(effect: NewsArticleSideEffect.Error) {
        sendEvent(NewsArticleEvent.Error(effect.error))
    }

    private suspend fun handleLoadSideEffect(effect: NewsArticleSideEffect.Load) {
        // The repository call and the related-news mapping run on Dispatchers.Default, off the
        // main thread.
        withContext(Dispatchers.Default) {
            when (val result = newsRepository.getNewsDetails(
                newsId = newsId,
                contentAlias = contentAlias,
                forceRefresh = effect.fromCache
            )) {
                is Success -> sendAction(
                    action = NewsArticleAction.LoadSuccess(
                        article = result.data.article,
                        relatedNews = uiNewsSummaryToUiNewsItem.mapList(result.data.relatedNews),
                        emotions = result.data.emotions.toImmutableList(),
                    )
                )

                is Failure -> sendAction(NewsArticleAction.LoadFailure(result.error))
            }
        }
    }

    private suspend fun handleSetEmotionsSideEffect(effect: NewsArticleSideEffect.SetEmotions) {
        supervisorScope {
            sideEffectMutex.withLock {
                // The mutex makes cancel-and-replace atomic, so two quick SetEmotions effects
                // never leave two live jobs. Toggles at 0 ms and 300 ms cancel the first job
                // during its delay, and only the second set is sent.
                sideEffectJob?.cancel()
                // Runs in backgroundScope with its own SupervisorJob. The request is not tied to
                // the coroutine that handled the effect, and a failure there does not cancel other
                // jobs.
                sideEffectJob = backgroundScope.launch {
                    // Debounce rapid emotion toggles before sending them
                    delay(500L)
                    when (val result = entityRepository.setEmotions(
                        entityId = newsId,
                        entityType = Entity.EntityType.NEWS,
                        emotionIds = effect.emotionIds
                    )) {
                        is Success -> sendAction(NewsArticleAction.OnSetEmotionsSuccess(effect.emotionIds))
                        is Failure -> sendAction(NewsArticleAction.OnSetEmotionsFailure(result.error))
                    }
                }
            }
        }
    }

    private suspend fun handleSideEffect(effect: NewsArticleSideEffect) {
        when (effect) {
            is NewsArticleSideEffect.Load -> handleLoadSideEffect(effect)
            is NewsArticleSideEffect.SetEmotions -> handleSetEmotionsSideEffect(effect)
            is NewsArticleSideEffect.Error -> handleToastEffect(effect)
            is NewsArticleSideEffect.OpenAuthorization -> handleRefreshEffect(effect)
        }
    }

    /**
     * The OpenAuthorization effect is answered with a Refresh event; its payload is not read.
     */
    private fun handleRefreshEffect(@Suppress("unused") effect: NewsArticleSideEffect.OpenAuthorization) {
        sendEvent(NewsArticleEvent.Refresh)
    }

    /**
     * Emits null for Loading and Failure, and until the first value arrives. SharingStarted.Lazily
     * keeps collecting for the rest of viewModelScope once started.
     */
    private fun createWebViewHtmlState() = state
        .map { state ->
            when (state) {
                is NewsArticleState.Data -> state.newsArticle.category to state.newsArticle.content
                else -> null
            }
        }
        .flowOn(Dispatchers.Default)
        .stateIn(
            scope = viewModelScope,
            initialValue = null,
            started = SharingStarted.Lazily
        )

    fun setEmotion(id: Int, selected: Boolean) {
        // isUpdateAvailable is read at click time, so the reducer sees the current preference
        // value.
        sendAction(
            NewsArticleAction.OnEmotionButtonClick(
                emotionId = id,
                selected = selected,
                isUpdateAvailable = preferences.isUpdateAvailable
            )
        )
    }

    fun refreshNews() {
        sendAction(NewsArticleAction.Load(showLoading = false))
    }

    fun refreshNewsWithLoading() {
        sendAction(NewsArticleAction.Load(showLoading = true))
    }

    override fun onStart() {
        super.onStart()
        // Tracked on every onStart, not once per view model.
        analytics.trackContentView("news", newsId)
        // The first load uses showLoading = false. Side effects go to handleSideEffect, and other
        // effects get the analytics instance.
        subscribe(
            initAction = NewsArticleAction.Load(showLoading = false),
            sideEffectHandler = ::handleSideEffect,
            otherEffectsHandler = { it(analytics) },
        )
    }
}
