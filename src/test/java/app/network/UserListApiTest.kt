/*
 * Calls UserListApi against a StubServer started fresh for each test, found through a system
 * property that UrlRewriter reads. signIn logs in as alice through a separately built
 * authorization service, stores the token and the authorized flag in SettingsStore, and only then
 * takes UserListApi from Koin. Every test must call signIn first. After each test the property is
 * cleared, the server is stopped and Koin is stopped.
 */
package app.network

import api.UserListApi
import app.api.ApiTarget
import app.api.DrareRioAuthApi
import app.api.NetworkModule
import app.result.Success
import app.ui.fragment.unwrapResponseBody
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
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListContentType
import ru.drarerio.stubs.server.StubServer

/**
 * User list calls against the local backend replacement: saving the lists' order keeps every list,
 * and removing an item from one list leaves the user's other lists alone.
 */
@RunWith(RobolectricTestRunner::class)
class UserListApiTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        // Port 0 lets the server take any free port. The property is then built from the port it
        // actually got.
        server = StubServer.start(0)
        System.setProperty(UrlRewriter.SERVER_PROPERTY, "http://127.0.0.1:${server.port()}")
    }

    @After
    fun stopServer() {
        // The property is cleared before the server stops, and stopKoin runs last. The next test
        // then starts without this test's global Koin context.
        System.clearProperty(UrlRewriter.SERVER_PROPERTY)
        server.stop()
        stopKoin()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun noSentry() {
            // Runs once per class, before any test, because @JvmStatic exposes it as a static
            // method for @BeforeClass.
            System.setProperty("sentry.dsn", "")
        }
    }

    /**
     * The auth service is built from the AUTHORIZATION client, not taken from Koin. The !! throws
     * if the login response carries no access token.
     */
    private fun signIn(): UserListApi = runBlocking {
        val koin = GlobalContext.get()
        val client = koin.get<OkHttpClient>(named(ApiTarget.AUTHORIZATION))
        val auth: DrareRioAuthApi = NetworkModule.createService(NetworkModule.createRetrofit(ApiTarget.AUTHORIZATION, client))
        val tokens = auth.login(login = "alice", password = "password1").unwrapResponseBody()
        val preferences = koin.get<SettingsStore>()
        preferences.setAccessToken(tokens.access_token!!)
        preferences.setAuthorized(true)
        koin.get<UserListApi>()
    }

    /**
     * The cast throws if the call fails. The ids stay nullable, as the response gives them.
     */
    private suspend fun UserListApi.myListIds(): List<Int?> =
        (getUserListsByLogin(null, false) as Success).data.map { it.id }

    @Test
    fun savingTheOrderKeepsEveryList() = runBlocking {
        val api = signIn()
        val before = api.myListIds()
        // The stub data gives alice exactly two lists.
        assertEquals(2, before.size)

        // With two lists, [a, b] is saved as [b, a]. The !! fails on a list with no id.
        val saved = api.saveListsOrder(before.reversed().map { it!! })

        assertTrue("saved: $saved", saved is Success)
        // A fresh read must return the reversed order, with both lists still there.
        assertEquals(before.reversed(), api.myListIds())
    }

    @Test
    fun removingAnItemTouchesOneListOnly() = runBlocking {
        val api = signIn()
        val show = ApiUserListContentId(3, ApiUserListContentType.SHOW)
        // The destructuring needs at least two lists. Show 3 goes into both.
        val (first, second) = api.myListIds().map { it!! }
        api.addItemToList(first, show)
        api.addItemToList(second, show)

        val removed = api.removeItem(first, show)

        assertTrue("removed: $removed", removed is Success)
        // After removal from the first list, the second list must still contain the show.
        assertEquals(false, (api.isItemInList(first, show) as Success).data)
        assertEquals(true, (api.isItemInList(second, show) as Success).data)
    }
}
