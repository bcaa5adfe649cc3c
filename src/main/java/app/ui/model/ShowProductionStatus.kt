/*
 * The production states a show can be in, kept in this declared order.
 */
package app.ui.model

enum class ShowProductionStatus {
    NEW,
    ON_AIR,
    PAUSE,
    DEAD,
    PILOT
}
