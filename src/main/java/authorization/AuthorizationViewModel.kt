/*
 * Backs the authorization screen, running code login, password login and registration through
 * AuthApi on IO in viewModelScope. Each action sets loadingState, waits for the repository,
 * reports the outcome to analytics, clears loading and posts failures to errors. At construction
 * it posts the stored previous login and provider, or Event(null) when either is missing, so
 * loginResult receives exactly one initial value.
 */
package authorization

import kotlinx.coroutines.Dispatchers
import app.analytics.DrareRioAnalytics
import app.env.AuthApi
import app.env.ProfileApi
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import app.ui.base.BaseViewModel
import app.ui.model.LoginPreviouslyAccount
import app.utils.NetworkUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import state.Event

class AuthorizationViewModel(
    settingsRepository: ProfileApi,
    private val authRepository: AuthApi,
    private val preferences: SettingsStore,
    private val analytics: DrareRioAnalytics,
) : BaseViewModel() {

    /**
     * Set true before each AuthApi call and false once its outcome is handled.
     */
    val loadingState = MutableStateFlow(false)

    /**
     * A null payload comes from a failed login while the network is available, since no specific
     * error is derived then.
     */
    val errors = MutableLiveData<Event<GenericError?>>()

    /**
     * Данные об авторизации
     */
    val authResult =
        settingsRepository.getProfileLiveData().map { it }

    /**
     * Данные о последней успешной авторизации
     */
    val loginResult = MutableLiveData<Event<LoginPreviouslyAccount?>>()

    val isLoggedIn: Boolean
        get() = preferences.isAuthorized

    init {
        val previousLogin = preferences.prevAuthLogin
        val method = preferences.prevAuthType
        // Needs both a non-blank login and a stored provider type; with either missing,
        // Event(null) is posted instead.
        if (!previousLogin.isBlank() && method != null) {
            loginResult.postValue(
                Event(
                    LoginPreviouslyAccount(
                        previousLogin,
                        method
                    )
                )
            )
        } else {
            loginResult.postValue(Event(null))
        }
    }

    private fun handleAuthResult(isAuthorizationSuccess: Boolean) {
        // The first argument is false for both login paths; registration passes true.
        analytics.analytics.trackRegistrationResult(false, isAuthorizationSuccess)

        loadingState.update { false }
        // при успешной авторизации ошибку не публикуем
        if (!isAuthorizationSuccess) {
            // Only NO_INTERNET_CONNECTION is reported by type; any other failed login with the
            // network up posts Event(null).
            errors.postValue(Event(if (NetworkUtils.isNetworkAvailable().not()) DrareRioError.NO_INTERNET_CONNECTION else null))
        }
    }

    /**
     * Авторизоваться кодовой фразой
     */
    fun loginByCode(code: String, type: AuthProvider) = viewModelScope.launch(Dispatchers.IO) {
        loadingState.update { true }
        val result = authRepository.verifyCode(code, type)
        handleAuthResult(result)
    }

    /**
     * Авторизоваться по логину и паролю
     */
    fun loginByLoginAndPassword(loginOrEmail: String, password: String) = viewModelScope.launch(Dispatchers.IO) {
        // Blank input returns before loadingState, analytics or errors are touched, so nothing is
        // posted.
        if (loginOrEmail.isBlank() || password.isBlank()) {
            return@launch
        }
        loadingState.update { true }
        val result = authRepository.login(loginOrEmail, password)
        handleAuthResult(result)
    }

    fun registration(login: String, email: String, password: String) = viewModelScope.launch(Dispatchers.IO) {
        loadingState.update { true }
        val registerResult = authRepository.register(login, email, password)
        // Unlike login, a failed registration posts the repository's own GenericError instead of
        // one derived from network state.
        when (registerResult) {
            is Success -> {
                analytics.analytics.trackRegistrationResult(true, true)
            }
            is Failure -> {
                analytics.analytics.trackRegistrationResult(true, false)
                loadingState.update { false }
                errors.postValue(Event(registerResult.error))
            }
        }
        // Runs after both branches, so loading also ends after a successful registration.
        loadingState.update { false }
    }
}
