package app.cache

import app.analytics.FirebaseInitializer
import app.network.movies.RemoteConfigRepositoryImpl
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.drarerio.app.data.network.models.remoteconfig.StoryRemoteConfig

/**
 * Remote config as the app reads it: RemoteConfigHelper (Firebase Remote Config with the
 * R.xml.default_remote_config defaults) behind RemoteConfigRepositoryImpl.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RemoteConfigTest {

    @Test
    fun defaultsAreReadUntilAFetchBringsValues() = runBlocking {
        FirebaseInitializer.initialize(RuntimeEnvironment.getApplication())
        val config = RemoteConfigRepositoryImpl(RemoteConfigHelper(isUseOnlyDefaults = false), Gson())

        assertEquals(StoryRemoteConfig(0, 0, 0), config.fetchStoryConfig())
        // All-zero story limits read as "not loaded yet".
        assertFalse(config.isRemoteConfigLoaded())
        assertEquals(false, config.fetchMaintenanceConfig()?.isConfigEnabled)
        assertTrue(config.fetchOnlineLinks().isEmpty())
        assertFalse(config.isAdsEnabled())
        assertNull(config.getBannerAdConfig())
    }
}
