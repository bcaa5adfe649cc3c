/*
 * Remote-config contract for maintenance UI, tabs, ads, Pro-as-gift, screen promos and modules,
 * stories and display flags. Members marked suspend need a coroutine, while the plain Boolean and
 * ad-config getters can be called anywhere. Most object getters are nullable, so callers must
 * handle an absent config.
 */
package app.env

import app.domain.models.PromoItem.Default
import app.domain.models.PromoItem.OnTvShow
import app.domain.models.PromoItem.Small
import app.tagging.MainSection
import app.tagging.Show
import app.ui.model.ProfileSection
import app.ui.model.UiMaintenanceConfig
import app.ui.model.UiOnlineLinkConfig
import ru.drarerio.app.data.network.models.remoteconfig.ProAsGiftWhenExtendProRemoteConfig
import ru.drarerio.app.data.network.models.remoteconfig.StoryRemoteConfig
import ru.drarerio.app.data.network.models.remoteconfig.UiAdConfig

interface RemoteConfigRepository {

    suspend fun getUiConfig(): UiMaintenanceConfig?
    suspend fun getTabs(): List<UiOnlineLinkConfig>

    suspend fun isFeatureEnabled():Boolean

    fun isPremiumEnabled(): Boolean
    fun isAdsEnabled(): Boolean

    fun getBannerAdConfig(): UiAdConfig.UiBannerAdConfig?
    fun getInterstitialAdConfig(): UiAdConfig.UiBannerAdConfig?

    suspend fun getProAsGiftConfig(): ProAsGiftWhenExtendProRemoteConfig?

    suspend fun getScreenPolicy(): OnTvShow?
    suspend fun getScreenModules(screenTag: MainSection): List<Show>?
    suspend fun getDestinationConfig(destination: ProfileSection): Small?
    suspend fun getScreenAd(destination: ProfileSection): Default?

    fun isNewUi(): Boolean
    /**
     * isStoryEnabled answers synchronously while getStoryConfig suspends and may return null, so
     * an enabled flag does not guarantee a config object.
     */
    fun isStoryEnabled(): Boolean
    suspend fun getStoryConfig(): StoryRemoteConfig?

    fun isDebugMode(): Boolean

    fun isDarkTheme(): Boolean

    fun isTablet(): Boolean

}
