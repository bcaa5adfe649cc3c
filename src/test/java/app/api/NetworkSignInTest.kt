package app.api

import api.ProfileApi
import app.analytics.AnalyticsEvents
import app.network.SettingsStore
import app.result.Success
import app.ui.fragment.unwrapResponseBody
import app.utils.UrlRewriter
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.error.OauthAsciiErrorCode
import ru.drarerio.stubs.server.StubServer

/**
 * The app's network layer, as the program joins it through Koin, against the local backend
 * replacement: signing in gives tokens with which the profile is read back; a wrong password
 * gives the OAuth invalid_grant answer, which the app's error handler turns into its own error.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkSignInTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty(UrlRewriter.SERVER_PROPERTY, "http://127.0.0.1:${server.port()}")
    }

    @After
    fun stopServer() {
        System.clearProperty(UrlRewriter.SERVER_PROPERTY)
        server.stop()
        // The next test's App starts Koin again.
        stopKoin()
    }

    companion object {
        /** An empty Sentry DSN (read by the App's Sentry set-up) keeps error reporting off in tests. */
        @JvmStatic
        @BeforeClass
        fun noSentry() {
            System.setProperty("sentry.dsn", "")
        }
    }

    private fun authApi(): DrareRioAuthApi {
        val client = GlobalContext.get().get<OkHttpClient>(named(ApiTarget.AUTHORIZATION))
        return NetworkModule.createService(NetworkModule.createRetrofit(ApiTarget.AUTHORIZATION, client))
    }

    @Test
    fun signsInAndReadsTheProfileBack() = runBlocking {
        val koin = GlobalContext.get()
        val tokens = authApi().login(login = "alice", password = "password1").unwrapResponseBody()
        val preferences = koin.get<SettingsStore>()
        preferences.setAccessToken(tokens.access_token!!)
        preferences.setAuthorized(true)

        val profile = koin.get<ProfileApi>().fetchProfile("", false)

        assertTrue("profile: $profile", profile is Success)
        assertEquals("alice", (profile as Success).data.user?.login)
    }

    @Test
    fun wrongPasswordGivesTheAppsError() = runBlocking {
        val koin = GlobalContext.get()
        val failure = runCatching { authApi().login(login = "alice", password = "wrong").unwrapResponseBody() }
            .exceptionOrNull()
        val gson = koin.get<Gson>()

        assertEquals(OauthAsciiErrorCode.INVALID_GRANT, OauthAsciiErrorCode.getByThrowable(failure, gson))
        val error = DrareRioErrorHandler.handleError(
            gson, koin.get<AnalyticsEvents>(), null, null, null, failure,
            DrareRioErrorHandler.ErrorKind.AUTHORIZATION, null, false, false, false
        )
        assertEquals(DrareRioError.INVALID_PARAMS, error)
    }
}
