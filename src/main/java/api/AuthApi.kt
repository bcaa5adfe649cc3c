/*
 * Signs in with a login, an email and a password, and returns an ApiAuthorizationEntity inside
 * Result.
 */
package api

import app.result.Result
import ru.drarerio.app.data.network.models.common.ApiAuthorizationEntity

interface AuthApi {
    suspend fun signIn(login: String, email: String, password: String): Result<ApiAuthorizationEntity>
}
