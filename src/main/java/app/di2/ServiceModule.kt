/*
 * Builds one Koin module, exposed through getAppModule, that holds the app's networking graph as
 * singletons: HTTP interceptors, OkHttpClients for several ApiTarget values, DrareRioServiceApi
 * wrappers and the repository implementations behind each api interface. Each definition hands off
 * to a private factory that pulls its dependencies from the resolving Scope by type. The factory
 * adds a named(ApiTarget) qualifier only where a non-default client or service is wanted.
 * Preferences and interceptors feed an OkHttpClient, that client feeds the DrareRioServiceApi of
 * the same target, and that service feeds the repositories. Because every entry is a single, Koin
 * builds each instance the first time it is resolved and then reuses it, so the order of
 * registration does not constrain resolution.
 */
package app.di2

import api.AdvertisingApi
import api.AuthApi
import api.AvailabilityApi
import api.AvatarUploadApi
import api.CommentApi
import api.CommentImageUploadApi
import api.ContentTypeApi
import api.CountryApi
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
import api.ShowApi
import api.ShowVisibilityApi
import api.SiteApi
import api.StoryApi
import api.UserApi
import api.UserListApi
import api.WatchStatusApi
import app.api.AnalyticsServiceApi
import app.api.ApiTarget
import app.api.DrareRioServiceApi
import app.api.NetworkModule
import app.network.movies.ApiAppSettingsRepositoryImpl
import app.network.movies.ApiBatchRepositoryImpl
import app.network.movies.ApiCommentRepositoryImpl
import app.network.movies.ApiConnectionRepositoryImpl
import app.network.movies.ApiEntityRepositoryImpl
import app.network.movies.ApiGoogleRepositoryImpl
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
import app.network.movies.MoviesRepository
import com.chuckerteam.chucker.api.ChuckerInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * module { } runs its lambda immediately, so defineModule fills this Module exactly once, when the
 * property is initialized, and later reads of getAppModule return that same populated instance.
 */
private val AppModule: Module = module {
    defineModule(this)
}

public val getAppModule: Module
    get() {
        return AppModule
    }

/**
 * singleton is the Module under construction, not a Scope. Each single call here only records a
 * definition, and its lambda runs later, when that type and qualifier are first resolved. Inside
 * each lambda, this is the resolving Scope and it is the ParametersHolder, both forwarded
 * unchanged to the factory.
 */
