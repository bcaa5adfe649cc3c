package app.env

import app.model.UserSelectedConnectionType
import app.result.Result
import app.ui.model.ConnectionTypeData

interface StatsApi {
    /**
     * A successful Result may still hold null, so data presence must be checked.
     */
    suspend fun getStatistics(): Result<ConnectionTypeData?>
    suspend fun getStatisticsByType(desiredType: UserSelectedConnectionType): Result<ConnectionTypeData?>
}
