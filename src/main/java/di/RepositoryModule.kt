/*
 * Registers with Koin the repositories behind the app/env interfaces, the per-tab search sources
 * and the per-list filter repositories. Interface bindings and search sources are singletons,
 * built on first lookup and then shared. The filter repositories are factories, so each lookup
 * under a ContentListType qualifier gets a fresh instance. A lookup must use the same qualifier
 * value, or Koin finds no definition. Where a definition destructures parameters, the caller must
 * pass them in the listed order, or the lookup fails on the missing parameter.
 */
package di

import app.api.ApiTarget
import app.env.ActivityApi
import app.env.BillingClient
import app.env.WelcomeRepository
import app.env.ContentStatusApi
import app.env.DeviceRepository
import app.env.FileUploadApi
import app.env.FriendsApi
import app.env.ImageUploadApi
import app.env.PagedSearchApi
import app.env.ProfileRepository
import app.env.AppSettingsRepository
import app.env.RemoteConfigRepository
import app.env.SearchFilterApi
import app.env.SearchRepository
import app.env.SessionHolder
import app.env.ConnectionRepository
import app.env.SubscriptionCheckApi
import app.env.VideoApi
import app.filters.LocalShowFiltersRepository
import app.filters.MyProfileFiltersRepository
import app.filters.ProfileMovieFilters
import app.filters.ProfileMoviesFiltersRepository
import app.filters.ProfilePreferencesFilters
import app.filters.ProfileSettingsFilters
import app.filters.ProfileShowFiltersRepository
import app.filters.SearchMovieFilters
import app.filters.ShowSearchFiltersRepository
import app.filters.UserListFiltersRepository
import app.model.ContentListType
import app.profile.ActorSearchRepositoryImpl
import app.profile.AdRepositoryImpl
import app.profile.AppSettingsRepositoryImpl
import app.profile.AuthorizationRepositoryImpl
import app.profile.BatchRepositoryImpl
import app.profile.BillingRepositoryImpl
import app.profile.CollectionsSearchRepositoryImpl
import app.profile.ConnectionRepositoryImpl
import app.profile.EntityRepositoryImpl
import app.profile.GoogleRepositoryImpl
import app.profile.JustWatchRepositoryImpl
import app.profile.MovieSearchRepositoryImpl
import app.profile.ProfileMovieSearchRepositoryImpl
import app.profile.ProfileRepositoryImpl
import app.profile.PushRepositoryImpl
import app.profile.RemoteConfigRepositoryImpl
import app.profile.SettingsRepositoryImpl
import app.profile.ShowSearchRepository
import app.profile.UploadAvatarImageRepository
import app.profile.UploadCommentImageRepository
import app.profile.UserListRepositoryImpl
import app.profile.UserSearchRepositoryImpl
import app.profile.WelcomeRepositoryImpl
import app.profile.YouTubeRepositoryImpl
import app.repository.UserListRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.drarerio.app.data.network.models.common.ProfileMoviesType
import search.SearchTab
import searchfilter.SearchFilter

/**
 * The repositories the screens talk to (app/env interfaces and their implementations).
 */