private fun defineModule(singleton: Module) {
    // --- Singleton Definitions ---
    singleton.single<HttpLoggingInterceptor> { createLoggingInterceptor(this, it) }

    // Shared by every consumer that asks for ChuckerInterceptor without a qualifier, since only
    // one such definition exists.
    singleton.single<ChuckerInterceptor> { createChuckerInterceptor(this, it) }

    // This unqualified OkHttpClient is the one any bare scope.get() of that type receives
    // throughout this file.
    singleton.single<OkHttpClient> { createDefaultHttpClient(this, it) }

    // The unqualified DrareRioServiceApi, which every dependency requested without a qualifier
    // falls back to.
    singleton.single<DrareRioServiceApi> { createDefaultApiClient(this, it) }

    // Koin keys each definition by type and qualifier together, so an OkHttpClient and a
    // DrareRioServiceApi can share named(ApiTarget.X) without colliding. Each target below pairs
    // one OkHttpClient with the DrareRioServiceApi that consumes it. AUTHORIZATION registers only
    // the OkHttpClient.
    singleton.single<OkHttpClient>(named(ApiTarget.AUTHORIZATION)) { createAuthorizationHttpClient(this, it) }

    // This qualifier must match the one the uploader below uses to look the client up, because
    // Koin matches qualifiers exactly.
    singleton.single<OkHttpClient>(named(ApiTarget.UPLOAD_COMMENT_IMAGE)) { createCommentImageHttpClient(this, it) }

    singleton.single<DrareRioServiceApi>(named(ApiTarget.UPLOAD_COMMENT_IMAGE)) { createCommentImageUploader(this, it) }

    // Paired with the next definition, which fetches this client by the same UPLOAD_AVATAR_IMAGE
    // name.
    singleton.single<OkHttpClient>(named(ApiTarget.UPLOAD_AVATAR_IMAGE)) { createAvatarImageHttpClient(this, it) }

    singleton.single<DrareRioServiceApi>(named(ApiTarget.UPLOAD_AVATAR_IMAGE)) { createAvatarImageUploader(this, it) }

    // Paired with the ANALYTICS service below, which is the only factory here that asks for this
    // client by name.
    singleton.single<OkHttpClient>(named(ApiTarget.ANALYTICS)) { createAnalyticsHttpClient(this, it) }

    singleton.single<DrareRioServiceApi>(named(ApiTarget.ANALYTICS)) { createAnalyticsUploader(this, it) }

    // Registered without a qualifier, so consumers ask for AnalyticsServiceApi by type alone and
    // still reach the ANALYTICS service through its factory.
    singleton.single<AnalyticsServiceApi> { createAnalyticsServiceApi(this, it) }

    // Paired with the GET_CONNECTION_TYPE service below, which looks this client up by the same
    // name.
    singleton.single<OkHttpClient>(named(ApiTarget.GET_CONNECTION_TYPE)) { createConnectionTypeHttpClient(this, it) }

    singleton.single<DrareRioServiceApi>(named(ApiTarget.GET_CONNECTION_TYPE)) { createConnectionTypeApiClient(this, it) }

    // From here on, each entry binds a repository to an api interface. Only the comment-upload,
    // avatar-upload and content-type repositories pick a named service; every other repository
    // that takes a service gets the unqualified one.
    singleton.single<CommentImageUploadApi> { createCommentImageUploadApi(this, it) }

    singleton.single<AvatarUploadApi> { createAvatarUploadApi(this, it) }

    singleton.single<ProfileApi> { createProfileApi(this, it) }

    singleton.single<StoryApi> { createStoryApi(this, it) }

    // AuthApi and the eight other interfaces below that return ApiRepositoryImpl each call its
    // constructor in their own factory. Each interface therefore holds a separate
    // ApiRepositoryImpl instance, and state kept in one is not visible through another.
    singleton.single<AuthApi> { createAuthApi(this, it) }

    singleton.single<WatchStatusApi> { createWatchStatusApi(this, it) }

    singleton.single<EpisodeListApi> { createEpisodeListApi(this, it) }

    singleton.single<ShowApi> { createShowApi(this, it) }

    singleton.single<EpisodeBatchApi> { createEpisodeBatchApi(this, it) }

    singleton.single<PurchaseApi> { createFollowRepository(this, it) }

    singleton.single<UserListApi> { createUserListApi(this, it) }

    singleton.single<UserApi> { createUserApi(this, it) }

    singleton.single<NewsApi> { createNewsApi(this, it) }

    singleton.single<NoteApi> { createNoteApi(this, it) }

    singleton.single<CommentApi> { createCommentApi(this, it) }

    singleton.single<EntityApi> { createEntityApi(this, it) }

    singleton.single<AdvertisingApi> { createAdvertisingApi(this, it) }

    singleton.single<ShowVisibilityApi> { createShowVisibilityApi(this, it) }

    singleton.single<SiteApi> { createSiteApi(this, it) }

    singleton.single<MovieApi> { createMovieApi(this, it) }

    singleton.single<AvailabilityApi> { createAvailabilityApi(this, it) }

    singleton.single<CountryApi> { createCountryApi(this, it) }

    singleton.single<JustWatchApi> { createJustWatchApi(this, it) }

    singleton.single<ContentTypeApi> { createContentTypeApi(this, it) }

    singleton.single<PersonApi> { createPersonApi(this, it) }
}

// --- Factory Function Implementations ---

private fun createLoggingInterceptor(scope: Scope, factory: ParametersHolder): HttpLoggingInterceptor {
    // Ignores both scope and factory, so the interceptor's setup comes entirely from
    // NetworkModule. No factory in this file reads its ParametersHolder, so values passed with
    // parametersOf at get time have no effect anywhere here.
    return NetworkModule.createLoggingInterceptor()
}

/**
 * androidContext() throws if Koin was started without an Android context. Resolving
 * ChuckerInterceptor therefore depends on that being set at startup.
 */
