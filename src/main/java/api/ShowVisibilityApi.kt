/*
 * Hides or unhides a show by id, and each call answers a Boolean in Result.
 */
package api

import app.result.Result

interface ShowVisibilityApi {
    suspend fun hideShow(showId: Int): Result<Boolean>
    suspend fun unhideShow(showId: Int): Result<Boolean>
}
