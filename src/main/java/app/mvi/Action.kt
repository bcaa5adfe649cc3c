package app.mvi

/**
 * Marker for the side effects a reducer requests; the store hands them to its side-effect handler.
 */
interface Action