private fun createChuckerInterceptor(scope: Scope, factory: ParametersHolder): ChuckerInterceptor {
    return NetworkModule.createChuckerInterceptor(
        context = scope.androidContext()
    )
}

/**
 * settings, logging and chucker resolve to singletons. The same instances are shared by all five
 * OkHttpClients built through createHttpClient in this file.
 */
private fun createDefaultHttpClient(scope: Scope, factory: ParametersHolder): OkHttpClient {
    // clientType is the only argument that differs among the OkHttpClient factories in this file,
    // so any difference between targets comes from how NetworkModule.createHttpClient treats that
    // value.
    return NetworkModule.createHttpClient(
        clientType = ApiTarget.DEFAULT,
        preferences = scope.get(),
        loggingInterceptor = scope.get(),
        chuckerInterceptor = scope.get()
    )
}

/**
 * Every scope.get() here is unqualified, so each one resolves the definition registered without a
 * qualifier for its parameter type. None of the named OkHttpClients is ever picked for this
 * client.
 */
private fun createDefaultApiClient(scope: Scope, factory: ParametersHolder): DrareRioServiceApi {
    // gson, analytics and preferences are resolved by the constructor's parameter types. Each
    // needs a matching definition in some loaded module, or Koin throws when this singleton is
    // first built.
    return DrareRioServiceApi(
        type = ApiTarget.DEFAULT,
        gson = scope.get(),
        client = scope.get(),
        analytics = scope.get(),
        preferences = scope.get()
    )
}

private fun createAuthorizationHttpClient(scope: Scope, factory: ParametersHolder): OkHttpClient {
    return NetworkModule.createHttpClient(
        clientType = ApiTarget.AUTHORIZATION,
        preferences = scope.get(),
        loggingInterceptor = scope.get(),
        chuckerInterceptor = scope.get()
    )
}

private fun createCommentImageHttpClient(scope: Scope, factory: ParametersHolder): OkHttpClient {
    return NetworkModule.createHttpClient(
        clientType = ApiTarget.UPLOAD_COMMENT_IMAGE,
        preferences = scope.get(),
        loggingInterceptor = scope.get(),
        chuckerInterceptor = scope.get()
    )
}

/**
 * The client is requested with the UPLOAD_COMMENT_IMAGE qualifier on purpose. A bare scope.get()
 * resolves only the unqualified definition, so dropping the qualifier would route this client
 * through the DEFAULT OkHttpClient without any error.
 */
private fun createCommentImageUploader(scope: Scope, factory: ParametersHolder): DrareRioServiceApi {
    return DrareRioServiceApi(
        type = ApiTarget.UPLOAD_COMMENT_IMAGE,
        gson = scope.get(),
        client = scope.get<OkHttpClient>(qualifier = named(ApiTarget.UPLOAD_COMMENT_IMAGE)),
        analytics = scope.get(),
        preferences = scope.get()
    )
}

private fun createAvatarImageHttpClient(scope: Scope, factory: ParametersHolder): OkHttpClient {
    return NetworkModule.createHttpClient(
        clientType = ApiTarget.UPLOAD_AVATAR_IMAGE,
        preferences = scope.get(),
        loggingInterceptor = scope.get(),
        chuckerInterceptor = scope.get()
    )
}

private fun createAvatarImageUploader(scope: Scope, factory: ParametersHolder): DrareRioServiceApi {
    // type and the client qualifier both name UPLOAD_AVATAR_IMAGE. Every named DrareRioServiceApi
    // factory in this file keeps those two values equal.
    return DrareRioServiceApi(
        type = ApiTarget.UPLOAD_AVATAR_IMAGE,
        gson = scope.get(),
        client = scope.get<OkHttpClient>(qualifier = named(ApiTarget.UPLOAD_AVATAR_IMAGE)),
        analytics = scope.get(),
        preferences = scope.get()
    )
}

private fun createAnalyticsHttpClient(scope: Scope, factory: ParametersHolder): OkHttpClient {
    return NetworkModule.createHttpClient(
        clientType = ApiTarget.ANALYTICS,
        preferences = scope.get(),
        loggingInterceptor = scope.get(),
        chuckerInterceptor = scope.get()
    )
}

