/*
 * Reports authorization as a bare Boolean suspend call, with no Result wrapper.
 */
package app.env

interface AuthCheckApi {
    suspend fun isAuthorized(): Boolean
}
