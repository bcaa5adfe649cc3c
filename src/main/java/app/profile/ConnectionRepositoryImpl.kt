package app.profile

import api.ContentTypeApi
import app.env.ConnectionRepository
import app.model.UserSelectedConnectionType
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.styles.ConnectionType
import app.ui.model.ConnectionTypeData
import app.ui.model.ConnectionTypeResult

/**
 * Combines the server's connection answer with the user's choice to decide which type is actually
 * used.
 */
class ConnectionRepositoryImpl(
    private val apiConnectionRepository: ContentTypeApi,
    private val preferences: SettingsStore
) : ConnectionRepository {
    /**
     * The connection type always resolves in AUTO mode, so no preferred type is sent.
     */
    override suspend fun getConnectionType(): Result<ConnectionTypeData?> =
        getConnectionTypeFor(UserSelectedConnectionType.AUTO)

    override suspend fun getConnectionTypeFor(desiredType: UserSelectedConnectionType): Result<ConnectionTypeData?> {

        val desiredConnectionType = when (desiredType) {
            // AUTO sends null, which leaves the type choice to the server.
            UserSelectedConnectionType.AUTO -> null
            UserSelectedConnectionType.CDN -> ConnectionType.CDN
            UserSelectedConnectionType.DIRECT -> ConnectionType.DIRECT
        }

        val typeResult = fetchTypeResult(desiredConnectionType)
        return when (typeResult) {
            is Success -> {
                Success(
                    resolve(
                        typeResult = typeResult.data,
                        desiredType = desiredType
                    )
                )
            }

            is Failure -> typeResult.retype()
        }
    }

    suspend fun fetchTypeResult(desiredType: ConnectionType?): Result<ConnectionTypeResult> {
        return apiConnectionRepository.fetchByType(desiredType)
    }

    fun resolve(
        typeResult: ConnectionTypeResult,
        desiredType: UserSelectedConnectionType,
    ): ConnectionTypeData {
        return resolveType(typeResult, desiredType)
    }

    private fun resolveType(
        typeResult: ConnectionTypeResult,
        currentUserSelectedType: UserSelectedConnectionType,
    ): ConnectionTypeData {

        var currentUserSelectedType: UserSelectedConnectionType = currentUserSelectedType
        // A chosen type is used only if the server reports it available. A null availability
        // counts as unavailable. Otherwise the server's connectionType is used. For example, with
        // CDN chosen, isCdnAvailable = false and a server type of DIRECT, the actual type is DIRECT.
        val actualConnectionType: ConnectionType = when (currentUserSelectedType) {
            UserSelectedConnectionType.AUTO -> typeResult.connectionType
            UserSelectedConnectionType.CDN -> {
                if (typeResult.isCdnAvailable == true) {
                    ConnectionType.CDN
                } else {
                    typeResult.connectionType
                }
            }

            UserSelectedConnectionType.DIRECT -> {
                if (typeResult.isDirectAvailable == true) {
                    ConnectionType.DIRECT
                } else {
                    typeResult.connectionType
                }
            }
        }

        // Falls back to AUTO when the selected type could not be used
        when (currentUserSelectedType) {
            UserSelectedConnectionType.AUTO -> Unit
            // The choice is reset only when the actual type differs. If isCdnAvailable is false but
            // the server's type is CDN anyway, CDN stays selected.
            UserSelectedConnectionType.CDN -> when (actualConnectionType) {
                ConnectionType.CDN -> Unit
                ConnectionType.DIRECT -> {
                    currentUserSelectedType = UserSelectedConnectionType.AUTO
                }
            }

            UserSelectedConnectionType.DIRECT -> when (actualConnectionType) {
                ConnectionType.CDN -> {
                    currentUserSelectedType = UserSelectedConnectionType.AUTO
                }

                ConnectionType.DIRECT -> Unit
            }
        }

        // The raw server answer is kept next to the resolved type.
        return ConnectionTypeData(
            internalType = actualConnectionType,
            userSelectedType = currentUserSelectedType,
            report = typeResult
        )
    }
}
