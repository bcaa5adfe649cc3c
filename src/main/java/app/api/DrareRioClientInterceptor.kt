package app.api

import app.network.SettingsStore
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs the backend calls of a signed-in user with "Authorization: Bearer <access token>". The
 * token endpoint (AUTHORIZATION) is called without it.
 */
class DrareRioClientInterceptor(
    private val clientType: ApiTarget,
    private val preferences: SettingsStore,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (clientType == ApiTarget.AUTHORIZATION || !preferences.isAuthorized) {
            return chain.proceed(request)
        }
        val token = preferences.accessToken
        if (token.isBlank()) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
