package app.di2

import app.api.AnalyticsServiceApi
import app.api.ApiTarget
import app.api.NetworkModule
import app.api.ServiceApi
import app.cache.RemoteConfigHelper
import app.data.cache.CacheApi
import app.data.cache.MemoryCacheRepository
import app.device.DeviceInfo
import app.network.CookieStore
import app.network.movies.ApiAppSettingsRepositoryImpl
import app.network.movies.ApiBatchRepositoryImpl
import app.network.movies.ApiCommentRepositoryImpl
import app.network.movies.ApiConnectionRepositoryImpl
import app.network.movies.ApiEntityRepositoryImpl
import app.network.movies.ApiJustWatchRepositoryImpl
import app.network.movies.ApiListsRepositoryIml
import app.network.movies.ApiNewsRepositoryImpl
import app.network.movies.ApiPeopleRepositoryImpl
import app.network.movies.ApiProfileRepositoryImpl
import app.network.movies.ApiRepositoryImpl
import app.network.movies.ApiStoryImpl
import app.network.movies.ApiUploadAvatarImageImpl
import app.network.movies.ApiUploadCommentImageImpl
import app.network.movies.ApiUserListRepositoryImpl
import app.network.movies.ApiYouTubeRepositoryImpl
import app.network.movies.GoogleRepositoryImpl
import app.network.movies.MoviesRepository
import app.network.movies.RemoteConfigRepositoryImpl
import app.serializer.Serializer
import app.time.Clock

import api.AdvertisingApi
import api.AuthApi
import api.AvailabilityApi
import api.AvatarUploadApi
import api.CommentApi
import api.CommentImageUploadApi
import api.ContentTypeApi
import api.EntityApi
import api.EpisodeBatchApi
import api.EpisodeListApi
import api.JustWatchApi
import api.MovieApi
import api.NewsApi
import api.NoteApi
import api.PersonApi
import api.ProfileApi
import api.PurchaseApi
import api.RemoteConfigApi
import api.ShowApi
import api.ShowVisibilityApi
import api.SiteApi
import api.StoryApi
import api.TokenApi
import api.UserApi
import api.UserListApi
import api.WatchStatusApi
import api.YouTubeVideoApi

import org.koin.android.ext.koin.androidContext
import app.koin.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Holds every definition in one module. Loading it into a container makes all types below
 * resolvable, each once per container.
 */
private val AppModule: Module = module {
    defineModule(this)
}

/**
 * Returns the same Module every time. Its definitions are declared once, when AppModule is first
 * initialised, because module { } runs its block immediately.
 */
public val getAppModule: Module
    get() {
        return AppModule
    }

/**
 * Every single is built lazily on its first get and then reused for the container's lifetime, so
 * declarations need not follow dependency order. A dependency that was never registered only fails
 * when its first consumer is resolved, not when the module loads.
 */
