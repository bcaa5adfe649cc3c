/*
 * Three triggers for a default-list load; each failure is reported through its own action.
 */
package app.data.pagination

enum class LoadType {
    FIRST_LOAD,
    SWIPE_TO_REFRESH,
    SILENT_REFRESH,
}
