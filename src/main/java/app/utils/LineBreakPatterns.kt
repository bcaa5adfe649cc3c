/*
 * Holds two regexes, each built lazily on first access and then reused.
 */
package app.utils

internal object LineBreakPatterns {
    val lineBreakRegex by lazy {
        createNewlinePattern()
    }

    @JvmName("lineBreakIndentRegex")
    fun getLineBreakIndentPattern() = lineBreakIndentPattern

    private val lineBreakIndentPattern by lazy { createLineBreakIndentPattern() }

    // One or more line breaks, each followed by optional spaces
    private fun createLineBreakIndentPattern(): Regex {
        // For example, "\n  \r\n " matches as one run.
        return "(\r\n(?:[ ])*|\n(?:[ ])*){1,}".toRegex()
    }

    /**
     * \R matches any single line break, including "\r\n".
     */
    private fun createNewlinePattern(): Regex = "\\R".toRegex()
}
