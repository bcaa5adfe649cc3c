/*
 * Drives the news article screen by dispatching actions from public calls and the screen refresher
 * to NewsArticleReducer. Side effects go to handleSideEffect, which initialize registers. It loads
 * the article from NewsRepository, sends emotion changes through ActivityApi, or forwards UI
 * events. Results come back as new actions, so state changes only through the reducer. Emotion
 * sends are debounced through one shared job guarded by a mutex. webViewHtmlState exposes the
 * article's category and HTML content, derived from state.
 */
package ru.drarerio.app.ui.navigation.newsarticle

import app.analytics.DrareRioAnalytics
import androidx.lifecycle.viewModelScope
import api.EntityApi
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
import app.result.Failure
import app.result.Success
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import app.network.SettingsStore
import app.ui.model.UiNewsCategory

@Suppress("LongParameterList")
class NewsArticleViewModel(
    private val newsId: Int,
    private val contentAlias: String?,
    private val analytics: DrareRioAnalytics,
    private val newsRepository: NewsRepository,
    private val entityRepository: ActivityApi,
    private val uiNewsSummaryToUiNewsItem: ApiNewsToUiNews,
    private val preferences: SettingsStore,
) : BaseViewModel<NewsArticleAction, NewsArticleState, NewsArticleEvent, NewsArticleEffect>(
    reducer = NewsArticleReducer,
    initialState = NewsArticleState.Loading
) {

    /**
     * Pending debounced emotion request. It is only cancelled and replaced while holding
     * sideEffectMutex, so a new request always replaces the previous one.
     */
    private var sideEffectJob: Job? = null

    /**
     * Reloads the article with bySwipeToRefresh = false whenever it fires, the same as
     * refreshNews.
     */
    val screenRefresher: LifecycleAwareScreenRefresher2 = LifecycleAwareScreenRefresher2 {
        dispatch(NewsArticleAction.Load(bySwipeToRefresh = false))
    }

    /**
     * Created on the first read of webViewHtmlState, so the mapped flow exists only if something
     * asks for it.
     */
    private val webViewHtmlStateDelegate = lazy { createWebViewHtmlState() }
    val webViewHtmlState: StateFlow<Pair<UiNewsCategory?, String>?> get() = webViewHtmlStateDelegate.value

    private val sideEffectMutex = Mutex()
    /**
     * Emotion requests run here rather than in viewModelScope. The SupervisorJob keeps one failed
     * request from cancelling the scope for later ones.
     */
    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private fun handleToastEffect(effect: NewsArticleEffect.Error) {
        sendEvent(NewsArticleEvent.Error(effect.error))
    }

    /**
     * Fetches on Dispatchers.Default and passes effect.fromCache through to the repository.
     * Success becomes LoadSuccess, with related news mapped to UI items and emotions made
     * immutable. Failure becomes LoadFailure with the repository's error.
     */
    private suspend fun handleLoadSideEffect(effect: NewsArticleEffect.Load) {
        withContext(Dispatchers.Default) {
            when (val result = newsRepository.getNewsDetails(
                newsId = newsId,
                contentAlias = contentAlias,
                fromCache = effect.fromCache
            )) {
                is Success -> dispatch(
                    NewsArticleAction.LoadSuccess(
                        newsArticle = result.data.article,
                        relatedNews = uiNewsSummaryToUiNewsItem.mapList(result.data.relatedNews),
                        emotions = result.data.emotions.toImmutableList(),
                    )
                )

                is Failure -> dispatch(NewsArticleAction.LoadFailure(result.error))
            }
        }
    }

    /**
     * Cancels any pending request and starts a new one that waits 500 ms before sending. Example:
     * toggles at 0, 200 and 400 ms cancel the first two jobs, so only the third emotionIds set is
     * sent, at about 900 ms. Returns once the job is launched, without waiting for the send.
     */
    private suspend fun handleSetEmotionsSideEffect(effect: NewsArticleEffect.SetEmotions) {
        supervisorScope {
            sideEffectMutex.withLock {
                sideEffectJob?.cancel()
                sideEffectJob = backgroundScope.launch {
                    // Debounce rapid emotion toggles before sending them
                    delay(500L)
                    when (val result = entityRepository.setEmotions(
                        entityId = newsId,
                        entityType = EntityApi.EntityType.NEWS,
                        emotionIds = effect.emotionIds
                    )) {
                        is Success -> dispatch(NewsArticleAction.OnSetEmotionsSuccess(effect.emotionIds))
                        is Failure -> dispatch(NewsArticleAction.OnSetEmotionsFailure(result.error))
                    }
                }
            }
        }
    }

    /**
     * Routes each effect kind to its handler. OpenAuthorization is answered by sending a Refresh
     * event.
     */
    private suspend fun handleSideEffect(effect: NewsArticleEffect) {
        when (effect) {
            is NewsArticleEffect.Load -> handleLoadSideEffect(effect)
            is NewsArticleEffect.SetEmotions -> handleSetEmotionsSideEffect(effect)
            is NewsArticleEffect.Error -> handleToastEffect(effect)
            is NewsArticleEffect.OpenAuthorization -> handleRefreshEffect(effect)
        }
    }

    private fun handleRefreshEffect(@Suppress("unused") effect: NewsArticleEffect.OpenAuthorization) {
        sendEvent(NewsArticleEvent.Refresh)
    }

    /**
     * Maps Data to its category and HTML content, and every other state to null.
     * SharingStarted.Lazily starts collecting on the first subscriber and keeps the latest value
     * for the life of viewModelScope. The initial value is null.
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
        // isAuthorized is read at click time, so the reducer sees the current preference
        // value.
        dispatch(
            NewsArticleAction.OnEmotionButtonClick(
                id = id,
                select = selected,
                isAuthorized = preferences.isAuthorized
            )
        )
    }

    fun refreshNews() {
        dispatch(NewsArticleAction.Load(bySwipeToRefresh = false))
    }

    /**
     * Differs from refreshNews only in passing bySwipeToRefresh = true to the reducer.
     */
    fun refreshNewsWithLoading() {
        dispatch(NewsArticleAction.Load(bySwipeToRefresh = true))
    }

    /**
     * Runs the base setup first, then records the view and registers the side-effect handler
     * together with the first load.
     */
    override fun initialize() {
        super.initialize()
        // Tracked once per view model.
        analytics.trackContentView(newsId, "news")
        // The first load uses bySwipeToRefresh = false. Side effects go to handleSideEffect, and other
        // effects get the analytics instance.
        initialize(
            initialAction = NewsArticleAction.Load(bySwipeToRefresh = false),
            sideEffectHandler = ::handleSideEffect,
            analytics = { it(analytics) },
        )
    }
}
