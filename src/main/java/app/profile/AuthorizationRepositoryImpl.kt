/*
 * Signs users in, registers them and refreshes their session tokens against an authorization
 * service, then stores the tokens and reports the outcome. Registration goes through the injected
 * API repository, while password login, OAuth code exchange and token refresh call a Retrofit
 * service built on the shared OkHttp client. Successful login, OAuth and registration results pass
 * through handleAuthorizationEntity, which saves tokens via createOrUpdateAccount, logs analytics,
 * loads the profile and tells the settings repository whether the user is authorized and new.
 * Token refresh is serialized by a mutex and a shared deferred job, so concurrent callers wait on
 * one network call instead of each sending their own.
 */
package app.profile

import app.analytics.AnalyticsUtils
import app.analytics.FileLogger
import app.analytics.DrareRioAnalytics
import app.api.ApiTarget
import app.api.DrareRioAuthApi
import app.api.DrareRioErrorHandler
import app.api.DrareRioErrorHandler.ErrorKind
import app.api.NetworkModule
import authorization.AuthProvider
import api.AuthApi as AuthApiRepository
import app.domain2.LogoutInteractor
import app.env.AuthApi
import app.env.ProfileApi
import app.env.ProfileRepository
import app.model.AuthMethod
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import okhttp3.OkHttpClient
import app.ui.fragment.unwrapResponseBody
import app.ui.model.ProfileData2
import app.util.findRequestId
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import ru.drarerio.app.data.network.models.common.ApiAuthorizationEntity
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.error.OauthAsciiErrorCode
import ru.drarerio.app.data.network.models.error.isUnauthorizedError
import kotlin.time.Duration.Companion.days

