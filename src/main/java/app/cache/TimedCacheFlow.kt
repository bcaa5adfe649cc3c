package app.cache

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * One cached value and the moment it stops being valid.
 */
class TimedCacheEntry<V>(private val data: V, private val expiresAtMillis: Long) {
    /**
     * Null once the entry has expired.
     */
    val value: V?
        get() = if (System.currentTimeMillis() < expiresAtMillis) data else null
}

/**
 * An in-memory map kept in a MutableStateFlow whose entries expire lifetimeMillis after they
 * were put.
 */
class TimedCacheFlow<K, V>(private val lifetimeMillis: Long) {
    private val state = MutableStateFlow<Map<K, TimedCacheEntry<V>>>(emptyMap())

    val value: Map<K, TimedCacheEntry<V>>
        get() = state.value

    fun put(key: K, value: V) {
        val entry = TimedCacheEntry(value, System.currentTimeMillis() + lifetimeMillis)
        state.update { it + (key to entry) }
    }
}

fun <K, V> mutableTimedCacheFlow(lifetimeMillis: Long): TimedCacheFlow<K, V> = TimedCacheFlow(lifetimeMillis)

fun <K, V> TimedCacheFlow<K, V>.putValue(key: K, value: V) = put(key, value)
