package app.mvi

/**
 * Marker for the one-off events a reducer emits for the view to consume.
 */
interface UiEffect
