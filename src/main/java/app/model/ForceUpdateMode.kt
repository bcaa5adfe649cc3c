/*
 * Two forced-update modes: one touching only cached data, one touching all data.
 */
package app.model

enum class ForceUpdateMode {
    FORCE_UPDATE_ONLY_CACHED_DATA,
    FORCE_UPDATE_ALL_DATA,
}