class AuthorizationRepositoryImpl(
    private val client: OkHttpClient,
    private val gson: Gson,
    private val apiAuthRepository: AuthApiRepository,
    private val profileRepository: ProfileRepository,
    private val settingsRepository: ProfileApi,
    private val analytics: DrareRioAnalytics,
    private val logoutInteractor: LogoutInteractor,
    private val preferences: SettingsStore
) : AuthApi {

    /**
     * Built once per instance from the AUTHORIZATION target and the injected client, so its
     * requests use that client's configuration.
     */
    private val authApi: DrareRioAuthApi =
        NetworkModule.createService(NetworkModule.createRetrofit(ApiTarget.AUTHORIZATION, client))
    /**
     * The SupervisorJob keeps the scope usable after a refresh job fails, and refreshes run here
     * rather than in the caller, so a caller that stops waiting does not cancel a refresh that
     * others share.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds the most recent refresh; it is reused only while still active, and a finished job is
     * replaced by a new one.
     */
    private var refreshJob: Deferred<Boolean>? = null
    private val refreshMutex = Mutex()

    override suspend fun requestPasswordReset(email: String): Result<Unit> {
        return profileRepository.requestPasswordReset(email)
    }

    override suspend fun register(
        login: String,
        email: String,
        password: String
    ): Result<ApiAuthorizationEntity> {
        // The caller gets the sign-in result itself; whether the tokens were stored afterwards
        // does not change it.
        return apiAuthRepository.signIn(login, email, password).also { result ->
            when (result) {
                is Success -> {
                    handleAuthorizationEntity(
                        authorizationEntity = result.data,
                        method = AuthMethod.REGISTRATION,
                        type = null
                    )
                }
                is Failure -> {
                    // On failure only the error code is logged as the registration result; nothing
                    // is stored.
                    analytics.logResult(result.error.code.toString())
                }
            }
        }
    }

    override suspend fun verifyCode(code: String, type: AuthProvider): Boolean {
        try {
            // The unwrapped body goes to handleAuthorizationEntity, whose Boolean becomes the
            // result; an exception from the request or from unwrapping falls to the catch.
            return authApi.oauth(oAuthCode = code)
                .let { it.unwrapResponseBody() }
                .let { handleAuthorizationEntity(it, AuthMethod.OAUTH, type) }
        } catch (throwable: Throwable) {
            FileLogger.logLazy("drarerio_api_service") { oauthFailureMessage(type) }
            FileLogger.logMessage(
                "drarerio_api_service",
                "OAUTH request failure (by Throwable) -> throwable: ",
                throwable
            )
            DrareRioErrorHandler.handleError(
                gson,
                analytics,
                throwable.findRequestId(),
                null,
                null,
                throwable,
                ErrorKind.OAUTH,
                client,
                true,
                false,
                true
            )
        }
        // Reached only after an exception. Unlike login, this path does not notify the settings
        // repository.
        analytics.logRateDismissed()
        return false
    }

    override suspend fun login(loginOrEmail: String, password: String): Boolean {
        try {
            return authApi.login(
                login = loginOrEmail,
                password = password
            )
                .let { it.unwrapResponseBody() }
                .let { handleAuthorizationEntity(it, AuthMethod.EMAIL, null) }
        } catch (throwable: Throwable) {
            FileLogger.logLazy("drarerio_api_service") { authFailureMessage() }
            FileLogger.logMessage(
                "drarerio_api_service",
                "Authorization request failure (by Throwable) -> throwable: ",
                throwable
            )
            DrareRioErrorHandler.handleError(
                gson,
                analytics,
                throwable.findRequestId(),
                null,
                null,
                throwable,
                ErrorKind.AUTHORIZATION,
                client,
                true,
                false,
                true
            )
        }
        analytics.logJump()

        // A failed login explicitly marks the user as not authorized before returning false.
        settingsRepository.onAuthorizationResult(isAuthorized = false, isNewUser = false)
        return false
    }

    /**
     * Refreshes the tokens; true when the user is still signed in afterwards.
     */
    override suspend fun refreshSession(): Boolean = refreshToken()

    // Joins a refresh that is already running instead of starting another one.
    suspend fun refreshToken(): Boolean {
        // Fast path: while another caller holds the lock and its job is active, this caller awaits
        // that job's result without queuing on the mutex.
        if (refreshMutex.isLocked) {
            refreshJob
                ?.takeIf { it.isActive }
                ?.let { return it.await() }
        }
        // After locking, an active job can still exist if the previous holder stopped awaiting it,
        // for example through cancellation, because the job lives in scope; it is then joined
        // rather than duplicated.
        refreshMutex.lock()
        return try {
            refreshJob
                ?.takeIf { it.isActive }
                ?.await()
                ?: scope.async {
                    try {
                        val refreshToken = preferences.refreshToken
                        // A blank stored refresh token means there is no session to renew, so it
                        // is handled as UNAUTHORIZED, which logs the user out.
                        if (!refreshToken.isBlank()) {
                            authApi
                                .login(
                                    refreshToken = refreshToken,
                                    grantType = REFRESH_TOKEN_GRANT_TYPE
                                )
                                .let { it.unwrapResponseBody() }
                                .let { account ->
                                    if (!createOrUpdateAccount(account)) {
                                        // createOrUpdateAccount has already logged out here, so
                                        // the settings repository is not notified on this path.
                                        return@async false
                                    }
                                    settingsRepository.onAuthorizationResult(isAuthorized = true, isNewUser = false)
                                    true
                                }
                        } else {
                            handleError(
                                error = DrareRioError.UNAUTHORIZED,
                                errorType = ErrorKind.OAUTH
                            )
                            settingsRepository.onAuthorizationResult(isAuthorized = false, isNewUser = false)
                            false
                        }
                    } catch (throwable: Throwable) {
                        // handleError logs out when the OAuth error is an unauthorized one, and
                        // otherwise reports it through the shared error handler.
                        handleError(throwable = throwable, errorType = ErrorKind.OAUTH)
                        settingsRepository.onAuthorizationResult(isAuthorized = false, isNewUser = false)
                        false
                    }
                }
                    .apply {
                        // Assigned before awaiting, so callers taking the fast path can find and
                        // join this job.
                        refreshJob = this
                    }
                    .await()
        } finally {
            // Runs even when the awaited job throws, so the lock is never left held.
            refreshMutex.unlock()
        }
    }

    private suspend fun createOrUpdateAccount(
        account: ApiAuthorizationEntity
    ): Boolean {
        // Both tokens are required; if either is missing or empty the user is logged out and
        // nothing is written.
        if (account.access_token.isNullOrEmpty() || account.refresh_token.isNullOrEmpty()) {
            logoutInteractor.invoke(Unit)
            return false
        }

        return true.also {
                preferences.setAccessToken(account.access_token)
                preferences.setRefreshToken(account.refresh_token)

                // A missing or non-positive expires_in is reported and replaced by 14 days, i.e.
                // 1,209,600 s.
                val expiresIn = account.expires_in
                    ?.takeIf { it > 0L }
                    ?: run {
                        AnalyticsUtils.reportInvalidExpiresIn()
                        14.days.inWholeSeconds
                    }

                preferences.setExpiresIn(expiresIn)
                // The authorized flag is set last, after the tokens and expiry are stored.
                preferences.setAuthorized(true)
            }
    }

    private suspend fun handleAuthorizationEntity(
        authorizationEntity: ApiAuthorizationEntity,
        method: AuthMethod,
        type: AuthProvider?
    ): Boolean {

        // A false result means logout already happened, so no analytics or profile work follows.
        val result = createOrUpdateAccount(account = authorizationEntity)

        if (!result) {
            return false
        }

        when (method) {
            AuthMethod.EMAIL, AuthMethod.OAUTH ->
                analytics.logMethodUsed(method = method)

            AuthMethod.REGISTRATION -> {
                analytics.logResult("yes")
                preferences.setRegistered(true)
            }
        }

        // A failed or throwing profile load yields null, so the previous login is not saved and
        // email or OAuth sign-ins count as not new.
        val userInfo = loadUserInfoOrNull()

        // The profile fetch is triggered whether or not the user info loaded.
        settingsRepository.fetchUserProfile()

        userInfo?.let { preferences.setPrevAuthLogin(it.login) }
        when (method) {
            AuthMethod.EMAIL, AuthMethod.REGISTRATION ->
                preferences.setPrevAuthType(AuthProvider.LOGIN)

            // An OAuth sign-in with a null provider leaves the stored previous type unchanged.
            AuthMethod.OAUTH ->
                type?.let { preferences.setPrevAuthType(it) }
        }

        analytics.logLanguage(preferences.appLanguage.apiValue)

        // Example: an EMAIL login whose profile has allStatsEmpty true reports isNewUser true, a
        // null profile reports false, and REGISTRATION always reports true.
        val isFirstTime = when (method) {
            AuthMethod.EMAIL, AuthMethod.OAUTH -> {
                // check if first login
                userInfo?.allStatsEmpty ?: false
            }

            AuthMethod.REGISTRATION ->
                true
        }
        settingsRepository.onAuthorizationResult(isAuthorized = true, isNewUser = isFirstTime)

        return true
    }

    private suspend fun handleError(
        error: GenericError? = null,
        throwable: Throwable? = null,
        errorType: ErrorKind
    ) {
        // && binds tighter than ||, so this matches an UNAUTHORIZED error, or an OAUTH failure
        // whose throwable parses as unauthorized; such cases log out instead of being reported.
        if (
            error == DrareRioError.UNAUTHORIZED ||
            errorType == ErrorKind.OAUTH && throwable.isOauthUnauthorized()
        ) {
            logoutInteractor.invoke(Unit)
            return
        }

        DrareRioErrorHandler.handleError(
            gson,
            analytics,
            throwable?.findRequestId(),
            null,
            null,
            throwable,
            errorType,
            client,
            true,
            false,
            true
        )
    }

    /**
     * Returns false when no OAuth error code can be derived from the throwable, including when the
     * throwable is null.
     */
    private fun Throwable?.isOauthUnauthorized(): Boolean {
        return OauthAsciiErrorCode.getByThrowable(this, gson)
            ?.isUnauthorizedError()
            ?: false
    }

    /**
     * Both a Failure result and a thrown exception collapse to null, so callers never see a
     * profile error.
     */
    private suspend fun loadUserInfoOrNull(): ProfileData2? {
        return try {
            when (val result = profileRepository.getProfile(null, false)) {
                is Success -> result.data
                is Failure -> null
            }
        } catch (throwable: Throwable) {
            null
        }
    }

    private fun authFailureMessage(): String {
        return "Authorization request failure (by Throwable) -> request: login"
    }

    /**
     * A null provider appears as "null" in the message.
     */
    private fun oauthFailureMessage(type: AuthProvider?): String {
        return "OAUTH request failure (by Throwable) -> type: $type"
    }

    companion object {
        /**
         * Sent as the grant type together with the stored refresh token when renewing the session.
         */
        const val REFRESH_TOKEN_GRANT_TYPE = "refresh_token"

    }

}