private fun createAnalyticsUploader(scope: Scope, factory: ParametersHolder): DrareRioServiceApi {
    // analytics is still an unqualified lookup by parameter type, resolved the same way as in
    // every other DrareRioServiceApi factory here; only client carries the ANALYTICS name.
    return DrareRioServiceApi(
        type = ApiTarget.ANALYTICS,
        gson = scope.get(),
        client = scope.get<OkHttpClient>(qualifier = named(ApiTarget.ANALYTICS)),
        analytics = scope.get(),
        preferences = scope.get()
    )
}

/**
 * Bound to the ANALYTICS DrareRioServiceApi, so calls made through this source use the
 * OkHttpClient built for ApiTarget.ANALYTICS rather than the default one.
 */
private fun createAnalyticsServiceApi(scope: Scope, factory: ParametersHolder): AnalyticsServiceApi {
    return AnalyticsServiceApi(
        api = scope.get<DrareRioServiceApi>(qualifier = named(ApiTarget.ANALYTICS))
    )
}

private fun createConnectionTypeHttpClient(scope: Scope, factory: ParametersHolder): OkHttpClient {
    return NetworkModule.createHttpClient(
        clientType = ApiTarget.GET_CONNECTION_TYPE,
        preferences = scope.get(),
        loggingInterceptor = scope.get(),
        chuckerInterceptor = scope.get()
    )
}

private fun createConnectionTypeApiClient(scope: Scope, factory: ParametersHolder): DrareRioServiceApi {
    // In this file, only the ContentTypeApi repository requests this service.
    return DrareRioServiceApi(
        type = ApiTarget.GET_CONNECTION_TYPE,
        gson = scope.get(),
        client = scope.get<OkHttpClient>(qualifier = named(ApiTarget.GET_CONNECTION_TYPE)),
        analytics = scope.get(),
        preferences = scope.get()
    )
}

/**
 * Uses the UPLOAD_COMMENT_IMAGE DrareRioServiceApi, which is itself wired to the OkHttpClient with
 * the same qualifier. The target stays consistent from repository to client.
 */
private fun createCommentImageUploadApi(scope: Scope, factory: ParametersHolder): CommentImageUploadApi {
    return ApiUploadCommentImageImpl(
        service = scope.get<DrareRioServiceApi>(qualifier = named(ApiTarget.UPLOAD_COMMENT_IMAGE))
    )
}

private fun createAvatarUploadApi(scope: Scope, factory: ParametersHolder): AvatarUploadApi {
    // Takes the service named UPLOAD_AVATAR_IMAGE. A bare scope.get() here would hand the avatar
    // repository the unqualified DEFAULT service without any error.
    return ApiUploadAvatarImageImpl(
        service = scope.get<DrareRioServiceApi>(qualifier = named(ApiTarget.UPLOAD_AVATAR_IMAGE))
    )
}

/**
 * All dependencies are resolved by parameter type with no qualifier, so the service is the
 * unqualified DEFAULT variant, not an upload or analytics one.
 */
private fun createProfileApi(scope: Scope, factory: ParametersHolder): ProfileApi {
    return ApiProfileRepositoryImpl(
        service = scope.get(),
        episodeListApi = scope.get(),
        userListApi = scope.get()
    )
}

private fun createStoryApi(scope: Scope, factory: ParametersHolder): StoryApi {
    // Unlike most repositories here, it receives no service directly, only two dependencies
    // resolved by its constructor's parameter types.
    return ApiStoryImpl(
        apiBatchRepository = scope.get(),
        remoteConfig = scope.get()
    )
}

private fun createAuthApi(scope: Scope, factory: ParametersHolder): AuthApi {
    return ApiRepositoryImpl(
        service = scope.get()
    )
}

private fun createWatchStatusApi(scope: Scope, factory: ParametersHolder): WatchStatusApi {
    return ApiRepositoryImpl(
        service = scope.get()
    )
}

private fun createEpisodeListApi(scope: Scope, factory: ParametersHolder): EpisodeListApi {
    return ApiListsRepositoryIml(
        service = scope.get()
    )
}