private fun defineModule(singleton: Module) {
    // --- Singleton Definitions ---
    singleton.single<Clock> { createTimeProvider(this, it) }

    // Shared by every consumer that asks for DeviceInfo without a qualifier, since only one such
    // definition exists.
    singleton.single<DeviceInfo> { createDeviceInfo(this, it) }

    // This unqualified Serializer is the one any bare scope.get() of that type receives throughout
    // this file.
    singleton.single<Serializer> { createDefaultRequest(this, it) }

    // The unqualified ServiceApi, which every dependency requested without a qualifier falls back
    // to.
    singleton.single<ServiceApi> { createDefaultApiClient(this, it) }

    // Koin keys each definition by type and qualifier together, so a Serializer and a ServiceApi
    // can share named(ApiTarget.X) without colliding. Each target below pairs one Serializer with
    // the ServiceApi that consumes it. AUTHORIZATION registers only the Serializer.
    singleton.single<Serializer>(named(ApiTarget.AUTHORIZATION)) { createAuthorizationRequest(this, it) }

    singleton.single<Serializer>(named(ApiTarget.UPLOAD_COMMENT_IMAGE)) { createCommentImageRequest(this, it) }

    singleton.single<ServiceApi>(named(ApiTarget.UPLOAD_COMMENT_IMAGE)) { createCommentImageUploader(this, it) }

    singleton.single<Serializer>(named(ApiTarget.UPLOAD_AVATAR_IMAGE)) { createAvatarImageRequest(this, it) }

    singleton.single<ServiceApi>(named(ApiTarget.UPLOAD_AVATAR_IMAGE)) { createAvatarImageUploader(this, it) }

    singleton.single<Serializer>(named(ApiTarget.ANALYTICS)) { createAnalyticsRequest(this, it) }

    singleton.single<ServiceApi>(named(ApiTarget.ANALYTICS)) { createAnalyticsUploader(this, it) }

    singleton.single<AnalyticsServiceApi> { createAnalyticsSource(this, it) }

    singleton.single<Serializer>(named(ApiTarget.GET_CONNECTION_TYPE)) { createConnectionTypeRequest(this, it) }

    singleton.single<ServiceApi>(named(ApiTarget.GET_CONNECTION_TYPE)) { createConnectionTypeUploader(this, it) }

    singleton.single<CacheApi> { createSessionStore(this, it) }

    singleton.single<CookieStore> { createCacheStore(this, it) }

    singleton.single<CommentImageUploadApi> { createCommentImageRepository(this, it) }

    singleton.single<AvatarUploadApi> { createAvatarImageRepository(this, it) }

    singleton.single<ProfileApi> { createFeedRepository(this, it) }

    singleton.single<StoryApi> { createCommentRepository(this, it) }

    singleton.single<RemoteConfigApi> { createSettingsRepository(this, it) }

    singleton.single<AuthApi> { createBookmarkRepository(this, it) }

    singleton.single<WatchStatusApi> { createBlockRepository(this, it) }

    singleton.single<EpisodeListApi> { createArticleRepository(this, it) }

    singleton.single<ShowApi> { createCacheRepository(this, it) }

    singleton.single<EpisodeBatchApi> { createLikeRepository(this, it) }

    singleton.single<PurchaseApi> { createFollowRepository(this, it) }

    singleton.single<UserListApi> { createUserRepository(this, it) }

    singleton.single<UserApi> { createConfigRepository(this, it) }

    singleton.single<NewsApi> { createNotificationRepository(this, it) }

    singleton.single<NoteApi> { createMuteRepository(this, it) }

    singleton.single<CommentApi> { createVoteRepository(this, it) }

    singleton.single<EntityApi> { createTimelineRepository(this, it) }

    singleton.single<AdvertisingApi> { createStatusRepository(this, it) }

    singleton.single<ShowVisibilityApi> { createSearchRepository(this, it) }

    singleton.single<SiteApi> { createThreadRepository(this, it) }

    singleton.single<MovieApi> { createProfileRepository(this, it) }

    singleton.single<YouTubeVideoApi> { createSyncRepository(this, it) }

    singleton.single<AvailabilityApi> { createStubRepository(this, it) }

    singleton.single<TokenApi> { createLocalSource(this, it) }

    singleton.single<JustWatchApi> { createRemoteRepository(this, it) }

    singleton.single<ContentTypeApi> { createConnectionTypeSource(this, it) }

    singleton.single<PersonApi> { createOneShotRepository(this, it) }
}

// --- Factory Function Implementations ---

private fun createTimeProvider(scope: Scope, factory: ParametersHolder): Clock {
    return NetworkModule.createLoggingInterceptor()
}

/**
 * androidContext() throws if Koin was started without an Android context. Resolving DeviceInfo
 * therefore depends on that being set at startup.
 */
private fun createDeviceInfo(scope: Scope, factory: ParametersHolder): DeviceInfo {
    return NetworkModule.createChuckerInterceptor(
        context = scope.androidContext()
    )
}

