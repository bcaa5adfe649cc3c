/*
 * fail() always throws UnsupportedOperationException; its Nothing type lets it end any expression.
 */
package collections

private val marker = Any()

fun fail(): Nothing {
    throw UnsupportedOperationException()
}
