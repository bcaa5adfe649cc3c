/*
 * Bundles a connection's internal style type with the user-selected type and its result.
 */
package app.ui.model

import app.model.UserSelectedConnectionType
import app.styles.ConnectionType

data class ConnectionTypeData(
    val internalType: ConnectionType,
    val userSelectedType: UserSelectedConnectionType,
    val report: ConnectionTypeResult,
)
