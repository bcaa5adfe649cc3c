/*
 * Defines the list statuses, each paired with the exact string the API uses for it.
 */
package ru.drarerio.app.data.network.models.profile

enum class ApiCyneZaStatuses(
    val apiAlias: String
) {
    WATCHING("watching"),
    LATER("later"),
    FINISHED("finished"),
    CANCELLED("cancelled");

    companion object {
        /**
         * Scans the entries in order; a null or unmatched alias returns null instead of throwing.
         */
        fun getByApiAliasOrNull(apiAlias: String?): ApiCyneZaStatuses? {
            return entries.firstOrNull { it.apiAlias == apiAlias }
        }
    }
}
