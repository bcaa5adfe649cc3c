package api

import app.result.Result

/**
 * Takes no arguments, and the country comes back as a plain String inside Result.
 */
interface CountryApi {
    suspend fun fetchCountry(): Result<String>
}