/**
 * settings, logging and chucker resolve to singletons. The same instances are shared by all five
 * Serializers built through createHttpClient in this file.
 */
private fun createDefaultRequest(scope: Scope, factory: ParametersHolder): Serializer {
    return NetworkModule.createHttpClient(
        target = ApiTarget.DEFAULT,
        settings = scope.get(),
        logging = scope.get(),
        chucker = scope.get()
    )
}

/**
 * Every scope.get() here is unqualified, so each one resolves the definition registered without a
 * qualifier for its parameter type. None of the named Serializers is ever picked for this client.
 */
private fun createDefaultApiClient(scope: Scope, factory: ParametersHolder): ServiceApi {
    return ServiceApi(
        target = ApiTarget.DEFAULT,
        gson = scope.get(),
        apiService = scope.get(),
        analyticsEvents = scope.get(),
        settings = scope.get()
    )
}

private fun createAuthorizationRequest(scope: Scope, factory: ParametersHolder): Serializer {
    return NetworkModule.createHttpClient(
        target = ApiTarget.AUTHORIZATION,
        settings = scope.get(),
        logging = scope.get(),
        chucker = scope.get()
    )
}

private fun createCommentImageRequest(scope: Scope, factory: ParametersHolder): Serializer {
    return NetworkModule.createHttpClient(
        target = ApiTarget.UPLOAD_COMMENT_IMAGE,
        settings = scope.get(),
        logging = scope.get(),
        chucker = scope.get()
    )
}

/**
 * apiService is requested with the UPLOAD_COMMENT_IMAGE qualifier on purpose. A bare scope.get()
 * resolves only the unqualified definition, so dropping the qualifier would route this client
 * through the DEFAULT Serializer without any error.
 */
private fun createCommentImageUploader(scope: Scope, factory: ParametersHolder): ServiceApi {
    return ServiceApi(
        target = ApiTarget.UPLOAD_COMMENT_IMAGE,
        gson = scope.get(),
        apiService = scope.get<Serializer>(qualifier = named(ApiTarget.UPLOAD_COMMENT_IMAGE)),
        analyticsEvents = scope.get(),
        settings = scope.get()
    )
}

private fun createAvatarImageRequest(scope: Scope, factory: ParametersHolder): Serializer {
    return NetworkModule.createHttpClient(
        target = ApiTarget.UPLOAD_AVATAR_IMAGE,
        settings = scope.get(),
        logging = scope.get(),
        chucker = scope.get()
    )
}

private fun createAvatarImageUploader(scope: Scope, factory: ParametersHolder): ServiceApi {
    return ServiceApi(
        target = ApiTarget.UPLOAD_AVATAR_IMAGE,
        gson = scope.get(),
        apiService = scope.get<Serializer>(qualifier = named(ApiTarget.UPLOAD_AVATAR_IMAGE)),
        analyticsEvents = scope.get(),
        settings = scope.get()
    )
}

private fun createAnalyticsRequest(scope: Scope, factory: ParametersHolder): Serializer {
    return NetworkModule.createHttpClient(
        target = ApiTarget.ANALYTICS,
        settings = scope.get(),
        logging = scope.get(),
        chucker = scope.get()
    )
}

private fun createAnalyticsUploader(scope: Scope, factory: ParametersHolder): ServiceApi {
    return ServiceApi(
        target = ApiTarget.ANALYTICS,
        gson = scope.get(),
        apiService = scope.get<Serializer>(qualifier = named(ApiTarget.ANALYTICS)),
        analyticsEvents = scope.get(),
        settings = scope.get()
    )
}

/**
 * Bound to the ANALYTICS ServiceApi, so calls made through this source use the Serializer built
 * for ApiTarget.ANALYTICS rather than the default one.
 */
private fun createAnalyticsSource(scope: Scope, factory: ParametersHolder): AnalyticsServiceApi {
    return AnalyticsServiceApi(
        api = scope.get<ServiceApi>(qualifier = named(ApiTarget.ANALYTICS))
    )
}

