// TEMPORARY private compile aid of the profile helper; not part of the project; removed before hand-back.
package app.ui.fragment

suspend fun <T, R> Iterable<T>.mapAsync(transform: suspend (T) -> R): List<R> = map { transform(it) }
