package app.ui.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Maps [collection] on the default dispatcher, splitting it into one chunk per worker
 * (available processors minus one, at least one) and dropping null results.
 */
suspend fun <T, E> mapNotNullParallel(
		collection: Collection<T>,
		mapper: suspend (T) -> E?,
	): List<E> =
	withContext(
		Dispatchers.Default, block = {
			if (collection.isEmpty()) {
				// The early return matters because an empty collection would give a chunk size of
				// 0, and chunked(0) throws.
				return@withContext emptyList()
			}
			val workers = (Runtime.getRuntime().availableProcessors() - 1).coerceAtLeast(1)
			val chunkSize = kotlin.math.ceil(collection.size / workers.toDouble()).toInt()
			mapNotNullParallelChunked(collection, chunkSize, mapper)
		}
	)

private suspend fun <T, R> mapNotNullParallelChunked(iterable: Iterable<T>, chunkSize: Int, mapper: suspend (T) -> R?): List<R> {
	// Example: 10 items with 8 processors gives 7 workers and chunk size 2, so five chunks run
	// concurrently.
	val results = coroutineScope {
		iterable.chunked(
			chunkSize
		).map { chunk -> async { chunk.mapNotNull { mapper(it) } } }.awaitAll()
	}
	// awaitAll keeps chunk order, so results follow input order.
	return results.flatten().toList()
}