private fun createConnectionTypeRequest(scope: Scope, factory: ParametersHolder): Serializer {
    return NetworkModule.createHttpClient(
        target = ApiTarget.GET_CONNECTION_TYPE,
        settings = scope.get(),
        logging = scope.get(),
        chucker = scope.get()
    )
}

private fun createConnectionTypeUploader(scope: Scope, factory: ParametersHolder): ServiceApi {
    return ServiceApi(
        target = ApiTarget.GET_CONNECTION_TYPE,
        gson = scope.get(),
        apiService = scope.get<Serializer>(qualifier = named(ApiTarget.GET_CONNECTION_TYPE)),
        analyticsEvents = scope.get(),
        settings = scope.get()
    )
}

private fun createSessionStore(scope: Scope, factory: ParametersHolder): CacheApi {
    return MemoryCacheRepository(
        imdbStore = scope.get()
    )
}

/**
 * useTestApi is fixed to false here. Because this is a single, the one CookieStore instance keeps
 * that value for the container's lifetime.
 */
private fun createCacheStore(scope: Scope, factory: ParametersHolder): CookieStore {
    return RemoteConfigHelper(
        useTestApi = false
    )
}

/**
 * Uses the UPLOAD_COMMENT_IMAGE ServiceApi, which is itself wired to the Serializer with the same
 * qualifier. The target stays consistent from repository to client.
 */
private fun createCommentImageRepository(scope: Scope, factory: ParametersHolder): CommentImageUploadApi {
    return ApiUploadCommentImageImpl(
        api = scope.get<ServiceApi>(qualifier = named(ApiTarget.UPLOAD_COMMENT_IMAGE))
    )
}

/**
 * Same pairing as the comment-image repository, but through the UPLOAD_AVATAR_IMAGE qualifier at
 * both levels.
 */
private fun createAvatarImageRepository(scope: Scope, factory: ParametersHolder): AvatarUploadApi {
    return ApiUploadAvatarImageImpl(
        api = scope.get<ServiceApi>(qualifier = named(ApiTarget.UPLOAD_AVATAR_IMAGE))
    )
}

/**
 * All six dependencies are resolved by parameter type with no qualifier. Any of them typed as
 * ServiceApi or Serializer therefore receives the unqualified DEFAULT variant, not an upload or
 * analytics one.
 */
private fun createFeedRepository(scope: Scope, factory: ParametersHolder): ProfileApi {
    return ApiProfileRepositoryImpl(
        avatarRepository = scope.get(),
        remoteConfigRepository = scope.get(),
        episodeJsonRepository = scope.get(),
        remoteConfigHelperRepository = scope.get(),
        episodeRepository = scope.get(),
        movieRepository = scope.get()
    )
}

private fun createCommentRepository(scope: Scope, factory: ParametersHolder): StoryApi {
    return ApiStoryImpl(
        commentRepository = scope.get(),
        cacheRepository = scope.get()
    )
}

private fun createSettingsRepository(scope: Scope, factory: ParametersHolder): RemoteConfigApi {
    return RemoteConfigRepositoryImpl(
        settings = scope.get(),
        defaultRepository = scope.get()
    )
}

/**
 * Each single calls the constructor itself, so AuthApi, WatchStatusApi, ShowApi, PurchaseApi,
 * UserApi, NoteApi, AdvertisingApi, ShowVisibilityApi and SiteApi resolve to nine separate
 * ApiRepositoryImpl instances. They share no in-memory state with one another.
 */
private fun createBookmarkRepository(scope: Scope, factory: ParametersHolder): AuthApi {
    return ApiRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get()
    )
}

private fun createBlockRepository(scope: Scope, factory: ParametersHolder): WatchStatusApi {
    return ApiRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get()
    )
}

private fun createArticleRepository(scope: Scope, factory: ParametersHolder): EpisodeListApi {
    return ApiListsRepositoryIml(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get()
    )
}

