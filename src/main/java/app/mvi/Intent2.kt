package app.mvi

/**
 * Marker for the actions an [MviStore] reduces.
 */
interface Intent2
