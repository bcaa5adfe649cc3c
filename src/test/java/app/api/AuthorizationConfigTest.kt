/*
 * Calls AuthorizationConfig directly. It builds authorize requests for three providers and checks
 * their AppAuth fields, then passes intents with various extras to hasAuthorizationResponse.
 */
package app.api

import android.content.Intent
import authorization.AuthProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The rules social sign-in rests on: the provider rides on the authorize request as "social",
 * and LauncherActivity tells an AppAuth result from other intents by its extras.
 */
@RunWith(RobolectricTestRunner::class)
class AuthorizationConfigTest {
    /**
     * The App registers Koin for each test, so Koin is stopped after each one.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun theProviderGoesOnTheAuthorizeRequest() {
        val request = AuthorizationConfig.buildAuthorizationRequest(AuthProvider.VK)
        // VK goes on the request as the value vkontakte, not as the enum's name.
        assertEquals("vkontakte", request.additionalParameters["social"])
        assertEquals("code", request.responseType)
        assertTrue(request.configuration.authorizationEndpoint.path!!.endsWith("/v3/oauth/authorize/"))
        assertTrue(request.configuration.tokenEndpoint.path!!.endsWith("/v3/oauth/token/"))
    }

    @Test
    fun aLoginRequestAfterASocialOneCarriesNoProvider() {
        // The GOOGLE request is built first, so a provider carried over from an earlier build
        // would show up on the LOGIN request.
        AuthorizationConfig.buildAuthorizationRequest(AuthProvider.GOOGLE)
        assertFalse(AuthorizationConfig.buildAuthorizationRequest(AuthProvider.LOGIN).additionalParameters.containsKey("social"))
    }

    @Test
    fun onlyAppAuthResultsCountAsAuthorizationResponses() {
        // Any one of the three AppAuth extras is enough to count as a response; an intent with an
        // unrelated extra, such as push, does not count.
        assertTrue(AuthorizationConfig.hasAuthorizationResponse(Intent().putExtra("net.openid.appauth.AuthorizationResponse", "{}")))
        assertTrue(AuthorizationConfig.hasAuthorizationResponse(Intent().putExtra("net.openid.appauth.AuthorizationException", "{}")))
        assertTrue(AuthorizationConfig.hasAuthorizationResponse(Intent().putExtra("appauth_pending_intent_failed", true)))
        assertFalse(AuthorizationConfig.hasAuthorizationResponse(Intent().putExtra("push", "1")))
    }
}
