/*
 * Answers the app's questions about remote configuration by reading flags and configs from
 * RemoteConfigApi, combining some of them with values held in SettingsStore, and mapping API
 * models into UI models. Banner lookups fetch the whole banner list and run each entry through a
 * chain of checks: tag and content fields, target screen, an enabled time window, a minimum app
 * version code, pro and sign-in audiences, and for some kinds a frequency limit based on a per-tag
 * time and count kept in preferences. Full-size and small banners take the first eligible entry in
 * fetched order, while the TV show banner is chosen by highest priority. Show lists from
 * onboarding are produced only for signed-in users.
 */
package app.profile

import api.RemoteConfigApi
import app.analytics.FileLogger
import app.utils.daysBetween
import app.domain.models.PromoItem
import app.domain.models.PromoKey
import app.env.RemoteConfigRepository
import app.mapper.ApiBannerToUiBanner
import app.mapper.MaintenanceConfigMapper
import app.mapper.ApiOnboardingToUiOnboarding
import app.mapper.OnlineLinkConfigMapper
import app.mapper.toUiBannerAdConfig
import app.network.SettingsStore
import app.onboarding.ShowCaseScopeItem
import app.ui.onboarding.UiOnboarding
import app.model.ContentLanguage
import app.tagging.MainSection
import app.tagging.Show
import app.ui.model.ProfileSection
import app.ui.model.UiMaintenanceConfig
import app.ui.model.UiOnlineLinkConfig
import app.util.hasText
import app.util.isInFuture
import app.util.isInPast
import app.util.parseOffsetDateTime
import java.util.Calendar
import ru.drarerio.app.data.network.models.remoteconfig.ApiBannerRemoteConfig
import ru.drarerio.app.data.network.models.remoteconfig.ProAsGiftWhenExtendProRemoteConfig
import ru.drarerio.app.data.network.models.remoteconfig.StoryRemoteConfig
import ru.drarerio.app.data.network.models.remoteconfig.UiAdConfig

/**
 * [RemoteConfigRepository] implementation that applies user audience rules and display frequency
 * limits to the remote configuration and maps API configs into UI models.
 */
