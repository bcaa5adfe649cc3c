/*
 * Sealed main-thread coroutine dispatcher with delay support; each subclass supplies an immediate
 * variant.
 */
package app.mainthread

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Главный диспетчер.
 */
@OptIn(InternalCoroutinesApi::class)
sealed class MainDispatcher : MainCoroutineDispatcher(), Delay {
    abstract fun immediate(): MainDispatcher
}
