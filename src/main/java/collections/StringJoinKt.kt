/*
 * List-specific joinToString and toHashSet. joinToBuffer writes the prefix, separated elements up
 * to limit, an optional truncation marker and the postfix into a StringBuilder.
 */
package collections

/**
 * transform takes priority over the element's own type; a null element matches CharSequence? and
 * goes to Appendable.append(null), which writes "null".
 */
private fun <T> appendElement(appendable: Appendable, element: T, transform: ((T) -> CharSequence)?) {
    when {
        transform != null -> appendable.append(transform(element))
        element is CharSequence? -> appendable.append(element)
        element is Char -> appendable.append(element)
        else -> appendable.append(element.toString())
    }
}

private fun <T, A : Appendable> List<T>.joinToBuffer(
    buffer: A,
    separator: CharSequence,
    prefix: CharSequence,
    postfix: CharSequence,
    limit: Int,
    truncated: CharSequence,
    transform: ((T) -> CharSequence)?
): A {
    buffer.append(prefix)
    var count = 0
    for (element in this) {
        // With limit 2 and [a, b, c], the third separator is written before the break, giving "a,
        // b, ...".
        if (++count > 1) buffer.append(separator)
        if (limit < 0 || count <= limit) {
            appendElement(buffer, element, transform)
        } else break
    }
    if (limit in 0..<count) buffer.append(truncated)
    buffer.append(postfix)
    return buffer
}

public fun <T> List<T>.joinToString(
    separator: CharSequence = ", ",
    prefix: CharSequence = "",
    postfix: CharSequence = "",
    limit: Int = -1,
    truncated: CharSequence = "...",
    transform: ((T) -> CharSequence)? = null
): String {
    return joinToBuffer(StringBuilder(), separator, prefix, postfix, limit, truncated, transform).toString()
}

/**
 * Presizes the set to the list size; duplicates collapse, keeping the first one added.
 */
public fun <T> List<T>.toHashSet(): Set<T> {
    val set = HashSet<T>(size)
    for (index in 0 until size) {
        set.add(this[index])
    }
    return set
}