private fun createCacheRepository(scope: Scope, factory: ParametersHolder): ShowApi {
    return ApiRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get()
    )
}

private fun createLikeRepository(scope: Scope, factory: ParametersHolder): EpisodeBatchApi {
    return ApiBatchRepositoryImpl(
        showsRepository = scope.get(),
        movieRepository = scope.get(),
        topRepository = scope.get(),
        settingsRepository = scope.get(),
        settings = scope.get()
    )
}

private fun createFollowRepository(scope: Scope, factory: ParametersHolder): PurchaseApi {
    return ApiRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get()
    )
}

private fun createUserRepository(scope: Scope, factory: ParametersHolder): UserListApi {
    return ApiUserListRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get()
    )
}

private fun createConfigRepository(scope: Scope, factory: ParametersHolder): UserApi {
    return ApiRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get()
    )
}

private fun createNotificationRepository(scope: Scope, factory: ParametersHolder): NewsApi {
    return ApiNewsRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get(),
        entityRepository = scope.get()
    )
}

private fun createMuteRepository(scope: Scope, factory: ParametersHolder): NoteApi {
    return ApiRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get()
    )
}

private fun createVoteRepository(scope: Scope, factory: ParametersHolder): CommentApi {
    return ApiCommentRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        commentJsonRepository = scope.get(),
        commentImageUploader = scope.get(),
        episodeRepository = scope.get()
    )
}

private fun createTimelineRepository(scope: Scope, factory: ParametersHolder): EntityApi {
    return ApiEntityRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get(),
        episodeRepository = scope.get()
    )
}

private fun createStatusRepository(scope: Scope, factory: ParametersHolder): AdvertisingApi {
    return ApiRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get()
    )
}

private fun createSearchRepository(scope: Scope, factory: ParametersHolder): ShowVisibilityApi {
    return ApiRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get()
    )
}

private fun createThreadRepository(scope: Scope, factory: ParametersHolder): SiteApi {
    return ApiRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get()
    )
}

private fun createProfileRepository(scope: Scope, factory: ParametersHolder): MovieApi {
    return MoviesRepository(
        avatarRepository = scope.get(),
        episodeRepository = scope.get(),
        movieRepository = scope.get(),
        settingsRepository = scope.get(),
        settings = scope.get()
    )
}

private fun createSyncRepository(scope: Scope, factory: ParametersHolder): YouTubeVideoApi {
    return ApiYouTubeRepositoryImpl(
        repository = scope.get()
    )
}

/**
 * Takes nothing from the scope, so resolving this single cannot fail on a missing definition.
 */
private fun createStubRepository(scope: Scope, factory: ParametersHolder): AvailabilityApi {
    return GoogleRepositoryImpl()
}

private fun createLocalSource(scope: Scope, factory: ParametersHolder): TokenApi {
    return ApiAppSettingsRepositoryImpl(
        prefsDatabase = scope.get()
    )
}

private fun createRemoteRepository(scope: Scope, factory: ParametersHolder): JustWatchApi {
    return ApiJustWatchRepositoryImpl(
        settingsRepository = scope.get(),
        settings = scope.get(),
        imdbStore = scope.get(),
        movieRepository = scope.get()
    )
}

/**
 * Wired to the GET_CONNECTION_TYPE ServiceApi. Removing the qualifier would resolve the
 * unqualified DEFAULT client instead.
 */
private fun createConnectionTypeSource(scope: Scope, factory: ParametersHolder): ContentTypeApi {
    return ApiConnectionRepositoryImpl(
        api = scope.get<ServiceApi>(qualifier = named(ApiTarget.GET_CONNECTION_TYPE))
    )
}

private fun createOneShotRepository(scope: Scope, factory: ParametersHolder): PersonApi {
    return ApiPeopleRepositoryImpl(
        source = scope.get(),
        chuckerInterceptor = scope.get()
    )
}
