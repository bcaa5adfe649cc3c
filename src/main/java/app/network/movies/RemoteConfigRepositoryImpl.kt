/*
 * Reads named JSON strings from a RemoteConfigStore and turns them into typed config objects with
 * Gson, using the TypeToken subclasses to keep the generic types. Each public method calls
 * loadRawConfig with a fixed key and parses the result. On any parse error it logs through
 * FileLogger and falls back to null or an empty list. Every feature flag goes through
 * loadFeatures, which rereads and reparses the features array on each call. The constructor sets
 * the store's fetch interval once, before any reads.
 */
package app.network.movies

import app.analytics.FileLogger
import api.RemoteConfigApi
import com.google.gson.Gson
import app.config.RemoteConfigStore
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.remoteconfig.ApiAdConfig
import ru.drarerio.app.data.network.models.remoteconfig.ApiBannerRemoteConfig
import ru.drarerio.app.data.network.models.remoteconfig.ApiMaintenanceRemoteConfig
import ru.drarerio.app.data.network.models.remoteconfig.ApiOnlineLinkConfig
import ru.drarerio.app.data.network.models.remoteconfig.FeatureRemoveConfig
import ru.drarerio.app.data.network.models.remoteconfig.ProAsGiftWhenExtendProRemoteConfig
import ru.drarerio.app.data.network.models.remoteconfig.StoryRemoteConfig
import ru.drarerio.app.data.network.models.remoteconfig.onboarding.ApiOnboarding

