/*
 * Builds AppAuth authorization-code requests against the OAUTH target's authorize and token
 * endpoints, with a fixed custom-scheme redirect. One request builder lives as long as the object.
 * Each buildAuthorizationRequest call rewrites that builder's extra parameters with the provider's
 * "social" value and then builds. createStateStore makes the AuthorizationService that runs the
 * flow, and hasAuthorizationResponse tells whether an incoming Intent carries an AppAuth result.
 */
package app.api

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.utils.UrlFactory
import authorization.AuthProvider
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues

object AuthorizationConfig {
  /**
   * Both endpoints come from the same OAUTH base URL with a path appended, so a base ending in
   * host/ yields host/v3/oauth/authorize/ and host/v3/oauth/token/.
   */
  private val SERVICE_CONFIG = AuthorizationServiceConfiguration(
    Uri.parse(UrlFactory.buildUrlForTarget(UrlFactory.Target.OAUTH).newBuilder().addPathSegments("v3/oauth/authorize/").build().toString()),
    Uri.parse(UrlFactory.buildUrlForTarget(UrlFactory.Target.OAUTH).newBuilder().addPathSegments("v3/oauth/token/").build().toString())
  )
/**
 * Created once and mutated by every buildAuthorizationRequest call, so its additional parameters
 * hold whatever the last call set until the next call replaces them. CODE asks for an
 * authorization code, which is then exchanged at the token endpoint.
 */
private var authRequestBuilder=AuthorizationRequest
.Builder(
SERVICE_CONFIG,
"YOUR_CLIENT_ID",
ResponseTypeValues.CODE,
Uri.parse("exampleapp://oauth-callback/exampleapp"))
private fun applySocialParameter(
  builder: AuthorizationRequest.Builder,
  authorizationType: AuthProvider
): AuthorizationRequest.Builder {
  val parameters = buildMap<String, String> {
    // Social providers send their apiValue, while LOGIN sends no provider.
    val social = when (authorizationType) {
      AuthProvider.VK,
      AuthProvider.FACEBOOK,
      AuthProvider.TWITTER,
      AuthProvider.YANDEX,
      AuthProvider.GOOGLE -> authorizationType.apiValue
      AuthProvider.LOGIN -> null
    }
    // A blank apiValue counts as no provider, leaving the map empty.
    if (social != null && !social.isBlank()) put("social", social)
  }
  // Set even when empty, so a request without "social" drops the one an earlier call left on the shared builder.
  builder.setAdditionalParameters(parameters)
  return builder
}
  /**
   * Each call makes a new service with the default AppAuth configuration. The caller owns it, and
   * AppAuth services are released with dispose().
   */
  fun createStateStore(context: Context): AuthorizationService {
    return AuthorizationService(
      context, AppAuthConfiguration
        .Builder()
        .build()
    )
  }

  /**
   * These are the extras AppAuth puts on a completion Intent: a response, an exception, or the
   * pending-intent-failed flag. Any one of them is enough.
   */
  fun hasAuthorizationResponse(intent:Intent):Boolean{
    return intent.hasExtra("net.openid.appauth.AuthorizationResponse")
      ||intent.hasExtra("net.openid.appauth.AuthorizationException")
      ||intent.hasExtra("appauth_pending_intent_failed")
  }

  /**
   * A GOOGLE request followed by a LOGIN one leaves the shared builder with no social parameter,
   * because the map is replaced rather than merged.
   */
  fun buildAuthorizationRequest(authorizationType: AuthProvider): AuthorizationRequest {
      return applySocialParameter(authRequestBuilder, authorizationType).build()
  }
}
