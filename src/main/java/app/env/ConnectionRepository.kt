/*
 * Resolves connection type data for the current setting or for a given UserSelectedConnectionType,
 * and both calls may succeed with null.
 */
package app.env

import app.model.UserSelectedConnectionType
import app.result.Result
import app.ui.model.ConnectionTypeData

interface ConnectionRepository {
    suspend fun getConnectionType(): Result<ConnectionTypeData?>
    suspend fun getConnectionTypeFor(desiredType: UserSelectedConnectionType): Result<ConnectionTypeData?>
}
