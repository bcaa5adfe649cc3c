/*
 * Declares one Koin module, appModule, that tells the container how to build each screen's view
 * model. Each viewModel block reads its call-site values by destructuring the parameters holder,
 * in the order and with the types the lambda lists. It fills the other constructor arguments with
 * get() from bindings declared elsewhere. It then calls initialize() on the new instance, so every
 * view model built here is already initialized when it is returned. Several factories first ask
 * FiltersRepositoryProvider for a repository keyed by a list type (or a section derived from a
 * search tab), a login and an optional search filter, so the data a screen shows depends on those
 * values.
 */
package app.di2

import account.ChangeLoginViewModel
import achievements.AchievementsViewModel
import addtolist.AddToListBottomSheetViewModel
import app.analytics.DrareRioAnalytics
import app.content.ContentKind
import app.domain.models.SettingsSection
import app.domain.models.User
import app.env.ActivityApi
import app.env.CollectionRepository
import app.env.ProfileApi
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.env.SearchFilterApi
import app.episodes2.EpisodesHostViewModel
import app.filters.FiltersRepositoryProvider
import app.filters.UniqueIdGenerator
import app.filters2.FilterAlias
import app.friends.FriendsListType
import app.friends.FriendsSearchViewModel
import app.friends.FriendsViewModel
import app.mapper.ApiCalendarEntryToUiDate
import app.mapper.UpcomingEpisodeMapper
import app.model.ContentListType
import app.model.ContentType
import app.model.ScreenOrientation
import app.model.ShowWatchStatus
import app.model.ShowsStatusTab
import app.network.SettingsStore
import app.notes.NoteBottomDialogViewModel
import app.story.FenriViaViewModel
import app.ui.model.ContentId
import app.ui.model.ListPreview
import app.ui.model.UiEmotion
import app.ui.promocode.PromocodeViewModel
import app.ui.selectwatchedshow.SelectShowsViewModel
import app.watch.WatchCountViewModel
import app.welcome.WelcomeViewModel
import authorization.AuthorizationViewModel
import billing.BuyProViewModel
import changeemail.ChangeEmailViewModel
import cyneza.CyneZaHostViewModel
import cyneza.CyneZaViewModel
import cyretro.CyreTroViewModel
import filterlist.FilterListViewModel
import filtersummary.FilterSummaryViewModel
import filtervalues.FilterValuesViewModel
import newcomments.NewCommentsViewModel
import newnav.NewViewModel
import notesmodel.NotesViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import persondetail.PersonViewModel
import personlist.PersonsViewModel
import profile.comments.ProfileAllCommentsViewModel
import profilefeed.ProfileFeedViewModel
import rating.SetMovieRatingViewModel
import remindpassword.RemindPasswordViewModel
import ru.drarerio.app.ui.changeavatar.ChangeAvatarViewModel
import ru.drarerio.app.ui.changepassword.ChangePasswordViewModel
import ru.drarerio.app.ui.common.maintenance.MaintenanceViewModel
import ru.drarerio.app.ui.deleteaccount.DeleteAccountViewModel
import ru.drarerio.app.ui.gifts.GiftsViewModel
import ru.drarerio.app.ui.givepro.GiveProViewModel
import ru.drarerio.app.ui.launch.LaunchViewModel
import ru.drarerio.app.ui.movie.MovieViewModel
import ru.drarerio.app.ui.navigation.BottomNavigationViewModel
import ru.drarerio.app.ui.navigation.calendar.CalendarViewModel
import ru.drarerio.app.ui.navigation.navnew.mainnew.MainNewViewModel
import ru.drarerio.app.ui.navigation.newsarticle.NewsArticleViewModel
import ru.drarerio.app.ui.navigation.profile.ProfileViewModel
import ru.drarerio.app.ui.navigation.profile.blockedusers.BlockedUsersViewModel
import ru.drarerio.app.ui.newtitles.NewTitlesViewModel
import ru.drarerio.app.ui.setrating.SetRatingViewModel
import ru.drarerio.app.ui.showhost.episode.EpisodeViewModel
import ru.drarerio.app.ui.showhost.episode.comments.CommentsViewModel
import ru.drarerio.app.ui.showhost.episode.comments.verification.AccountVerificationViewModel
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import ru.drarerio.app.ui.showhost.show.ShowViewModel
import ru.drarerio.app.ui.trends.TrendsViewModel
import ru.drarerio.app.ui.userlists.CreateUpdateUserListViewModel
import ru.drarerio.app.ui.userlists.UserListContentType
import ru.drarerio.app.ui.userlists.itemslist.UserListItemsViewModel
import ru.drarerio.app.ui.userlists.userlist.UserListViewModel
import ru.drarerio.app.ui.votelist.CommentVotesViewModel
import ru.drarerio.app.ui.welcome.notifications.NotificationsViewModel
import search.SearchPageViewModel
import search.SearchTab
import search.SearchType
import search.SearchViewModel
import searchfilter.SearchFilter
import settings.SettingsViewModel
import story.StoryHostViewModel
import story2.StoryItemViewModel
import support.SupportViewModel
import ui.language.LanguageViewModel
import unwatched2.ReleasedViewModel
import unwatchedlist.UnwatchedOptionsViewModel
import userlists.UserListsViewModel
import viewmodel.CollectionsHostViewModel