class RemoteConfigRepositoryImpl(
    private val apiRemoteConfigRepository: RemoteConfigApi,
    private val onboardingMapper: ApiOnboardingToUiOnboarding,
    private val onlineLinkMapper: OnlineLinkConfigMapper,
    private val bannerMapper: ApiBannerToUiBanner,
    private val maintenanceMapper: MaintenanceConfigMapper,
    private val preferences: SettingsStore,
) : RemoteConfigRepository {

    /**
     * Orders banners by descending priority, so priorities 5 and 2 sort as 5 then 2; compareValues
     * places null below any value, which puts null priorities last once the arguments are swapped.
     */
    class PriorityComparator : Comparator<ApiBannerRemoteConfig> {
        override fun compare(o1: ApiBannerRemoteConfig, o2: ApiBannerRemoteConfig): Int {
            return compareValues(o2.priority, o1.priority)  // Higher priority comes first
        }
    }

    enum class ProAudience(val remoteConfigValue: String) {
        ALL("all"),
        PRO_USERS("proUsers"),
        NON_PRO_USERS("nonProUsers");

        companion object {
            /**
             * Returns null for a null or unrecognised value, which isProAudienceMatch then treats
             * as no match.
             */
            fun fromRemoteConfigValue(value: String?): ProAudience? {
                return values().firstOrNull { it.remoteConfigValue == value }
            }
        }
    }

    enum class AuthAudience(val remoteConfigValue: String) {
        ALL("all"),
        AUTH_USERS("authUsers"),
        NON_AUTH_USERS("nonAuthUsers");

        companion object {
            /**
             * Returns null for a null or unrecognised value, which isAuthAudienceMatch then treats
             * as no match.
             */
            fun fromRemoteConfigValue(value: String?): AuthAudience? {
                return values().firstOrNull { it.remoteConfigValue == value }
            }
        }
    }

    override fun isNewUi(): Boolean = apiRemoteConfigRepository.isRateAppEnabled()

    override fun isPremiumEnabled(): Boolean = apiRemoteConfigRepository.isProGiftEnabled()

    override suspend fun isFeatureEnabled(): Boolean {
        return apiRemoteConfigRepository.isRemoteConfigLoaded()
    }

    override fun isStoryEnabled(): Boolean = apiRemoteConfigRepository.isOnlineLinksEnabled()

    /**
     * Pro users always get false here, whatever the remote flag says.
     */
    override fun isAdsEnabled(): Boolean = !preferences.isPro && apiRemoteConfigRepository.isAdsEnabled()

    /**
     * Also false for every pro user; both ad config getters below depend on this result.
     */
    override fun isDebugMode(): Boolean = !preferences.isPro && apiRemoteConfigRepository.isStoriesEnabled()

    /**
     * Yields a config only for a non-pro user when isDebugMode is true, and stays null if the API
     * has no banner ad config.
     */
    override fun getBannerAdConfig(): UiAdConfig.UiBannerAdConfig? =
        if (!preferences.isPro && isDebugMode())
            apiRemoteConfigRepository.getBannerAdConfig()?.toUiBannerAdConfig()
        else
            null

    /**
     * Same gating as getBannerAdConfig; the interstitial config is mapped with the same
     * toUiBannerAdConfig conversion.
     */
    override fun getInterstitialAdConfig(): UiAdConfig.UiBannerAdConfig? =
        if (!preferences.isPro && isDebugMode())
            apiRemoteConfigRepository.getInterstitialAdConfig()?.toUiBannerAdConfig()
        else
            null

    override fun isDarkTheme(): Boolean = apiRemoteConfigRepository.isForceUpdate()

    /**
     * True only when the remote onboarding flag is on and the stored comments language is anything
     * other than ContentLanguage.ORIGINAL.
     */
    override fun isTablet(): Boolean =
        apiRemoteConfigRepository.isOnboardingEnabled() && preferences.commentsLanguage != ContentLanguage.ORIGINAL

    override suspend fun getProAsGiftConfig(): ProAsGiftWhenExtendProRemoteConfig? {
        return apiRemoteConfigRepository.fetchProAsGiftConfig()
    }

    override suspend fun getTabs(): List<UiOnlineLinkConfig> {
        return onlineLinkMapper.mapList(apiRemoteConfigRepository.fetchOnlineLinks())
    }

    override suspend fun getStoryConfig(): StoryRemoteConfig? {
        return apiRemoteConfigRepository.fetchStoryConfig()
    }

    /**
     * The stored app language is handed to the mapper together with the fetched maintenance
     * config.
     */
    override suspend fun getUiConfig(): UiMaintenanceConfig? {
        return maintenanceMapper.map(apiRemoteConfigRepository.fetchMaintenanceConfig(),
            preferences.appLanguage
        )
    }

    /**
     * Takes the first eligible banner in the order fetchBanners returns them, without sorting by
     * priority, and returns null when none passes isEligibleForScreen.
     */
    override suspend fun getScreenAd(destination: ProfileSection): PromoItem.Default? {
        return apiRemoteConfigRepository.fetchBanners().filter { promoEntity ->
            isEligibleForScreen(promoEntity, destination)
        }.getOrNull(0)?.toUiBannerDefault()
    }

    override suspend fun getScreenPolicy(): PromoItem.OnTvShow? {
        val list = apiRemoteConfigRepository.fetchBanners()
        FileLogger.logDebug("banner", "parsed: ${list.map { it.tag }}")
        // Only TV show banners pass the filter; sorting then puts the highest priority first, and
        // the result is null when the filtered list is empty.
        val winner = list.filter { promoEntity ->
            isEligibleForTvShow(promoEntity)
        }.sortedWith(PriorityComparator())
            .getOrNull(0)
        FileLogger.logDebug("banner", "required: ${winner?.tag}")
        // The winner may be null here; the result then depends on how bannerMapper.map handles a
        // missing banner.
        return bannerMapper.map(winner)
    }

    override suspend fun getScreenModules(screenTag: MainSection): List<Show>? {
        // Returns null without reading onboarding when the user is not signed in.
        if (!preferences.isAuthorized) return null
        // Walks the onboarding groups in order and returns the first non-empty remainder; for
        // shows [a, b, c] where filterByTags returns [a], the result is [b, c], and a group whose
        // shows are all returned is skipped.
        return getOnboarding(screenTag)?.showCaseScopes?.firstNotNullOfOrNull { group: ShowCaseScopeItem ->
            val groupShowsFiltered = preferences.filterByTags(group.shows)
            val remainingShows = group.shows - groupShowsFiltered.toSet()
            if (remainingShows.isNotEmpty()) remainingShows else null
        }
    }

    override suspend fun getDestinationConfig(destination: ProfileSection): PromoItem.Small? {
        return apiRemoteConfigRepository.fetchBanners().filter { promoEntity ->
            isSmallBannerEligible(promoEntity, destination)
        }.getOrNull(0)?.toUiBannerSmall()
    }

    private suspend fun getOnboarding(screenTag: MainSection): UiOnboarding? {
        // Uses the first onboarding entry whose screenTag equals the section's alias, or null if
        // none matches.
        return apiRemoteConfigRepository.fetchOnboarding().firstOrNull { it.screenTag == screenTag.alias }?.let {
            onboardingMapper.map(it)
        }
    }

    private fun isAppVersionSupported(entity: ApiBannerRemoteConfig): Boolean {
        // A banner with no minimum always passes; with minAppVersionCode 409 it passes, with 410
        // it is rejected.
        return entity.minAppVersionCode == null || 409 >= entity.minAppVersionCode!!
    }

    private fun isEligibleForScreen(
        bannerRemoteConfig: ApiBannerRemoteConfig,
        destination: ProfileSection,
    ): Boolean = when (destination) {
        // These four sections need a non-small banner with a tag, a priority, this section in its
        // screens, and content from either the source-code flag or a description on the banner or
        // its button.
        ProfileSection.CALENDAR, ProfileSection.NEW, ProfileSection.RELEASED, ProfileSection.PROFILE -> {
            !bannerRemoteConfig.tag.isNullOrBlank() &&
                    bannerRemoteConfig.isSmall != true &&
                    bannerRemoteConfig.priority != null &&
                    bannerRemoteConfig.screens?.contains(destination.tag) == true &&
                    (bannerRemoteConfig.useInfoFromSourceCode == true || (bannerRemoteConfig.description != null || bannerRemoteConfig.button?.description != null)) &&
                    isWithinEnabledPeriod(bannerRemoteConfig) &&
                    isAppVersionSupported(bannerRemoteConfig) &&
                    isProAudienceMatch(bannerRemoteConfig) &&
                    isAuthAudienceMatch(bannerRemoteConfig) &&
                    isFrequencyAllowed(
                        bannerRemoteConfig.tag,
                        bannerRemoteConfig.frequencyMultiplier,
                        bannerRemoteConfig.maxLimitDays
                    )
        }

        // Full-size banners are never shown on the TV show section; that section is served by
        // isEligibleForTvShow.
        ProfileSection.TV_SHOW -> false
    }

    /**
     * Unlike the other banner checks, this one applies no frequency limit but does require an
     * image and a description.
     */
    private fun isEligibleForTvShow(bannerRemoteConfig: ApiBannerRemoteConfig): Boolean {
        return bannerRemoteConfig.tag.hasText() &&
                bannerRemoteConfig.priority != null &&
                ProfileSection.TV_SHOW.tag in (bannerRemoteConfig.screens ?: emptyList()) &&
                bannerRemoteConfig.image != null &&
                bannerRemoteConfig.description != null &&
                isWithinEnabledPeriod(bannerRemoteConfig) &&
                isAppVersionSupported(bannerRemoteConfig) &&
                isProAudienceMatch(bannerRemoteConfig) &&
                isAuthAudienceMatch(bannerRemoteConfig)
    }

    private fun isFrequencyAllowed(
        tag: String,
        frequencyMultiplier: Int?,
        maxLimitDays: Int?,
    ): Boolean {
        // A tag with no stored time has never been marked, so it is allowed right away.
        val lastMarkTime = preferences.getTagTime(tag) ?: return true
        val tagCount = preferences.getTagCount(tag)

        // Once a tag has a stored time, missing frequency settings block the banner.
        if (frequencyMultiplier == null || maxLimitDays == null) return false

        // The wait grows with each mark up to a cap: multiplier 3, count 2 and maxLimitDays 5 give
        // min(6, 5) = 5, so the banner returns only after more than 5 days.
        val dynamicLimitDays = (frequencyMultiplier * tagCount).coerceAtMost(maxLimitDays)
        val daysSinceLastMark = daysBetween(lastMarkTime, Calendar.getInstance())

        // A count of zero lets the banner through regardless of the elapsed days.
        return tagCount == 0 || daysSinceLastMark > dynamicLimitDays
    }

    private fun isAuthAudienceMatch(bannerRemoteConfig: ApiBannerRemoteConfig): Boolean {
        return when (AuthAudience.fromRemoteConfigValue(bannerRemoteConfig.audienceByAuthState)) {
            AuthAudience.AUTH_USERS -> preferences.isAuthorized
            AuthAudience.NON_AUTH_USERS -> !preferences.isAuthorized
            AuthAudience.ALL -> true
            else -> false
        }
    }

    private fun isProAudienceMatch(bannerRemoteConfig: ApiBannerRemoteConfig): Boolean {
        return when (ProAudience.fromRemoteConfigValue(bannerRemoteConfig.audienceByProState)) {
            ProAudience.PRO_USERS -> preferences.isPro
            ProAudience.NON_PRO_USERS -> !preferences.isPro
            ProAudience.ALL -> true
            else -> false
        }
    }

    private fun isSmallBannerEligible(entity: ApiBannerRemoteConfig, destination: ProfileSection): Boolean {
        // Only entries with a tag and isSmall set to true can be small banners.
        if (entity.tag.isNullOrBlank() || entity.isSmall != true) return false
        return when (destination) {
            ProfileSection.CALENDAR -> {
                // For the DISPLAY_WILL_LIST_IN_CALENDAR key the banner is rejected whenever
                // showTitlesFromWillListInCalendar is set; the other branches fall through to the
                // checks below.
                when (PromoKey.findByTag(entity.tag)) {
                    PromoKey.ADD_EMAIL, PromoKey.PRO_FEATURE -> true
                    PromoKey.DISPLAY_WILL_LIST_IN_CALENDAR -> {
                        if (preferences.showTitlesFromWillListInCalendar) return false
                        true
                    }
                    null -> true
                }
                // Apart from the isSmall requirement, these are the same checks
                // isEligibleForScreen applies, frequency limit included.
                entity.priority != null &&
                        entity.screens?.contains(destination.tag) == true &&
                        (entity.useInfoFromSourceCode == true || entity.description != null || entity.button?.description != null) &&
                        isWithinEnabledPeriod(entity) &&
                        isAppVersionSupported(entity) &&
                        isProAudienceMatch(entity) &&
                        isAuthAudienceMatch(entity) &&
                        isFrequencyAllowed(entity.tag, entity.frequencyMultiplier, entity.maxLimitDays)
            }
            // Small banners are accepted only on the calendar section.
            ProfileSection.PROFILE,
            ProfileSection.NEW,
            ProfileSection.RELEASED,
            ProfileSection.TV_SHOW -> false
        }
    }

    private fun isWithinEnabledPeriod(entity: ApiBannerRemoteConfig): Boolean {
        // Both bounds are required: a missing or unparseable enabledBefore or enabledAfter rejects
        // the banner, and it passes only while enabledBefore lies in the future and enabledAfter
        // in the past.
        return entity.enabledBefore?.let { it.parseOffsetDateTime()?.isInFuture() ?: false } == true &&
                entity.enabledAfter?.let { it.parseOffsetDateTime()?.isInPast() ?: false } == true
    }
}