val repositoryModule: Module = module {
    // Twenty-two constructor arguments, each resolved by its parameter type. A new constructor
    // parameter needs one more get() here and a definition of its type in a started module.
    single<ProfileRepository> {
        ProfileRepositoryImpl(
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(),
        )
    }
    // androidContext() is the context handed to Koin at start-up; without one, Koin fails when
    // this singleton is first built.
    single<app.env.ProfileApi> {
        SettingsRepositoryImpl(
            androidContext(), get(), get(), get(), get(), get(), get(), get(),
        )
    }
    // Only the first argument is looked up under the ApiTarget.AUTHORIZATION qualifier. The rest
    // resolve unqualified, so they do not match that qualified definition.
    single<app.env.AuthApi> {
        AuthorizationRepositoryImpl(
            get(named(ApiTarget.AUTHORIZATION)), get(), get(), get(), get(), get(), get(), get(),
        )
    }
    // Takes the Application object through androidApplication(), not just a context.
    single<BillingClient> { BillingRepositoryImpl(androidApplication(), get(), get(), get(), get()) }
    // No dependencies, so this is the one definition here that Koin builds without resolving
    // anything.
    single<WelcomeRepository> { WelcomeRepositoryImpl() }
    single<DeviceRepository> { PushRepositoryImpl(androidContext(), get(), get()) }
    single<AppSettingsRepository> { AppSettingsRepositoryImpl(get()) }
    single<RemoteConfigRepository> { RemoteConfigRepositoryImpl(get(), get(), get(), get(), get(), get()) }
    single<SessionHolder> { AdRepositoryImpl(get(), get()) }
    single<ConnectionRepository> { ConnectionRepositoryImpl(get(), get()) }
    single<SubscriptionCheckApi> { GoogleRepositoryImpl(get()) }
    single<FileUploadApi> { UploadAvatarImageRepository(get()) }
    single<ImageUploadApi> { UploadCommentImageRepository(get()) }
    single<PagedSearchApi> { UserSearchRepositoryImpl(get(), get(), get()) }
    single<FriendsApi> {
        BatchRepositoryImpl(
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(),
        )
    }
    single<ActivityApi> { EntityRepositoryImpl(get()) }
    single<ContentStatusApi> { JustWatchRepositoryImpl(get()) }
    single<VideoApi> { YouTubeRepositoryImpl(get(), get()) }
    single<UserListRepository> { UserListRepositoryImpl(get(), get(), get(), get(), get(), get()) }
    // One search source per search tab, under the qualifier the search pages ask for: named(tab).
    single<SearchFilterApi>(named(SearchTab.SHOWS)) { ShowSearchRepository(get(), get(), get()) }
    single<SearchFilterApi>(named(SearchTab.MOVIES)) { MovieSearchRepositoryImpl(get(), get()) }
    single<SearchFilterApi>(named(SearchTab.ACTORS)) { ActorSearchRepositoryImpl(get()) }
    single<SearchFilterApi>(named(SearchTab.PROFILE_WATCHED_MOVIES)) { ProfileMovieSearchRepositoryImpl(get()) }
    // The watched, unwatched and released tabs use one class, but each qualifier gets its own
    // singleton, so the three tabs do not share an instance.
    single<SearchFilterApi>(named(SearchTab.PROFILE_UNWATCHED_MOVIES)) { ProfileMovieSearchRepositoryImpl(get()) }
    single<SearchFilterApi>(named(SearchTab.RELEASED_MOVIES)) { ProfileMovieSearchRepositoryImpl(get()) }
    single<SearchFilterApi>(named(SearchTab.USER_COLLECTIONS)) { CollectionsSearchRepositoryImpl(get(), get()) }
    // Filter and sorting state per list, under the qualifier FiltersRepositoryProvider asks for: named(type).
    factory<SearchRepository>(named(ContentListType.SHOWS_SEARCH)) { (identifier: String?, initialFilter: SearchFilter?) ->
        ShowSearchFiltersRepository(identifier, initialFilter, get(), get())
    }
    // Actors search reuses the show search filter class. Both take an identifier and an initial
    // filter, which the caller passes as parameters, in that order, with each lookup.
    factory<SearchRepository>(named(ContentListType.ACTORS_SEARCH)) { (identifier: String?, initialFilter: SearchFilter?) ->
        ShowSearchFiltersRepository(identifier, initialFilter, get(), get())
    }
    // Same two caller parameters, in the same order, as the show search filters.
    factory<SearchRepository>(named(ContentListType.MOVIES_SEARCH)) { (identifier: String?, initialFilter: SearchFilter?) ->
        SearchMovieFilters(identifier, initialFilter, get(), get())
    }
    // Takes no caller parameters: the movies type is fixed to UNWATCHED and the second argument is
    // always null, so this lambda never reads anything the caller passes.
    factory<SearchRepository>(named(ContentListType.MY_PROFILE_UNWATCHED_MOVIES)) {
        ProfileSettingsFilters(
            ProfileMoviesType.UNWATCHED, null, get(), get(),
        )
    }
    // Same shape with WATCHED, but built from ProfileMoviesFiltersRepository instead of the class
    // used for unwatched.
    factory<SearchRepository>(named(ContentListType.MY_PROFILE_WATCHED_MOVIES)) {
        ProfileMoviesFiltersRepository(
            ProfileMoviesType.WATCHED, null, get(), get(),
        )
    }
    factory<SearchRepository>(named(ContentListType.RELEASED_MOVIES)) {
        ProfilePreferencesFilters(
            ProfileMoviesType.RELEASED, null, get(), get(),
        )
    }
    // Own-profile shows take one resolved dependency and no caller parameters, like the unwatched
    // list below.
    factory<SearchRepository>(named(ContentListType.MY_PROFILE_SHOWS)) { MyProfileFiltersRepository(get()) }
    factory<SearchRepository>(named(ContentListType.UNWATCHED)) { LocalShowFiltersRepository(get()) }
    // The caller's login goes in as both the first and the third argument; a null login is passed
    // through as it is.
    factory<SearchRepository>(named(ContentListType.PROFILE_UNWATCHED_MOVIES)) { (login: String?) ->
        ProfileMovieFilters(login, ProfileMoviesType.UNWATCHED, login, get())
    }
    factory<SearchRepository>(named(ContentListType.PROFILE_WATCHED_MOVIES)) { (login: String?) ->
        ProfileMovieFilters(login, ProfileMoviesType.WATCHED, login, get())
    }
    // Built from the login alone, with nothing resolved from Koin.
    factory<SearchRepository>(named(ContentListType.PROFILE_SHOWS)) { (login: String?) ->
        ProfileShowFiltersRepository(login)
    }
    // Takes no caller parameters, yet every lookup still builds a new instance.
    factory<SearchRepository>(named(ContentListType.USER_COLLECTIONS)) { UserListFiltersRepository(get()) }
}
