package app.ui.base

/**
 * Starts initialization function.
 */
fun <T: BaseViewModel> T.initialize(): T {
    // This calls the member initialize, since members win over extensions, so there is no
    // recursion. The receiver is returned for chaining.
    initialize()
    return this
}
