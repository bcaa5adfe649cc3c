package app.cache

import api.RemoteConfigApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.data.network.models.remoteconfig.StoryRemoteConfig

/**
 * Remote config as the program reads it from Koin (App starts it): RemoteConfigHelper (Firebase
 * Remote Config with the R.xml.default_remote_config defaults) behind RemoteConfigApi.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun defaultsAreReadUntilAFetchBringsValues() = runBlocking {
        val config = GlobalContext.get().get<RemoteConfigApi>()

        assertEquals(StoryRemoteConfig(10, 10, 10), config.fetchStoryConfig())
        // Nonzero story limits read as loaded.
        assertTrue(config.isRemoteConfigLoaded())
        assertEquals(false, config.fetchMaintenanceConfig()?.isConfigEnabled)
        assertTrue(config.fetchOnlineLinks().isEmpty())
        assertFalse(config.isAdsEnabled())
        assertNull(config.getBannerAdConfig())
    }
}
