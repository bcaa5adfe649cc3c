package app.ui.fragment

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Maps every element in its own coroutine and waits for all of them; the results keep the order
 * of the elements. The first failure cancels the others and is rethrown.
 */
suspend fun <T, R> Iterable<T>.mapAsync(transform: suspend (T) -> R): List<R> =
    coroutineScope { map { async { transform(it) } }.awaitAll() }
