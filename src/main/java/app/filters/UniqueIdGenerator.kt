/*
 * Gives ids unique within the process: nextId("tag") gives "tag_1", then nextId(null) gives "2".
 */
package app.filters

import java.util.concurrent.atomic.AtomicInteger

object UniqueIdGenerator {
    private val counter = AtomicInteger()

    fun nextId(prefix: String?): String {
        return (prefix?.let { "${it}_" }.orEmpty()) + counter.incrementAndGet()
    }
}
