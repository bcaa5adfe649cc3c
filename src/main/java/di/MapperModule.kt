package di

import android.os.Build
import app.mapper.ApiAchievementToUiAchievement
import app.mapper.ApiCalendarEntryToUiDate
import app.mapper.ApiFilterMapper
import app.mapper.ApiOnboardingToUiOnboarding
import app.mapper.EpisodeRatingMapper
import app.mapper.EpisodeSummaryMapper
import app.mapper.FeedItemMapper
import app.mapper.FilterValueMapper
import app.mapper.MaintenanceConfigMapper
import app.mapper.MovieCountryMapper
import app.mapper.NewsSummaryMapper
import app.mapper.OnlineEmbedMapper
import app.mapper.OnlineLinkConfigMapper
import app.mapper.ProductMapper
import app.mapper.ProductionCompanyMapper
import app.mapper.ProfileSettingsMapper
import app.mapper.SettingsSelectMapper
import app.mapper.SettingsSwitchMapper
import app.mapper.ShowCaseScopesMapper
import app.mapper.TabsMapper
import app.mapper.UiEpisodeFullSummaryListMerger
import app.mapper.YouTubeVideoInfoMapper
import mapping.FlagMapper
import mapping.SuspendItemMapper
import org.koin.core.module.Module
import org.koin.dsl.module
import ru.drarerio.app.ui.welcome.notifications.NotificationsReducer

/**
 * Mappers from API and domain models to UI models (app/mapper), and the reducers built on them.
 */
val mapperModule: Module = module {
    factory { ApiAchievementToUiAchievement() }
    factory { ApiCalendarEntryToUiDate() }
    factory { ApiFilterMapper(get()) }
    factory { ApiOnboardingToUiOnboarding(get()) }
    factory { EpisodeRatingMapper() }
    factory { EpisodeSummaryMapper() }
    factory { FeedItemMapper() }
    factory { FilterValueMapper() }
    factory { MaintenanceConfigMapper() }
    factory { MovieCountryMapper() }
    factory { NewsSummaryMapper() }
    factory { OnlineEmbedMapper() }
    factory { OnlineLinkConfigMapper() }
    factory { ProductMapper() }
    factory { ProductionCompanyMapper() }
    factory { ProfileSettingsMapper() }
    factory { SettingsSelectMapper() }
    factory { SettingsSwitchMapper() }
    factory { ShowCaseScopesMapper(get()) }
    factory { TabsMapper() }
    factory { UiEpisodeFullSummaryListMerger() }
    factory { YouTubeVideoInfoMapper() }
    factory { FlagMapper() }
    factory { SuspendItemMapper() }
    factory { NotificationsReducer(Build.VERSION.SDK_INT) }
}