/**
 * Koin builds nothing here until this module is loaded and a view model is requested. Each
 * viewModel entry is a factory that Koin ties to the Android ViewModel lifecycle, so a new
 * instance is made for each owner and kept across configuration changes.
 */
val appModule = module {
    // contentId comes first and the UserListContentType second. The remaining arguments are bare
    // get() calls, each resolved by the type of the matching constructor parameter.
    viewModel { (contentId: Int, contentType: UserListContentType) ->
        AddToListBottomSheetViewModel(
            contentId, contentType,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        ).apply { initialize() }
    }
    // The ContentType comes before the Int id, so a reversed call fails the cast.
    viewModel { (type: ContentType, id: Int) ->
        PersonsViewModel(type, id, get(), get()).apply { initialize() }
    }
    // Takes no call-site parameters, so all four dependencies come from the container and the
    // screen cannot pass anything in.
    viewModel {
        MaintenanceViewModel(get(), get(), get(), get()).apply { initialize() }
    }
    // The login is nullable, so a caller may pass null. What null means is decided inside
    // AchievementsViewModel.
    viewModel { (userLogin: String?) ->
        AchievementsViewModel(userLogin, get(), get(), get()).apply { initialize() }
    }
    viewModel {
        AuthorizationViewModel(
            get(), get(), get(),
            get()
        ).apply { initialize() }
    }
    viewModel {
        BuyProViewModel(get(), get(), get(), get()).apply { initialize() }
    }
    viewModel {
        ChangeAvatarViewModel(get(), get(), get()).apply { initialize() }
    }
    // Named arguments are used here, so the dependencies can be listed in any order. The call-site
    // values still arrive by position. id and movieId are both Int, so if a caller swaps them no
    // cast fails and the wrong ids go through without any error.
    viewModel { (contentKind: ContentType, id: Int, name: String?, movieId: Int, isCollaboration: Boolean) ->
        CommentsViewModel(
            contentKind = contentKind,
            id = id,
            name = name,
            movieId = movieId,
            isCollaboration = isCollaboration,
            commentsApi = get(),
            newsRepository = get(),
            videoRepository = get(),
            profileRepository = get(),
            episodeWatchApi = get(),
            fileUploadApi = get(),
            remoteConfigRepository = get(),
            blockUnblockUserInteractor = get(),
            analytics = get(),
            settings = get(),
            sessionHolder = get()
        ).apply { initialize() }
    }
    // id and showId are both Int. If a caller swaps them the cast still succeeds and the episode
    // is looked up with the wrong values.
    viewModel { (id: Int, showId: Int) ->
        EpisodeViewModel(
            id, showId,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        ).apply { initialize() }
    }
    // One-line factory: the Int id is the only call-site value, and one dependency comes from the
    // container.
    viewModel { (id: Int) -> EpisodesHostViewModel(id, get()).apply { initialize() } }
    viewModel {
        CyreTroViewModel(get(), get()).apply { initialize() }
    }
    // Named by its full package path, so no import is needed for it.
    viewModel {
        app.ui.favorites.episodes.FavoriteEpisodesViewModel(get(), get()).apply { initialize() }
    }
    // The full path is required because the simple name UserListItemsViewModel is imported from
    // the userlists.itemslist package, and that class is the one built further down.
    viewModel {
        viewmodels.UserListItemsViewModel(get(), get()).apply { initialize() }
    }
    viewModel {
        ChangeEmailViewModel(get(), get(), get()).apply { initialize() }
    }
    // Both friends factories take the same (login, FriendsListType) pair in the same order. The
    // search variant below needs one more dependency.
    viewModel { (login: String?, friendsListType: FriendsListType) ->
        FriendsViewModel(login, friendsListType, get(), get()).apply { initialize() }
    }
    viewModel { (login: String?, friendsListType: FriendsListType) ->
        FriendsSearchViewModel(login, friendsListType, get(), get(), get()).apply { initialize() }
    }
    viewModel {
        LaunchViewModel(get(), get(), get(), get(), get(), get(), get()).apply { initialize() }
    }
    // The orientation the caller passes is handed straight to MainNewViewModel, together with six
    // container dependencies.
    viewModel { (orientation: ScreenOrientation) ->
        MainNewViewModel(orientation, get(), get(), get(), get(), get(), get()).apply { initialize() }
    }
    viewModel {
        BottomNavigationViewModel(get(), get(), get(), get(), get(), get(), get()).apply { initialize() }
    }
    viewModel {
        PromocodeViewModel(get(), get()).apply { initialize() }
    }
    viewModel {
        NewCommentsViewModel(get(), get()).apply { initialize() }
    }
    // The Int id comes before the nullable name.
    viewModel { (id: Int, name: String?) ->
        PersonViewModel(id, name, get(), get()).apply { initialize() }
    }
    // hasProAccount is forwarded unchanged here. Unlike the CyneZa factories, this one does not
    // use the flag to choose a repository.
    viewModel { (userLogin: String?, hasProAccount: Boolean) ->
        ProfileViewModel(
            userLogin, hasProAccount,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        ).apply { initialize() }
    }
    // The login comes first and the ContentType second.
    viewModel { (userLogin: String?, contentKind: ContentType) ->
        ProfileAllCommentsViewModel(userLogin, contentKind, get(), get()).apply { initialize() }
    }
    // hasProAccount picks the list type. For example, ("x", false) asks the provider for
    // PROFILE_SHOWS with login "x", while true gives MY_PROFILE_SHOWS. The trailing null means no
    // search filter is applied.
    viewModel { (userLogin: String?, hasProAccount: Boolean) ->
        CyneZaHostViewModel(
            userLogin, hasProAccount,
            get<FiltersRepositoryProvider>().getRepository(
                if (hasProAccount) ContentListType.MY_PROFILE_SHOWS else ContentListType.PROFILE_SHOWS,
                userLogin, null
            ), get(), get(),
            get()
        ).apply { initialize() }
    }
    // Here myProfile, not a pro flag, chooses between MY_PROFILE_SHOWS and PROFILE_SHOWS. Because
    // of this, CyneZaHostViewModel and CyneZaViewModel can get different list types for
    // the same user.
    viewModel { (userLogin: String?, showWatchStatus: ShowWatchStatus, myProfile: Boolean) ->
        CyneZaViewModel(
            userLogin, showWatchStatus, myProfile,
            get<FiltersRepositoryProvider>().getRepository(
                if (myProfile) ContentListType.MY_PROFILE_SHOWS else ContentListType.PROFILE_SHOWS,
                userLogin, null
            ), get(), get(),
            get()
        ).apply { initialize() }
    }
    // searchQuery is nullable and is passed through unchanged.
    viewModel { (searchQuery: String?) ->
        ProfileFeedViewModel(searchQuery, get(), get()).apply { initialize() }
    }
    // The ShowsStatusTab value is the only call-site input.
    viewModel { (profileType: ShowsStatusTab) ->
        SelectShowsViewModel(
            profileType,
            get(),
            get(),
            get()
        ).apply { initialize() }
    }
    // The title depends only on searchType. Because the when is used as a value, it must cover
    // every SearchType case, so adding a case requires a branch here before the code compiles.
    viewModel { (searchType: SearchType, listType: String?, userListId: Int?, searchFilter: SearchFilter?, userLogin: String?) ->
        val title = when (searchType) {
            // User collection searches get an empty title.
            SearchType.USER_COLLECTIONS -> ""
            // SEARCH takes its title from UniqueIdGenerator.nextId, called with the constant's
            // name "SEARCH". The title is produced by the generator each time this factory runs.
            SearchType.SEARCH -> UniqueIdGenerator.nextId(searchType.name)
            // PROFILE_MOVIES uses the list type as its title, so a null listType gives "".
            SearchType.PROFILE_MOVIES -> listType.orEmpty()
            // Released movie searches also get an empty title.
            SearchType.RELEASED_MOVIES -> ""
        }
        // userLogin is turned from null into "" before reaching SearchViewModel, while listType
        // and userListId stay nullable.
        SearchViewModel(searchType, listType, title, userListId, searchFilter, userLogin.orEmpty(), get()).apply { initialize() }
    }
    viewModel { (forWatchedSearch: Boolean, tab: SearchTab, query: String?, userLogin: String?, searchFilter: SearchFilter?) ->
        // Each tab has its own search filter source, bound under a named qualifier
        val qualifier = named(tab)
        // Every SearchTab value needs a SearchFilterApi bound under named(tab). If a tab has no
        // such binding, resolution fails here when the screen is created.
        val searchFilterRepository = get<SearchFilterApi>(qualifier = qualifier)
        // The section comes from tab.toSection(forWatchedSearch), so the same tab can map to
        // different sections for watched and general searches. The login and filter are passed to
        // the provider as they are.
        val repository = get<FiltersRepositoryProvider>().getRepository(tab.toSection(forWatchedSearch), userLogin, searchFilter)
        // These lookups give explicit type arguments because each result is stored in a local
        // first. There is no constructor parameter to infer the type from at that point.
        val analytics = get<DrareRioAnalytics>()
        val settingsStore = get<SettingsStore>()
        val activityApi = get<ActivityApi>()
        // The filter source resolved by qualifier and the filter repository from the provider are
        // two separate objects given to the view model.
        SearchPageViewModel(tab, query, searchFilterRepository, repository, analytics, settingsStore, activityApi).apply { initialize() }
    }
    // The list is keyed by the caller's list type and login, with no search filter.
    viewModel { (contentListType: ContentListType, userLogin: String?) ->
        FilterListViewModel(get<FiltersRepositoryProvider>().getRepository(contentListType, userLogin, null)).apply { initialize() }
    }
    // FilterValuesViewModel gets the filter alias plus a repository resolved with the same (list
    // type, login, no filter) key as the list and summary screens.
    viewModel { (filterAlias: FilterAlias, listType: ContentListType, userLogin: String?) ->
        FilterValuesViewModel(filterAlias, get<FiltersRepositoryProvider>().getRepository(listType, userLogin, null)).apply { initialize() }
    }
    // FilterSummaryViewModel uses the same repository key as the two factories above.
    viewModel { (contentListType: ContentListType, userLogin: String?) ->
        FilterSummaryViewModel(get<FiltersRepositoryProvider>().getRepository(contentListType, userLogin, null)).apply { initialize() }
    }
    // The settings section is the only call-site input. All other arguments come from the
    // container.
    viewModel { (settingsSection: SettingsSection) ->
        SettingsViewModel(
            settingsSection,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        ).apply { initialize() }
    }
    // Only showId and colors come from the caller, and colors may be null. Every other argument is
    // resolved by its constructor parameter type.
    viewModel { (showId: Int, colors: AdaptiveColors?) ->
        ShowViewModel(
            showId,
            colors,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        ).apply { initialize() }
    }
    // Dependencies are resolved into locals in one order and then passed in the constructor's own
    // order; for example, profileRepository is resolved fourth but passed second. When changing
    // this factory, keep the argument order matching the constructor, not the order of the locals.
    viewModel {
        val collectionRepository = get<CollectionRepository>()
        val analytics = get<DrareRioAnalytics>()
        val settingsStore = get<SettingsStore>()
        val profileRepository = get<ProfileRepository>()
        val upcomingEpisodeMapper = get<UpcomingEpisodeMapper>()
        val calendarEntryMapper = get<ApiCalendarEntryToUiDate>()
        val remoteConfigRepository = get<RemoteConfigRepository>()
        val profileApi = get<ProfileApi>()
        CalendarViewModel(
            collectionRepository,
            profileRepository,
            analytics,
            settingsStore,
            upcomingEpisodeMapper,
            calendarEntryMapper,
            remoteConfigRepository,
            profileApi,
        ).apply { initialize() }
    }
    // These three story factories each take one Int story value plus one dependency.
    viewModel { (story: Int) -> StoryItemViewModel(story, get()).apply { initialize() } }
    viewModel { (story: Int) -> StoryHostViewModel(story, get()).apply { initialize() } }
    viewModel { (story: Int) -> FenriViaViewModel(story, get()).apply { initialize() } }
    // currentList is nullable. The login comes first, then the Int list id, then the preview.
    viewModel { (login: String?, userListId: Int, currentList: ListPreview?) ->
        UserListViewModel(
            login, userListId, currentList,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        ).apply { initialize() }
    }
    // This is the class imported from the userlists.itemslist package, not the viewmodels one
    // above. Its call-site values are login, content type and list id, in that order.
    viewModel { (userLogin: String?, contentType: UserListContentType, userListId: Int) ->
        UserListItemsViewModel(
            userLogin, contentType, userListId,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        ).apply { initialize() }
    }
    // The repository is keyed by UNWATCHED with no login and no search filter, so this screen
    // takes no call-site values.
    viewModel {
        ReleasedViewModel(
            get<FiltersRepositoryProvider>().getRepository(ContentListType.UNWATCHED, null, null),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        ).apply { initialize() }
    }
    // The Int newsId comes before the nullable newsUrl.
    viewModel { (newsId: Int, newsUrl: String?) ->
        NewsArticleViewModel(newsId, newsUrl, get(), get(), get(), get(), get()).apply { initialize() }
    }
    // The kind of notes the page lists is the only input.
    viewModel { (noteType: ContentKind) ->
        NotesViewModel(noteType, get(), get()).apply { initialize() }
    }
    // The entity id comes first and its kind second.
    viewModel { (entityId: Int, entityType: ContentKind) ->
        NoteBottomDialogViewModel(entityId, entityType, get()).apply { initialize() }
    }
    // No call-site parameters; both dependencies come from the container.
    viewModel {
        WelcomeViewModel(get(), get()).apply { initialize() }
    }
    viewModel {
        NewViewModel(get(), get()).apply { initialize() }
    }
    viewModel {
        ChangeLoginViewModel(get(), get()).apply { initialize() }
    }
    viewModel {
        RemindPasswordViewModel(get(), get(), get(), get()).apply { initialize() }
    }
    // listType is a nullable String and is forwarded unchanged.
    viewModel { (listType: String?) ->
        UserListsViewModel(
            listType,
            get(),
            get(),
            get(),
            get(),
            get(),
        ).apply { initialize() }
    }
    viewModel {
        LanguageViewModel(get(), get(), get(), get()).apply { initialize() }
    }
    viewModel {
        BlockedUsersViewModel(get(), get(), get()).apply { initialize() }
    }
    // The movie id comes first and the nullable name second. Ten dependencies follow, resolved by
    // constructor parameter type.
    viewModel { (movieId: Int, name: String?) ->
        MovieViewModel(
            movieId, name,
            get(), get(), get(), get(),
            get(), get(), get(), get(),
            get(), get()
        ).apply { initialize() }
    }
    // Five values in fixed order: content id, the Float rating, the reset flag, the emotion list
    // and the watched flag.
    viewModel { (contentId: ContentId, rating: Float, canReset: Boolean, items: List<UiEmotion>, fromWatched: Boolean) ->
        SetRatingViewModel(contentId, rating, canReset, items, fromWatched, get()).apply { initialize() }
    }
    viewModel {
        AccountVerificationViewModel(get(), get(), get()).apply { initialize() }
    }
    // The Int step is passed to WatchCountViewModel unchanged.
    viewModel { (step: Int) ->
        WatchCountViewModel(step, get()).apply { initialize() }
    }
    viewModel {
        NotificationsViewModel(get(), get()).apply { initialize() }
    }
    // The caller passes a single Params object, so there is no positional order of several values
    // to keep in line.
    viewModel { (params: CreateUpdateUserListViewModel.Params) ->
        CreateUpdateUserListViewModel(
            params,
            get(),
            get(),
            get()
        ).apply { initialize() }
    }
    // contentId and commentId are both Int and must arrive in this order, because swapping them
    // raises no cast error.
    viewModel { (contentKind: ContentType, contentId: Int, commentId: Int, isPositive: Boolean) ->
        CommentVotesViewModel(contentKind, contentId, commentId, isPositive, get(), get(), get()).apply { initialize() }
    }
    viewModel {
        ChangePasswordViewModel(get(), get(), get()).apply { initialize() }
    }
    viewModel {
        DeleteAccountViewModel(get(), get(), get(), get()).apply { initialize() }
    }
    viewModel {
        GiftsViewModel(get(), get(), get()).apply { initialize() }
    }
    // The User is the only call-site value.
    viewModel { (user: User) -> GiveProViewModel(user, get(), get(), get()).apply { initialize() } }
    viewModel {
        TrendsViewModel(get(), get(), get(), get()).apply { initialize() }
    }
    viewModel {
        NewTitlesViewModel(get(), get(), get()).apply { initialize() }
    }
    viewModel {
        SupportViewModel(get(), get()).apply { initialize() }
    }
    viewModel {
        // Takes one dependency and no call-site values.
        UnwatchedOptionsViewModel(get()).apply { initialize() }
    }
    viewModel {
        CollectionsHostViewModel(get()).apply { initialize() }
    }
    // The current rating is the only input.
    viewModel { (currentRating: Float) ->
        SetMovieRatingViewModel(currentRating).apply { initialize() }
    }
}
