package app.di2

import achievements.AchievementsViewModel
import activityfeed.ActivityFeedViewModel
import addtolist.AddToListViewModel
import app.analytics.AnalyticsTracker
import androidx.lifecycle.SavedStateHandle
import api.BackendApi
import authorization.AuthorizationViewModel
import base.initialize
import billing.BuyProViewModel
import changeemail.ChangeEmailViewModel
import app.network.SettingsStore
import content.ContentType
import core.AvatarStorage
import api.StoryApi
import core.UnwatchedStateHolder
import core.UserListsSelectionHolder
import app.env.ActivityApi
import app.env.AuthApi
import data.BillingRepository
import app.env.CollectionRepository
import app.env.CommentsApi
import app.env.DeviceRepository
import app.env.EpisodeWatchApi
import app.env.FileUploadApi
import app.env.ImageUploadApi
import data.MaintenanceApi
import data.MovieApi
import data.NewCommentsRepository
import app.env.NewsRepository
import app.env.NoteRepository
import app.env.PagedSearchApi
import data.ProfileApi
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.env.SearchFilterApi
import app.env.SessionHolder
import app.env.ShowApi
import app.env.ShowStatusApi
import app.env.VideoApi
import data.WelcomeRepository
import app.domain2.AddToUserListInteractor
import app.domain2.BlockUnblockUserInteractor
import app.domain2.ChangeEpisodeStateUseCase
import app.domain2.ChangeShowStatusUseCase
import app.domain2.CreateUserListInteractor
import app.domain2.DeleteUserListInteractor
import app.domain2.EditUserListInteractor
import app.domain2.EnableTesterModeInteractor
import app.domain2.GetBlockedUsersInteractor
import app.domain2.GetSettingsInteractor
import app.domain2.GetUserListInteractor
import app.domain2.GetUserListItemsInteractor
import app.domain2.GetUserListsByContentIdInteractor
import app.domain2.GetUserListsInteractor
import app.domain2.LogoutInteractor
import app.domain2.RemoveFromUserListInteractor
import app.domain2.SaveAvatarInteractor
import app.domain2.SaveSelectSettingInteractor
import app.domain2.WatchUnwatchSeasonUseCase
import app.domain.models.SettingsSection
import app.domain.models.User
import episodenote.EpisodeNoteViewModel
import app.episodes2.EpisodesHostViewModel
import cyretro.CyreTroViewModel
import filter.FilterAlias
import filterlist.FilterListViewModel
import app.filters.FiltersRepositoryProvider
import app.filters.UniqueIdGenerator
import filtersummary.FilterSummaryViewModel
import filtervalues.FilterValuesViewModel
import app.friends.FriendsListType
import app.friends.FriendsSearchViewModel
import app.friends.FriendsViewModel
import itemdetails.ItemDetailsViewModel
import ui.language.LanguageViewModel
import app.profile.UserListOrderLocalRepository
import app.mapper.ApiCalendarEntryToUiDate
import app.mapper.ApiNewsToUiNews
import app.mapper.DomainSettingsElementsToUi
import app.mapper.MovieDetailsMapper
import app.mapper.SettingsSelectMapper
import app.mapper.SettingsSwitchMapper
import app.mapper.UiEpisodeFullSummaryMapper
import app.mapper.UpcomingEpisodeMapper
import mapping.SuspendItemMapper
import model.ActivityType
import app.model.ContentListType
import model.NavigationTab
import app.model.ShowWatchStatus
import app.model.ShowsStatusTab
import userlists.UserListsViewModel
import newcomments.NewCommentsViewModel
import notes.Note
import app.notes.NoteBottomDialogViewModel
import onboarding.OnboardingViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import profile.comments.ProfileAllCommentsViewModel
import profileedit.ProfileEditViewModel
import profilefeed.ProfileFeedViewModel
import profilemenu.ProfileMenuViewModel
import cyneza.CyneZaViewModel
import cyneza.CyneZaViewModel2
import profiletabs.ProfileTabsViewModel
import app.ui.promocode.PromocodeViewModel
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
import ru.drarerio.app.ui.navigation.navnew.mainnew.MainNavigationViewModel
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
import ru.drarerio.app.ui.userlists.itemslist.UserListItemsSelectionHolder
import ru.drarerio.app.ui.userlists.itemslist.UserListItemsViewModel
import ru.drarerio.app.ui.userlists.userlist.UserListViewModel
import ru.drarerio.app.ui.votelist.CommentVotesViewModel
import ru.drarerio.app.ui.welcome.notifications.NotificationsReducer
import ru.drarerio.app.ui.welcome.notifications.NotificationsViewModel
import search.SearchPageViewModel
import search.SearchTab
import search.SearchType
import search.SearchViewModel
import searchfilter.SearchFilter
import app.ui.selectwatchedshow.SelectShowsViewModel
import settings.SettingsViewModel
import story.StoryHostViewModel
import story2.StoryItemViewModel
import app.story.FenriViaViewModel
import subscriptions.ProfileSubscriptionsViewModel
import support.SupportViewModel
import app.ui.model.ContentId
import app.ui.model.ListPreview
import unwatched.UnwatchedViewModel
import unwatchedlist.UnwatchedListViewModel
import unwatchedlist.UnwatchedOptionsViewModel
import userlist.UserListRepository
import utils.AppLogger
import app.utils.PreferencesHolder
import app.welcome.WelcomeViewModel

