package api

import app.result.Result

/**
 * Takes no arguments, and the token comes back as a plain String inside Result.
 */
interface TokenApi {
    suspend fun fetchToken(): Result<String>
}
