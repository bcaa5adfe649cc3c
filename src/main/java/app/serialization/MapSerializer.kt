/*
 * Serializes a String map as key, tab, value and a NUL terminator per entry, and parses that back;
 * an empty map becomes null and null parses to an empty map.
 */
package app.serialization

import app.collection.CompactMap
import app.logging.Log

private const val ARG_SEPARATOR = '\t'
private const val ARG_LINE_END = '\u0000'

fun Map<String, String>.joinMap(): String? {
    if (isEmpty()) return null

    return buildString {
        for (entry in this@joinMap) {
            append(entry.key)
            append(ARG_SEPARATOR)
            append(entry.value)
            append(ARG_LINE_END)
        }
    }
}

fun String?.parseMap(): Map<String, String> {
    if (this == null) return mapOf()

    val lines = split(ARG_LINE_END).let { if (it.last().isEmpty()) it.dropLast(1) else it }
    if (lines.isEmpty()) {
        Log.warn("Incorrect serialization: empty map should be serialized into null value!")
        return mapOf()
    }

    val map = CompactMap<String, String>(lines.size)
    for (line in lines) {
        val words = line.split(ARG_SEPARATOR)
        if (words.size == 1) {
            map[words[0]] = ""
        } else {
            map[words[0]] = words[1]
        }
    }
    return map
}
