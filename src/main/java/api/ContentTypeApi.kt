/*
 * Fetches a ConnectionTypeResult for a desired ConnectionType, which may be null.
 */
package api

import app.result.Result
import app.styles.ConnectionType
import app.ui.model.ConnectionTypeResult

interface ContentTypeApi {
    suspend fun fetchByType(desiredType: ConnectionType?): Result<ConnectionTypeResult>
}
