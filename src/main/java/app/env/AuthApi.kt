package app.env

import app.result.Result
import authorization.AuthProvider
import ru.drarerio.app.data.network.models.common.ApiAuthorizationEntity

interface AuthApi {
    /**
     * login and refreshSession give only a Boolean with no error detail. register returns a Result.
     */
    suspend fun login(loginOrEmail: String, password: String): Boolean
    suspend fun refreshSession(): Boolean
    suspend fun register(login: String, email: String, password: String): Result<ApiAuthorizationEntity>
    suspend fun requestPasswordReset(email: String): Result<Unit>
    suspend fun verifyCode(code: String, type: AuthProvider): Boolean
}
