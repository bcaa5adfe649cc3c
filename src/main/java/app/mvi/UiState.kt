package app.mvi

/**
 * Marker for the state an [MviStore] holds.
 */
interface UiState