private fun createShowApi(scope: Scope, factory: ParametersHolder): ShowApi {
    return ApiRepositoryImpl(
        service = scope.get()
    )
}

private fun createEpisodeBatchApi(scope: Scope, factory: ParametersHolder): EpisodeBatchApi {
    // Five unqualified lookups by constructor parameter type. Resolving this singleton first
    // resolves each of them, so a definition that depended back on this one would recurse during
    // creation.
    return ApiBatchRepositoryImpl(
        service = scope.get(),
        preferences = scope.get(),
        apiProfileRepository = scope.get(),
        apiShowRepository = scope.get(),
        apiNewsRepository = scope.get()
    )
}

private fun createFollowRepository(scope: Scope, factory: ParametersHolder): PurchaseApi {
    return ApiRepositoryImpl(
        service = scope.get()
    )
}

private fun createUserListApi(scope: Scope, factory: ParametersHolder): UserListApi {
    return ApiUserListRepositoryImpl(
        service = scope.get()
    )
}

private fun createUserApi(scope: Scope, factory: ParametersHolder): UserApi {
    return ApiRepositoryImpl(
        service = scope.get()
    )
}

private fun createNewsApi(scope: Scope, factory: ParametersHolder): NewsApi {
    return ApiNewsRepositoryImpl(
        service = scope.get()
    )
}

private fun createNoteApi(scope: Scope, factory: ParametersHolder): NoteApi {
    return ApiRepositoryImpl(
        service = scope.get()
    )
}

private fun createCommentApi(scope: Scope, factory: ParametersHolder): CommentApi {
    return ApiCommentRepositoryImpl(
        service = scope.get()
    )
}

private fun createEntityApi(scope: Scope, factory: ParametersHolder): EntityApi {
    return ApiEntityRepositoryImpl(
        service = scope.get()
    )
}

private fun createAdvertisingApi(scope: Scope, factory: ParametersHolder): AdvertisingApi {
    return ApiRepositoryImpl(
        service = scope.get()
    )
}

private fun createShowVisibilityApi(scope: Scope, factory: ParametersHolder): ShowVisibilityApi {
    return ApiRepositoryImpl(
        service = scope.get()
    )
}

private fun createSiteApi(scope: Scope, factory: ParametersHolder): SiteApi {
    return ApiRepositoryImpl(
        service = scope.get()
    )
}

private fun createMovieApi(scope: Scope, factory: ParametersHolder): MovieApi {
    // service and siteApi are both unqualified lookups, so each gets the definition registered
    // without a qualifier for its constructor parameter type.
    return MoviesRepository(
        service = scope.get(),
        siteApi = scope.get()
    )
}

private fun createAvailabilityApi(scope: Scope, factory: ParametersHolder): AvailabilityApi {
    // Constructed with no arguments and ignores scope, so it shares no client, preferences or
    // interceptors with the other repositories built here.
    return ApiGoogleRepositoryImpl()
}

private fun createCountryApi(scope: Scope, factory: ParametersHolder): CountryApi {
    // Koin binds this by the declared CountryApi type, so callers resolve CountryApi and never see
    // ApiAppSettingsRepositoryImpl directly.
    return ApiAppSettingsRepositoryImpl(
        service = scope.get()
    )
}

private fun createJustWatchApi(scope: Scope, factory: ParametersHolder): JustWatchApi {
    return ApiJustWatchRepositoryImpl(
        service = scope.get()
    )
}

/**
 * Wired to the GET_CONNECTION_TYPE DrareRioServiceApi. Removing the qualifier would resolve the
 * unqualified DEFAULT client instead.
 */
private fun createContentTypeApi(scope: Scope, factory: ParametersHolder): ContentTypeApi {
    return ApiConnectionRepositoryImpl(
        service = scope.get<DrareRioServiceApi>(qualifier = named(ApiTarget.GET_CONNECTION_TYPE))
    )
}

private fun createPersonApi(scope: Scope, factory: ParametersHolder): PersonApi {
    // Like most repositories here, it takes only the unqualified DEFAULT service.
    return ApiPeopleRepositoryImpl(
        service = scope.get()
    )
}