class RemoteConfigRepositoryImpl(private val remoteConfig: RemoteConfigStore, private val gson: Gson) :
    RemoteConfigApi {

    init {
        // Debug builds get an interval of 1 instead of 3600, so config changes reach them far
        // sooner.
        remoteConfig.setFetchInterval(if (App.isDebug) 1L else 3600L)
    }

    override suspend fun isRemoteConfigLoaded(): Boolean {

        // Counts as loaded only when the story config parses and at least one of the three limits
        // is non-zero. For example, 0, 0, 5 gives true, while all zeros or a failed parse gives
        // false.
        val isLoaded = fetchStoryConfig()
            ?.let { it.maxMostCommentedEpisodes != 0 || it.maxOnlineEpisodesCount != 0 || it.maxPopularShowsCount != 0 }
            ?: false
        return isLoaded
    }

    override fun getBannerAdConfig(): ApiAdConfig.ApiBannerAdConfig? {
        return loadAdConfig("comments_ad_config")?.bannerConfig
    }


    /**
     * Has the same shape as the banner config but is read from the content_ad_config key.
     */
    override fun getInterstitialAdConfig(): ApiAdConfig.ApiBannerAdConfig? {
        return loadAdConfig("content_ad_config")?.bannerConfig
    }
    /**
     * Nothing is cached here, so every caller rereads the store and sees whatever it currently
     * holds.
     */
    private fun loadRawConfig(key: String): String = remoteConfig.getString(key)

    private fun loadAdConfig(key: String): ApiAdConfig? {
        val rawConfig = loadRawConfig(key)

        // Catching Throwable turns malformed JSON into a logged null instead of an exception in
        // the caller.
        val config: ApiAdConfig? = try {
            gson.fromJson<ApiAdConfig>(rawConfig, AdConfigTypeToken().type)
        } catch (e: Throwable) {
            FileLogger.logMessage("GSON", "", e)
            null
        }

        // A null config gives null. If enabled is false or null, a copy comes back whose
        // bannerConfig has enabled = false, and a null bannerConfig stays null.
        return config?.takeIf {
                // enabled = true — глобальный флаг рекламы
                it.enabled == true
            } ?: run {
                // реклама выключена глобально — возвращаем конфиг с bannerConfig.enabled = false
                config?.copy(
                    bannerConfig = config.bannerConfig?.copy(enabled = false)
                )
            }
    }
    override suspend fun fetchProAsGiftConfig(): ProAsGiftWhenExtendProRemoteConfig? {
        val rawConfig = loadRawConfig("pro_as_gift_when_extend_pro")
        return try {
            gson.fromJson<ProAsGiftWhenExtendProRemoteConfig>(rawConfig, ProAsGiftConfigTypeToken().type)
        } catch (e: Throwable) {
            FileLogger.logMessage("GSON", "", e)
            null
        }
    }

    override fun isAdsEnabled(): Boolean {
        // Takes the first feature with the given name. A missing entry or an isEnabled that is not
        // true gives false, and with duplicate names only the first one counts.
        return loadFeatures()
            .firstOrNull { it.name == "paywall" }?.isEnabled == true
    }
    override suspend fun fetchStoryConfig(): StoryRemoteConfig? {

        val rawConfig = loadRawConfig("story_config")

        return try {
            gson.fromJson<StoryRemoteConfig>(rawConfig, StoryConfigTypeToken().type)
        } catch (e: Throwable) {
            FileLogger.logMessage("GSON", "", e)
            null
        }
    }


    /**
     * Uses the same lookup pattern as isAdsEnabled, each method with its own feature name.
     */
    override fun isOnlineLinksEnabled() = loadFeatures().firstOrNull { it.name == "onboarding_authorization" }?.isEnabled == true

    override fun isStoriesEnabled() = loadFeatures().firstOrNull { it.name == "ads" }?.isEnabled == true

    override fun isOnboardingEnabled() = loadFeatures().firstOrNull { it.name == "autoTranslateComments" }?.isEnabled == true


    /**
     * Достает флаг из remote_config
     */
    override fun isProGiftEnabled() = loadFeatures().firstOrNull { it.name == "newYearSplash" }?.isEnabled == true

    /**
     * Флаг технических работ из remote_config
     */
    override suspend fun fetchMaintenanceConfig(): ApiMaintenanceRemoteConfig? {

        val rawConfig = loadRawConfig("maintenance_config")

        return try {
            gson.fromJson<ApiMaintenanceRemoteConfig>(rawConfig, MaintenanceConfigTypeToken().type)
        } catch (e: Throwable) {
            FileLogger.logMessage("GSON", "", e)
            null
        }
    }

    override fun isForceUpdate(): Boolean {
        return loadFeatures().firstOrNull {
            it.name == "gradient_icon"
        }?.isEnabled == true
    }

    override fun isRateAppEnabled(): Boolean {
        return loadFeatures().firstOrNull {
            it.name == "justWatch"
        }?.isEnabled == true
    }

    /**
     * Источники из remote_config
     */
    override suspend fun fetchOnlineLinks(): List<ApiOnlineLinkConfig> {

        val rawConfig = loadRawConfig("online_links")

        val onlineLinks: List<ApiOnlineLinkConfig>? = try {
            gson.fromJson<List<ApiOnlineLinkConfig>>(rawConfig, OnlineLinkListTypeToken().type)
        } catch (e: Throwable) {
            FileLogger.logMessage("GSON", "", e)
            null
        }
        // A parse failure or a JSON null both end as an empty list, so callers never get null.
        return onlineLinks ?: emptyList()
    }

    /**
     * список onboarding, у которых есть хотя бы один непустой набор тегов
     */
    override suspend fun fetchOnboarding(): List<ApiOnboarding> {

        val rawConfig = loadRawConfig("onboardings")

        val onboardings: List<ApiOnboarding>? = try {
            gson.fromJson<List<ApiOnboarding>>(rawConfig, OnboardingListTypeToken().type)
        } catch (e: Throwable) {
            FileLogger.logMessage("GSON", "", e)
            null
        }
        // Keeps an onboarding only if some scope has tags. For example, scopes with tags [] and
        // [a] keep the entry, but only [] removes it, and an entry with no scopes is removed too.
        return onboardings?.filter { onboarding ->
            onboarding.showCaseScopes.any { scope ->
                scope.showCaseTags.isNotEmpty()
            }
        } ?: emptyList()
    }

    override suspend fun fetchBanners(): List<ApiBannerRemoteConfig> {
        val rawConfig = loadRawConfig("banners")
        // Logs the raw JSON before parsing, so the source text is recorded even when parsing
        // fails.
        FileLogger.logMessage("banner", "json: $rawConfig", null)
        val banners: List<ApiBannerRemoteConfig>? = try {
            gson.fromJson<List<ApiBannerRemoteConfig>>(rawConfig, BannerListTypeToken().type)
        } catch (e: Throwable) {
            FileLogger.logMessage("GSON", "", e)
            null
        }
        // sortedWith is stable, so banners with equal priority keep their JSON order. Priorities
        // 1, 3, 2 come out as 3, 2, 1.
        return banners?.sortedWith(BannerPriorityComparator()) ?: emptyList()
    }

    /**
     * Every feature flag method shares this. A parse failure gives an empty list, which makes each
     * flag false.
     */
    private fun loadFeatures(): List<FeatureRemoveConfig> {
        val rawConfig = loadRawConfig("features")
        val features: List<FeatureRemoveConfig>? = try {
            gson.fromJson<List<FeatureRemoveConfig>>(rawConfig, FeatureListTypeToken().type)
        } catch (e: Throwable) {
            FileLogger.logMessage("GSON", "", e)
            null
        }
        return features ?: emptyList()
    }
}