/**
 * Every definition wraps the new ViewModel in initialize, so a ViewModel is never handed out
 * without that call. Parameters in parentheses come from the caller's parametersOf and are matched
 * by position and cast, so a wrong type or count fails at creation. Dependencies without
 * parentheses come from other modules.
 */
val appModule = module {
    // contentId comes first and contentType second. Swapping them at the call site fails the cast,
    // because Int and UserListContentType differ.
    viewModel { (contentId: Int, contentType: UserListContentType) ->
        initialize(
            AddToListViewModel(
                contentId, contentType,
                get<ShowApi>(),
                get<GetUserListsByContentIdInteractor>(),
                get<AddToUserListInteractor>(),
                get<RemoveFromUserListInteractor>(),
                get<AnalyticsTracker>(),
                get<EpisodeWatchApi>(),
                get<SettingsStore>(),
                get<BackendApi>()
            )
        )
    }
    // ActivityType comes before the Int id, so a reversed call fails the cast.
    viewModel { (activityType: ActivityType, id: Int) ->
        initialize(ActivityFeedViewModel(activityType, id, get<ActivityApi>(), get<AnalyticsTracker>()))
    }
    viewModel {
        initialize(MaintenanceViewModel(get<MaintenanceApi>(), get<RemoteConfigRepository>(), get<AnalyticsTracker>(), get<SettingsStore>()))
    }
    // userLogin is nullable but still occupies its slot, so a caller must pass null rather than
    // leave it out.
    viewModel { (userLogin: String?) ->
        initialize(AchievementsViewModel(userLogin, get<ProfileRepository>(), get<SettingsStore>(), get<AnalyticsTracker>()))
    }
    viewModel {
        initialize(
            AuthorizationViewModel(
                get<ProfileApi>(), get<AuthApi>(), get<SettingsStore>(),
                get<AnalyticsTracker>()
            )
        )
    }
    viewModel {
        initialize(BuyProViewModel(get<BillingRepository>(), get<ProfileRepository>(), get<SettingsStore>(), get<AnalyticsTracker>()))
    }
    viewModel {
        initialize(ChangeAvatarViewModel(get<ImageUploadApi>(), get<SaveAvatarInteractor>(), get<AvatarStorage>()))
    }
    // Named arguments are used because this constructor takes many dependencies, several of the
    // same broad kind. Reordering the parameter list in CommentsViewModel cannot silently swap
    // them. The five positional inputs still follow the caller's parametersOf order.
    viewModel { (contentKind: ContentType, id: Int, name: String?, movieId: Int, isCollaboration: Boolean) ->
        initialize(
            CommentsViewModel(
                contentKind = contentKind,
                id = id,
                name = name,
                movieId = movieId,
                isCollaboration = isCollaboration,
                commentsApi = get<CommentsApi>(),
                newsRepository = get<NewsRepository>(),
                videoRepository = get<VideoApi>(),
                profileRepository = get<ProfileRepository>(),
                episodeWatchApi = get<EpisodeWatchApi>(),
                fileUploadApi = get<FileUploadApi>(),
                remoteConfigRepository = get<RemoteConfigRepository>(),
                blockUnblockUserInteractor = get<BlockUnblockUserInteractor>(),
                analytics = get<AnalyticsTracker>(),
                settings = get<SettingsStore>(),
                sessionHolder = get<SessionHolder>()
            )
        )
    }
    // id and showId are both Int, so swapping them at the call site is not caught.
    viewModel { (id: Int, showId: Int) ->
        initialize(
            EpisodeViewModel(
                id, showId,
                get<EpisodeWatchApi>(),
                get<ShowApi>(),
                get<ChangeEpisodeStateUseCase>(),
                get<ChangeShowStatusUseCase>(),
                get<NoteRepository>(),
                get<AnalyticsTracker>(),
                get<AppLogger>(),
                get<SettingsStore>(),
                get<BackendApi>()
            )
        )
    }
    viewModel { (id: Int) -> initialize(EpisodesHostViewModel(id, get<ShowApi>())) }
    viewModel {
        initialize(UnwatchedViewModel(get<EpisodeWatchApi>(), get<CollectionRepository>(), get<AnalyticsTracker>()))
    }
    viewModel {
        initialize(CyreTroViewModel(get<ShowApi>(), get<AnalyticsTracker>()))
    }
    viewModel {
        initialize(ChangeEmailViewModel(get<ProfileRepository>(), get<ProfileApi>(), get<AnalyticsTracker>()))
    }
    // FriendsViewModel and FriendsSearchViewModel take the same two parameters in the same order.
    // One parametersOf call can therefore serve both.
    viewModel { (login: String?, friendsListType: FriendsListType) ->
        initialize(FriendsViewModel(login, friendsListType, get<ProfileRepository>(), get<AnalyticsTracker>()))
    }
    viewModel { (login: String?, friendsListType: FriendsListType) ->
        initialize(FriendsSearchViewModel(login, friendsListType, get<ProfileRepository>(), get<PagedSearchApi>(), get<AnalyticsTracker>()))
    }
    viewModel {
        initialize(LaunchViewModel(get<AuthApi>(), get<ProfileApi>(), get<RemoteConfigRepository>(), get<BillingRepository>(), get<SettingsStore>(), get<ProfileRepository>(), get<AnalyticsTracker>()))
    }
    viewModel { (navigationTab: NavigationTab) ->
        initialize(MainNavigationViewModel(navigationTab, get<ShowApi>(), get<NewCommentsRepository>(), get<NewsRepository>(), get<AnalyticsTracker>(), get<SettingsStore>(), get<ApiNewsToUiNews>()))
    }
    viewModel {
        initialize(BottomNavigationViewModel(get<ProfileRepository>(), get<BillingRepository>(), get<DeviceRepository>(), get<AppLogger>(), get<BackendApi>(), get<SettingsStore>(), get<PreferencesHolder>()))
    }
    viewModel {
        initialize(PromocodeViewModel(get<ProfileRepository>(), get<AnalyticsTracker>()))
    }
    viewModel {
        initialize(NewCommentsViewModel(get<ProfileRepository>(), get<AnalyticsTracker>()))
    }
    // The id comes first and the name second. The name may be null.
    viewModel { (id: Int, name: String?) ->
        initialize(ItemDetailsViewModel(id, name, get<ShowApi>(), get<AnalyticsTracker>()))
    }
    viewModel { (userLogin: String?, hasProAccount: Boolean) ->
        initialize(
            ProfileViewModel(
                userLogin, hasProAccount,
                get<ProfileRepository>(),
                get<RemoteConfigRepository>(),
                get<AnalyticsTracker>(),
                get<AppLogger>(),
                get<BlockUnblockUserInteractor>(),
                get<SettingsStore>(),
                get<NewCommentsRepository>(),
                get<ProfileApi>(),
            )
        )
    }
    // userLogin comes first and contentKind second. A null userLogin must still be passed.
    viewModel { (userLogin: String?, contentKind: ContentType) ->
        initialize(ProfileAllCommentsViewModel(userLogin, contentKind, get<ProfileRepository>(), get<AnalyticsTracker>()))
    }
    // The same hasProAccount flag is passed to the ViewModel and also picks the list type. true
    // selects MY_PROFILE_SHOWS and false selects PROFILE_SHOWS. The repository is built with no
    // search filter.
    viewModel { (userLogin: String?, hasProAccount: Boolean) ->
        initialize(
            CyneZaViewModel(
                userLogin, hasProAccount,
                get<FiltersRepositoryProvider>().getRepository(
                    if (hasProAccount) ContentListType.MY_PROFILE_SHOWS else ContentListType.PROFILE_SHOWS,
                    userLogin, null
                ), get<ProfileRepository>(), get<RemoteConfigRepository>(),
                get<SettingsStore>()
            )
        )
    }
    // Here myProfile, not a pro flag, chooses between MY_PROFILE_SHOWS and PROFILE_SHOWS. Because
    // of this, CyneZaViewModel and CyneZaViewModel2 can get different list types for
    // the same user.
    viewModel { (userLogin: String?, showWatchStatus: ShowWatchStatus, myProfile: Boolean) ->
        initialize(
            CyneZaViewModel2(
                userLogin, showWatchStatus, myProfile,
                get<FiltersRepositoryProvider>().getRepository(
                    if (myProfile) ContentListType.MY_PROFILE_SHOWS else ContentListType.PROFILE_SHOWS,
                    userLogin, null
                ), get<ProfileRepository>(), get<RemoteConfigRepository>(),
                get<SettingsStore>()
            )
        )
    }
    // searchQuery is nullable and is the only parameter.
    viewModel { (searchQuery: String?) ->
        initialize(ProfileFeedViewModel(searchQuery, get<ProfileRepository>(), get<AnalyticsTracker>()))
    }
    // The single ShowsStatusTab parameter is passed through unchanged.
    viewModel { (profileType: ShowsStatusTab) ->
        initialize(
            SelectShowsViewModel(
                profileType,
                get<ProfileRepository>(),
                get<ShowStatusApi>(),
                get<AnalyticsTracker>()
            )
        )
    }
    // The title depends only on searchType. SEARCH takes a fresh UniqueIdGenerator.nextId on each
    // creation, so two search screens never share a title. PROFILE_MOVIES reuses listType, and a
    // null listType becomes "". The other two types get "". Because when is used as an expression
    // it must be exhaustive, so adding a SearchType value will not compile until a branch is added
    // here.
    viewModel { (searchType: SearchType, listType: String?, userListId: Int?, searchFilter: SearchFilter?, userLogin: String?) ->
        val title = when (searchType) {
            SearchType.USER_COLLECTIONS -> ""
            SearchType.SEARCH -> UniqueIdGenerator.nextId(searchType.name)
            SearchType.PROFILE_MOVIES -> listType.orEmpty()
            SearchType.RELEASED_MOVIES -> ""
        }
        initialize(SearchViewModel(searchType, listType, title, userListId, searchFilter, userLogin, get<SettingsStore>()))
    }
    // Five destructured parameters is the most a Koin ParametersHolder can unpack. Callers must
    // pass exactly these types in this order, and nulls must be passed explicitly so that later
    // positions do not shift.
    viewModel { (forWatchedSearch: Boolean, tab: SearchTab, query: String?, userLogin: String?, searchFilter: SearchFilter?) ->
        // Each tab has its own search filter source, bound under a named qualifier
        val qualifier = named(tab.qualifierName())
        // Every SearchTab value needs a SearchFilterApi bound under its qualifierName(). If a tab
        // has no such binding, resolution fails here when the screen is created.
        val searchFilterRepository = get<SearchFilterApi>(qualifier = qualifier)
        // Only this definition hands the caller's searchFilter to getRepository. Every other call
        // in this module passes null for that argument.
        val repository = get<FiltersRepositoryProvider>().getRepository(tab.toSection(forWatchedSearch), userLogin, searchFilter)
        val analytics = get<AnalyticsTracker>()
        val settingsStore = get<SettingsStore>()
        val activityApi = get<ActivityApi>()
        initialize(SearchPageViewModel(tab, query, searchFilterRepository, repository, analytics, settingsStore, activityApi))
    }
    // The filter list, values and summary screens each build their repository from the same
    // listType and userLogin with a null filter. For matching arguments they therefore ask the
    // provider for the same kind of repository.
    viewModel { (contentListType: ContentListType, userLogin: String?) ->
        initialize(FilterListViewModel(get<FiltersRepositoryProvider>().getRepository(contentListType, userLogin, null)))
    }
    // filterAlias is used only by the ViewModel. listType and userLogin select the repository.
    viewModel { (filterAlias: FilterAlias, listType: ContentListType, userLogin: String?) ->
        initialize(FilterValuesViewModel(filterAlias, get<FiltersRepositoryProvider>().getRepository(listType, userLogin, null)))
    }
    viewModel { (contentListType: ContentListType, userLogin: String?) ->
        initialize(FilterSummaryViewModel(get<FiltersRepositoryProvider>().getRepository(contentListType, userLogin, null)))
    }
    // The SettingsSection given by the caller is the only per-screen input. Everything else comes
    // from shared bindings.
    viewModel { (settingsSection: SettingsSection) ->
        initialize(
            SettingsViewModel(
                settingsSection,
                get<EnableTesterModeInteractor>(),
                get<GetSettingsInteractor>(),
                get<LogoutInteractor>(),
                get<SaveSelectSettingInteractor>(),
                get<DomainSettingsElementsToUi>(),
                get<SettingsSwitchMapper>(),
                get<SettingsSelectMapper>(),
                get<SettingsStore>(),
            )
        )
    }
    // AdaptiveColors is supplied by the caller together with showId. It is not resolved from the
    // container.
    viewModel { (showId: Int, colors: AdaptiveColors) ->
        initialize(
            ShowViewModel(
                showId,
                colors,
                get<NoteRepository>(),
                get<ShowApi>(),
                get<ShowStatusApi>(),
                get<ProfileApi>(),
                get<RemoteConfigRepository>(),
                get<ChangeShowStatusUseCase>(),
                get<ChangeEpisodeStateUseCase>(),
                get<WatchUnwatchSeasonUseCase>(),
                get<SaveSelectSettingInteractor>(),
                get<AnalyticsTracker>(),
                get<AppLogger>(),
                get<SettingsStore>(),
                get<BackendApi>(),
                get<UiEpisodeFullSummaryMapper>(),
                get<ActivityApi>(),
                get<SessionHolder>(),
            )
        )
    }
    // The dependencies are resolved into locals first and then passed in constructor order. Each
    // get is independent, so the order of these lines has no effect.
    viewModel {
        val collectionRepository = get<CollectionRepository>()
        val analytics = get<AnalyticsTracker>()
        val settingsStore = get<SettingsStore>()
        val profileRepository = get<ProfileRepository>()
        val upcomingEpisodeMapper = get<UpcomingEpisodeMapper>()
        val calendarEntryMapper = get<ApiCalendarEntryToUiDate>()
        val remoteConfigRepository = get<RemoteConfigRepository>()
        val profileApi = get<ProfileApi>()
        initialize(
            CalendarViewModel(
                collectionRepository,
                profileRepository,
                analytics,
                settingsStore,
                upcomingEpisodeMapper,
                calendarEntryMapper,
                remoteConfigRepository,
                profileApi,
            )
        )
    }
    // The three story definitions each take a single Int and the same StoryApi. Only the
    // constructed type tells them apart.
    viewModel { (story: Int) -> initialize(StoryItemViewModel(story, get<StoryApi>())) }
    viewModel { (story: Int) -> initialize(StoryHostViewModel(story, get<StoryApi>())) }
    viewModel { (story: Int) -> initialize(FenriViaViewModel(story, get<StoryApi>())) }
    // currentList is nullable and must still be passed explicitly in third position.
    viewModel { (login: String?, userListId: Int, currentList: ListPreview?) ->
        initialize(
            UserListViewModel(
                login, userListId, currentList,
                get<GetUserListInteractor>(),
                get<DeleteUserListInteractor>(),
                get<EditUserListInteractor>(),
                get<AnalyticsTracker>(),
                get<UserListOrderLocalRepository>(),
                get<SettingsStore>(),
                get<UserListRepository>(),
                get<ActivityApi>(),
            )
        )
    }
    // Parameter order is login, content type, list id. This differs from UserListViewModel, where
    // the id follows the login directly.
    viewModel { (userLogin: String?, contentType: UserListContentType, userListId: Int) ->
        initialize(
            UserListItemsViewModel(
                userLogin, contentType, userListId,
                get<GetUserListItemsInteractor>(),
                get<RemoveFromUserListInteractor>(),
                get<AnalyticsTracker>(),
                get<SettingsStore>(),
                get<EditUserListInteractor>(),
                get<UserListOrderLocalRepository>(),
                get<UserListItemsSelectionHolder>()
            )
        )
    }
    // Nothing is taken from the caller. The repository is always UNWATCHED with no login and no
    // filter.
    viewModel {
        initialize(
            UnwatchedListViewModel(
                get<FiltersRepositoryProvider>().getRepository(ContentListType.UNWATCHED, null, null),
                get<CollectionRepository>(),
                get<ChangeEpisodeStateUseCase>(),
                get<AnalyticsTracker>(),
                get<AppLogger>(),
                get<SettingsStore>(),
                get<RemoteConfigRepository>(),
                get<BackendApi>(),
                get<UnwatchedStateHolder>()
            )
        )
    }
    viewModel { (newsId: Int, newsUrl: String?) ->
        initialize(NewsArticleViewModel(newsId, newsUrl, get<AnalyticsTracker>(), get<NewsRepository>(), get<ActivityApi>(), get<ApiNewsToUiNews>(), get<SettingsStore>()))
    }
    // A null note is allowed and still counts as the single parameter.
    viewModel { (note: Note?) ->
        initialize(NoteBottomDialogViewModel(note, get<NoteRepository>(), get<AnalyticsTracker>()))
    }
    // episodeId comes first and the nullable note second.
    viewModel { (episodeId: Int, note: Note?) ->
        initialize(EpisodeNoteViewModel(episodeId, note, get<NoteRepository>()))
    }
    // No parameter is taken here. The SavedStateHandle is resolved from the owning screen's saved
    // state through the Koin androidx integration.
    viewModel {
        initialize(WelcomeViewModel(get<SavedStateHandle>(), get<WelcomeRepository>()))
    }
    viewModel {
        initialize(ProfileMenuViewModel(get<RemoteConfigRepository>(), get<ProfileRepository>()))
    }
    viewModel {
        initialize(ProfileTabsViewModel(get<ProfileApi>(), get<ProfileRepository>()))
    }
    viewModel {
        initialize(ProfileEditViewModel(get<ProfileApi>(), get<AnalyticsTracker>()))
    }
    viewModel {
        initialize(ProfileSubscriptionsViewModel(get<ProfileRepository>(), get<AnalyticsTracker>()))
    }
    viewModel {
        initialize(RemindPasswordViewModel(get<AuthApi>(), get<SettingsStore>(), get<ProfileApi>(), get<AnalyticsTracker>()))
    }
    // listType may be null but must be passed.
    viewModel { (listType: String?) ->
        initialize(
            UserListsViewModel(
                listType,
                get<GetUserListsInteractor>(),
                get<DeleteUserListInteractor>(),
                get<AnalyticsTracker>(),
                get<SettingsStore>(),
                get<UserListsSelectionHolder>(),
            )
        )
    }
    viewModel {
        initialize(LanguageViewModel(get<SaveSelectSettingInteractor>(), get<AnalyticsTracker>(), get<SettingsStore>(), get<LogoutInteractor>()))
    }
    viewModel {
        initialize(BlockedUsersViewModel(get<GetBlockedUsersInteractor>(), get<SuspendItemMapper>(), get<AnalyticsTracker>()))
    }
    // movieId comes first and name second. The name may be null.
    viewModel { (movieId: Int, name: String?) ->
        initialize(
            MovieViewModel(
                movieId, name,
                get<ProfileRepository>(), get<ShowStatusApi>(), get<MovieDetailsMapper>(), get<SettingsStore>(),
                get<AnalyticsTracker>(), get<BackendApi>(), get<ActivityApi>(), get<NoteRepository>(),
                get<RemoteConfigRepository>(), get<SessionHolder>()
            )
        )
    }
    // Generic arguments are erased, so only the List itself is cast from the parameters. A list
    // holding the wrong element type passes this point and fails later, wherever an element is
    // used.
    viewModel { (contentId: ContentId, rating: Float, canReset: Boolean, items: List<Any>, fromWatched: Boolean) ->
        initialize(SetRatingViewModel(contentId, rating, canReset, items, fromWatched, get<AnalyticsTracker>()))
    }
    viewModel {
        initialize(AccountVerificationViewModel(get<SettingsStore>(), get<ProfileRepository>(), get<AnalyticsTracker>()))
    }
    // step is the only input and is passed unchecked.
    viewModel { (step: Int) ->
        initialize(OnboardingViewModel(step, get<AnalyticsTracker>()))
    }
    viewModel {
        initialize(NotificationsViewModel(get<AnalyticsTracker>(), get<NotificationsReducer>()))
    }
    // All inputs travel in one Params object, so only a single parameter is matched here.
    viewModel { (params: CreateUpdateUserListViewModel.Params) ->
        initialize(
            CreateUpdateUserListViewModel(
                params,
                get<EditUserListInteractor>(),
                get<CreateUserListInteractor>(),
                get<AnalyticsTracker>()
            )
        )
    }
    // These are four positional inputs. contentId and commentId are both Int, so swapping them
    // passes the cast without any error.
    viewModel { (contentKind: ContentType, contentId: Int, commentId: Int, isPositive: Boolean) ->
        initialize(CommentVotesViewModel(contentKind, contentId, commentId, isPositive, get<SettingsStore>(), get<CommentsApi>(), get<AnalyticsTracker>()))
    }
    viewModel {
        initialize(ChangePasswordViewModel(get<AnalyticsTracker>(), get<SettingsStore>(), get<ProfileRepository>()))
    }
    viewModel {
        initialize(DeleteAccountViewModel(get<AnalyticsTracker>(), get<SettingsStore>(), get<ProfileRepository>(), get<LogoutInteractor>()))
    }
    viewModel {
        initialize(GiftsViewModel(get<ProfileRepository>(), get<SettingsStore>(), get<AnalyticsTracker>()))
    }
    // The User is passed whole as the only parameter.
    viewModel { (user: User) -> initialize(GiveProViewModel(user, get<AnalyticsTracker>(), get<SettingsStore>(), get<ProfileRepository>())) }
    viewModel {
        initialize(TrendsViewModel(get<SettingsStore>(), get<AnalyticsTracker>(), get<ShowApi>(), get<MovieApi>()))
    }
    viewModel {
        initialize(NewTitlesViewModel(get<SettingsStore>(), get<AnalyticsTracker>(), get<ActivityApi>()))
    }
    viewModel {
        initialize(SupportViewModel(get<SettingsStore>()))
    }
    viewModel {
        initialize(UnwatchedOptionsViewModel(get<SettingsStore>()))
    }
}
