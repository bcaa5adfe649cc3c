/*
 * Reads remote config. The suspending fetches return config objects or lists directly, and the
 * nullable ones may come back absent. The non-suspending flags and ad configs answer without a
 * coroutine. None of its methods return Result.
 */
package api

import ru.drarerio.app.data.network.models.remoteconfig.ApiAdConfig
import ru.drarerio.app.data.network.models.remoteconfig.ApiBannerRemoteConfig
import ru.drarerio.app.data.network.models.remoteconfig.ApiMaintenanceRemoteConfig
import ru.drarerio.app.data.network.models.remoteconfig.ApiOnlineLinkConfig
import ru.drarerio.app.data.network.models.remoteconfig.ProAsGiftWhenExtendProRemoteConfig
import ru.drarerio.app.data.network.models.remoteconfig.StoryRemoteConfig
import ru.drarerio.app.data.network.models.remoteconfig.onboarding.ApiOnboarding

interface RemoteConfigApi {
    suspend fun fetchMaintenanceConfig(): ApiMaintenanceRemoteConfig?

    suspend fun isRemoteConfigLoaded(): Boolean

    suspend fun fetchOnlineLinks(): List<ApiOnlineLinkConfig>

    suspend fun fetchStoryConfig(): StoryRemoteConfig?

    suspend fun fetchProAsGiftConfig(): ProAsGiftWhenExtendProRemoteConfig?

    suspend fun fetchBanners(): List<ApiBannerRemoteConfig>

    suspend fun fetchOnboarding(): List<ApiOnboarding>

    /**
     * Each is* flag is non-suspending, so it can be read outside a coroutine.
     */
    fun isOnlineLinksEnabled(): Boolean

    fun isForceUpdate(): Boolean

    fun isRateAppEnabled(): Boolean

    fun isAdsEnabled(): Boolean

    fun isOnboardingEnabled(): Boolean

    fun isStoriesEnabled(): Boolean

    fun isProGiftEnabled(): Boolean

    /**
     * The banner and interstitial getters both return ApiAdConfig.ApiBannerAdConfig, the same
     * nested type, and either may be null.
     */
    fun getBannerAdConfig(): ApiAdConfig.ApiBannerAdConfig?

    fun getInterstitialAdConfig(): ApiAdConfig.ApiBannerAdConfig?
}
