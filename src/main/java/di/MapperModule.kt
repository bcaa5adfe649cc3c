/*
 * Registers every mapper and the two reducers as Koin factories, so each injection builds a new,
 * unshared instance. Mappers that have constructor arguments get them from the graph by type
 * through get(). DomainSettingsElementsToUi also takes the Android Context given to Koin.
 * NotificationsReducer takes the device's API level, read each time one is created.
 */
package di

import android.os.Build
import app.mapper.ApiAchievementToUiAchievement
import app.mapper.ApiBannerToUiBanner
import app.mapper.ApiCalendarEntryToUiDate
import app.mapper.ApiCollectionToUiCollection
import app.mapper.ApiCommentMapper
import app.mapper.ApiCommentRatingToUiCommentRating
import app.mapper.ApiCommentVoterMapper
import app.mapper.ApiFilterMapper
import app.mapper.ApiNewsToUiNews
import app.mapper.ApiOnboardingToUiOnboarding
import app.mapper.ContentCommentsMapper
import app.mapper.DomainSettingsElementsToUi
import app.mapper.EpisodeMapper
import app.mapper.EpisodeRatingMapper
import app.mapper.EpisodeSummaryMapper
import app.mapper.FeedItemMapper
import app.mapper.FilterValueMapper
import app.mapper.FullEpisodeMapper
import app.mapper.ListEpisodeMapper
import app.mapper.MaintenanceConfigMapper
import app.mapper.MovieCountryMapper
import app.mapper.MovieDetailsMapper
import app.mapper.MovieMapper
import app.mapper.NewsArticleMapper
import app.mapper.NewsSummaryMapper
import app.mapper.OnlineEmbedMapper
import app.mapper.OnlineLinkConfigMapper
import app.mapper.ProGiftMapper
import app.mapper.ProductMapper
import app.mapper.ProductionCompanyMapper
import app.mapper.ProfileCommentsDataMapper
import app.mapper.ProfileDataMapper
import app.mapper.ProfileFriendsFeedMapper
import app.mapper.ProfileSettingsMapper
import app.mapper.ProfileShowMapper
import app.mapper.SettingsSelectMapper
import app.mapper.SettingsSwitchMapper
import app.mapper.ShowCaseScopesMapper
import app.mapper.ShowEpisodeMapper
import app.mapper.ShowMapper
import app.mapper.ShowNetworkMapper
import app.mapper.ShowSummaryMapper
import app.mapper.TabsMapper
import app.mapper.TopEpisodeCommentMapper
import app.mapper.UiEpisodeFullSummaryListMerger
import app.mapper.UiEpisodeFullSummaryMapper
import app.mapper.UpcomingEpisodeMapper
import app.mapper.UserRatedEpisodeMapper
import app.mapper.UserRatedMovieMapper
import app.mapper.UserRatedShowMapper
import app.mapper.YouTubeVideoInfoMapper
import app.mapper.userlist.ApiUserListForItemMapper
import app.mapper.userlist.ApiUserListSummaryToDomainUserList
import app.mapper.userlist.ApiUserListToDomainUserList
import app.mapper.userlist.ApiUserToDomainUser
import mapping.FlagMapper
import mapping.SuspendItemMapper
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import ru.drarerio.app.ui.userlists.itemslist.UserListItemsReducer
import ru.drarerio.app.ui.welcome.notifications.NotificationsReducer

/**
 * Mappers from API and domain models to UI models (app/mapper), and the reducers built on them.
 */
val mapperModule: Module = module {
    // Mappers with empty constructors need nothing from the graph, so creating them cannot fail on
    // a missing binding.
    factory { ApiAchievementToUiAchievement() }
    factory { ApiBannerToUiBanner() }
    factory { ApiCalendarEntryToUiDate() }
    factory { ApiCollectionToUiCollection() }
    // The two get() calls are resolved by the parameter types of ApiCommentMapper's constructor;
    // if no loaded module binds one of those types, creation fails when the mapper is first
    // injected, not at startup.
    factory { ApiCommentMapper(get(), get()) }
    factory { ApiCommentRatingToUiCommentRating(get()) }
    factory { ApiCommentVoterMapper(get()) }
    factory { ApiFilterMapper(get()) }
    factory { ApiNewsToUiNews() }
    factory { ApiOnboardingToUiOnboarding(get()) }
    factory { ContentCommentsMapper(get(), get()) }
    // androidContext() is the Context passed when Koin was started, so this mapper can only be
    // built if Koin was started with one.
    factory { DomainSettingsElementsToUi(androidContext(), get()) }
    factory { EpisodeMapper() }
    factory { EpisodeRatingMapper() }
    factory { EpisodeSummaryMapper() }
    factory { FeedItemMapper() }
    factory { FilterValueMapper() }
    factory { FullEpisodeMapper(get(), get()) }
    factory { ListEpisodeMapper() }
    factory { MaintenanceConfigMapper() }
    factory { MovieCountryMapper() }
    factory { MovieDetailsMapper() }
    factory { MovieMapper(get(), get()) }
    factory { NewsArticleMapper() }
    factory { NewsSummaryMapper() }
    factory { OnlineEmbedMapper() }
    factory { OnlineLinkConfigMapper() }
    factory { ProGiftMapper(get()) }
    factory { ProductMapper() }
    factory { ProductionCompanyMapper() }
    factory { ProfileCommentsDataMapper(get()) }
    factory { ProfileDataMapper() }
    // Each of the three arguments that is itself a factory is built anew for every
    // ProfileFriendsFeedMapper.
    factory { ProfileFriendsFeedMapper(get(), get(), get()) }
    factory { ProfileSettingsMapper() }
    factory { ProfileShowMapper() }
    factory { SettingsSelectMapper() }
    factory { SettingsSwitchMapper() }
    factory { ShowCaseScopesMapper(get()) }
    factory { ShowEpisodeMapper(get(), get()) }
    factory { ShowMapper(get()) }
    factory { ShowNetworkMapper() }
    factory { ShowSummaryMapper() }
    factory { TabsMapper() }
    factory { TopEpisodeCommentMapper() }
    factory { UiEpisodeFullSummaryListMerger() }
    factory { UiEpisodeFullSummaryMapper() }
    factory { UpcomingEpisodeMapper() }
    factory { UserRatedEpisodeMapper() }
    factory { UserRatedMovieMapper() }
    factory { UserRatedShowMapper() }
    factory { YouTubeVideoInfoMapper() }
    // The order of these definitions does not matter, because Koin resolves each get() only when
    // an instance is requested.
    factory { ApiUserListForItemMapper(get()) }
    factory { ApiUserListSummaryToDomainUserList() }
    factory { ApiUserListToDomainUserList(get()) }
    factory { ApiUserToDomainUser() }
    factory { FlagMapper() }
    factory { SuspendItemMapper() }
    // Build.VERSION.SDK_INT is passed in as a plain Int, so on an API 33 device the reducer
    // receives 33.
    factory { NotificationsReducer(Build.VERSION.SDK_INT) }
    // Its one argument is resolved by type from the graph.
    factory { UserListItemsReducer(get()) }
}
