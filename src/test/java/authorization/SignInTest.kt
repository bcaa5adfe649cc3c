/*
 * Drives AuthorizationViewModel from Koin against a StubServer started fresh for each test, with
 * UrlRewriter pointed at it through a system property. After each action, settle drains the main
 * looper until the ViewModel reports it is no longer loading. The test then reads the outcome from
 * SettingsStore or from the errors LiveData. Teardown clears the property, stops the server and
 * stops Koin.
 */
package authorization

import android.os.Looper
import app.network.SettingsStore
import app.utils.UrlRewriter
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.drarerio.stubs.server.StubServer

/**
 * U06/U07: the sign-in screen's ViewModel, as Koin builds it, against the backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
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

    private fun viewModel() = GlobalContext.get().get<AuthorizationViewModel>()

    /**
     * Runs at most 100 rounds, about 5 s with the 50 ms sleeps. Each round drains the main looper.
     * The wait ends once loading is false, but not before the fourth round (it > 2), so a false
     * loading value that appears before the request starts does not end it early.
     */
    private fun settle(viewModel: AuthorizationViewModel) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!viewModel.loadingState.value && it > 2) return
            Thread.sleep(50)
        }
    }

    @Test
    fun signInWithPasswordAuthorizesAndAWrongOneDoesNot() {
        val preferences = GlobalContext.get().get<SettingsStore>()
        val wrong = viewModel()
        // The wrong password must leave isAuthorized false. It is checked before the right
        // password runs, because both attempts share the same SettingsStore.
        wrong.loginByLoginAndPassword("alice", "not-her-password")
        settle(wrong)
        assertFalse(preferences.isAuthorized)

        val right = viewModel()
        right.loginByLoginAndPassword("alice", "password1")
        settle(right)
        assertTrue(preferences.isAuthorized)
    }

    @Test
    fun registeringATakenLoginShowsTheServersError() {
        val viewModel = viewModel()
        // The login alice already exists on the server, so registration must surface an error
        // event.
        viewModel.registration("alice", "someone@example.test", "password2")
        settle(viewModel)
        assertNotNull(viewModel.errors.value?.peekContent())
    }
}
