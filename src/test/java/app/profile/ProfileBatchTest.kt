/*
 * Reads profile and main-feed data through FriendsApi and ProfileRepository as Koin builds them,
 * against a StubServer started fresh for each test. signIn must run first. It registers
 * CommentsApi and ShowApi singles that throw on any call, logs in as alice through a separately
 * built authorization service, and stores the token, the login and the authorized flag in
 * SettingsStore. Teardown clears the server property, stops the server and stops Koin, in that
 * order.
 */
package app.profile

import app.api.ApiTarget
import app.api.DrareRioAuthApi
import app.api.NetworkModule
import app.env.CommentsApi
import app.env.FriendsApi
import app.env.ShowApi
import java.lang.reflect.Proxy
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import app.env.ProfileRepository
import app.model.ActivityScreen
import app.model.UserGender
import app.network.SettingsStore
import app.result.Success
import app.ui.fragment.unwrapResponseBody
import app.ui.model.CombinedContentHeaderItem
import app.ui.sections.ExpandableItem
import app.ui.sections.NoteSection
import app.utils.UrlRewriter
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
import ru.drarerio.stubs.server.StubServer

/**
 * The profile and main-feed data as the app's Koin graph builds it, against the local backend
 * replacement: the signed-in user's header and profile blocks, and the main feed's blocks.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileBatchTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        // Port 0 lets the server take any free port. The property holds the port it actually got.
        server = StubServer.start(0)
        System.setProperty(UrlRewriter.SERVER_PROPERTY, "http://127.0.0.1:${server.port()}")
    }

    @After
    fun stopServer() {
        System.clearProperty(UrlRewriter.SERVER_PROPERTY)
        server.stop()
        stopKoin()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun noSentry() {
            // Runs once, before any test in the class.
            System.setProperty("sentry.dsn", "")
        }
    }

    /**
     * Builds a JDK dynamic proxy for the interface T. Every call throws
     * UnsupportedOperationException carrying the method name, so any use of these APIs fails
     * loudly.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ ->
            throw UnsupportedOperationException(m.name)
        } as T

    private fun signIn() = runBlocking {
        // The profile blocks don't call the comments or show repositories; stand-ins keep this
        // test independent of them.
        loadKoinModules(module {
            // These definitions are loaded into the running Koin context before anything is
            // resolved from it.
            single<CommentsApi> { unused() }
            single<ShowApi> { unused() }
        })
        val koin = GlobalContext.get()
        val client = koin.get<OkHttpClient>(named(ApiTarget.AUTHORIZATION))
        val auth: DrareRioAuthApi = NetworkModule.createService(NetworkModule.createRetrofit(ApiTarget.AUTHORIZATION, client))
        val tokens = auth.login(login = "alice", password = "password1").unwrapResponseBody()
        val preferences = koin.get<SettingsStore>()
        preferences.setAccessToken(tokens.access_token!!)
        // Unlike the token alone, the stored login lets calls with a null login resolve to alice.
        preferences.setLogin("alice")
        preferences.setAuthorized(true)
    }

    @Test
    fun ownProfileHeaderAndBlocks() = runBlocking {
        signIn()
        val friendsApi = GlobalContext.get().get<FriendsApi>()

        // A null argument asks for the signed-in user's own header and blocks.
        val header = friendsApi.getProfileHeaderState(null)
        val items = friendsApi.getCombinedProfileData(null, UserGender.UNKNOWN)

        assertTrue("header: $header", header is Success)
        val state = (header as Success).data
        assertEquals("alice", state.profile?.login)
        assertTrue(state.isMyProfile)
        // The own profile must report itself as not hidden.
        assertEquals(false, state.isHiddenProfile)
        assertTrue("items: $items", items is Success)
        val list = (items as Success).data
        // Only NoteSection rows are kept, reduced to their screens. Both the user-lists section
        // and the friends section must be present.
        val sections = list.filterIsInstance<NoteSection>().map { it.screen }
        assertTrue("sections: $sections", ActivityScreen.PROFILE_USER_LISTS in sections)
        assertTrue("sections: $sections", ActivityScreen.FRIENDS in sections)
        // A header for the shows block must be present among the rows.
        val shows = list.filterIsInstance<CombinedContentHeaderItem>()
            .firstOrNull { it.type == CombinedContentHeaderItem.ContentType.SHOWS }
        assertTrue("items: $list", shows != null)
    }

    @Test
    fun mainFeedBlocks() = runBlocking {
        signIn()

        // getFriends returns the main feed's rows. At least one of them must be an ExpandableItem.
        val items = GlobalContext.get().get<FriendsApi>().getFriends()

        assertTrue("items: $items", items is Success)
        assertTrue("items: $items", (items as Success).data.any { it is ExpandableItem })
    }

    @Test
    fun achievementsMarkedViewed() = runBlocking {
        signIn()
        val koin = GlobalContext.get()
        // After marking, a fresh read of alice's achievements must report none as new.
        koin.get<ProfileRepository>().markAchievementsViewed()

        val achievements = koin.get<ProfileRepository>().getAchievements("alice", false)

        assertTrue("achievements: $achievements", achievements is Success)
        assertTrue((achievements as Success).data.none { it.isNew })
    }
}
